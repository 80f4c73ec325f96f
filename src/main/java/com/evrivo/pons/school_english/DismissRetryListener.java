/*
 * Closes the current dialog and then opens the registration dialog again for another attempt.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;

final class DismissRetryListener implements DialogInterface.OnClickListener
{
	final DialogUtils dialogs;
	
	DismissRetryListener(DialogUtils utils)
	{
		this.dialogs = utils;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
    {
		dialog.dismiss();
    	// Dismissal comes first, so the new dialog is not shown on top of the old one.
    	dialogs.showRegisterDialog();
    }
}
