/*
 * Shows a dictionary entry or an info article in a web view, chosen by the intent extras: type 102
 * goes straight to launcher.showInfo, and anything else is posted to the launcher's handler as
 * message 2. The zoom is read from this activity's preferences. The options menu walks the
 * window's history or opens HistoryActivity. On destroy the activity detaches its window and
 * itself from the shared launcher, then starts a background task.
 */
package com.evrivo.pons.school_english;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.evrivo.ui.ThemeActivity;

/**
 * The translation page. Extras: dictId with word (and wordId, link) opens an entry; type 102 with
 * wordId opens an info article.
 */
public class TranslateActivity extends ThemeActivity {
    private static final int MENU_PREVIOUS = 1, MENU_NEXT = 2, MENU_HISTORY = 3;

    Dictionary dictionary;
    boolean pageLoaded;
    private WindowTranslate window;
    private Launcher launcher;
    private MenuItem previousItem;
    private MenuItem nextItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        WebView webView = (WebView) findViewById(R.id.web_page);
        // The stored factor becomes a percent scale: 1.25 gives 125, and a missing value defaults
        // to 1f, giving 100.
        webView.setInitialScale(Math.round(100 * getPreferences(MODE_PRIVATE).getFloat("scale", 1f)));
        // Without progress a typed key goes back to Start as new input (result 1).
        window = new WindowTranslate(this, webView, false);
        window.setCallback(new TranslateCallbackImpl(this));
        launcher = window.launcher;
        // onDestroy clears this link, but only while the launcher still points at this window.
        launcher.window = window;

        Intent intent = getIntent();
        dictionary = launcher.getDictionaryAt(intent.getIntExtra("dictId", -1));
        if (intent.getIntExtra("type", 0) == 102) {
            launcher.showInfo(dictionary.getId(), intent.getIntExtra("wordId", 0));
        } else {
            // Absent extras go through as they are: wordId becomes -1, and word or link may be
            // null.
            Message msg = launcher.getHandler().obtainMessage(2);
            msg.getData().putString("word", intent.getStringExtra("word"));
            msg.getData().putInt("dictId", dictionary.getId());
            msg.getData().putInt("wordId", intent.getIntExtra("wordId", -1));
            msg.getData().putString("link", intent.getStringExtra("link"));
            msg.sendToTarget();
        }
    }

    /**
     * The zoom is kept for the next page and the next visit.
     */
    void saveScale(Activity activity, float scale) {
        activity.getPreferences(MODE_PRIVATE).edit().putFloat("scale", scale).apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        previousItem = menu.add(0, MENU_PREVIOUS, 0, R.string.menu_previous);
        nextItem = menu.add(0, MENU_NEXT, 0, R.string.menu_next);
        menu.add(0, MENU_HISTORY, 0, R.string.menu_history);
        return true;
    }

    /**
     * History is newest first, so Previous walks to higher positions (window.next()).
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        window.updateNavButtons(previousItem, nextItem);
        // Whatever updateNavButtons set, both items stay disabled until pageLoaded is true.
        if (!pageLoaded) {
            previousItem.setEnabled(false);
            nextItem.setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_PREVIOUS:
                // The view state is saved before every move, while the window still shows the
                // current page.
                window.saveViewState();
                window.next();
                return true;
            case MENU_NEXT:
                window.saveViewState();
                window.previous();
                return true;
            case MENU_HISTORY:
                startActivity(new Intent(this, HistoryActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // A null window means onCreate stopped before launcher was set, so nothing is detached.
        if (window == null) {
            super.onDestroy();
            return;
        }
        // Shared references are cleared only when they still point at this instance, since another
        // instance may have replaced them.
        if (launcher.window == window) {
            launcher.window = null;
        }
        if (launcher.activity == this) {
            launcher.activity = launcher.parentActivity;
        }
        WindowTranslate.collectGarbageIfOverflowing(window);
        // The task runs on its own thread, so onDestroy does not wait for it.
        new Thread(new DestroyDictionaryTask(this)).start();
        super.onDestroy();
    }
}
