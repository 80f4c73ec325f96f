/*
 * Dismisses an activity-managed dialog by its stored id rather than through the dialog interface
 * passed in.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;

final class DismissDialogByIdListener implements DialogInterface.OnClickListener
{
	final Start activity;
	final int dialogId;
	
	DismissDialogByIdListener(Start start, int id)
	{
		activity = start;
		
		dialogId = id;
	}
	  
    @Override
	public final void onClick(DialogInterface dialog, int which)
	{
    	this.activity.dismissDialog(this.dialogId);
	}
	
}
