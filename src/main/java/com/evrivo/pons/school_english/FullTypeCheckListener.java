/*
 * When its button becomes checked, enables LoadBase's next button and selects load type 1;
 * unchecking has no effect.
 */
package com.evrivo.pons.school_english;

import android.widget.CompoundButton;

final class FullTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoadBase owner;

    FullTypeCheckListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.owner.nextButton.setEnabled(true);
            this.owner.selectType(1);
        }
    }
}
