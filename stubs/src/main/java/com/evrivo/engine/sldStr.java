// Stand-in for the maker's dictionary engine (com.evrivo.engine): wide-string helpers.
package com.evrivo.engine;

public class sldStr {

    /**
     * Number of chars before the first 0, or the array length when there is none.
     */
    public static int strWLen(char[] s) {
        int n = 0;
        while (n < s.length && s[n] != 0)
            n++;
        return n;
    }
}
