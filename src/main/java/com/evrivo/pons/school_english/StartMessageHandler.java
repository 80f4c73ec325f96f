/*
 * Runs Start's UI work on its looper; the message code chooses between resetting input, searching,
 * translating, refreshing widgets or opening a list item.
 */
package com.evrivo.pons.school_english;

import android.os.Handler;
import android.os.Message;

final class StartMessageHandler extends Handler {
    final Start owner;

    StartMessageHandler(Start start) {
        this.owner = start;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Word and position are read for every message, even for codes that use neither.
        String word = msg.getData().getString("word");
        int pos = msg.getData().getInt("position");
        switch (msg.what) {
            case 1:
                Start.resetInput(this.owner);
                this.owner.updateView();
                return;
            case 3:
                this.owner.updateWordList();
                return;
            case 4:
                // While searching is suspended the request is dropped, not postponed.
                if (!this.owner.searchSuspended) {
                    Start.search(this.owner, word);
                    return;
                }
                return;
            case 5:
                Start.translate(this.owner, word);
                return;
            case 6:
                Start.refreshWidgets(this.owner);
                return;
            case 8:
                this.owner.updateSelection();
                return;
            case 9:
                Start.selectItem(this.owner, pos);
                return;
            case 10:
                // The item is taken from the list adapter at the position given when the message
                // is handled.
                Utils.openItem(this.owner, (WordItem) this.owner.getListAdapter().getItem(pos));
                return;
            default:
                // Codes not listed, such as 2 and 7, go to the default Handler behaviour.
                super.handleMessage(msg);
                return;
        }
    }
}
