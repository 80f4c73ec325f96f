/*
 * Returns LoadBase to its first step by swapping the step views directly and setting the state to
 * 1, without calling showFirstStep.
 */
package com.evrivo.pons.school_english;

import android.view.View;

final class ShowListClickListener implements View.OnClickListener {
    final LoadBase owner;

    ShowListClickListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override
    public final void onClick(View v) {
        this.owner.secondStepView.setVisibility(View.GONE);
        this.owner.firstStepView.setVisibility(View.VISIBLE);
        this.owner.state = 1;
    }
}
