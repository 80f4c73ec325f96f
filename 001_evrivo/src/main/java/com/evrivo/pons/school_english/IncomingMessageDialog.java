package com.evrivo.pons.school_english;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

/**
 * A dialog-themed screen with the keyboard offer. Confirm with the box checked opens the offer's
 * page; unchecked it turns to the message, whose Accept or Decline is returned as the result.
 */
public class IncomingMessageDialog extends Activity {
    boolean accepted;
    CheckBox checkBox;
    View offerView;
    View messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming_message);
        setTitle(R.string.offer_title);
        checkBox = (CheckBox) findViewById(R.id.offer_check);
        offerView = findViewById(R.id.offer);
        messageView = findViewById(R.id.message);
        findViewById(R.id.offer_confirm).setOnClickListener(new ConfirmClickListener(this));
        findViewById(R.id.message_accept).setOnClickListener(new AcceptClickListener(this));
        findViewById(R.id.message_decline).setOnClickListener(new DeclineClickListener(this));
    }

    static void access$300(IncomingMessageDialog dialog) {
        dialog.showMessageTitle();
    }

    private void showMessageTitle() {
        setTitle(R.string.message_title);
    }

    /** Returns the choice read from accepted: RESULT_OK when accepted, else RESULT_CANCELED. */
    void close() {
        setResult(accepted ? RESULT_OK : RESULT_CANCELED);
        closeDialog();
    }

    void closeDialog() {
        finish();
    }
}
