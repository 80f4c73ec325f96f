package com.evrivo.pons.school_english;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class KeyInputListener implements View.OnKeyListener {
    final Start owner;

    KeyInputListener(Start start) {
        this.owner = start;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.isPrintingKey()) {
            ClientState.setText(String.valueOf((char) event.getUnicodeChar()));
            EditText t = this.owner.widgets.getInput().getEditText();
            t.setText(this.owner.getDictionary().prepareText(ClientState.getText()));
            this.owner.updateCursor();
            t.requestFocus();
        } else if (keyCode == 4) {
            if (event.getAction() == 0) {
                this.owner.backKeyDown = true;
            } else if (1 == event.getAction() && this.owner.backKeyDown) {
                this.owner.backKeyDown = false;
            }
        }
        return false;
    }
}
