/*
 * Supplies its adapter base class with the fuzzy search screen's sound player and input field. The
 * dictionary comes from the static FuzzySearch field, so every instance sees the same one.
 */
package com.evrivo.pons.school_english;

import android.content.Context;
import android.widget.EditText;

/**
 * Word list adapter bound to the fuzzy search screen.
 */
final class FuzzySearchAdapter extends Adp {
	
	final FuzzySearch search;

	FuzzySearchAdapter(FuzzySearch fuzzysearch, Context context) {
        super(context);
		search = fuzzysearch;
	}
	
	@Override
	protected final IPlaySound getSoundPlayer()
    {
        return search;
    }
	
	@Override
	protected final Dictionary getDictionary() {
		return FuzzySearch.dictionary;
	}

	@Override
	protected final EditText getInputField() {
		return search.inputField;
	}
}
