// Stand-in for the maker's dictionary engine (com.evrivo.engine): resource error with its code.
package com.evrivo.engine;

/**
 * A base resource could not be read. Codes: 514 short read, 515 reader not open, 516 open failed or
 * resource missing, 517 close failed. The message is the code.
 */
public class sldExceptionResource extends Exception {

    public sldExceptionResource(int code) {
        super(Integer.toString(code));
    }
}
