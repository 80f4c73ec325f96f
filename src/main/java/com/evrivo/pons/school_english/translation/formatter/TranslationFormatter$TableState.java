package com.evrivo.pons.school_english.translation.formatter;

/**
 * GONE shows tables as a link to a separate view; VISIBLE renders them inline.
 */
public enum TranslationFormatter$TableState {
    GONE,
    VISIBLE
}
