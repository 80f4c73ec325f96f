/*
 * Binder service through which other apps ask RemoteEvriVoService for articles, word indexes,
 * sounds and dictionary ids. prepareArticle queues work on the service's handler and always ends
 * in an update broadcast; getArticle either reads the static cache or translates at once under the
 * service lock. The translated result reaches this class through owner.builder, which
 * TranslationProgressImpl sets while translate runs. The dictionary methods read the static
 * dictionaries list directly.
 */
package com.evrivo.pons.school_english;

import android.net.Uri;

import com.paragon.Iservice.IEvrivoService;
import com.evrivo.pons.school_english.translation.builder.HtmlBuilder;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

final class RemoteServiceStub extends IEvrivoService.Stub {
    final RemoteEvriVoService owner;

    RemoteServiceStub(RemoteEvriVoService service) {
        this.owner = service;
    }

    @Override
    public final boolean isRegistered() {
        return RegistrationHandler.getInstance(this.owner.getApplicationContext()).isRegistered();
    }

    @Override
    public final void prepareArticle(Uri link) {
        // A null or already cached link needs no work, so only the update broadcast, message 2, is
        // sent.
        if (link == null || RemoteEvriVoService.cache.containsKey(link)) {
            this.owner.handler.sendMessage(this.owner.handler.obtainMessage(2));
            return;
        }
        // The link is stored before message 1 is sent, because BroadcastHandler reads it from the
        // field when it handles that message.
        this.owner.pendingUri = link;
        this.owner.handler.sendMessage(this.owner.handler.obtainMessage(1));
    }

    @Override
    public final String getArticle(Uri uri, boolean isStringFirst) {
        CharSequence text;
        if (RemoteEvriVoService.cache.containsKey(uri)) {
            // Each cache entry holds two texts: index 0 is the result text and index 1 the other
            // text.
            text = RemoteEvriVoService.cache.get(uri)[isStringFirst ? 0 : 1];
        } else {
            // The builder is shared, so no other translation may run between building and reading.
            synchronized (this.owner) {
                this.owner.translate(uri);
                // A word the base lacks has no article.
                if (this.owner.builder == null) {
                    // Callers get null instead of a string in this case.
                    return null;
                }
                text = isStringFirst ? ((HtmlBuilder) this.owner.builder).getResultText() : ((HtmlBuilder) this.owner.builder).getOtherText();
            }
        }
        return text.toString();
    }

    @Override
    public final int findWordIndex(Uri uri) {
        // The URI carries the dictionary id as its last path segment and the word as its fragment:
        // "…/3#big%20dog" looks up "big dog" in dictionary 3; a segment that is not a number
        // throws NumberFormatException.
        int dictId = Integer.parseInt(uri.getLastPathSegment());
        Dictionary curDictionary = RemoteEvriVoService.dictionaries == null ? null : RemoteEvriVoService.dictionaries.get(dictId);
        String word = uri.getFragment();
        if (word != null && curDictionary != null) {
            try {
                return curDictionary.findWord(URLDecoder.decode(word));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // -1 means no dictionaries are loaded, no such dictionary exists, there is no fragment, or
        // the search failed.
        return -1;
    }

    @Override
    public final int getSoundFrequency(int soundId, int dictId) {
        // Expects the dictionaries to be loaded and the id to exist.
        return RemoteEvriVoService.dictionaries.get(dictId).getSound(soundId).freq;
    }

    @Override
    public final boolean saveSound(String filePath, int soundId, int dictId) {
        return RemoteEvriVoService.dictionaries.get(dictId).saveSound(soundId, new File(filePath));
    }

    @Override
    public final int getCurrentDictionaryId() {
        if (RemoteEvriVoService.dictionaries != null) {
            // -1 stands for "no dictionaries loaded" here and in getReverseDictionaryId, where it
            // also covers a current dictionary without a reverse.
            return RemoteEvriVoService.dictionaries.getCurrent().id;
        }
        return -1;
    }

    @Override
    public final int getReverseDictionaryId() {
        if (RemoteEvriVoService.dictionaries != null && RemoteEvriVoService.dictionaries.getCurrent().hasReverse()) {
            return RemoteEvriVoService.dictionaries.getCurrent().getReverse().id;
        }
        return -1;
    }
}
