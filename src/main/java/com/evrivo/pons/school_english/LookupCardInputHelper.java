/*
 * Feeds the list adapter with LookupCard's dictionary, input field and sound player; each getter
 * reads the card's current fields on every call.
 */
package com.evrivo.pons.school_english;

import android.content.Context;
import android.widget.EditText;

final class LookupCardInputHelper extends Adp {
    final LookupCard owner;

    LookupCardInputHelper(LookupCard card, Context context) {
        super(context);
        this.owner = card;
    }

    /** LookupCard.lookup has narrowed the dictionary already: the list shows it whole. */
    @Override
    final void update(EditText input) {
        // Only the list is redrawn; the text in the input field is not used.
        notifyDataSetChanged();
    }

    @Override
    protected final Dictionary getDictionary() {
        return this.owner.dictionary;
    }

    @Override
    protected final EditText getInputField() {
        return this.owner.input;
    }

    @Override
    protected final IPlaySound getSoundPlayer() {
        return this.owner;
    }
}
