/*
 * Dismisses the dialog by id and opens a purchase page in a browser, picking the address from
 * resource flags.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenBuyLinkListener implements DialogInterface.OnClickListener
{
	final Start activity;
	final int dialogId;
	
	OpenBuyLinkListener(Start start, int id)
	{
		activity = start;
		
		dialogId = id;
	}
	  
    @Override
	public final void onClick(DialogInterface dialog, int which)
	{
    	activity.dismissDialog(dialogId);
    	
    	String uri = "http://go.vendor.example/fcgid/go.fcg?prod=4722";
    	// Either market flag replaces the default address. The partner-store flag is checked last,
    	// so it wins when both kinds are set.
    	if (Utils.isResourceFlagSet(activity, R.string.flag_market_only) || Utils.isResourceFlagSet(activity, R.string.flag_market_version))
    	{
    		uri = "http://market.android.com/search?q=Flash Card Quiz Example Vendor";
    	}
    	
    	if (Utils.isResourceFlagSet(activity, R.string.flag_partner_store))
    	{
    		uri = "http://am.pdassi.de/110294";
    	}
        
        // ACTION_VIEW lets the system choose an app to open the address.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));	
	}
	
}
