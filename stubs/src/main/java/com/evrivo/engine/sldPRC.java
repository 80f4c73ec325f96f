// Stand-in for the maker's dictionary engine (com.evrivo.engine): reader of one base part.
package com.evrivo.engine;

/**
 * Reads the resources of one base part, each named by a four-character type and a 16-bit id.
 */
public interface sldPRC {

    void open(String bundleName, String createName) throws sldExceptionResource;

    void getResource(sldResource res, String resType, int resId) throws sldExceptionResource;

    void close() throws sldExceptionResource;
}
