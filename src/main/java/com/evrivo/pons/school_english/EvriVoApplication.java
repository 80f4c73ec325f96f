package com.evrivo.pons.school_english;

import android.app.Activity;
import android.app.Application;

/**
 * Owns the one Launcher of the process.
 */
public class EvriVoApplication extends Application {
    /**
     * Built once in onCreate and kept for the life of the process.
     */
    private Launcher launcher;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built here, on the main thread, because the launcher's handler takes this thread's looper.
        // The base is open from the start: the start-up check may close it for an update, and the
        // services' builders take their dictionary from here.
        launcher = new Launcher(this);
        launcher.initialize(true, false);
    }

    public Launcher getLauncher() {
        return launcher;
    }

    /**
     * The activity becomes the one the launcher works from; the one it replaces becomes the parent.
     */
    public Launcher getLauncher(Activity activity) {
        // Asking again from the current activity changes nothing, so its recorded parent is kept.
        if (launcher.activity != activity) {
            launcher.parentActivity = launcher.activity;
            launcher.activity = activity;
        }
        return launcher;
    }
}
