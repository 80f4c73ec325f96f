/*
 * Shows StartupCheckTask's progress dialog unless the launcher's activity is finishing, so no
 * window is attached to an activity that is going away.
 */
package com.evrivo.pons.school_english;

final class ShowDialogTask implements Runnable {
    final StartupCheckTask owner;

    ShowDialogTask(StartupCheckTask task) {
        this.owner = task;
    }

    @Override
    public final void run() {
        if (!this.owner.launcher.activity.isFinishing()) {
            this.owner.progressDialog.show();
        }
    }
}
