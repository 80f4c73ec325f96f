package com.evrivo.pons.school_english;

import android.content.Context;
import android.text.TextUtils;

import com.evrivo.engine.sldRegistration;

/**
 * Shared holder of the registration state. The engine's registration data are kept per
 * dictionary id in the app preferences as comma-separated numbers.
 */
public class RegistrationHandler {
    private static RegistrationHandler instance;
    private Context context;

    private RegistrationHandler() {
    }

    /**
     * A null context returns the shared handler as it is; until a context has been given it
     * reports no data and no registration.
     */
    public static synchronized RegistrationHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RegistrationHandler();
        }
        // The application context is kept, so no activity is held by the shared instance. A null
        // context keeps the previous one.
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Registered only while the engine accepts the stored serial ("sn"); a bundle serial does not
     * count. No preference alone makes the app registered.
     */
    public boolean isRegistered() {
        String sn = context == null ? null : Start.getPreferences(context).getString("sn", null);
        if (sn == null) {
            return false;
        }
        sldRegistration registration = new sldRegistration();
        return registration.registerSerialNumber(sn, "A1") && !registration.isBundle();
    }

    public boolean getRegistrationData(int dictId, int[] buffer) {
        String data = context == null ? null : Start.getPreferences(context).getString("reg." + dictId, null);
        if (data == null) {
            return false;
        }
        // "12,34,56" fills buffer[0..2]. Extra parts are dropped, slots past the parts keep their
        // old values, and a non-number throws NumberFormatException.
        String[] parts = TextUtils.split(data, ",");
        for (int i = 0; i < parts.length && i < buffer.length; i++) {
            buffer[i] = Integer.parseInt(parts[i]);
        }
        return true;
    }

    public void saveRegistrationData(int dictId, int[] buffer) {
        if (context == null) {
            return;
        }
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            // For example {12, 34, 56} is stored as "12,34,56" under key "reg.5" for dictId 5.
            data.append(i == 0 ? "" : ",").append(buffer[i]);
        }
        // commit writes before returning, so a read right after sees the new value.
        Start.getPreferences(context).edit().putString("reg." + dictId, data.toString()).commit();
    }
}
