/*
 * A long press cuts the displayed text down to what follows the cursor, or clears it, and hands
 * the result to Start.updateInput.
 */
package com.evrivo.pons.school_english;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

final class LongClickClearListener implements View.OnLongClickListener {
    final Start owner;
    final EditText text;

    LongClickClearListener(Start start, EditText text) {
        this.owner = start;
        this.text = text;
    }

    @Override
    public final boolean onLongClick(View v) {
        String word;
        // For the text "hello" with the cursor at 2, the field keeps "llo"; a cursor at or past
        // the end, or an unfocused field, gives "".
        int loc = this.text.getSelectionEnd();
        String text = this.owner.getDictionary().prepareText(ClientState.getText());
        // Empty text changes nothing, yet the press is still consumed because true is returned.
        if (!TextUtils.isEmpty(text)) {
            if (loc < text.length() && this.text.isFocused()) {
                word = text.substring(loc);
            } else {
                word = "";
            }
            this.text.setText(word);
            this.owner.updateInput(word);
        }
        return true;
    }
}
