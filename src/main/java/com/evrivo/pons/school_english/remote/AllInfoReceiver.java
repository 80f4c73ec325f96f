/*
 * Collects the dictionary info replies that ManagerService asked for. Once the reply count reaches
 * the expected count, it republishes everything in one RECEIVE_SERVICES broadcast.
 */
package com.evrivo.pons.school_english.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Set;

final class AllInfoReceiver extends BroadcastReceiver {

    final ManagerService manager;

    AllInfoReceiver(ManagerService service) {
        manager = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.paragon.evrivo.action.RECEIVE_ALL_INFO")) {
            // A reply with an error adds no entries but still counts below, so one failing package
            // cannot hold up the merged result.
            if (intent.getStringExtra("error") == null)
                for (String name : intent.getStringArrayExtra("names"))
                    manager.infoByPackage.put(name, intent.getBundleExtra(name));

            // once every queried package has answered, publish the collected info
            manager.receivedCount++;
            // With expectedCount 3, the third reply (success or error) triggers the broadcast.
            // Clearing started lets the next ManagerService start begin a new round.
            if (manager.receivedCount >= manager.expectedCount) {
                manager.started = false;
                Intent allInfo = new Intent("com.paragon.evrivo.action.RECEIVE_SERVICES");
                // The names extra lists every key, and each key is also added as its own Bundle
                // extra, the same layout ServiceHandler produces.
                allInfo.putExtra("names", (String[]) manager.infoByPackage.keySet().toArray(new String[manager.infoByPackage.keySet().size()]));
                for (String name : (Set<String>) manager.infoByPackage.keySet())
                    allInfo.putExtra(name, (Bundle) manager.infoByPackage.get(name));
                manager.sendBroadcast(allInfo);
            }

        }
    }

}
