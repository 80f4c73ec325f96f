/*
 * Runs a lookup in LookupCard each time the text changes, then passes the new text on to
 * updateInput.
 */
package com.evrivo.pons.school_english;

import android.text.Editable;
import android.text.TextWatcher;

final class LookupTextWatcher implements TextWatcher {
    final LookupCard owner;

    LookupTextWatcher(LookupCard card) {
        this.owner = card;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Blank text such as "  " skips the lookup, but updateInput below still gets it.
        if (!s.toString().trim().equals("")) {
            this.owner.lookup(s.toString());
        }
        this.owner.updateInput(s.toString());
    }

    @Override
    public final void onTextChanged(CharSequence cs, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }
}
