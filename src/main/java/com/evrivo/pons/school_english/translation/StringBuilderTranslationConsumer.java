/*
 * Collects appended text in one growing StringBuilder. getText returns that live builder rather
 * than a copy, so later appends show through a reference returned earlier.
 */
package com.evrivo.pons.school_english.translation;

public class StringBuilderTranslationConsumer implements TranslationConsumer {

    private StringBuilder buffer = new StringBuilder();

    @Override
    public final CharSequence getText() {
        return buffer;
    }

    @Override
    public final void append(CharSequence cs) {
        buffer.append(cs);
    }

}
