// Stand-in for the maker's dictionary engine (com.evrivo.engine): dictionary description.
package com.evrivo.engine;

public interface IDictionaryInfo {

    /** Text by language id and index, as sldInfo.getText. */
    String getText(int language, int index);

    int getDictID();

    int getNumberOfWords();
}
