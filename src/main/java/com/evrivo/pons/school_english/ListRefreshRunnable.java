/*
 * Deferred list refresh: run calls viewHolderList.refresh() only when the runnable was built with
 * needsRefresh true, and otherwise does nothing.
 */
package com.evrivo.pons.school_english;

final class ListRefreshRunnable implements Runnable {
    final Launcher launcher;
    final boolean needsRefresh;
    final ViewHolderList viewHolderList;

    ListRefreshRunnable(Launcher launcher, boolean needsRefresh, ViewHolderList viewHolderList) {
        this.launcher = launcher;
        this.needsRefresh = needsRefresh;
        this.viewHolderList = viewHolderList;
    }
    
    @Override
    public final void run() {
        if (needsRefresh) {
            viewHolderList.refresh();
        }
    }
}
