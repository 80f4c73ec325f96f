/*
 * Aborts the incoming broadcast if it is not already aborted, then broadcasts RECEIVE_MANAGER
 * naming this package as the manager.
 */
package com.evrivo.pons.school_english.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IncommingBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!getAbortBroadcast()) {
            abortBroadcast();
            context.sendBroadcast(new Intent("com.paragon.evrivo.action.RECEIVE_MANAGER").putExtra("manager", "com.evrivo.pons.school_english"));
        }
    }
}
