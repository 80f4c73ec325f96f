/*
 * Tells the input widget when its field loses focus; gaining focus is ignored.
 */
package com.evrivo.pons.school_english;

import android.view.View;

final class InputFocusListener implements View.OnFocusChangeListener
{
    final WidgetInput input;
	
    InputFocusListener(WidgetInput input)
	{
		this.input = input;
	}
    
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
            this.input.onFocusLost();
        }
    }
    
}
