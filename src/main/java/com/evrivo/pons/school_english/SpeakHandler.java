/*
 * Takes language lists delivered in messages under the key lang and stores them, parsed, in the
 * widget's shared static languages field. It then refreshes the widget.
 */
package com.evrivo.pons.school_english;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class SpeakHandler extends Handler
{
	final WidgetBtnSpeak speak;
	
	SpeakHandler(WidgetBtnSpeak speak)
	{
		this.speak = speak;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
	    Bundle bundle = msg.getData();
	    if (null != bundle)
	    {
	    	ArrayList<String> langs = bundle.getStringArrayList("lang");
	    	if (null != langs)
	    	{
	    		WidgetBtnSpeak.languages = WidgetBtnSpeak.parseLanguages(langs);
	    	}
	    }
	    // The widget state is refreshed even when the message has no list, leaving the previous
	    // languages in place.
	    speak.updateState();
	}

}
