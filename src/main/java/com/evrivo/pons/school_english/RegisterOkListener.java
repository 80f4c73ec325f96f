/*
 * Clears the registration inputs and then closes the dialog when its button is pressed.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;

final class RegisterOkListener implements DialogInterface.OnClickListener
{
	final DialogUtils dialogs;
	
	RegisterOkListener(DialogUtils utils)
	{
		this.dialogs = utils;
	}
	
	 public final void onClick(DialogInterface dialog, int whichButton)
     {
     	WindowRegister.clearInputs();
     	dialog.dismiss();
     }
	
}
