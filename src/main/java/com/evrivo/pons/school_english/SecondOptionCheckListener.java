/*
 * Keeps the second option's flag and LoadBase's total size in step with its checkbox, then selects
 * the current type again.
 */
package com.evrivo.pons.school_english;

import android.widget.CompoundButton;

final class SecondOptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoadBase owner;

    SecondOptionCheckListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While updatingChecks is set, check changes made by code leave the size untouched.
        if (!this.owner.updatingChecks) {
            this.owner.secondOptionChecked = isChecked;
            int sign = isChecked ? 1 : -1;
            // With a size of 120, checking adds 120 and unchecking takes 120 away, so the total
            // returns to where it started.
            this.owner.totalSize += this.owner.secondOptionSizes[0] * sign;
            this.owner.updateSizeText();
            this.owner.selectType(this.owner.selectedType);
        }
    }
}
