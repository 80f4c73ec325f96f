/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	final DialogUtils dialogs;
		
	/**
	 * The helper is stored but onClick does not use it.
	 */
	DialogDismissListener(DialogUtils utils)
	{
		this.dialogs = utils;
	}
		
	 public final void onClick(DialogInterface dialog, int whichButton)
     {
          dialog.dismiss();
     }
}
