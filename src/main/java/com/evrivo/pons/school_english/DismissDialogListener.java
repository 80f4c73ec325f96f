/*
 * Closes LoadBase's dialog 0 on a button press, using removeDialog so the next showDialog builds
 * it again.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final LoadBase owner;

    DismissDialogListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.removeDialog(0);
    }
}
