/*
 * Exercises the remote dictionary service and the content provider in one process while keeping
 * calls as they would be across processes. Each test creates the service, binds an AIDL interface
 * chosen by the intent action, and talks to it only through Stub.asInterface proxies. enDe is the
 * service's current dictionary, looked up by id in its static table. Articles, word indexes,
 * sounds and provider queries are checked for a known word, an absent word and a withheld demo
 * entry.
 */
package com.evrivo.pons.school_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.paragon.Iservice.IEvrivoService;
import com.paragon.Iservice.IRemoteService;
import com.paragon.Iservice.IRemoteServiceCallback;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<RemoteEvriVoService> controller;
    private IEvrivoService service;
    private Dictionary enDe;

    /** The binder the service gives for the action, reached only through transactions. */
    private IBinder bind(Class<?> aidl) {
        IBinder binder = controller.get().onBind(new Intent(aidl.getName()));
        // A plain Binder wrapper has no local interface attached, so Stub.asInterface returns a
        // proxy and each call is parcelled and passed through transact instead of being invoked
        // directly.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        };
    }

    @Before
    public void bind() throws Exception {
        controller = Robolectric.buildService(RemoteEvriVoService.class).create();
        service = IEvrivoService.Stub.asInterface(bind(IEvrivoService.class));
        enDe = RemoteEvriVoService.dictionaries.get(service.getCurrentDictionaryId());
    }

    @After
    public void unbind() {
        // Each test gets a fresh service from bind(), and destroy ends it once the test is over.
        controller.destroy();
    }

    @Test
    public void preparedArticleIsReadAfterItsCallback() throws Exception {
        // The latch is released by the first onUpdate callback, which prepareArticle is expected
        // to trigger; the article is read only after that, within 10 seconds.
        CountDownLatch ready = new CountDownLatch(1);
        IRemoteService.Stub.asInterface(bind(IRemoteService.class)).registerCallback(new IRemoteServiceCallback.Stub() {
            @Override
            public void onUpdate(String s, boolean b) {
                ready.countDown();
            }
        });
        Uri cat = Start.buildUri(enDe.findWord("cat", -1, true));
        service.prepareArticle(cat);
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        String html = service.getArticle(cat, true);
        String text = service.getArticle(cat, false);
        assertTrue(html, html.contains("Katze") && html.contains("<body"));
        assertTrue(text, text.contains("Katze") && !text.contains("<"));
        assertEquals(enDe.getReverse().id, service.getReverseDictionaryId());
        assertFalse(service.isRegistered());
    }

    @Test
    public void withheldEntryAnswersTheNotice() throws Exception {
        String html = service.getArticle(Start.buildUri(enDe.findWord("table", -1, true)), true);
        assertTrue(html, html.contains("not part of the demo") && !html.contains("Tisch"));
    }

    @Test
    public void wordIndexAndSound() throws Exception {
        // "house" is expected at index 5 of the base; an absent word gives -1 and a null article.
        assertEquals(5, service.findWordIndex(Start.buildUri(enDe.id, -1, "house")));
        assertEquals(-1, service.findWordIndex(Start.buildUri(enDe.id, -1, "zebra")));
        assertNull(service.getArticle(Start.buildUri(enDe.id, -1, "zebra"), true));
        // The sound is addressed by the word's resolved index, not by its word id.
        int sound = enDe.findWord("cat", -1, true).getResolvedIndex();
        File file = new File(app.getCacheDir(), "cat.pcm");
        assertEquals(8000, service.getSoundFrequency(sound, enDe.id));
        assertTrue(service.saveSound(file.getPath(), sound, enDe.id));
        assertEquals(4000, file.length());
    }

    @Test
    public void providerAnswersTranslation() {
        // try-with-resources closes all three cursors even when an assertion fails.
        try (Cursor found = query("Katze"); Cursor unknown = query("zebra"); Cursor withheld = query("table")) {
            assertTrue(found.moveToFirst());
            assertTrue(found.getString(found.getColumnIndex("text")).contains("cat"));
            // A zero sum requires both the unknown word and the withheld word to give empty
            // cursors.
            assertEquals(0, unknown.getCount() + withheld.getCount());
        }
    }

    private Cursor query(String word) {
        Uri uri = Uri.parse("content://com.evrivo.pons.school_english.DictionaryProvider/" + word);
        return app.getContentResolver().query(uri, null, null, null, null);
    }
}
