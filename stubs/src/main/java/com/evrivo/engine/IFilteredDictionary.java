// Stand-in for the maker's dictionary engine (com.evrivo.engine): search results numbering.
package com.evrivo.engine;

public interface IFilteredDictionary {

    /** Maps a word id of a filtered list to its id in the full word list. */
    int getOriginalWordId(int filteredWordId);
}
