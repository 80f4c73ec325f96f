package com.evrivo.pons.school_english;

import android.app.Activity;

/**
 * The one theme of the app's screens: dark text on a light ground, as the list rows draw it.
 */
public final class ThemeManager {
    private ThemeManager() {
    }

    /**
     * The theme has to be set before the activity's views are created, or they keep the old style.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(android.R.style.Theme_Holo_Light);
    }
}
