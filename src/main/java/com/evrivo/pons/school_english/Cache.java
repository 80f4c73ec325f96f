package com.evrivo.pons.school_english;

import com.evrivo.pons.school_english.translation.TranslationStyledBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * The styles of one page in the order first seen, each once. Styles are matched with equals, so a
 * copied style finds the index of its original.
 */
public class Cache {
    private final List<TranslationStyledBlock.Style> styles = new ArrayList<TranslationStyledBlock.Style>();

    public List<TranslationStyledBlock.Style> getStyles() {
        return styles;
    }

    public void addStyle(TranslationStyledBlock.Style style) {
        // contains uses equals, so each distinct style is stored once. Its index stays fixed until
        // clear.
        if (!styles.contains(style)) {
            styles.add(style);
        }
    }

    public int indexOf(TranslationStyledBlock.Style style) {
        // -1 for a style never added.
        return styles.indexOf(style);
    }

    public void clear() {
        styles.clear();
    }
}
