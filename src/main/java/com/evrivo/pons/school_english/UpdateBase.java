package com.evrivo.pons.school_english;

import android.content.Context;

import com.evrivo.engine.sldTranslatorListener;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Tells whether the dictionary base must be loaded (there is none, or the one that opens is older
 * than R.string.base_version) and whether it can be (a download server is set). A base that is
 * there but does not open is left to Launcher.initialize, whose failure starts LoadBase too.
 */
final class UpdateBase {
    private final Context context;

    UpdateBase(Context context) {
        this.context = context;
    }

    /**
     * A base that opens is compared with R.string.base_version, and an equal or newer one needs
     * nothing; only a base that does not open falls back to the file and asset check.
     */
    boolean needsUpdate() {
        String version = getVersion();
        return version == null ? !hasBase() : isOlder(version, context.getString(R.string.base_version));
    }

    boolean canUpdate() {
        return context.getString(R.string.download_url).length() > 0;
    }

    /** The version of the base that opens, or null when none does. */
    String getVersion() {
        // An empty listener array is passed because the base is opened only to read its version.
        Bundle base = Launcher.openBase(context, new sldTranslatorListener[0]);
        if (base == null) return null;
        try {
            return base.getDefaultDictionary().getVersion();
        } finally {
            // The base is closed in finally, so it is closed even when reading the version throws.
            base.close();
        }
    }

    /** A downloaded or a bundled base is there. */
    private boolean hasBase() {
        File dir = StartThread.getBaseDir(context);
        String part = StartThread.PARTS[0];
        try {
            List<String> assets = Arrays.asList(context.getAssets().list(""));
            // The bundled asset may be listed with or without the .prc ending; a failed asset
            // listing counts as no base.
            return dir != null && new File(dir, part + ".prc").isFile() || assets.contains(part) || assets.contains(part + ".prc");
        } catch (IOException e) {
            return false;
        }
    }

    /** Compares dotted numbers one by one: "1.9" is older than "1.10". */
    static boolean isOlder(String version, String required) {
        String[] have = version.split("\\."), want = required.split("\\.");
        for (int i = 0; i < want.length; i++) {
            // A missing part counts as 0, so "2" equals "2.0", and parts beyond required are
            // ignored, so "2.0.1" is not older than "2.0"; a non-numeric part throws
            // NumberFormatException.
            int a = i < have.length ? Integer.parseInt(have[i]) : 0, b = Integer.parseInt(want[i]);
            if (a != b) return a < b;
        }
        // Equal versions are not older.
        return false;
    }
}
