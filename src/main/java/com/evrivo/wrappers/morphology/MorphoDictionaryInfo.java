package com.evrivo.wrappers.morphology;

import com.evrivo.engine.IDictionaryInfo;

/**
 * Describes the open morphology data: its info texts and the number of word forms it knows.
 */
final class MorphoDictionaryInfo implements IDictionaryInfo {
    /**
     * Reads core.nativeMorpho on every call, so the core must be open while this is in use.
     */
    private final JNIMorphoData core;

    MorphoDictionaryInfo(JNIMorphoData core) {
        this.core = core;
    }

    @Override
    public String getText(int language, int index) {
        // The language argument is ignored; texts are chosen by index alone.
        return core.nativeMorpho.getText(index);
    }

    /** Morphology data belongs to no dictionary. */
    @Override
    public int getDictID() {
        return -1;
    }

    @Override
    public int getNumberOfWords() {
        // Counts the word forms known to the morphology, not dictionary entries.
        return core.nativeMorpho.getFormCount();
    }
}
