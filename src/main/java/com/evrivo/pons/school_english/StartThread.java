package com.evrivo.pons.school_english;

import android.content.Context;
import android.util.Log;

import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.pons.school_english.translation.builder.WrongBuilder;
import com.evrivo.wrappers.morphology.IMorphologyCore;
import com.evrivo.wrappers.morphology.JNIMorphoData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Opens the base: each part from a downloaded PARTS[i].prc in getBaseDir, else from the asset
 * PARTS[i].prc, else from the asset directory PARTS[i]/. The listeners get the articles; a
 * WrongBuilder among them gets instead the notice for entries the base withholds.
 */
public class StartThread {
    /** The parts of the base, in the engine's format; "morpho" holds the morphology data. */
    public static final String[] PARTS = {"info", "en_de", "de_en", "sound", "image", "morpho"};

    private final Context context;
    private final sldTranslatorListener[] listeners;
    private Bundle bundle;

    public StartThread(Context context, sldTranslatorListener[] listeners) {
        this.context = context;
        this.listeners = listeners;
    }

    /** Where a downloaded base lies. */
    public static File getBaseDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    private sldPRC openPart(String part, List<String> assets) throws sldExceptionResource {
        File dir = getBaseDir(context);
        sldPRC prc;
        if (dir != null && new File(dir, part + ".prc").isFile()) {
            prc = new sldPRCFile();
            prc.open(dir.getPath(), part);
        } else {
            prc = assets.contains(part + ".prc") ? new sldPRCBundle(context) : new sldPRCJar(context);
            prc.open("", part);
        }
        return prc;
    }

    /**
     * Hands the morphology data to the morphology library through a file of its own, which it
     * reads whole on open.
     */
    private IMorphologyCore openMorphology(sldPRC part) throws sldExceptionResource {
        sldResource data = new sldResource();
        part.getResource(data, "MORF", 0);
        IMorphologyCore core = new JNIMorphoData();
        try {
            File file = File.createTempFile("morpho", ".txt", context.getCacheDir());
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data.data, 0, data.size);
                } finally {
                    out.close();
                }
                core.open(file.getParent(), file.getName(), listeners, part);
            } finally {
                file.delete();
            }
        } catch (IOException e) {
            throw new sldExceptionResource(516);
        }
        return core;
    }

    /** Opens the base; getBundle() is null afterwards when it cannot be opened. */
    public void execute() {
        ArrayList<sldTranslatorListener> shown = new ArrayList<sldTranslatorListener>();
        sldTranslatorListener withheld = null;
        for (sldTranslatorListener listener : listeners) {
            if (listener instanceof WrongBuilder)
                withheld = listener;
            else
                shown.add(listener);
        }
        HashMap<String, sldPRC> parts = new HashMap<String, sldPRC>();
        try {
            List<String> assets = Arrays.asList(context.getAssets().list(""));
            for (String part : PARTS)
                parts.put(part, openPart(part, assets));
            bundle = new Bundle(parts, openMorphology(parts.get("morpho")),
                    shown.toArray(new sldTranslatorListener[shown.size()]), withheld);
        } catch (sldExceptionResource e) {
            Log.e("StartThread", "cannot open the base", e);
            Bundle.close(parts.values());
        } catch (IOException e) {
            Log.e("StartThread", "cannot open the base", e);
            Bundle.close(parts.values());
        }
    }

    public Bundle getBundle() {
        return bundle;
    }
}
