/*
 * Handles Start's menu list: entry 0 opens the About screen and each later entry opens one
 * dictionary article.
 */
package com.evrivo.pons.school_english;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class StartMenuListener implements DialogInterface.OnClickListener {
    final Start owner;

    StartMenuListener(Start start) {
        this.owner = start;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.owner.startActivity(new Intent(this.owner, AboutActivity.class));
        } else {
            // Menu entries are shifted by one, so which 3 opens article 2; an index outside the
            // article count opens nothing.
            int articleIndex = which - 1;
            if (articleIndex >= 0 && articleIndex < this.owner.getDictionary().getArticleCount()) {
                Activity activity = this.owner;
                int dictId = this.owner.getDictionary().id;
                Intent intent = new Intent(activity, TranslateActivity.class);
                // Type 102 together with dictId and wordId tells TranslateActivity which article
                // to show.
                intent.putExtra("type", 102);
                intent.putExtra("dictId", dictId);
                intent.putExtra("wordId", articleIndex);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivityForResult(intent, Start.REQUEST_TRANSLATE);
            }
        }
        // The dialog is closed whichever entry was picked, even when nothing was opened.
        dialog.dismiss();
    }
}
