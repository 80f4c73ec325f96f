// Stand-in for the maker's morphology library (com.evrivo.morphology): one base form of a word.
package com.evrivo.morphology;

/**
 * A base form, the names of the forms that lead to it, and whether the dictionary can translate
 * it.
 */
public class WordForm {
    public String word;
    public String[] formNames;
    public boolean translate;
}
