package com.evrivo.pons.school_english;

import android.view.View;
import android.widget.AdapterView;

import com.evrivo.engine.IFilteredDictionary;

/**
 * Opens the word that was clicked in the fuzzy search list.
 */
final class WordItemClickListener implements AdapterView.OnItemClickListener {
	
	final FuzzySearch search;

	WordItemClickListener(FuzzySearch fuzzysearch) {
		search = fuzzysearch;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long rowId)
    {
       WordItem wordItem = (WordItem)search.adapter.getItem(position);
       // Returns without effect when the adapter has no item at the clicked position.
       if(wordItem == null)
           return;
       Dictionary dictionary = FuzzySearch.dictionary;
       int id = wordItem.getWordId();
       // a filtered list has its own numbering; map back to the full word list
       if(dictionary.engine instanceof IFilteredDictionary)
           id = ((IFilteredDictionary)dictionary.engine).getOriginalWordId(id);
       wordItem.setWordId(id);
       Utils.openWordItem(this.search, wordItem);
    }


}
