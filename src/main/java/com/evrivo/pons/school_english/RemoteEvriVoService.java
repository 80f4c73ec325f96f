package com.evrivo.pons.school_english;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.util.Log;

import com.evrivo.engine.sldExceptionResource;
import com.evrivo.pons.school_english.translation.builder.BaseBuilder;
import com.evrivo.pons.school_english.translation.builder.WrongBuilder;
import com.paragon.Iservice.IRemoteService;
import com.paragon.Iservice.IRemoteServiceCallback;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bound service for other apps. Bound with action com.paragon.Iservice.IRemoteService it returns
 * the callback registrar, otherwise the IEvrivoService stub that reads articles, word indexes and
 * sounds of the installed base. Article URIs have the form of Start.buildUri:
 * dict:/dictId[?id=n]#URL-encoded word.
 */
public class RemoteEvriVoService extends Service {

    /** Articles of the open base already built, by URI: {HTML, plain text}. */
    static final Map<Uri, CharSequence[]> cache = new ConcurrentHashMap<Uri, CharSequence[]>();

    /**
     * Static, so the stub reads the base without a service reference. It stays null if openBase
     * gives no bundle, and becomes null again in onDestroy.
     */
    static Dictionaries dictionaries;

    final RemoteCallbackList<IRemoteServiceCallback> callbacks = new RemoteCallbackList<IRemoteServiceCallback>();
    BroadcastHandler handler;
    Uri pendingUri;
    BaseBuilder builder;

    private RemoteServiceStub stub;
    private CallbackRegistrar registrar;

    static Dictionary getDictionary(WordItem item) {
        return dictionaries.get(item.getDictId());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Message work runs on this thread, off the main thread. onDestroy quits its looper.
        HandlerThread thread = new HandlerThread("remote evrivo thread");
        thread.start();
        handler = new BroadcastHandler(this, thread.getLooper());
        stub = new RemoteServiceStub(this);
        registrar = new CallbackRegistrar(this);

        // Every builder reports to the progress, so builder is the one that built the last page:
        // the article, or WrongBuilder's notice for an entry the base withholds.
        RegistrationHandler registration = RegistrationHandler.getInstance(this);
        BaseBuilder[] builders = {new DictionaryHtmlBuilder(this, registration, this), new WrongBuilder(registration, this)};
        TranslationProgressImpl progress = new TranslationProgressImpl(this);
        for (BaseBuilder b : builders)
            b.setProgress(progress);
        // A null bundle leaves dictionaries null.
        Bundle bundle = Launcher.openBase(this, builders);
        if (bundle != null)
            dictionaries = new Dictionaries(bundle);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // An intent without an action gets the stub, because equals(null) is false.
        return IRemoteService.class.getName().equals(intent.getAction()) ? registrar : stub;
    }

    @Override
    public void onDestroy() {
        // The bundle is closed and the cache cleared together, so no cached article outlives the
        // base it came from.
        callbacks.kill();
        handler.getLooper().quit();
        if (dictionaries != null) {
            dictionaries.bundle.close();
            dictionaries = null;
            cache.clear();
        }
        super.onDestroy();
    }

    /**
     * Builds the article the URI names into builder and caches it. An unknown word leaves builder
     * null.
     */
    synchronized void translate(Uri uri) {
        // Runs under the service lock that getArticle also holds while reading builder. For
        // dict:/3#house this looks up "house" in dictionary 3.
        Dictionary dictionary = dictionaries.get(Integer.parseInt(uri.getLastPathSegment()));
        WordItem item = dictionary.findWord(URLDecoder.decode(uri.getFragment()), -1, true);
        // Reset before the lookup, so a missing word leaves null rather than the previous article.
        builder = null;
        if (item.getWordId() == -1)
            return;
        dictionaries.current = dictionary;
        ClientState.setCurrentWord(item);
        try {
            // requestTranslation sets builder through the progress. On sldExceptionResource
            // nothing is cached.
            dictionary.requestTranslation(item.getWordId());
            cache.put(uri, new CharSequence[] {builder.getResultText(), builder.getOtherText()});
        } catch (sldExceptionResource e) {
            Log.w("RemoteEvriVoService", "cannot translate " + uri, e);
        }
    }

    /**
     * The open base as the stub reads it: a dictionary by id, and the one last translated.
     */
    static final class Dictionaries {
        final Bundle bundle;
        Dictionary current;

        /**
         * Until a translation sets it, the current dictionary is the bundle's default one.
         */
        Dictionaries(Bundle bundle) {
            this.bundle = bundle;
            current = bundle.getDefaultDictionary();
        }

        Dictionary get(int dictId) {
            return bundle.getDictionary(dictId);
        }

        Dictionary getCurrent() {
            return current;
        }
    }
}
