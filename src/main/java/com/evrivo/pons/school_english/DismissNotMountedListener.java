package com.evrivo.pons.school_english;

import android.content.DialogInterface;

/**
 * Closes the dialog 3 that StorageClickListener shows when external storage is not mounted.
 */
final class DismissNotMountedListener implements DialogInterface.OnClickListener {
    final LoadBase owner;

    DismissNotMountedListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.removeDialog(3);
    }
}
