/*
 * When the user picks an entry in the suggestions dialog 2, closes it and opens the chosen word.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;

final class SelectItemListener implements DialogInterface.OnClickListener {
    final Start owner;

    SelectItemListener(Start start) {
        this.owner = start;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.removeDialog(2);
        // The list index which selects the entry from Start's suggestions.
        Start.openWord(this.owner, this.owner.suggestions.get(which));
    }
}
