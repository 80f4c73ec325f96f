package com.evrivo.pons.school_english;

import android.view.View;
import android.widget.TextView;

/**
 * A row of a word list: the word and its sound view, bound to a list position.
 */
final class ViewHolderList {
    final Adp adapter;
    final TextView word;
    final View sound;
    int position;
    WordItem item;

    ViewHolderList(Adp adapter, View row) {
        this.adapter = adapter;
        word = (TextView) row.findViewById(R.id.row_word);
        sound = row.findViewById(R.id.row_sound);
    }

    /** Reads the row's word from the list again. */
    void refresh() {
        // position must be set before refresh; the adapter's item at that position replaces item.
        item = (WordItem) adapter.getItem(position);
        update();
    }

    /** The sound view shows for a word with a sound. */
    void update() {
        word.setText(item.getWord());
        // INVISIBLE, not GONE, keeps the row laid out the same whether or not the word has a
        // sound; -1 means none.
        sound.setVisibility(item.getResolvedIndex() != -1 ? View.VISIBLE : View.INVISIBLE);
    }
}
