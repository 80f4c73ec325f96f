/*
 * Handler bound to the given looper that keeps a reference to a dictionary provider; it adds no
 * message handling of its own.
 */
package com.evrivo.pons.school_english;

import android.os.Handler;
import android.os.Looper;

final class ProviderHandler extends Handler
{

	final DictionaryProvider provider;
	
	public ProviderHandler(DictionaryProvider provider, Looper looper)
	{
		super(looper);
		this.provider = provider;
	}

}
