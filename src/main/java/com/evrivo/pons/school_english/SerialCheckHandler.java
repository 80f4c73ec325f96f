package com.evrivo.pons.school_english;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrivo.guard.Helper;

/**
 * Receives the answer Helper.checkSerial posts for the stored serial and resumes the start-up
 * check with it on the main thread.
 */
final class SerialCheckHandler extends Handler {
    final StartupCheckTask task;

    SerialCheckHandler(StartupCheckTask task) {
        super(Looper.getMainLooper());
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == Helper.SERIAL_VALID) {
            StartupCheckTask.access$200(task);
        } else {
            task.onCheckResult(false);
        }
    }
}
