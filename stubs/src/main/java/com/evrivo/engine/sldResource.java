// Stand-in for the maker's dictionary engine (com.evrivo.engine): buffer of one read resource.
package com.evrivo.engine;

/**
 * Filled by sldPRC.getResource: the first size bytes of data are the resource.
 */
public class sldResource {
    public int size;
    public byte[] data;
}
