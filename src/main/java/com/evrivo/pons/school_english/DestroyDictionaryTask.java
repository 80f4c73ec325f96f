/*
 * Runnable that destroys the dictionary held by the translate activity when it is run.
 */
package com.evrivo.pons.school_english;

final class DestroyDictionaryTask implements Runnable
{
	final TranslateActivity activity;
	
	DestroyDictionaryTask(TranslateActivity translateActivity)
	{
		this.activity = translateActivity;
	}

	@Override
	public void run()
	{
		activity.dictionary.destroy();		
	}
	
}
