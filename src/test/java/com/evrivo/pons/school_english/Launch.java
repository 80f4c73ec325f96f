package com.evrivo.pons.school_english;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a launcher does: the manifest's launcher activity, shown, once its own
 * start-up has opened the base.
 */
final class Launch {
    /** The app of a user who has declined the keyboard offer, so that Start starts nothing itself. */
    static ActivityController<? extends Start> app() throws Exception {
        Start.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(IncomingMessageDialog.KEY_OFFER, false).commit();
        return launch();
    }

    static ActivityController<? extends Start> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Start> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Start.class), intent).setup().visible();
        for (int i = 0; i < 1000 && screen.get().getListAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
