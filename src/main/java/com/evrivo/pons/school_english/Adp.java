package com.evrivo.pons.school_english;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Word list over getDictionary(): every word, or after update/refresh the words that begin with
 * the input. A row's sound view plays through getSoundPlayer().
 */
abstract class Adp extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /** Word indexes of the rows; null lists every word. */
    private ArrayList<Integer> rows;

    Adp(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    protected abstract Dictionary getDictionary();

    protected abstract EditText getInputField();

    protected abstract IPlaySound getSoundPlayer();

    void refresh() {
        update(getInputField());
    }

    void update(EditText input) {
        filter(input.getText().toString());
    }

    /**
     * Case is ignored; a blank text lists every word. The list is sorted case-insensitively, so the
     * words with the prefix are the run that begins at the prefix's position.
     */
    void filter(String text) {
        String prefix = text.trim().toLowerCase(Locale.ROOT);
        // Cleared first so that a blank text lists every word.
        rows = null;
        if (prefix.length() > 0) {
            Dictionary dictionary = getDictionary();
            rows = new ArrayList<Integer>();
            try {
                // findWord gives -1 when no word has the prefix, which ends the loop at once.
                // Otherwise the loop stops at the first word past the run or at the list end.
                for (int i = dictionary.findWord(prefix); i >= 0 && i < dictionary.getWordCount()
                        && dictionary.engine.getWord(i).toLowerCase(Locale.ROOT).startsWith(prefix); i++) {
                    rows.add(i);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Binds the row of a word of the given dictionary; a request for another dictionary, or for a
     * row the list no longer has, is stale.
     */
    void load(int dictId, int position, ViewHolderList holder) {
        // position < getCount() rejects a row dropped by a newer filter while its bind was queued.
        boolean current = dictId == getDictionary().id && position < getCount();
        if (current) {
            holder.position = position;
        }
        new ListRefreshRunnable(((EvriVoApplication) context.getApplicationContext()).getLauncher(), current, holder).run();
    }

    @Override
    public int getCount() {
        Dictionary dictionary = getDictionary();
        // With no dictionary the list is empty. Without a filter every word is a row.
        return dictionary == null ? 0 : rows == null ? dictionary.getWordCount() : rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Under a filter the position is mapped to the word index kept in rows.
        return getDictionary().getWordAt(rows == null ? position : rows.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.list_row, parent, false);
            // The holder is made once per inflated row and travels with the view when it is
            // reused.
            row.setTag(new ViewHolderList(this, row));
        }
        ViewHolderList holder = (ViewHolderList) row.getTag();
        // A BaseActivity binds its rows after the list is laid out.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).loadRow(getDictionary().id, position, holder);
        } else {
            load(getDictionary().id, position, holder);
        }
        // A new listener on every bind, so a reused row plays the word at its current position.
        holder.sound.setOnClickListener(new SoundClickListener(holder, getSoundPlayer(), position));
        return row;
    }
}
