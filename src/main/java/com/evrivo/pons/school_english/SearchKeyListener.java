/*
 * Replaces the search field's whole text with the typed printable character and moves focus there.
 * Returning false lets the view still handle the key as usual.
 */
package com.evrivo.pons.school_english;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {
	
	final FuzzySearch search;

	SearchKeyListener(FuzzySearch fuzzysearch) {
		search = fuzzysearch;
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        if(keyevent.isPrintingKey()) {
            search.inputField.setText(String.valueOf((char)keyevent.getUnicodeChar()));
            search.inputField.requestFocus();
        }
        return false;
    }
}
