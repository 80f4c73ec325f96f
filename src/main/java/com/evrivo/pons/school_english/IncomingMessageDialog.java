package com.evrivo.pons.school_english;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

/**
 * A dialog-themed screen with the keyboard offer, shown by Start once the base is open. Confirm
 * with the box checked opens the offer's page; unchecked it turns to the message, whose Accept or
 * Decline is stored as whether Start shows the offer again.
 */
public class IncomingMessageDialog extends Activity {
    /**
     * Preference key. Its stored value decides whether Start shows the offer again.
     */
    static final String KEY_OFFER = "offer";
    /**
     * Stays false unless set true before close() stores it.
     */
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

    /**
     * Static bridge so the click listeners can reach the private method.
     */
    static void showMessageTitle(IncomingMessageDialog dialog) {
        dialog.showMessageTitle();
    }

    private void showMessageTitle() {
        setTitle(R.string.message_title);
    }

    /** Stores the choice read from accepted: Start shows the offer again only when accepted. */
    void close() {
        // commit() writes synchronously, so the choice is stored before the screen finishes.
        Start.getPreferences(this).edit().putBoolean(KEY_OFFER, accepted).commit();
        closeDialog();
    }

    void closeDialog() {
        finish();
    }
}
