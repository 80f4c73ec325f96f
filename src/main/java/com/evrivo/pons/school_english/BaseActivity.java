package com.evrivo.pons.school_english;

import android.os.Handler;
import android.os.Message;

import com.evrivo.ui.ThemeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen whose list rows are bound after the list is laid out: loadRow queues a row, and
 * ListItemHandler hands it to the loader (the screen's list adapter).
 */
abstract class BaseActivity extends ThemeActivity {
    /**
     * Holds each queued message with the holder it binds, until ListItemHandler takes it.
     */
    final Map<Message, ViewHolderList> pendingHolders = new HashMap<Message, ViewHolderList>();
    Adp loader;
    private final Handler rowHandler = new ListItemHandler(this);

    void loadRow(int dictId, int position, ViewHolderList holder) {
        // The holder is keyed by the message itself, so the handler can find it when the message
        // arrives.
        Message msg = rowHandler.obtainMessage(0);
        msg.getData().putInt("dictId", dictId);
        msg.getData().putInt("position", position);
        pendingHolders.put(msg, holder);
        rowHandler.sendMessage(msg);
    }
}
