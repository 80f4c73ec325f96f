/*
 * Calls update on one WidgetInput when run, so the update can be posted to a thread.
 */
package com.evrivo.pons.school_english;

final class WidgetInputTask implements Runnable {
    final WidgetInput input;
    final Start owner;

    WidgetInputTask(Start start, WidgetInput input) {
        this.owner = start;
        this.input = input;
    }

    @Override
    public final void run() {
        this.input.update();
    }
}
