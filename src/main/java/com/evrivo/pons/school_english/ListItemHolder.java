/*
 * Caches a list row's TextView in the row's tag, so reused rows skip the view lookup.
 */
package com.evrivo.pons.school_english;

import android.widget.TextView;

final class ListItemHolder
{
	TextView textView;
	final DictionaryListAdapter adapter;

	public ListItemHolder(DictionaryListAdapter listAdapter, TextView tv)
	{
		this.adapter = listAdapter;
		this.textView = tv;
	}
}
