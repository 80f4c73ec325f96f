/*
 * Calls cancel on the streaming helper when its view is tapped.
 */
package com.evrivo.pons.school_english;

import android.view.View;

final class StreamingCancelListener implements View.OnClickListener
{
	final StreamingBase streaming;
	
	StreamingCancelListener(StreamingBase streaming)
	{
		this.streaming = streaming;
	}
	
	public final void onClick(View v)
	{
		this.streaming.cancel();	    				
	}
}
