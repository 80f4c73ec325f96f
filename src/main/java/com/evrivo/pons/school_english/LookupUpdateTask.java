/*
 * Asks LookupCard's adapter to update from the input field; nothing happens while the card has no
 * adapter yet.
 */
package com.evrivo.pons.school_english;

final class LookupUpdateTask implements Runnable {
    final LookupCard owner;

    LookupUpdateTask(LookupCard card) {
        this.owner = card;
    }

    @Override
    public final void run() {
        if (this.owner.adapter != null) {
            this.owner.adapter.update(this.owner.input);
        }
    }
}
