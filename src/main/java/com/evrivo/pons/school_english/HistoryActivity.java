package com.evrivo.pons.school_english;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evrivo.ui.ThemeListActivity;

/**
 * Lists the words of the live translation page, newest first; a chosen one is shown there.
 */
public class HistoryActivity extends ThemeListActivity {
    HistoryAdp adapter;
    private WindowTranslate window;
    /**
     * A single instance, so onDestroy removes exactly the listener that onCreate added.
     */
    private final History.ChangeListener listener = new HistoryChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = ((EvriVoApplication) getApplication()).getLauncher().window;
        adapter = new HistoryAdp(this, window.history);
        setListAdapter(adapter);
        window.history.addListener(listener);
    }

    /**
     * previous() steps one back and shows that entry, so starting one further shows the row chosen.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        window.saveViewState();
        window.position = position + 1;
        window.previous();
        finish();
    }

    @Override
    protected void onDestroy() {
        // window is null if onCreate stopped before setting it.
        if (window != null) {
            window.history.removeListener(listener);
        }
        super.onDestroy();
    }
}
