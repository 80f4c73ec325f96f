package com.evrivo.pons.school_english;

import android.view.View;

/**
 * Starts a search for the entered text; the id of the clicked view is passed along.
 */
final class SearchClickListener implements View.OnClickListener {
	
	final FuzzySearch search;

	SearchClickListener(FuzzySearch fuzzysearch) {
        search = fuzzysearch;
	}
	
	@Override
	public final void onClick(View view)
    {
        String text = search.inputField.getText().toString();
      // Input that is empty or only whitespace starts no search.
      if(!text.trim().equals("")){
	     FuzzySearch.startSearch(search, text, view.getId());
      }
     }


}
