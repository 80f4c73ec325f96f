// Stand-in for the maker's dictionary engine (com.evrivo.engine): info record of an article.
package com.evrivo.engine;

/**
 * Texts of the dictionary an article comes from, by language id and index (2 name, 3 short name,
 * 5 title part, 9 author, 10 web address).
 */
public interface sldInfo {

    String getText(int language, int index);
}
