package com.evrivo.pons.school_english;

import android.view.View;

final class ShowListClickListener implements View.OnClickListener {
    final LoadBase owner;

    ShowListClickListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.owner.secondStepView.setVisibility(8);
        this.owner.firstStepView.setVisibility(0);
        this.owner.state = 1;
    }
}
