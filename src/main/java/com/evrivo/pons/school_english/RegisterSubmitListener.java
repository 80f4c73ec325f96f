/*
 * Submits the entered serial through WindowRegister with the dialog helper, then closes the
 * dialog. Registration runs before the dismiss.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;

final class RegisterSubmitListener implements DialogInterface.OnClickListener
{
	final DialogUtils dialogs;
	
	RegisterSubmitListener(DialogUtils utils)
	{
		this.dialogs = utils;
	}
	
    public final void onClick(DialogInterface dialog, int whichButton)
    {
           	WindowRegister.registerSerial(this.dialogs);
           	dialog.dismiss();
    }
}
