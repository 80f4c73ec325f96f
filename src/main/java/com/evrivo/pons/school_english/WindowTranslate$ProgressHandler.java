package com.evrivo.pons.school_english;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

public class WindowTranslate$ProgressHandler extends Handler {
ProgressDialog dialog;
Activity activity;

public WindowTranslate$ProgressHandler(Activity activity) {
    super();
    this.activity = activity;
    dialog = new ProgressDialog(this.activity);
    dialog.setMessage(this.activity.getString(2131034136));
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);
}

@Override
public void handleMessage(Message msg) {
    // What 0 does is post a 13 after one second, so the dialog only shows for work lasting longer
    // than that; 14 dismisses it or drops the pending 13.
    switch (msg.what) {
        case 0:
            sendMessageDelayed(obtainMessage(13), 1000);
            break;
        case 13:
            // With a null dialog this test is true and show() throws; the constructor always
            // creates one.
            if (dialog == null || !dialog.isShowing() && !activity.isFinishing()) {
                dialog.show();
            }
            break;
        case 14:
            removeMessages(13);
            if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                dialog.dismiss();
            }
            break;
        default:
            super.handleMessage(msg);
            break;
    }
}
}
