/*
 * Serves dictionary media streams by resource name when the engine supports multimedia. It returns
 * null otherwise, or when the lookup throws.
 */
package com.evrivo.pons.school_english;

import com.evrivo.engine.IMultimediaDictionary;
import com.evrivo.engine.sldExceptionResource;

import java.io.InputStream;

final class DictionaryResourceProvider implements IResourceProvider
{
	final Dictionary dictionary;
	
	DictionaryResourceProvider(Dictionary dict)
	{
		this.dictionary = dict;
	}
	
    public InputStream getResource(String name)
    {
        if (this.dictionary.engine instanceof IMultimediaDictionary)
        {
            try
            {
            	// The name is a 4-character type followed by a hex id. For example, abcd1F gives
            	// type abcd and id 31.
            	String type = name.substring(0, 4);
            	int id = Integer.parseInt(name.substring(4), 16);
                return ((IMultimediaDictionary)dictionary.engine).getResourceInputStream(type, id);
            }
            catch (sldExceptionResource ex)
            {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public String getMimeType()
    {
        // Every resource is reported as a JPEG image, whatever its type.
        return "image/jpg";
    }
}
