/*
 * Finishes a fuzzy search on the thread whose looper it uses. When message 1 arrives, it sends
 * message 14 to the screen's message handler. If a dictionary exists, it attaches the adapter when
 * none is set yet, refreshes the list and scrolls to the top.
 */
package com.evrivo.pons.school_english;

import android.os.Handler;
import android.os.Message;

final class SearchHandler extends Handler {
	
	final FuzzySearch search;

	SearchHandler(FuzzySearch fuzzysearch) {
        super();
		search = fuzzysearch;
	}
	
	@Override
	public final void handleMessage(Message message)
    {
        switch(message.what)
        {
            case 1: // search finished
                search.messageHandler.sendMessage(search.messageHandler.obtainMessage(14));
                if(search.getListAdapter() == null && FuzzySearch.dictionary != null)
                    search.setListAdapter(search.adapter);
                if(FuzzySearch.dictionary != null)
                {
                    search.adapter.notifyDataSetChanged();
                    search.getListView().setSelection(0);
                }
            break;
            default:
            super.handleMessage(message);
            break;
        }
    }
}
