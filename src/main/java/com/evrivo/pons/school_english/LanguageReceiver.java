/*
 * Receives the result of an ordered broadcast. It passes the string list stored under the given
 * key to a handler, inside a message under the key lang.
 */
package com.evrivo.pons.school_english;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class LanguageReceiver extends BroadcastReceiver
{
	final WidgetBtnSpeak speak;
	final String key;
	final Handler handler;
	
	LanguageReceiver(WidgetBtnSpeak speak, String key, Handler handler)
	{
		this.speak = speak;
		this.key = key;
		this.handler = handler; 
	}
	
	public void onReceive(Context context, Intent intent)
	{
	    // getResultExtras(false) returns null when the broadcast carried no result extras, and
	    // then no message is sent. A missing list is still sent, as null.
	    Bundle bundle = this.getResultExtras(false);
	    if (null != bundle)
	    {
	      	ArrayList<String> result = bundle.getStringArrayList(key);
	       	Message m = handler.obtainMessage();
	       	m.getData().clear();
	       	m.getData().putStringArrayList("lang", result);
	       	handler.sendMessage(m);
	    }
	}
	
}
