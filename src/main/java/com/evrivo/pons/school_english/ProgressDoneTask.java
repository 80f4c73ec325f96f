/*
 * Runs on the UI after a load: when isStart is true it hides LookupCard's progress bar and
 * refreshes the given view holder; otherwise it does nothing.
 */
package com.evrivo.pons.school_english;

final class ProgressDoneTask implements Runnable {
    final LookupCard card;
    final boolean isStart;
    final ViewHolderList viewHolder;

    ProgressDoneTask(LookupCard card, boolean isStart, ViewHolderList viewHolder) {
        this.card = card;
        this.isStart = isStart;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void run() {
        if (this.isStart) {
            this.card.setProgressBarVisibility(false);
            this.viewHolder.update();
        }
    }
}
