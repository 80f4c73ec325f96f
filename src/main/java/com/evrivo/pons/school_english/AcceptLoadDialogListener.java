/*
 * When the user confirms the load dialog, remembers the choice under "load.accepted", but only if
 * the checkbox is ticked, and then closes the dialog.
 */
package com.evrivo.pons.school_english;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class AcceptLoadDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final CheckBox box;
    final SharedPreferences preferences;

    AcceptLoadDialogListener(CheckBox box, SharedPreferences preferences, Activity activity) {
        this.box = box;
        this.preferences = preferences;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An unticked box writes nothing, so any value stored earlier stays as it was; commit
        // writes at once rather than in the background.
        if (this.box.isChecked()) {
            this.preferences.edit().putBoolean("load.accepted", true).commit();
        }
        Mobile.dismissDialog(dialog);
    }
}
