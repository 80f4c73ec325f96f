package com.evrivo.pons.school_english;

import android.os.Handler;
import android.os.Message;

/**
 * Closes StartupCheckTask's progress dialog when any message arrives, whatever its code or data.
 */
final class ProgressHandler extends Handler {
    final StartupCheckTask owner;

    ProgressHandler(StartupCheckTask task) {
        this.owner = task;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.owner.dismissProgress();
    }
}
