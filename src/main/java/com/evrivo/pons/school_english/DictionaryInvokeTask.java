/*
 * Runnable that asks the dictionary's loader to load one entry by index.
 */
package com.evrivo.pons.school_english;

final class DictionaryInvokeTask implements Runnable
{
	final Dictionary dictionary;
	final int id;
		
	DictionaryInvokeTask(Dictionary dict, int arrayIndex)
	{
		this.dictionary = dict;
		this.id = arrayIndex;
	}
		
	@Override
	public void run()
	{
		try
		{
			this.dictionary.loader.load(this.id);
		}
		catch (Exception e)
		{
			// A failed load is printed and swallowed, so run always returns normally for
			// exceptions.
			e.printStackTrace();
		}
	}
	
}
