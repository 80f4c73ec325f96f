package com.evrivo.pons.school_english;

import android.content.DialogInterface;

/**
 * Closes both the error dialog 2, which LoadBaseHandler opens, and dialog 0 with a single button
 * press.
 */
final class DismissDialogsListener implements DialogInterface.OnClickListener {
    final LoadBase owner;

    DismissDialogsListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.removeDialog(2);
        this.owner.removeDialog(0);
    }
}
