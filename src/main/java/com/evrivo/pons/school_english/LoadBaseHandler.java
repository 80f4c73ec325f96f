/*
 * Steps LoadBase's loading screen forward from messages sent by the load work, always acting on
 * the static LoadBase.instance.
 */
package com.evrivo.pons.school_english;

import android.os.Handler;
import android.os.Message;

final class LoadBaseHandler extends Handler {
    LoadBaseHandler() {
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 0 hides progress, 1 starts step 3, 2 shows the error text stored under "Error" in
            // dialog 2, and 3 finishes the load.
            case 0:
                LoadBase.hideProgress(LoadBase.instance);
                break;
            case 1:
                LoadBase.instance.startStep(3);
                break;
            case 2:
                LoadBase.hideProgress(LoadBase.instance);
                // The message is stored before showDialog(2), so the dialog can show the current
                // error text.
                LoadBase.instance.errorMessage = msg.getData().getString("Error");
                LoadBase.instance.showDialog(2);
                break;
            case 3:
                LoadBase.instance.onLoadFinished();
                break;
        }
        super.handleMessage(msg);
    }
}
