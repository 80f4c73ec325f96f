/*
 * Makes Translation read whichever dictionary ServiceHandler last stored in service.dictionary, so
 * translations follow the dictionary chosen for the current request.
 */
package com.evrivo.pons.school_english.remote;

import android.content.Context;

import com.evrivo.pons.school_english.Dictionary;
import com.evrivo.pons.school_english.Translation;

final class ServiceTranslation extends Translation {

    final EvrivoService service;

    ServiceTranslation(EvrivoService service, Context context) {
        super(context);
        this.service = service;
    }


    @Override
    protected final Dictionary getDictionary() {
        return service.dictionary;
    }


}
