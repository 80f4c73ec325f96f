/*
 * Loads list rows on this handler's thread: message 0 passes a waiting view holder to the
 * activity's loader together with its dictionary id and position.
 */
package com.evrivo.pons.school_english;

import android.os.Handler;
import android.os.Message;

final class ListItemHandler extends Handler {
    final BaseActivity activity;

    ListItemHandler(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Position is read for every message, before the code is checked.
        int pos = message.getData().getInt("position");
        switch (message.what) {
            case 0:
                // The holder is found by the Message object itself, so the sender must have stored
                // it under that same message.
                ViewHolderList holder = this.activity.pendingHolders.remove(message);
                this.activity.loader.load(message.getData().getInt("dictId"), pos, holder);
                return;
            default:
                return;
        }
    }
}
