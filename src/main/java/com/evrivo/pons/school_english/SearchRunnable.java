/*
 * Runs a fuzzy search at background thread priority, then posts message 1 to the screen's search
 * handler, which refreshes the result list.
 */
package com.evrivo.pons.school_english;

import android.os.Message;

final class SearchRunnable implements Runnable {
	
	final FuzzySearch search;
	final String query;
	final int mode;

	SearchRunnable(FuzzySearch fuzzysearch, String query, int mode) {
		search = fuzzysearch;
		this.query = query;
		this.mode = mode;
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		FuzzySearch.search(search, query, mode);
		search.searchHandler.sendMessage(Message.obtain(search.searchHandler, 1));
	}


}
