/*
 * Dismisses a dialog through Mobile.dismissDialog when the user cancels it, for example with the
 * back key.
 */
package com.evrivo.pons.school_english;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    CancelDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Mobile.dismissDialog(dialog);
    }
}
