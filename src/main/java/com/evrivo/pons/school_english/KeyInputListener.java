/*
 * Sends typed characters from another view into Start's input field and tracks whether the back
 * key is being held.
 */
package com.evrivo.pons.school_english;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class KeyInputListener implements View.OnKeyListener {
    final Start owner;

    KeyInputListener(Start start) {
        this.owner = start;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.isPrintingKey()) {
            // The text is replaced by this one character rather than appended to, so typing "a"
            // sets the text to "a".
            ClientState.setText(String.valueOf((char) event.getUnicodeChar()));
            EditText input = this.owner.widgets.getInput().getEditText();
            // The dictionary's prepareText turns the stored text into what the field displays; the
            // cursor is updated before the field takes focus.
            input.setText(this.owner.getDictionary().prepareText(ClientState.getText()));
            this.owner.updateCursor();
            input.requestFocus();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.owner.backKeyDown = true;
            } else if (KeyEvent.ACTION_UP == event.getAction() && this.owner.backKeyDown) {
                this.owner.backKeyDown = false;
            }
        }
        // Returning false leaves the event to the default handling, including the back key itself.
        return false;
    }
}
