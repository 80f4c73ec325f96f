/*
 * Shows translations in a WebView and steps through the History list by the index position. next
 * and previous move that index within 0 to size-1, and each move clears the view and the builder
 * before showing the word. That word is shown either as info through launcher.showInfo or
 * translated through launcher.translate. Scroll offsets are remembered per WordItem, so a
 * revisited word reopens where it was left. ProgressHandler shows a loading dialog only when work
 * lasts longer than a second.
 */
package com.evrivo.pons.school_english;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrivo.pons.school_english.translation.builder.BaseBuilder;

import java.util.HashMap;

public class WindowTranslate implements ITranslationTarget {
    Activity activity;
    private WebView webView;
    History history;
    TranslateCallback callback;
    boolean showProgress;

    Launcher launcher;

    /**
     * текущее слово
     */
    int position = 0;
    private Handler progressHandler;
    /**
     * Keyed by WordItem's own equals and hashCode, which ignore the word text when wordId is set.
     */
    private final HashMap<WordItem, Integer> scrollPositions = new HashMap<WordItem, Integer>();

   public WindowTranslate(Activity activity, WebView webView, boolean showProgress) {
        this.history = new History();
        this.activity = activity;
        this.webView = webView;
        this.showProgress = showProgress;

        // One handler is built per window and tied to this activity, which its dialog needs for
        // showing.
        progressHandler = new ProgressHandler(this.activity);

        launcher = ((EvriVoApplication) activity.getApplication()).getLauncher(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        
       	webView.getSettings().setSupportZoom(true);
       	webView.getSettings().setBuiltInZoomControls(true);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        webView.setWebViewClient(new TranslateWebViewClient(this));
        webView.setOnLongClickListener(new TranslateLongClickListener(this));
        webView.setOnKeyListener(new TranslateKeyListener(this));
    }

    /**
     * Resets the index to the first history entry; the return value is always 0.
     */
    static int resetPosition(WindowTranslate translate) {
        translate.position = 0;
        return 0;
    }

    /**
     * Shows the history word at the current position.
     */
    private void showCurrentWord() {
        WordItem curword;
        // The page and the builder are cleared first, so leftovers from the previous word are not
        // mixed into the new one.
        clearWebView();
        clearTranslation();
        curword = history.getItem(position);
        // Info items go through showInfo with their dictionary and word ids, and every other item
        // is translated.
        if (curword.isInfoFetched()) {
            launcher.showInfo(curword.getDictId(), curword.getWordId());
        } else {
            launcher.translate(curword);
        }
    }

    /**
     * Asks the runtime for a collection only when the current builder reports overflowing.
     */
    static void collectGarbageIfOverflowing(WindowTranslate translate) {
        BaseBuilder builder = translate.launcher.getBuilder();
        if (builder != null && builder.isOverflowing()) {
            Log.d("EvriVo", "run gc ++++ ");
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Remembers how far the page being left is scrolled, under the word it shows.
     */
    final void saveViewState() {
        WordItem shown = ClientState.getSelectedWord();
        if (shown != null) {
            // Saved under the selected word, so a later restoreViewState for the same word finds
            // it.
            scrollPositions.put(shown, webView.getScrollY());
        }
    }

    /**
     * A word seen before opens where it was left; a new one stays at its top or anchor.
     */
    final void restoreViewState() {
        // A word never saved gives null and is left at its top.
        Integer scroll = scrollPositions.get(ClientState.getSelectedWord());
        if (scroll != null) {
            webView.scrollTo(0, scroll.intValue());
        }
    }

    public final void clearWebView() {
        // Stopping first keeps an unfinished load from replacing the empty document.
        webView.stopLoading();
        webView.loadData("", "text/html", "UTF-8");
    }

    public final void updateNavButtons(MenuItem prev, MenuItem next) {
        prev.setEnabled(true);
        next.setEnabled(true);
        int count = history.size();

        // At index 0 only prev stays enabled, unless the history holds one item, when both are
        // disabled. At the last index only next stays enabled, and elsewhere both are enabled.
        if (position <= 0) {
            if (count == 1) {
                prev.setEnabled(false);
                next.setEnabled(false);
            } else {
                next.setEnabled(false);
            }
        } else if (position == count - 1) {
            prev.setEnabled(false);
        } else {
            prev.setEnabled(true);
            next.setEnabled(true);
        }
    }

    public final void setCallback(TranslateCallback callback) {
        this.callback = callback;
    }

    public final void loadHtml(String html) {
        // The base URL gives relative references in the page something to resolve against.
        webView.loadDataWithBaseURL("fake:/translation", html, "text/html", "UTF-8", null);
    }

    public final void clearTranslation() {
        if (launcher.getBuilder() != null) {
            launcher.getBuilder().finish();
        }
    }

    public final Handler getProgressHandler() {
        return progressHandler;
    }

    public final WordItem getCurrentWord() {
        return history.getCurrent();
    }

    public final void next() {
        // The index is advanced first and undone when out of range. For example, with size 3 and
        // position 2, 3 is not below 3, so position returns to 2.
        position++;
        if (position < history.size()) {
            showCurrentWord();
        } else {
            position--;
        }
    }

    public final void previous() {
        // At position 0 the step to -1 is undone, so the index never goes negative.
        position--;
        if (position >= 0) {
            showCurrentWord();
        } else {
            position++;
        }
    }

    /**
     * Delayed loading dialog driven by message codes 0, 13 and 14, built once per handler and not
     * cancelable by the user.
     */
    public static class ProgressHandler extends Handler {
        ProgressDialog dialog;
        Activity activity;

        public ProgressHandler(Activity activity) {
            super();
            this.activity = activity;
            dialog = new ProgressDialog(this.activity);
            dialog.setMessage(this.activity.getString(R.string.msg_loading_translation));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
        }

        @Override
        public void handleMessage(Message msg) {
            // What 0 does is post a 13 after one second, so the dialog only shows for work lasting longer
            // than that; 14 dismisses it or drops the pending 13.
            switch (msg.what) {
                case 0:
                    sendMessageDelayed(obtainMessage(13), 1000);
                    break;
                case 13:
                    // The dialog is shown only while the activity is not finishing.
                    if (dialog == null || !dialog.isShowing() && !activity.isFinishing()) {
                        dialog.show();
                    }
                    break;
                case 14:
                    removeMessages(13);
                    // Removing message 13 first means a dialog still waiting for its delay never
                    // appears. One already showing is dismissed only while the activity is alive.
                    if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                        dialog.dismiss();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
