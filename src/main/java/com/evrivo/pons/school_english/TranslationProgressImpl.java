/*
 * Progress listener for RemoteEvriVoService translations; it only hands the finished builder to
 * the service and never asks for cancellation.
 */
package com.evrivo.pons.school_english;

import com.evrivo.pons.school_english.translation.builder.BaseBuilder;

final class TranslationProgressImpl implements ITranslationProgress {
    final RemoteEvriVoService owner;

    TranslationProgressImpl(RemoteEvriVoService service) {
        this(service, (byte) 0);
    }

    private TranslationProgressImpl(RemoteEvriVoService service, byte marker) {
        this.owner = service;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void setMax(int max) {
    }

    @Override
    public final void onBuilt(BaseBuilder builder) {
        // RemoteServiceStub.getArticle reads this field right after translate returns, while it
        // still holds the service's lock.
        this.owner.builder = builder;
    }
}
