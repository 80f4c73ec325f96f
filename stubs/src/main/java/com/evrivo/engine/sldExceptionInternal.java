// Stand-in for the maker's dictionary engine (com.evrivo.engine): malformed base data.
package com.evrivo.engine;

public class sldExceptionInternal extends RuntimeException {

    public sldExceptionInternal(String message) {
        super(message);
    }
}
