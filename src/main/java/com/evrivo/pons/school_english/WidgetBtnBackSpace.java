package com.evrivo.pons.school_english;

import android.view.View;
import android.widget.EditText;

/**
 * Backspace button of an input: a click deletes before the cursor, a long click goes to
 * longClickListener.
 */
final class WidgetBtnBackSpace {
    final View button;
    final EditText target;
    final View focusView;
    final View.OnLongClickListener longClickListener;

    WidgetBtnBackSpace(View button, EditText target, View.OnLongClickListener longClick) {
        this.button = button;
        this.target = target;
        // focusView is always the target itself.
        focusView = target;
        longClickListener = longClick;
        button.setOnClickListener(new BackSpaceClickListener(this));
        button.setOnLongClickListener(new BackSpaceLongClickListener(this));
    }

    /** Without focus the key would delete where the cursor last was, and search nothing. */
    void beforeDelete() {
        if (!target.hasFocus()) {
            target.requestFocus();
            // The cursor is put at the end, so the delete removes the last character.
            target.setSelection(target.length());
        }
    }

    void update() {
        // An empty field has nothing to delete; update must be called after edits to keep this
        // state current.
        button.setEnabled(target.length() > 0);
    }
}
