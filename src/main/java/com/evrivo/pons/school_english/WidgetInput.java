package com.evrivo.pons.school_english;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The input field of Start: its edits reach the screen, Enter opens the word, Back closes.
 */
final class WidgetInput {
    final Start activity;
    final EditText editText;
    boolean backPressed;

    /**
     * The listeners are attached here, so a later setText already passes through InputTextWatcher.
     */
    WidgetInput(Start start, EditText field) {
        activity = start;
        editText = field;
        field.addTextChangedListener(new InputTextWatcher(this));
        field.setOnKeyListener(new InputKeyListener(this));
        field.setOnFocusChangeListener(new InputFocusListener(this));
    }

    EditText getEditText() {
        return editText;
    }

    /** Takes the input text of ClientState, for example a key typed on the translation page. */
    void update() {
        setText(ClientState.getText());
    }

    /** Focused first, so the watcher searches the new text. */
    void setText(String text) {
        editText.requestFocus();
        editText.setText(text);
        // The cursor goes to the end so typing continues after the new text; a null text throws
        // here.
        editText.setSelection(text.length());
    }

    void onFocusLost() {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
