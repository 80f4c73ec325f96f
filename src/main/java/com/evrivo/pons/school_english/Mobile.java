package com.evrivo.pons.school_english;

import android.content.DialogInterface;

/**
 * The notice about loading the base over the (mobile) network.
 */
final class Mobile {
    /**
     * Private, because the class only has static helpers.
     */
    private Mobile() {
    }

    static void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }
}
