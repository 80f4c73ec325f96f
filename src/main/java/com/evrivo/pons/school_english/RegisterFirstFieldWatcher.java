/*
 * Moves focus from the first registration field to the second once exactly five characters are
 * present.
 */
package com.evrivo.pons.school_english;

import android.text.Editable;
import android.text.TextWatcher;

final class RegisterFirstFieldWatcher implements TextWatcher
{
	
	public void afterTextChanged(Editable s)
	{
		// Only a length of exactly 5 triggers this, so pasting longer text does not advance focus.
		if (s.length() == 5)
		WindowRegister.fields[1].requestFocus();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
	
	
}
