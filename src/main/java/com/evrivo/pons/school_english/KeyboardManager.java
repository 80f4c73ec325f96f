package com.evrivo.pons.school_english;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Brings up the soft keyboard for the serial fields of the register dialog.
 */
final class KeyboardManager {

    KeyboardManager(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A toggle: when the keyboard is already shown implicitly, this call hides it instead of
        // showing it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
