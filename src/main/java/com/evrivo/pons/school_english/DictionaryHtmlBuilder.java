/*
 * HTML builder for RemoteEvriVoService that works on the dictionary of the client's current word
 * item.
 */
package com.evrivo.pons.school_english;

import android.content.Context;

import com.evrivo.pons.school_english.translation.builder.HtmlBuilder;

final class DictionaryHtmlBuilder extends HtmlBuilder {
    final RemoteEvriVoService owner;

    public DictionaryHtmlBuilder(RemoteEvriVoService service, RegistrationHandler registrationHandler, Context context) {
        super(registrationHandler, context);
        this.owner = service;
    }

    @Override
    public final Dictionary getDictionary() {
        // Looked up on every call, so the result follows whichever item ClientState holds as
        // current at that moment.
        return RemoteEvriVoService.getDictionary(ClientState.getCurrentItem());
    }
}
