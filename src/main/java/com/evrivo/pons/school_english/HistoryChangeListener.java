/*
 * Forwards history data changes to the history activity's adapter so that its list redraws.
 */
package com.evrivo.pons.school_english;

final class HistoryChangeListener implements History.ChangeListener {

	final HistoryActivity activity;

	HistoryChangeListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDataChanged() {
		activity.adapter.notifyDataSetChanged();
	}
}
