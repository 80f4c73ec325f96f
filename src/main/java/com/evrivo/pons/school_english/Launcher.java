package com.evrivo.pons.school_english;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.pons.school_english.translation.builder.BaseBuilder;
import com.evrivo.sound.SoundData;

/**
 * Opens the base and runs the translations the screens ask for. Ints in page links and
 * intents name a dictionary by its id.
 */
public class Launcher {

    /**
     * Plays a dictionary's sound on a thread of its own; PlaySoundTask holds the buffer meanwhile.
     */
    static final class Player {
        final Launcher launcher;
        /**
         * Replaced by each play, so only the latest sound's bytes are held here.
         */
        byte[] buffer;

        Player(Launcher launcher) {
            this.launcher = launcher;
        }

        void play(SoundData sound) {
            buffer = sound.data;
            // Each call starts its own thread; a second play does not wait for the first.
            new Thread(new PlaySoundTask(this, sound)).start();
        }
    }

    final Context context;
    Activity activity;
    Activity parentActivity;
    Bundle dictionaryManager;
    /**
     * Set together with dictionaryManager in initialize.
     */
    Bundle database;
    final Object translationLock = new Object();
    TranslationProgress translationProgress;
    sldTranslatorListener[] builders;
    /**
     * The live translation page; TranslateActivity sets and clears it.
     */
    WindowTranslate window;
    final Player player = new Player(this);
    private final Handler handler = new LauncherMessageHandler(this);
    private Dictionary dictionary;

    Launcher(Context context) {
        this.context = context;
    }

    /**
     * Opens the base afresh with fresh builders, unless keepOpen asks to keep an open one and the
     * start-up check was not forced. The start-up check passes false: it may have closed the base
     * for an update meanwhile.
     */
    public boolean initialize(boolean keepOpen, boolean forced) {
        if (keepOpen && !forced && dictionaryManager != null) {
            return true;
        }
        // The old base is closed before the fresh builders open it again.
        if (dictionaryManager != null) {
            dictionaryManager.close();
        }
        builders = Start.createTranslators(context, new Translation(context), Start.isFullRegistered(context));
        dictionaryManager = database = openBase(context, builders);
        // Stays null when the base does not open, and getDictionary then returns null.
        dictionary = dictionaryManager == null ? null : dictionaryManager.getDefaultDictionary();
        return dictionaryManager != null;
    }

    /**
     * Opens the base for the given listeners, the client state first set up once per process;
     * null when the base does not open.
     */
    public static Bundle openBase(Context context, sldTranslatorListener[] listeners) {
        if (!ClientState.isInitialized()) {
            ClientState.initialize(Start.getSettings(context));
            ClientState.setScreenWidth(context.getResources().getDisplayMetrics().widthPixels);
            PhoneticRenderer.init(context);
        }
        StartThread thread = new StartThread(context, listeners);
        thread.execute();
        return thread.getBundle();
    }

    public Handler getHandler() {
        return handler;
    }

    public void translate(WordItem item) {
        // Set before the thread starts, so the task already finds it when it runs.
        ClientState.setCurrentWord(item);
        new Thread(new TranslationTask(this, item)).start();
    }

    public Dictionary getDictionary() {
        return dictionary;
    }

    public Dictionary getDictionary(WordItem item) {
        // A null item means the current dictionary.
        return item == null ? dictionary : getDictionaryAt(item.getDictId());
    }

    Dictionary getDictionaryFor(WordItem item) {
        return getDictionary(item);
    }

    /**
     * The current dictionary stands in when the base has none with that id.
     */
    Dictionary getDictionaryAt(int id) {
        // Needs an open base: dictionaryManager must not be null here.
        Dictionary dict = dictionaryManager.getDictionary(id);
        return dict != null ? dict : dictionary;
    }

    public BaseBuilder getBuilder() {
        return translationProgress == null ? null : translationProgress.builder;
    }

    void showInfo(int dictId, int wordId) {
        translate(infoItem(dictId, wordId));
    }

    private static WordItem infoItem(int dictId, int articleId) {
        WordItem item = new WordItem();
        item.setDictId(dictId);
        item.setWordId(articleId);
        item.markInfoFetched();
        return item;
    }

    /**
     * Shows the item on the live translation page as the start of a new chain; without a page,
     * a TranslateActivity opens it.
     */
    void openEntry(WordItem item) {
        if (window == null) {
            Utils.openItem(activity, item);
        } else {
            // The page is reset first, so the item starts a new chain rather than adding to the
            // current one.
            WindowTranslate.resetPosition(window);
            translate(item);
        }
    }

    /**
     * The item's link names the dictionary that holds it (see Utils.isSpecialLink).
     */
    void openLinkedEntry(WordItem item) {
        openEntry(dictionaryManager.getDictionary(item.getLink()).findWord(item.getWord(), -1, true));
    }

    /**
     * A fuzzy lookup searches every dictionary of the base; label is the anchor to show.
     */
    void openWord(String word, int dictId, boolean fuzzy, String label) {
        Dictionary dict = getDictionaryAt(dictId);
        if (fuzzy) {
            // The item found goes through openLinkedEntry, which takes its dictionary from the
            // item's link.
            openLinkedEntry(dict.findWordAnywhere(word, -1, true));
        } else {
            WordItem item = dict.findWord(word, -1, true);
            item.setLink(label);
            openEntry(item);
        }
    }

    /**
     * The fragment of an info link is the number of the info article; label is its anchor.
     */
    void openInfo(int dictId, String fragment, String label) {
        // parseInt throws NumberFormatException when the fragment is not a number.
        WordItem item = infoItem(getDictionaryAt(dictId).getId(), Integer.parseInt(fragment));
        item.setLink(label);
        openEntry(item);
    }

    /**
     * Makes the dictionary current and opens its word at position, at the anchor link.
     */
    void openDictionary(int dictId, int position, String link) {
        // An unknown id leaves the current dictionary as it was (see getDictionaryAt).
        dictionary = getDictionaryAt(dictId);
        WordItem item = dictionary.getWordAt(position);
        item.setLink(link);
        openEntry(item);
    }

    /**
     * The sound comes from the given dictionary, or from the one with dictId when none is given.
     */
    void playSound(int dictId, int soundIndex, Dictionary from) {
        SoundData sound = (from != null ? from : getDictionaryAt(dictId)).getSound(soundIndex);
        if (sound != null) {
            player.play(sound);
        }
    }

    /**
     * Progress of one translation for the page that was live when it started. The builders call it on
     * the translation's thread; the page is shown on the page's own (UI) thread.
     */
    static final class TranslationProgress implements ITranslationProgress, Runnable {
        final Launcher launcher;
        private final ITranslationTarget target;
        BaseBuilder builder;
        private int max;
        private String page;

        TranslationProgress(Launcher launcher) {
            this.launcher = launcher;
            // The page live at this moment; any later page makes isCancelled true.
            this.target = launcher.window;
        }

        /**
         * A page that has closed or been replaced wants no result.
         */
        @Override
        public boolean isCancelled() {
            // Compared by identity, so a new page cancels this translation even if it shows the
            // same word.
            return target == null || launcher.window != target;
        }

        @Override
        public void setMax(int max) {
            this.max = max;
        }

        /**
         * An empty article is done at once, so only a longer one shows the progress.
         */
        @Override
        public void onStart() {
            if (max > 0 && !isCancelled()) {
                target.getProgressHandler().sendEmptyMessage(0);
            }
        }

        @Override
        public void onBuilt(BaseBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void onFinish() {
            // Relies on onBuilt having run first; otherwise builder is null.
            show(builder.getResultText());
        }

        void onError() {
            show(launcher.context.getString(R.string.translation_error));
        }

        private void show(String html) {
            page = html;
            if (!isCancelled()) {
                // Posted, so run and loadHtml happen on the page's thread, not on the builder's.
                target.getProgressHandler().post(this);
            }
        }

        /**
         * Runs after the show request (what 0), so the dismiss (14) also drops a show still pending.
         */
        @Override
        public void run() {
            target.getProgressHandler().sendEmptyMessage(14);
            target.loadHtml(page);
        }
    }
}
