/*
 * Answers dictionary requests from other apps. onStart turns each recognised intent action into a
 * Message and posts it to a ServiceHandler running on its own HandlerThread, which does the lookup
 * and replies by broadcast. The dictionary bundle is opened during creation and retried on a later
 * start if it is still null. If that retry fails, the request gets error code 3 on its mapped
 * reply action. The public dictionary field is shared state: ServiceHandler reassigns it per
 * request, and ServiceTranslation reads it back.
 */
package com.evrivo.pons.school_english.remote;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.lvl.LVLChecker;
import com.evrivo.pons.school_english.Bundle;
import com.evrivo.pons.school_english.Dictionary;
import com.evrivo.pons.school_english.Launcher;
import com.evrivo.pons.school_english.Start;
import com.evrivo.pons.school_english.Translation;

public class EvrivoService extends Service {

    private sldTranslatorListener[] translators;

    /**
     * Dictionary for the request being handled; set by ServiceHandler before lookups, read by
     * ServiceTranslation during translation.
     */
    public Dictionary dictionary;
    Translation translation;
    Bundle bundle;

    private ServiceHandler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Requests run on this looper, off the main thread, one at a time in the order they were
        // posted.
        HandlerThread thread = new HandlerThread("evrivo thread");
        thread.start();

        handler = new ServiceHandler(this, thread.getLooper());

        initialize();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the handler thread; any messages still queued are dropped.
        handler.getLooper().quit();
    }


    private boolean initialize() {
        translation = new ServiceTranslation(this, this);

        // The full version is used only when both the version check and the license check pass.
        boolean full = Start.isFullVersion(this) && new LVLChecker(this).isLicensed();
        translators = Start.createTranslators(this, translation, full);
        bundle = Launcher.openBase(this, translators);

        // False when the base could not be opened, which onStart uses to decide whether to retry.
        return bundle != null;
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        // initialize is retried only when the bundle is still missing; if the retry also fails,
        // the request cannot be served.
        if (bundle == null && !initialize()) {

            String action = mapActionToBroadcast(intent.getAction());
            // Unknown actions map to null and get no reply; otherwise error 3 goes out via the
            // handler, with the reply action in obj and the code in arg1.
            if (action != null)
                Message.obtain(handler, 3, 3, 0, action).sendToTarget();

        } else {

            String action = intent.getAction();
            // Both info requests become message 1 carrying only the language; the saved action
            // later decides which reply action is used.
            if (action.equals("com.evrivo.pons.school_english." + ActionType.GET_INFO) || action.equals("com.evrivo.pons.school_english." + ActionType.GET_ALL_INFO)) {
                String lang = intent.getStringExtra("language");

                Message message = new Message();
                message.what = 1;
                message.obj = lang;
                message.getData().putString("action", action);
                handler.sendMessage(message);

            } else if (action.equals("com.evrivo.pons.school_english." + ActionType.GET_ARTICLE)) {
                // Article text, article name and article search share the same extras, differing
                // only in message.what.
                handler.sendMessage(buildMessage(intent, 2, action));

            } else if (action.equals("com.evrivo.pons.school_english." + ActionType.GET_ARTICLE_NAME)) {
                handler.sendMessage(buildMessage(intent, 4, action));

            } else if (action.equals("com.evrivo.pons.school_english." + ActionType.FIND_ARTICLES)) {
                handler.sendMessage(buildMessage(intent, 5, action));

            }
        }
    }


    /**
     * Copies the request extras into the message data; absent ids default to -1, which the handler
     * treats as "not given". Note that articleId is stored under the key wordId.
     */
    private static Message buildMessage(Intent intent, int what, String action) {
        String word = intent.getStringExtra("word");
        String type = intent.getStringExtra("contentType");
        int articleId = intent.getIntExtra("articleId", -1);
        int dictId = intent.getIntExtra("dictId", -1);
        String dir = intent.getStringExtra("dir");

        Message message = new Message();
        message.what = what;
        android.os.Bundle data = message.getData();
        data.putString("word", word);
        data.putString("type", type);
        data.putInt("wordId", articleId);
        data.putInt("dictId", dictId);
        data.putString("dir", dir);
        data.putString("action", action);

        return message;
    }


    /**
     * Maps a request action to its reply action by suffix, or null if none matches. No suffix is
     * the tail of another (…GET_ALL_INFO does not end with GET_INFO, …GET_ARTICLE_NAME does not
     * end with GET_ARTICLE), so the order of tests does not change the result.
     */
    static String mapActionToBroadcast(String action) {
        return action == null ? null :
                action.endsWith("GET_INFO") ? "com.paragon.evrivo.action.RECEIVE_INFO" :
                action.endsWith("GET_ALL_INFO") ? "com.paragon.evrivo.action.RECEIVE_ALL_INFO" :
                action.endsWith("GET_ARTICLE") ? "com.paragon.evrivo.action.RECEIVE_ARTICLE" :
                action.endsWith("GET_ARTICLE_NAME") ? "com.paragon.evrivo.action.RECEIVE_ARTICLE_NAME" :
                action.endsWith("FIND_ARTICLES") ? "com.paragon.evrivo.action.RECEIVE_FIND_ARTICLES" :
                null;
    }


}
