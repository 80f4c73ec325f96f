package com.evrivo.pons.school_english;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.evrivo.engine.IFilteredDictionary;
import com.evrivo.sound.SoundData;

/**
 * A small window with an input and a word list that narrows to the words starting with the typed
 * text; a row plays its sound or opens its page.
 */
public class LookupCard extends BaseActivity implements IPlaySound, AdapterView.OnItemClickListener {

    Dictionary dictionary;
    EditText input;
    LookupCardInputHelper adapter;
    private Dictionary base;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // Must come before setContentView; it provides the progress shown while a sound loads.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        // base stays the whole dictionary; dictionary is the list now shown, narrowed or not.
        base = dictionary = ((EvriVoApplication) getApplication()).getLauncher().getDictionary();
        setContentView(R.layout.lookup_card);
        input = (EditText) findViewById(R.id.lookup_input);
        // The adapter also serves as the activity's loader.
        loader = adapter = new LookupCardInputHelper(this, this);
        ListView list = (ListView) findViewById(R.id.lookup_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        input.addTextChangedListener(new LookupTextWatcher(this));
    }

    /** The engine narrows the list to the words that begin with text. */
    void lookup(String text) {
        // For example, " cat " becomes "cat*", which matches every word beginning with cat.
        dictionary = base.fuzzySearch(text.trim() + "*", Dictionary.SEARCH_WILDCARD, new AcceptAllRegex(base));
    }

    void updateInput(String text) {
        // Blank text shows the whole base again without a search.
        if (text.trim().isEmpty()) {
            dictionary = base;
        }
        // Posted, so the list follows once the text change has been dispatched.
        input.post(new LookupUpdateTask(this));
    }

    @Override
    public void play(final ViewHolderList holder, int position) {
        // Captured now, so the sound comes from the list shown at the tap even if the search
        // changes meanwhile.
        final Dictionary from = dictionary;
        // The id is in the numbering of from, which is why from is kept with it.
        final int wordId = ((WordItem) adapter.getItem(position)).getWordId();
        final Context context = getApplicationContext();
        setProgressBarVisibility(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SoundData sound = from.getSound(wordId);
                // The progress ends before playing, also when the word has no sound.
                runOnUiThread(new ProgressDoneTask(LookupCard.this, true, holder));
                if (sound != null) {
                    // run is called directly, so the sound plays on this worker thread.
                    new LookupPlaySoundTask(new Player(context, sound.data), sound).run();
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WordItem item = (WordItem) adapter.getItem(position);
        // A narrowed list has its own numbering; the page opens the word of the whole base.
        item.setWordId(((IFilteredDictionary) dictionary.engine).getOriginalWordId(item.getWordId()));
        Utils.openWordItem(this, item);
    }

    /** The sound LookupPlaySoundTask plays and the context it plays in. */
    static final class Player {
        final Context context;
        final byte[] buffer;

        Player(Context context, byte[] buffer) {
            this.context = context;
            this.buffer = buffer;
        }
    }
}
