// Stand-in for the maker's dictionary engine (com.evrivo.engine): search filter.
package com.evrivo.engine;

public interface IRegex {

    /** True keeps the candidate: the first wordSize chars of word. */
    boolean wordFound(char[] word, int wordSize);
}
