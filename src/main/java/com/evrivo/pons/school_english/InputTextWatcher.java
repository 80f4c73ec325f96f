/*
 * Reports every edit of the input text to the activity. It starts a search only while the edit
 * field has focus.
 */
package com.evrivo.pons.school_english;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher
{
	final WidgetInput input;
	
	InputTextWatcher(WidgetInput input)
	{
		this.input = input;
	}
	
    public final void afterTextChanged(Editable e)
    {
    	input.activity.onInputChanged(e.toString());
    	
        // Text set while the field lacks focus updates the activity but runs no search.
        if(input.editText.hasFocus())
        {
        	input.activity.search(e.toString());
        }
    }
    
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
