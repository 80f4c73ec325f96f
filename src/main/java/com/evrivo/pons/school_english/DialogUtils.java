package com.evrivo.pons.school_english;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Shows the register dialog and its failure dialog over the activity last set; that activity
 * starts SerialCheckActivity (request code 100) for a serial the engine accepted.
 */
public class DialogUtils {
    /**
     * One instance per process. Each setActivity replaces the activity that it shows dialogs over.
     */
    private static DialogUtils instance;
    Activity activity;

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The fields show the parts read at the last submit, so a retry keeps them. */
    public void showRegisterDialog() {
        // Requires setActivity first, because the view and the dialog are built on that activity.
        View view = View.inflate(activity, R.layout.serial, null);
        // The fields are bound to this view before fillFields writes into them.
        WindowRegister.setupFields(view, activity);
        WindowRegister.fillFields();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.str_registration)
                .setView(view)
                .setPositiveButton(R.string.register_submit, new RegisterSubmitListener(this))
                .setNeutralButton(R.string.str_buy, new ShowBuyWindowListener(this))
                .setNegativeButton(R.string.register_cancel, new RegisterOkListener(this))
                .show();
    }

    /**
     * Shown over the same activity as the register dialog. Retry, buy and close each have their
     * own listener bound to this instance.
     */
    void onRegistrationFailed() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.str_registration)
                .setMessage(R.string.register_failed)
                .setPositiveButton(R.string.register_retry, new DismissRetryListener(this))
                .setNeutralButton(R.string.str_buy, new ShowBuyWindowListener(this))
                .setNegativeButton(R.string.register_close, new DialogDismissListener(this))
                .show();
    }
}
