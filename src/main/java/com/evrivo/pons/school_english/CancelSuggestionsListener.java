package com.evrivo.pons.school_english;

import android.content.DialogInterface;

/**
 * Removes Start's dialog 2 on cancel, the same suggestions dialog that SelectItemListener removes
 * after a pick.
 */
final class CancelSuggestionsListener implements DialogInterface.OnCancelListener {
    final Start owner;

    CancelSuggestionsListener(Start start) {
        this.owner = start;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.owner.removeDialog(2);
    }
}
