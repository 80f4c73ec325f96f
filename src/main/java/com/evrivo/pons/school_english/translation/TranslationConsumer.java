/*
 * Sink for generated text, with an append operation and a way to read the accumulated text back.
 */
package com.evrivo.pons.school_english.translation;

public interface TranslationConsumer {
    CharSequence getText();
    void append(CharSequence cs);
}
