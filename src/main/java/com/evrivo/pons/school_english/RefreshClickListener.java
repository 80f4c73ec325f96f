/*
 * Calls LoadBase.showStorage whenever the attached view is clicked.
 */
package com.evrivo.pons.school_english;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final LoadBase owner;

    RefreshClickListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override
    public final void onClick(View v) {
        LoadBase.showStorage(this.owner);
    }
}
