/*
 * Checks three resource readers against the files in the app's assets. sldPRCFile reads a .prc
 * file that Prc.build writes into the cache directory, sldPRCJar reads the base directly, and
 * sldPRCBundle is only checked for its errors. Each failure is compared by the message of the
 * sldExceptionResource it throws.
 */
package com.evrivo.pons.school_english;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private byte[] asset(String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /**
     * assertThrows fails the test if the read throws nothing; otherwise the exception's message is
     * returned for comparison.
     */
    private static String code(ThrowingRead read) {
        return assertThrows(sldExceptionResource.class, read::run).getMessage();
    }

    /**
     * Needed because the reads throw the checked sldExceptionResource, which a plain Runnable
     * lambda could not throw; read::run adapts it to assertThrows.
     */
    private interface ThrowingRead {
        void run() throws sldExceptionResource;
    }

    @Test
    public void prcReadersFindResourcesAndReportErrors() throws Exception {
        File dir = new File(context.getCacheDir(), "prc");
        Prc.build(context, dir, "en_de", null, null);
        sldResource res = new sldResource();
        sldPRCFile file = new sldPRCFile();
        // A read before open gives "515"; the same holds for the jar and bundle readers below.
        assertEquals("515", code(() -> file.getResource(res, "WORD", 0)));
        file.open(dir.getPath(), "en_de");
        file.getResource(res, "ARTI", 2);
        // Only the first res.size bytes are valid, so data is cut to that length; type ARTI with
        // index 2 corresponds to the asset ARTI0002.BIN.
        assertArrayEquals(asset("en_de/ARTI0002.BIN"), Arrays.copyOf(res.data, res.size));
        // An index with no entry and an unknown type both give "516".
        assertEquals("516", code(() -> file.getResource(res, "ARTI", 0x99)));
        assertEquals("516", code(() -> file.getResource(res, "NONE", 0)));
        file.close();

        sldPRCJar jar = new sldPRCJar(context);
        assertEquals("515", code(() -> jar.getResource(res, "WORD", 0)));
        // Opened with an empty directory, yet it returns WORD 0 identical to the asset.
        jar.open("", "en_de");
        jar.getResource(res, "WORD", 0);
        assertArrayEquals(asset("en_de/WORD0000.BIN"), Arrays.copyOf(res.data, res.size));
        sldPRCBundle bundle = new sldPRCBundle(context);
        assertEquals("515", code(() -> bundle.getResource(res, "WORD", 0)));
        // For the bundle reader, opening en_de itself fails with "516".
        assertEquals("516", code(() -> bundle.open("", "en_de")));
    }
}
