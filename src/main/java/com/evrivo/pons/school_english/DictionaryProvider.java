/*
 * Each query is wrapped in a FutureTask and posted to a handler on a private HandlerThread, and
 * the calling thread blocks until that task returns a cursor. The lookup opens the base once into
 * a static field, then uses findWordAnywhere across the bundle's dictionaries. It passes the found
 * item to the DictionaryTranslation listener, which builds the html and plain text for the single
 * row.
 */
package com.evrivo.pons.school_english;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.HandlerThread;

import com.evrivo.engine.sldTranslatorListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Read-only provider for other apps: a query for
 * content://com.evrivo.pons.school_english.DictionaryProvider/word answers one row (word, html,
 * text) with the word's article in the installed base, or no row for a word the base lacks or
 * withholds. The base is opened on the first query; lookups run one at a time on the provider's
 * looper.
 */
public class DictionaryProvider extends ContentProvider {

    /**
     * Static, so every provider instance shares one open base; it is assigned only inside
     * translate, on the first lookup.
     */
    private static Bundle bundle;

    private ProviderHandler handler;
    private DictionaryTranslation translation;

    static Dictionary getDictionary(WordItem item) {
        return bundle.getDictionary(item.getDictId());
    }

    @Override
    public boolean onCreate() {
        // All lookups run on this one looper, in the order they were posted, so the static base
        // and the translation are touched by one thread.
        HandlerThread thread = new HandlerThread("dictionary provider");
        thread.start();
        handler = new ProviderHandler(this, thread.getLooper());
        return true;
    }

    @Override
    public Cursor query(final Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        FutureTask<Cursor> task = new FutureTask<Cursor>(new Callable<Cursor>() {
            @Override
            public Cursor call() {
                return translate(uri.getLastPathSegment());
            }
        });
        handler.post(task);
        try {
            // Blocks the caller until the looper has run translate; an exception thrown there
            // comes back wrapped in ExecutionException.
            return task.get();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private Cursor translate(String word) {
        if (bundle == null) {
            // Built before openBase because the engine feeds its articles to the listeners given
            // at open.
            translation = new DictionaryTranslation(this, getContext());
            bundle = Launcher.openBase(getContext(), new sldTranslatorListener[] {translation});
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"word", "html", "text"});
        // A word id of -1 forces a lookup by spelling; morphology is on, but an item matched only
        // through base forms keeps id -1.
        WordItem item = bundle.getDefaultDictionary().findWordAnywhere(word, -1, true);
        if (item.getWordId() == -1)
            return cursor;
        ClientState.setCurrentWord(item);
        String html = translation.translate(item);
        // An empty page also yields the empty cursor.
        if (!html.isEmpty())
            cursor.addRow(new Object[] {item.getWord(), html, translation.getPlainText().toString()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.evrivo.translation";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
