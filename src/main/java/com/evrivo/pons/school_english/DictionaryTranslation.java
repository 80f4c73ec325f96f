/*
 * A Translation whose dictionary is looked up through the static DictionaryProvider for the
 * current client state.
 */
package com.evrivo.pons.school_english;

import android.content.Context;

final class DictionaryTranslation extends Translation {

    final DictionaryProvider provider;

    public DictionaryTranslation(DictionaryProvider dictionaryProvider, Context context) {
        super(context);
        provider = dictionaryProvider;
    }

    @Override
    protected final Dictionary getDictionary() {
        // The client state is fetched on every call, so the result follows any change to it.
        return DictionaryProvider.getDictionary(ClientState.getCurrent());
    }
}
