/*
 * Refreshes Start's adapter when run.
 */
package com.evrivo.pons.school_english;

final class StartRefreshTask implements Runnable {
    final Start owner;

    StartRefreshTask(Start start) {
        this.owner = start;
    }

    @Override
    public final void run() {
        this.owner.adapter.refresh();
    }
}
