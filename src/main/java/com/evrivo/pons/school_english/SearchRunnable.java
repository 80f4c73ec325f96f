package com.evrivo.pons.school_english;

import android.os.Message;

final class SearchRunnable implements Runnable {
	
	final FuzzySearch search;
	final String query;
	final int mode;

	SearchRunnable(FuzzySearch fuzzysearch, String s, int i) {
		search = fuzzysearch;
		query = s;
		mode = i;
	}

	@Override
	public final void run() {
		// Priority 10 is Android's background level, keeping the UI thread responsive.
		android.os.Process.setThreadPriority(10);
		FuzzySearch.access$600(search, query, mode);
		// Posts message 1 so SearchHandler updates the list on the main thread, whether the search
		// completed or not.
		search.searchHandler.sendMessage(Message.obtain(search.searchHandler, 1));
	}


}
