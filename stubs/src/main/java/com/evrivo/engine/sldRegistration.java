// Stand-in for the maker's licence check (com.evrivo.engine): it refuses every serial, so the
// base always runs unregistered.
package com.evrivo.engine;

public class sldRegistration {

    public boolean registerSerialNumber(String serial, String prefix) {
        return false;
    }

    /** No serial is ever accepted, so none is a bundle serial. */
    public boolean isBundle() {
        return false;
    }

    /** No serial is ever accepted, so it names no dictionary. */
    public int getBaseDictID() {
        return -1;
    }
}
