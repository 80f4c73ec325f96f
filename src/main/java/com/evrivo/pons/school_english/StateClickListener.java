/*
 * Moves LoadBase's wizard back by one step according to its state: 2 goes to step 1, 3 returns to
 * the second step's title, 4 goes to the third step; other states do nothing.
 */
package com.evrivo.pons.school_english;

import android.view.View;

final class StateClickListener implements View.OnClickListener {
    final LoadBase owner;

    StateClickListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override
    public final void onClick(View v) {
        switch (this.owner.state) {
            case 2:
                this.owner.showFirstStep();
                this.owner.state = 1;
                return;
            case 3:
                LoadBase.hideOptions(this.owner);
                this.owner.titleView.setText(this.owner.secondStepTitle);
                this.owner.state = 2;
                return;
            case 4:
                LoadBase.hideOptions(this.owner);
                this.owner.showThirdStep();
                return;
            default:
                return;
        }
    }
}
