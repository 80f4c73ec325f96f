package com.evrivo.pons.school_english;

import android.widget.CompoundButton;

final class ModeOneCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoadBase owner;

    ModeOneCheckListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.owner.nextButton.setEnabled(true);
            this.owner.selectType(1);
        }
    }
}
