/*
 * Exercises the app's intent services inside Robolectric. Each request goes to the service the
 * manifest resolves it to, and the answer comes back as a broadcast named
 * com.paragon.evrivo.action.<answer>. listen() registers the receiver before the service starts so
 * the answer can't be missed, and next() pumps the main looper until the answer arrives. The tests
 * cover article text, names and searches, the error codes, the manager's list of dictionaries and
 * the manager query.
 */
package com.evrivo.pons.school_english.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentServicesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private BlockingQueue<Intent> listen(String answer) {
        // The receiver fills this queue on the main thread, and next() drains it.
        BlockingQueue<Intent> got = new LinkedBlockingQueue<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("com.paragon.evrivo.action." + answer));
        return got;
    }

    private static Intent next(BlockingQueue<Intent> got) throws InterruptedException {
        // Runs up to 200 rounds of idling the main looper and waiting 50 ms, about 10 s, before
        // failing. The idling is what delivers the queued broadcasts.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = got.poll(50, TimeUnit.MILLISECONDS);
            if (intent != null)
                return intent;
        }
        throw new AssertionError("no answer");
    }

    /** Starts the service the manifest gives the intent to, as Android does. */
    private void start(Intent intent) throws Exception {
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // Robolectric doesn't run started services by itself, so the class is created and given
        // one start command with flags 0 and start id 1.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    private Intent ask(String action, String answer, Intent request) throws Exception {
        BlockingQueue<Intent> got = listen(answer);
        // Request actions use the app's package as their prefix, unlike the answer actions.
        start(request.setAction("com.evrivo.pons.school_english." + action));
        return next(got);
    }

    private Intent article(String word, String type) throws Exception {
        return ask("GET_ARTICLE", "RECEIVE_ARTICLE", new Intent().putExtra("word", word).putExtra("contentType", type));
    }

    @Test
    public void articlesOfBaseWords() throws Exception {
        String house = ask("GET_ARTICLE", "RECEIVE_ARTICLE", new Intent().putExtra("word", "house")
                .putExtra("contentType", "text/plain").putExtra("dir", "en-de")).getStringArrayListExtra("data").get(0);
        // text/plain gives the article without markup, hence no '<'.
        assertTrue(house, house.contains("Haus") && !house.contains("<"));
        Intent dog = ask("GET_ARTICLE", "RECEIVE_ARTICLE", new Intent().putExtra("word", "Hund")
                .putExtra("contentType", "text/html").putExtra("dictId", 2 << 8 | 1));
        assertNull(dog.getStringExtra("error"));
        assertTrue(dog.getStringArrayListExtra("data").get(0).contains("dog</span>"));
        // Article 5 of en-de is "house", and a search for "house" returns id 5 again.
        Intent name = ask("GET_ARTICLE_NAME", "RECEIVE_ARTICLE_NAME", new Intent().putExtra("articleId", 5).putExtra("dir", "en-de"));
        assertEquals("house", name.getStringExtra("data"));
        Intent found = ask("FIND_ARTICLES", "RECEIVE_FIND_ARTICLES", new Intent().putExtra("word", "house"));
        assertEquals(5, (int) found.getIntegerArrayListExtra("data").get(0));
    }

    @Test
    public void errors() throws Exception {
        // Each bad request gets its own code. An unknown word gets "4", with near words such as
        // "house" in data. An unsupported content type gets "1", and the word "table" as plain
        // text gets "2".
        Intent unknown = article("hous", "text/plain");
        assertEquals("4", unknown.getStringExtra("error"));
        assertTrue(unknown.getStringArrayListExtra("data").contains("house"));
        assertEquals("1", article("house", "image/png").getStringExtra("error"));
        assertEquals("2", article("table", "text/plain").getStringExtra("error"));
        // An empty info.prc in the external files folder makes the base unreadable, which gives
        // "3".
        File info = new File(app.getExternalFilesDir(null), "info.prc");
        new FileOutputStream(info).close();
        assertEquals("3", article("house", "text/plain").getStringExtra("error"));
    }

    @Test
    public void managerCollectsDictionaries() throws Exception {
        BlockingQueue<Intent> got = listen("RECEIVE_SERVICES");
        Intent manager = new Intent("com.paragon.evrivo.action.GET_SERVICES").setPackage(app.getPackageName());
        assertEquals(ManagerService.class.getName(), app.getPackageManager().resolveService(manager, 0).serviceInfo.name);
        Robolectric.buildService(ManagerService.class, manager).create().startCommand(0, 1);
        // ManagerService starts a further service, which Robolectric only records. The test starts
        // that recorded service by hand so the answer gets sent.
        start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Intent services = next(got);
        // Two dictionaries are listed, and the bundle keyed by the package name plus ".2" holds
        // the direction de-en.
        assertEquals(2, services.getStringArrayExtra("names").length);
        assertEquals("de-en", services.getBundleExtra("com.evrivo.pons.school_english.2").getString("dir"));
    }

    @Test
    public void managerQueryIsAnswered() throws Exception {
        BlockingQueue<Intent> got = listen("RECEIVE_MANAGER");
        // The ordered broadcast needs no permission, and the answer names this package as the
        // manager.
        app.sendOrderedBroadcast(new Intent("com.paragon.evrivo.action.GET_MANAGER"), null);
        assertEquals("com.evrivo.pons.school_english", next(got).getStringExtra("manager"));
    }
}
