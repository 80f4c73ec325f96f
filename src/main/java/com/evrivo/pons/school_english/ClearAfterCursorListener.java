package com.evrivo.pons.school_english;

import android.text.TextUtils;
import android.view.View;

/**
 * Long click on the search field keeps only the text after the cursor;
 * the field is cleared when the cursor is at the end or the field has no focus.
 */
final class ClearAfterCursorListener implements View.OnLongClickListener{
	
	final FuzzySearch search;
	
	ClearAfterCursorListener(FuzzySearch fuzzysearch) {
		search = fuzzysearch;
	}
	
	@Override
	public final boolean onLongClick(View v)
    {
	  // A selection end of -1 (no cursor) also fails the length check only when negative offsets
	  // pass, so substring relies on a valid cursor position.
	  int cursor = this.search.inputField.getSelectionEnd();
	  String str = this.search.inputField.getText().toString();
	  if(TextUtils.isEmpty(str))
	    return true;
      // Keeps the text after the cursor only while the field has focus and the cursor is not at
      // the end.
      if(cursor < str.length() && this.search.inputField.isFocused())
         str = str.substring(cursor);
      else
        str = "";
      this.search.inputField.setText(str);
	  return true;
   }
}
