/*
 * Opens the purchase page for the helper's activity, building the address with WindowBuy first.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;

final class ShowBuyWindowListener implements DialogInterface.OnClickListener
{
	final DialogUtils utils;
	
	ShowBuyWindowListener(DialogUtils utils)
	{
		this.utils = utils;				
	}
	
    @Override
	public final void onClick(DialogInterface dialog, int which)
	{
    	String url = WindowBuy.getBuyUrl(utils.activity);
    	// The dialog itself is not dismissed here.
    	WindowBuy.openBuyPage(utils.activity, url);	    	
	}
}
