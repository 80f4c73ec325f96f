/*
 * Starts speech on the speak widget when its view is tapped.
 */
package com.evrivo.pons.school_english;

import android.view.View;

final class SpeakClickListener implements View.OnClickListener
{
	final WidgetBtnSpeak speak;
	
	SpeakClickListener(WidgetBtnSpeak speak)
	{
		this.speak = speak;
	}
	
	public final void onClick(View v)
	{
		speak.startSpeech();
	}
}
