/*
 * Backs the history list with the History object, reading its size and items on every call, so the
 * list always reflects that object as it is when the list redraws. Each row is the platform's
 * two-line list item: the word above, and below it the name of the dictionary the item belongs to,
 * found through the launcher.
 */
package com.evrivo.pons.school_english;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the history: the word, and the dictionary it comes from.
 */
final class HistoryAdp extends BaseAdapter {
    private final Context context;
    private final History history;

    HistoryAdp(Context context, History history) {
        this.context = context;
        this.history = history;
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int position) {
        return history.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id is only meaningful until the history changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A holder is made once for each inflated row and kept as its tag, so recycled rows skip
        // the view lookups.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            HistoryViewHolder holder = new HistoryViewHolder(this);
            holder.title = (TextView) row.findViewById(android.R.id.text1);
            holder.subtitle = (TextView) row.findViewById(android.R.id.text2);
            row.setTag(holder);
        }
        HistoryViewHolder holder = (HistoryViewHolder) row.getTag();
        WordItem item = history.getItem(position);
        // An info article has no word of its own, so its row shows a fixed title.
        holder.title.setText(item.isInfoFetched() ? context.getString(R.string.history_info) : item.getWord());
        // Launcher.getDictionaryAt returns the current dictionary when the base has none with the
        // item's id.
        holder.subtitle.setText(((EvriVoApplication) context.getApplicationContext()).getLauncher().getDictionary(item).getName());
        return row;
    }
}
