package com.evrivo.pons.school_english;

import android.util.Log;

import com.evrivo.engine.EngineDictionary;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.wrappers.morphology.IMorphologyCore;

import java.util.Map;

/**
 * The dictionaries of the open base; the first is the default one. Dictionaries are found by id,
 * by the link key findWordAnywhere leaves (the id as text) or by direction.
 */
public class Bundle {
    final Dictionary[] dictionaries;
    private final Map<String, sldPRC> parts;
    private final IMorphologyCore morphology;

    Bundle(Map<String, sldPRC> parts, IMorphologyCore morphology, sldTranslatorListener[] listeners,
            sldTranslatorListener withheld) throws sldExceptionResource {
        this.parts = parts;
        this.morphology = morphology;
        // One Dictionary per engine dictionary, in the order the engine returns them. The first
        // becomes the default.
        EngineDictionary[] engines = EngineDictionary.open(parts, listeners, withheld);
        dictionaries = new Dictionary[engines.length];
        for (int i = 0; i < engines.length; i++)
            dictionaries[i] = new Dictionary(this, engines[i], morphology);
    }

    /**
     * Every part is closed even when one fails; the failures are only logged.
     */
    static void close(Iterable<sldPRC> parts) {
        for (sldPRC part : parts) {
            try {
                part.close();
            } catch (sldExceptionResource e) {
                Log.w("Bundle", "cannot close a part", e);
            }
        }
    }

    /** The dictionary with id (or direction id) dictId, or null. */
    public Dictionary getDictionary(int dictId) {
        // When ids repeat, the first dictionary with the id wins.
        for (Dictionary dictionary : dictionaries)
            if (dictionary.id == dictId)
                return dictionary;
        return null;
    }

    /** The dictionary a link key names, or null. */
    public Dictionary getDictionary(String link) {
        try {
            // A key that is not a number gives null rather than an exception.
            return getDictionary(Integer.parseInt(link));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Dictionary getDictionaryByDirection(Direction direction) {
        return getDictionary(direction.getId());
    }

    public Dictionary getDefaultDictionary() {
        // Requires at least one dictionary; an empty array throws here.
        return dictionaries[0];
    }

    public void close() {
        // Morphology is closed first, then every part.
        morphology.close();
        close(parts.values());
    }
}
