package com.evrivo.pons.school_english.translation.builder;

/**
 * Chooses whether the page embeds the bundled font.
 */
public enum HtmlBuilder$FormattedMode {
        MODE_NORMAL,
        MODE_CUSTOM_FONT
    }
