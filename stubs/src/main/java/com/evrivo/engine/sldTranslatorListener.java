// Stand-in for the maker's dictionary engine (com.evrivo.engine): receiver of articles.
package com.evrivo.engine;

/**
 * Gets an article as events: type 0 starts it (length = its char count), type 1 is one styled
 * run (entry = style, text = chars), type 2 ends it with the dictionary's info. Returning false
 * from a type 1 event stops the runs for this listener.
 */
public interface sldTranslatorListener {

    boolean translate(sldInfo info, sldTree entry, char[] text, int type, int length);

    boolean getRegistrationData(int dictId, int[] buffer);

    void saveRegistrationData(int dictId, int[] buffer);
}
