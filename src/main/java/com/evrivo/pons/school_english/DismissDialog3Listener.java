package com.evrivo.pons.school_english;

import android.content.DialogInterface;

final class DismissDialog3Listener implements DialogInterface.OnClickListener {
    final LoadBase owner;

    DismissDialog3Listener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.removeDialog(3);
    }
}
