package com.evrivo.pons.school_english;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Speech button of Start: dictates the input in the base's source language. It is enabled when a
 * recognizer is installed and, once the recognizer has told its languages, knows that language.
 */
final class WidgetBtnSpeak {
    /**
     * This request code must differ from Start's other request codes, since Start tells results
     * apart by it.
     */
    static final int REQUEST_SPEECH = 202;
    /** Language codes of the recognizer; null until it has answered. */
    static Set<String> languages;

    final Start activity;
    final View button;
    private final boolean available;

    WidgetBtnSpeak(Start start, View button) {
        activity = start;
        this.button = button;
        // When no activity handles the recognize action, the button stays disabled whatever the
        // languages are.
        available = !start.getPackageManager()
                .queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
        button.setOnClickListener(new SpeakClickListener(this));
        Intent details = RecognizerIntent.getVoiceDetailsIntent(start);
        if (details != null) {
            LanguageReceiver receiver = new LanguageReceiver(this, RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
                    new SpeakHandler(this));
            // The recognizer's answer comes back to receiver, with RESULT_OK as the initial result
            // code.
            start.sendOrderedBroadcast(details, null, receiver, null, Activity.RESULT_OK, null, null);
        }
    }

    /** "en-US" and "en_GB" both give "en". */
    static Set<String> parseLanguages(ArrayList<String> tags) {
        Set<String> codes = new HashSet<String>();
        for (String tag : tags) {
            // Only the primary subtag is kept, lowercased, so region variants merge into one code.
            codes.add(tag.split("[-_]")[0].toLowerCase(Locale.ROOT));
        }
        return codes;
    }

    /** The source language of the open base: "en" of the direction "en-de". */
    private String language() {
        // This is reduced the same way as the recognizer's codes, so the two compare directly.
        return activity.getDictionary().getDirection().getCode().split("-")[0];
    }

    void updateState() {
        // Until the recognizer answers (languages null), any source language is allowed.
        button.setEnabled(available && !activity.searchSuspended
                && (languages == null || languages.contains(language())));
    }

    void startSpeech() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Only the language part is sent, with no region.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language());
        activity.startActivityForResult(intent, REQUEST_SPEECH);
    }
}
