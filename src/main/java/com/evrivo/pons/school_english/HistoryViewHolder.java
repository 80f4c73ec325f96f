/*
 * Caches one history row's title and subtitle views together with the owning adapter.
 */
package com.evrivo.pons.school_english;

import android.widget.TextView;

final class HistoryViewHolder {

	TextView title;
	TextView subtitle;

	final HistoryAdp adapter;

	HistoryViewHolder(HistoryAdp historyAdp) {
        adapter = historyAdp;
	}
}
