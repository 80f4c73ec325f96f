// Stand-in for the maker's dictionary engine (com.evrivo.engine): media of a base.
package com.evrivo.engine;

import java.io.InputStream;

public interface IMultimediaDictionary {

    /** The media resource of the given four-character type and id, e.g. "IMG ", 1. */
    InputStream getResourceInputStream(String type, int id) throws sldExceptionResource;
}
