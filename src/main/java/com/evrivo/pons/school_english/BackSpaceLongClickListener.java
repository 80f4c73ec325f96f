/*
 * Forwards long presses on the backspace widget to its optional long-click listener.
 */
package com.evrivo.pons.school_english;

import android.view.View;

final class BackSpaceLongClickListener implements View.OnLongClickListener
{
	final WidgetBtnBackSpace space;
	
	BackSpaceLongClickListener(WidgetBtnBackSpace backSpace)
	{
		this.space = backSpace;
	}
	
	public final boolean onLongClick(View v)
	{
		if(space.longClickListener != null)
		{
			return space.longClickListener.onLongClick(v);
		}
					
		// With no listener set, the long press is not consumed.
		return false;
	}
	
}
