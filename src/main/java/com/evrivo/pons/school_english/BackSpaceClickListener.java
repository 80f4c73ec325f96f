/*
 * Turns a tap on the backspace widget into one delete key press, sent to the widget's target view.
 */
package com.evrivo.pons.school_english;

import android.view.KeyEvent;
import android.view.View;

final class BackSpaceClickListener implements View.OnClickListener
{
	final WidgetBtnBackSpace space;

	BackSpaceClickListener(WidgetBtnBackSpace backSpace)
	{
		this.space = backSpace;
	}
	
    public final void onClick(View v)
    {
    	// The widget's beforeDelete step runs first. Only a key-down event is dispatched.
    	space.beforeDelete();
    	space.target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        
        // Focus goes back to the widget's focusView after the delete has been dispatched.
        space.focusView.requestFocus();
    }
}
