package com.evrivo.pons.school_english;

import android.content.Context;
import android.widget.EditText;

final class LookupCardInputHelper extends Adp {
    final LookupCard owner;

    LookupCardInputHelper(LookupCard card, Context context) {
        super(context);
        this.owner = card;
    }

    /** LookupCard.lookup has narrowed the dictionary already: the list shows it whole. */
    @Override // com.evrivo.pons.school_english.Adp
    final void update(EditText input) {
        notifyDataSetChanged();
    }

    @Override // com.evrivo.pons.school_english.Adp
    protected final Dictionary getDictionary() {
        return this.owner.dictionary;
    }

    @Override // com.evrivo.pons.school_english.Adp
    protected final EditText getInputField() {
        return this.owner.input;
    }

    @Override // com.evrivo.pons.school_english.Adp
    protected final IPlaySound getSoundPlayer() {
        return this.owner;
    }
}
