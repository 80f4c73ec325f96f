/*
 * Closes the storage dialog 4 and sends LoadBase back to step 1, setting the state to 1 before the
 * first step is drawn.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;

final class ResetStateDialogListener implements DialogInterface.OnClickListener {
    final LoadBase owner;

    ResetStateDialogListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.removeDialog(4);
        this.owner.state = 1;
        this.owner.showFirstStep();
    }
}
