package com.evrivo.pons.school_english;

import com.evrivo.morphology.WordForm;

/**
 * What morphology found for a word the dictionary lacks: its base forms, and the inflection chosen
 * (-1 for none). The mode tells where the app shows it: 1 after the entry, 5 before it.
 */
public class MorphoState {
    public final String word;
    public final WordForm[] wordForms;
    boolean disabled;
    int inflectionIndex = -1;
    int wordformId = -1;
    private final int mode;

    public MorphoState(String word, WordForm[] wordForms, int mode) {
        this.word = word;
        this.wordForms = wordForms;
        this.mode = mode;
    }

    /**
     * The copy shares the wordForms array with the source, so changing an element shows in both.
     */
    public MorphoState(MorphoState src) {
        this(src.word, src.wordForms, src.mode);
        disabled = src.disabled;
        inflectionIndex = src.inflectionIndex;
        wordformId = src.wordformId;
    }

    public int getMode() {
        return mode;
    }
}
