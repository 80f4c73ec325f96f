/*
 * Reloads LoadBase's list through LoadBase.refreshList whenever the attached view is clicked.
 */
package com.evrivo.pons.school_english;

import android.view.View;

final class ClickActionListener implements View.OnClickListener {
    final LoadBase owner;

    ClickActionListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override
    public final void onClick(View v) {
        LoadBase.refreshList(this.owner);
    }
}
