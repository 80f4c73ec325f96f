/*
 * Accepts every word: wordFound returns true whatever characters or length it is given.
 */
package com.evrivo.pons.school_english;

import com.evrivo.engine.IRegex;

final class AcceptAllRegex implements IRegex
{
	
	final Dictionary dictionary; 
	
	AcceptAllRegex(Dictionary dict)
	{
		this.dictionary = dict;
	}
	 
    public boolean wordFound(char[] word, int wordSize)
    {
        return true;
    }
    
}
