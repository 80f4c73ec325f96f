/*
 * Runs RemoteEvriVoService's background work on the looper passed in: message 1 translates the
 * pending link, message 2 tells every registered callback about an update, and message 3 saves a
 * sound to a file.
 */
package com.evrivo.pons.school_english;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.io.File;

final class BroadcastHandler extends Handler {
    final RemoteEvriVoService owner;

    public BroadcastHandler(RemoteEvriVoService service, Looper looper) {
        super(looper);
        this.owner = service;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // pendingUri is read when the message runs, not when it was sent, and the
                // broadcast is queued only after translate returns.
                this.owner.translate(this.owner.pendingUri);
                sendMessage(obtainMessage(2));
                return;
            case 2:
                int N = this.owner.callbacks.beginBroadcast();
                // A callback whose process has gone throws RemoteException; it is skipped so the
                // remaining callbacks still get the update.
                for (int i = 0; i < N; i++) {
                    try {
                        this.owner.callbacks.getBroadcastItem(i).onUpdate("dd", false);
                    } catch (RemoteException e) {
                    }
                }
                this.owner.callbacks.finishBroadcast();
                return;
            case 3:
                int dictId = message.getData().getInt("dictId");
                int soundId = message.getData().getInt("soundId");
                // Expects "dictId", "soundId" and "fileStr" in the message data.
                RemoteEvriVoService.dictionaries.get(dictId).saveSound(soundId, new File(message.getData().getString("fileStr")));
                return;
            default:
                return;
        }
    }
}
