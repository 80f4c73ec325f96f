package com.evrivo.pons.school_english;

import android.os.Handler;
import android.widget.EditText;

import com.evrivo.ui.ThemeListActivity;

/**
 * Searches the open base for misspelt words or wildcard patterns; the id of each search button is
 * its mode. The result list is a filtered dictionary with its own numbering.
 */
public class FuzzySearch extends ThemeListActivity implements IPlaySound {

    /**
     * Holds the result of the last finished search, which the list and play() read. onCreate
     * clears it so a new screen never shows an old result.
     */
    static Dictionary dictionary;

    EditText inputField;
    FuzzySearchAdapter adapter;
    final Handler searchHandler = new SearchHandler(this);
    Handler messageHandler;
    Thread searchThread;
    /**
     * The open base. It is also the lock that runs searches one at a time.
     */
    private Dictionary base;

    /**
     * Static bridge so helper classes can reach the private method.
     */
    static void startSearch(FuzzySearch search, String text, int viewId) {
        search.startSearch(text, viewId);
    }

    static void search(FuzzySearch search, String query, int mode) {
        search.search(query, mode);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        base = ((EvriVoApplication) getApplication()).getLauncher().getDictionary();
        setContentView(R.layout.fuzzy_search);
        dictionary = null;
        adapter = new FuzzySearchAdapter(this, this);
        inputField = (EditText) findViewById(R.id.search_input);
        inputField.setOnLongClickListener(new ClearAfterCursorListener(this));
        SearchClickListener click = new SearchClickListener(this);
        findViewById(R.id.search_fuzzy).setOnClickListener(click);
        findViewById(R.id.search_wildcard).setOnClickListener(click);
        getListView().setOnKeyListener(new SearchKeyListener(this));
        getListView().setOnItemClickListener(new WordItemClickListener(this));
        WindowTranslate.ProgressHandler progress = new WindowTranslate.ProgressHandler(this);
        progress.dialog.setMessage(getString(R.string.search_progress));
        progress.dialog.setCancelable(true);
        progress.dialog.setOnCancelListener(new ThreadCancelListener(this));
        messageHandler = progress;
    }

    private void startSearch(String text, int viewId) {
        // 13 shows the dialog at once; SearchHandler sends 14 when the search ends.
        messageHandler.sendEmptyMessage(13);
        // The search runs off the main thread, so the progress dialog stays responsive and can be
        // cancelled.
        searchThread = new Thread(new SearchRunnable(this, text, viewId));
        searchThread.start();
    }

    private void search(String query, int viewId) {
        int mode = viewId == R.id.search_wildcard ? Dictionary.SEARCH_WILDCARD : Dictionary.SEARCH_FUZZY;
        // One search at a time: one started after a cancel waits for the cancelled one to end.
        synchronized (base) {
            // The query is trimmed, so leading or trailing spaces do not change the result.
            Dictionary found = base.fuzzySearch(query.trim(), mode, new AcceptAllRegex(base));
            // A cancelled search keeps the list it had.
            if (!Thread.currentThread().isInterrupted()) {
                dictionary = found;
            }
        }
    }

    @Override
    public void play(ViewHolderList holder, int position) {
        // Rows are indexed in the found dictionary, which has its own numbering, so the sound is
        // looked up there and not in base.
        WordItem item = (WordItem) adapter.getItem(position);
        ((EvriVoApplication) getApplication()).getLauncher().playSound(item.getDictId(), item.getWordId(), dictionary);
    }
}
