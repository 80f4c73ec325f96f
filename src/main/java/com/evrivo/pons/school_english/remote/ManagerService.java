/*
 * Gathers dictionary info from every installed package that handles the shared MAIN action.
 * onStart asks each such package's GET_ALL_INFO service for its info. The AllInfoReceiver
 * registered in onCreate counts the replies in the shared fields and broadcasts the merged result.
 * The started flag stops another start from resetting the counts while a round is open, and the
 * receiver clears it when the round ends.
 */
package com.evrivo.pons.school_english.remote;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManagerService extends Service {

    private BroadcastReceiver receiver;

    /**
     * Raw map from dictionary key to its info Bundle; replaced at the start of each round and
     * filled by AllInfoReceiver.
     */
    HashMap infoByPackage;

    int expectedCount;
    int receivedCount;

    boolean started = false;    


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered for the service's lifetime and unregistered in onDestroy.
        receiver = new AllInfoReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.paragon.evrivo.action.RECEIVE_ALL_INFO");
        filter.addCategory("com.evrivo.pons.school_english");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (!started) {
            started = true;

            // ask every installed dictionary for its info; replies are collected by AllInfoReceiver
            List<ResolveInfo> infos = getPackageManager().queryIntentActivities(new Intent("com.paragon.all_evrivo.action.MAIN"), 0);
            ArrayList<String> packages = new ArrayList<String>();
            for (ResolveInfo info : infos)
                packages.add(info.activityInfo.packageName);
            // The receiver compares receivedCount against this to know when every package has
            // answered.
            expectedCount = packages.size();
            receivedCount = 0;
            infoByPackage = new HashMap();
            for (String packageName : packages)
                startService(new Intent(packageName + ".GET_ALL_INFO").setPackage(packageName));

        }
    }



}
