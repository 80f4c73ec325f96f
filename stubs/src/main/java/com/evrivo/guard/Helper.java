// Stand-in for the vendor's serial guard library (com.evrivo.guard): it never validates a serial.
package com.evrivo.guard;

import android.content.Context;
import android.os.Handler;

public final class Helper {

    /** Message "what" codes posted to the callback handler. */
    public static final int SERIAL_REFUSED = 0;
    public static final int SERIAL_VALID = 1;

    private Helper() {
    }

    /** Re-checks a stored serial; the answer is posted to the callback as SERIAL_REFUSED. */
    public static void checkSerial(Context context, String serial, Handler callback) {
        callback.obtainMessage(SERIAL_REFUSED).sendToTarget();
    }
}
