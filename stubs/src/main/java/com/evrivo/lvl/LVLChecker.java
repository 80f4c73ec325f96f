// Stand-in for the Google licence check (LVL) wrapper: the app is never licensed.
package com.evrivo.lvl;

import android.content.Context;

public class LVLChecker {

    public LVLChecker(Context context) {
    }

    public boolean isLicensed() {
        return false;
    }

    public void destroy() {
        // The stand-in opens no connection to the licence service, so there is nothing to release.
    }
}
