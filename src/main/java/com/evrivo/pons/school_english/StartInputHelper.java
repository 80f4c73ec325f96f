/*
 * Feeds the list adapter with Start's dictionary, its input field and Start as sound player; each
 * getter reads Start's current state when called.
 */
package com.evrivo.pons.school_english;

import android.content.Context;
import android.widget.EditText;

final class StartInputHelper extends Adp {
    final Start owner;

    StartInputHelper(Start start, Context context) {
        super(context);
        this.owner = start;
    }

    @Override
    protected final Dictionary getDictionary() {
        return this.owner.getDictionary();
    }

    @Override
    protected final EditText getInputField() {
        return this.owner.widgets.getInput().getEditText();
    }

    @Override
    protected final IPlaySound getSoundPlayer() {
        return this.owner;
    }
}
