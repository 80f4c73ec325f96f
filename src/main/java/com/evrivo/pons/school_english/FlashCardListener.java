/*
 * Handles the flash-card button: closes dialog 3, then either sends the current word to the
 * flash-card activity or, when flash cards are unavailable, shows dialog 4.
 */
package com.evrivo.pons.school_english;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class FlashCardListener implements DialogInterface.OnClickListener {
    final Start owner;

    FlashCardListener(Start start) {
        this.owner = start;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.removeDialog(3);
        if (this.owner.flashCardsAvailable) {
            Intent intent = new Intent(Start.FLASH_CARD_ACTION);
            WordItem item = ClientState.getCurrentItem();
            // A resolved index of -1 means no sound; the sound URI is still built from it, and the
            // "sound" extra tells the receiver whether to use it.
            boolean hasSound = item.getResolvedIndex() != -1;
            Uri soundUri = Start.buildUri(item.getDictId(), item.getResolvedIndex(), item.getWord());
            Uri wordUri = Start.buildUri(item);
            Uri entryUri = Start.buildUri(item.getDictId(), item.getWordId(), item.getWord());
            // The receiver gets four strings in a fixed order: the word, then the sound, word and
            // entry URIs.
            intent.putExtra("card", new String[]{item.getWord(), soundUri.toString(), wordUri.toString(), entryUri.toString()});
            intent.putExtra("sound", hasSound);
            this.owner.startActivity(intent);
            return;
        }
        this.owner.showDialog(4);
    }
}
