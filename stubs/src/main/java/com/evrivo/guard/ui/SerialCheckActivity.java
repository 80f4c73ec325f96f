// Stand-in for the vendor's online serial check screen (com.evrivo.guard.ui): it refuses every
// serial and returns RESULT_CANCELED at once.
package com.evrivo.guard.ui;

import android.app.Activity;
import android.os.Bundle;

public class SerialCheckActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
