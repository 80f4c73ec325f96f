// Stand-in for the maker's dictionary engine (com.evrivo.engine): info articles of a base.
package com.evrivo.engine;

public interface IBrandDictionary {

    /** Feeds info article index to the listeners. */
    void getInfoText(int index) throws sldExceptionResource;
}
