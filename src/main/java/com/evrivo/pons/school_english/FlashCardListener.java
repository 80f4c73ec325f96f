package com.evrivo.pons.school_english;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class FlashCardListener implements DialogInterface.OnClickListener {
    final Start owner;

    FlashCardListener(Start start) {
        this.owner = start;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.removeDialog(3);
        if (this.owner.flashCardsAvailable) {
            Intent intent = new Intent("com.paragon.all_flash.action.INSERT");
            WordItem item = ClientState.getCurrentItem();
            boolean result = item.getResolvedIndex() != -1;
            Uri word = Start.buildUri(item.getDictId(), item.getResolvedIndex(), item.getWord());
            Uri thisWord = Start.buildUri(item);
            Uri i = Start.buildUri(item.getDictId(), item.getWordId(), item.getWord());
            intent.putExtra("card", new String[]{item.getWord(), word.toString(), thisWord.toString(), i.toString()});
            intent.putExtra("sound", result);
            this.owner.startActivity(intent);
            return;
        }
        this.owner.showDialog(4);
    }
}
