/*
 * Tests the LoadBase download wizard against a local FileServer that serves the bundled base split
 * into parts. The cases cover a broken base that sends Start into the wizard, cancel and resume
 * with optional parts skipped, a missing part that exhausts the retries and ends in an error
 * dialog, and how the chosen parts add up to the shown size. Helpers poll the main looper while
 * the wizard works on other threads.
 */
package com.evrivo.pons.school_english;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evrivo.download.FileServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadBaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File served = new File(context.getCacheDir(), "served");
    private File baseDir;
    private FileServer server;

    /** The server holds the bundled base as .prc parts (sldPRCFile's layout), "apple" renamed. */
    @Before
    public void serveTheBase() throws Exception {
        // Storage is reported as mounted before the base directory is looked up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        baseDir = StartThread.getBaseDir(context);
        for (String part : StartThread.PARTS)
            Prc.build(context, served, part, "apple", "apricot");
        // The port comes from download_url, so the app's requests reach this server.
        server = new FileServer(served, Uri.parse(context.getString(R.string.download_url)).getPort());
    }

    @After
    public void stopServer() {
        // Stopping the server releases the port for the next test.
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 1500 × 10 ms and idles the main looper each time so posted callbacks
        // run; the final assert turns a timeout into a failure.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            // Idling after each click lets one step's screen change settle before the next view is
            // clicked.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the wizard, waits for the sizes from the server and goes to the optional parts. */
    private LoadBase toOptions(Intent intent, int type) throws InterruptedException {
        LoadBase load = Robolectric.buildActivity(LoadBase.class, intent).setup().visible().get();
        // baseSize becomes positive once the part sizes have come back from the server.
        await(() -> load.baseSize > 0);
        // Choosing a type, then next and forward, leads to the optional-parts step, state 3.
        click(load, type, R.id.load_next, R.id.load_forward);
        assertEquals(3, load.state);
        return load;
    }

    private long size(int part) {
        return new File(served, StartThread.PARTS[part] + ".prc").length();
    }

    @Test
    public void aBrokenBaseLeadsToTheWizardWhoseDownloadStartOpens() throws Exception {
        // Cutting info.prc down to a few bytes leaves a base that cannot open.
        Files.write(new File(baseDir, "info.prc").toPath(), "cut off".getBytes(UTF_8));
        Start start = Robolectric.buildActivity(Start.class).setup().visible().get();
        ShadowActivity shadow = shadowOf(start);
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);

        LoadBase load = toOptions(request.intent, R.id.load_type_full);
        // Two more forwards start the download, and the wizard finishes with RESULT_OK once every
        // part matches its served copy byte for byte.
        click(load, R.id.load_forward, R.id.load_forward);
        await(load::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(load).getResultCode());
        for (String part : StartThread.PARTS) {
            assertTrue(Arrays.equals(Files.readAllBytes(new File(served, part + ".prc").toPath()),
                    Files.readAllBytes(new File(baseDir, part + ".prc").toPath())));
        }

        // Handing the result back makes Start reopen the base, which now lists the renamed word.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
        await(() -> {
            ListAdapter rows = start.getListAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                if ("apricot".equals(String.valueOf(rows.getItem(i)))) return true;
            }
            return false;
        });
    }

    @Test
    public void cancelStopsTheDownloadAndNextGoesOnWithoutTheSkippedParts() throws Exception {
        LoadBase load = toOptions(new Intent(), R.id.load_type_custom);
        File info = new File(served, "info.prc"), away = new File(served, "info.away");
        // With info.prc moved away, its download fails and the wizard waits to retry.
        assertTrue(info.renameTo(away));
        click(load, R.id.load_forward, R.id.load_forward);
        await(() -> server.requests() == 7); // six sizes and the failed try; the next is 3 s away
        // Cancelling during that wait hides the progress bar, and no further request follows and
        // no partial info.prc is left behind.
        click(load, R.id.load_cancel);
        await(() -> load.findViewById(R.id.load_progress).getVisibility() == View.GONE);
        assertEquals(7, server.requests());
        assertFalse(new File(baseDir, "info.prc").exists());

        assertTrue(away.renameTo(info));
        // With the file restored, forward downloads again; since no option was chosen, sound.prc
        // and image.prc stay absent.
        click(load, R.id.load_forward);
        await(load::isFinishing);
        assertTrue(new File(baseDir, "info.prc").exists());
        assertFalse(new File(baseDir, "sound.prc").exists());
        assertFalse(new File(baseDir, "image.prc").exists());
    }

    @Test
    public void aServerFailingThreeTimesEndsInTheErrorDialog() throws Exception {
        LoadBase load = toOptions(new Intent(), R.id.load_type_full);
        // Without info.prc every try gets HTTP 404.
        assertTrue(new File(served, "info.prc").delete());
        click(load, R.id.load_forward, R.id.load_forward);
        await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("info.prc: HTTP 404"));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(View.GONE, load.findViewById(R.id.load_progress).getVisibility());
        // Six size requests plus three failed tries of info.prc.
        assertEquals(6 + 3, server.requests());
        assertFalse(new File(baseDir, "info.prc").exists());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(error.isShowing());
    }

    @Test
    public void theOptionalPartsAddTheirSizesToTheDownload() throws Exception {
        LoadBase load = toOptions(new Intent(), R.id.load_type_custom);
        // With no option chosen, the total is parts 0, 1, 2 and 5.
        long base = size(0) + size(1) + size(2) + size(5);
        assertEquals(base, load.totalSize);
        // First is clicked on and then off again, so only the second option's size is added.
        click(load, R.id.load_option_first, R.id.load_option_second, R.id.load_option_first);
        assertEquals(base + size(LoadBase.SECOND_OPTION), load.totalSize);
        // The label rounds up to whole KB: 1025 bytes give (1025 + 1023) / 1024 = 2.
        assertEquals(context.getString(R.string.load_size, (base + size(LoadBase.SECOND_OPTION) + 1023) / 1024),
                ((TextView) load.findViewById(R.id.load_size)).getText().toString());

        // Back twice returns to the type choice; after the full type is chosen, both options count
        // toward the total and the first can no longer be unchecked.
        click(load, R.id.load_back, R.id.load_back, R.id.load_type_full, R.id.load_next);
        assertEquals(base + size(LoadBase.FIRST_OPTION) + size(LoadBase.SECOND_OPTION), load.totalSize);
        assertFalse(load.findViewById(R.id.load_option_first).isEnabled());
    }
}
