/*
 * Startup check run before the launcher opens. In the background it first checks whether the base
 * needs and allows an update, and if so closes the database and starts LoadBase. Otherwise it
 * either re-checks a stale stored serial through Helper.checkSerial or goes straight to
 * onCheckResult, which initializes the launcher. On success onCheckResult sends message 1 to the
 * handler passed to execute. The progress dialog is only posted from onPreExecute, with an
 * optional one-second delay, and dismissProgress removes that pending post.
 */
package com.evrivo.pons.school_english;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.evrivo.guard.Helper;
import com.evrivo.lvl.LVLChecker;

final class StartupCheckTask extends AsyncTask<Handler, Void, Void> {
    final Launcher launcher;
    private boolean delayed;
    ProgressDialog progressDialog;
    private Handler resultHandler;
    private LVLChecker licenseChecker;
    private Handler callbackHandler = new SerialCheckHandler(this);
    private Runnable delayedTask;
    private boolean forced = false;

    public StartupCheckTask(Launcher launcher, boolean delayed, boolean forced) {
        this.launcher = launcher;
        this.delayed = delayed;
        this.forced = forced;
    }

    /**
     * Static entry that completes the given task as if the check succeeded, calling
     * onCheckResult(true).
     */
    static void access$200(StartupCheckTask task) {
        task.onCheckResult(true);
    }

    @Override
    protected final Void doInBackground(Handler... params) {
        // execute must be given the result handler as its first argument, because onCheckResult
        // later posts message 1 to it.
        resultHandler = params[0];
        UpdateBase updateBase = new UpdateBase(launcher.context);
        if (updateBase.needsUpdate() && updateBase.canUpdate()) {
            // The database is closed before LoadBase starts. In this branch onCheckResult is not
            // called, so the result handler receives nothing.
            launcher.database.close();
            startLoadBase();
            dismissProgress();
        } else if (Utils.shouldCheckSerial(launcher.context)) {
        	
    		Context context = launcher.context;
			boolean ret = false;
			// With no stored "sn", ret stays false and the flow falls through to checkLicense.
			if (Start.getPreferences(context).getString("sn", null) != null) {
				long lastActivation = Start.getPreferences(context).getLong("lastActivation",
						0);
				// 90l makes the product long: 90*24*60*60*1000 = 7,776,000,000 ms, which would
				// overflow an int. A missing lastActivation defaults to 0, so a stored serial with
				// no timestamp always counts as stale.
				ret = System.currentTimeMillis() - lastActivation > 90l * 24 * 60 * 60 * 1000;
			}

		    // re-check the stored serial when the last activation is older than 90 days
        	if (ret) {
        		String sn = Start.getPreferences(launcher.context).getString("sn", null);
				Helper.checkSerial(launcher.context, sn, callbackHandler);
        	} else {
                checkLicense();
        	}
            

            
        } else {
            checkLicense();
        }
        return null;
    }

    private void checkLicense() {
        onCheckResult(forced);
    }

	/**
	 * tmp is passed to launcher.initialize. If initialization succeeds the result handler gets
	 * message 1, and if it fails LoadBase is started instead. The progress is dismissed on both
	 * paths.
	 */
	final void onCheckResult(boolean tmp) {
		if (licenseChecker != null) licenseChecker.destroy();
		if (launcher.initialize(false, tmp))
            Message.obtain(resultHandler, 1).sendToTarget();
		else {
            startLoadBase();
        }
        dismissProgress();
    }

    /**
     * запуск LoadBase без показа диалога
     */
    private void startLoadBase() {
        Intent intent = new Intent(launcher.activity, LoadBase.class);
        launcher.activity.startActivityForResult(intent, Start.REQUEST_LOAD_BASE);
    }

    void dismissProgress() {
        // Removing the pending task means that a check finishing before the delay ends never
        // reaches it.
        launcher.getHandler().removeCallbacks(delayedTask);
        progressDialog.dismiss();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        ProgressDialog dialog = new ProgressDialog(launcher.activity);
        dialog.setTitle(null);
        dialog.setMessage(launcher.context.getString(R.string.msg_startup_check));
        dialog.setIndeterminate(true);
        progressDialog = dialog;
        delayedTask = new ShowDialogTask(this);
        // With delayed set, ShowDialogTask runs only after 1000 ms, so a check that finishes
        // sooner cancels it in dismissProgress.
        launcher.getHandler().postDelayed(delayedTask, delayed ? 1000 : 0);
    }

}
