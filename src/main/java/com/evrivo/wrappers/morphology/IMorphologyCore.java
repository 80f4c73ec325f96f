package com.evrivo.wrappers.morphology;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.morphology.WordForm;

/**
 * A morphology engine: finds the base forms of a word.
 */
public interface IMorphologyCore {

    /**
     * Describes the data opened by open.
     */
    IDictionaryInfo getDictionaryInfo();

    /**
     * Opens the data file dictionaryFullResName in dataDir (given without a trailing slash).
     */
    void open(String dataDir, String dictionaryFullResName, sldTranslatorListener[] listeners, sldPRC p)
            throws sldExceptionResource;

    /**
     * Releases what open acquired.
     */
    void close();

    /** One WordForm per base form of word, or null when there is none. */
    WordForm[] getBaseForms(String word);
}
