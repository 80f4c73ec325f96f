/*
 * Moves LoadBase's wizard forward according to its state; in state 4 it checks external storage
 * before the load can start.
 */
package com.evrivo.pons.school_english;

import android.os.Environment;
import android.view.View;

final class StorageClickListener implements View.OnClickListener {
    final LoadBase owner;

    StorageClickListener(LoadBase loadBase) {
        this.owner = loadBase;
    }

    @Override
    public final void onClick(View v) {
        switch (this.owner.state) {
            case 2:
                LoadBase.hideOptions(this.owner);
                this.owner.showThirdStep();
                return;
            case 3:
                LoadBase.hideOptions(this.owner);
                this.owner.titleView.setText(this.owner.getString(R.string.title_storage));
                this.owner.state = 4;
                return;
            case 4:
                // Mounted and ready starts step 4, mounted but not ready shows dialog 4, and
                // unmounted storage shows dialog 3.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (LoadBase.isStorageReady(this.owner)) {
                        this.owner.startStep(4);
                        return;
                    } else {
                        this.owner.showDialog(4);
                        return;
                    }
                }
                this.owner.showDialog(3);
                return;
            default:
                return;
        }
    }
}
