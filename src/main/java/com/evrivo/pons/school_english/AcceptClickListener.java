/*
 * Records acceptance on the incoming-message dialog: accepted is set before close() so the answer
 * is already in the dialog's state when it closes.
 */
package com.evrivo.pons.school_english;

import android.view.View;

final class AcceptClickListener implements View.OnClickListener {
    final IncomingMessageDialog dialog;

    AcceptClickListener(IncomingMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.accepted = true;
        dialog.close();
    }
}
