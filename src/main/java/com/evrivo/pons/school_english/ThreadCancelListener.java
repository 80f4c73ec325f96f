/*
 * When the dialog is cancelled, interrupts the search thread if one exists; a null thread means
 * there is no search to stop.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;

final class ThreadCancelListener implements DialogInterface.OnCancelListener {
	
	final FuzzySearch search;

	ThreadCancelListener(FuzzySearch fuzzysearch) {
		search = fuzzysearch;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
        if(search.searchThread != null) {
            search.searchThread.interrupt();
        }
    }
}
