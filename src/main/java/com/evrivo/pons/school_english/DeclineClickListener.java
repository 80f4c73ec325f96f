/*
 * Records a decline on the incoming-message dialog: accepted is cleared before close() so the
 * dialog's state already holds the refusal when it closes.
 */
package com.evrivo.pons.school_english;

import android.view.View;

final class DeclineClickListener implements View.OnClickListener {
    final IncomingMessageDialog dialog;

    DeclineClickListener(IncomingMessageDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        dialog.accepted = false;
        dialog.close();
    }
}
