package com.evrivo.pons.school_english;

import com.evrivo.pons.school_english.translation.builder.BaseBuilder;

/**
 * Progress of one translation. Implementers answer the on* callbacks; the builders call start,
 * reset, setBuilder and finish, which lead to those callbacks.
 */
public interface ITranslationProgress {
    void onStart();

    boolean isCancelled();

    void onFinish();

    void setMax(int max);

    void onBuilt(BaseBuilder builder);

    /**
     * The maximum is set before onStart, so onStart already sees the length.
     */
    default void start(int length) {
        setMax(length);
        onStart();
    }

    /** A builder starts again: its length is unknown until start. */
    default void reset() {
        setMax(0);
    }

    default void setBuilder(BaseBuilder builder) {
        onBuilt(builder);
    }

    default void finish() {
        onFinish();
    }
}
