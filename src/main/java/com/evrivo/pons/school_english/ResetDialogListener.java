/*
 * Resets LoadBase's state and then closes dialog 0 when the button is pressed.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;

final class ResetDialogListener implements DialogInterface.OnClickListener {
    final LoadBase owner;

    ResetDialogListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LoadBase.resetState(this.owner);
        this.owner.removeDialog(0);
    }
}
