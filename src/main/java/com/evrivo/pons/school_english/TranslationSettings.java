package com.evrivo.pons.school_english;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * How translations are shown: the language of dictionary texts, the current page's link, the
 * direction of plain links, the link options from the preferences and the font scale.
 */
public class TranslationSettings {
    private final Context context;

    public TranslationSettings(Context context) {
        // Only the application context is kept, so this object holds on to no activity.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The engine id of the device language.
     */
    public int getLanguage() {
        return Language.fromLocale(ClientState.getInstance().getLanguage()).getId();
    }

    /**
     * The word of the page shown; a link naming it jumps within the page.
     */
    public String getCurrentLink() {
        WordItem item = ClientState.getCurrentWordItem();
        // Null when no word is current.
        return item == null ? null : item.getWord();
    }

    /**
     * The direction of the current word's dictionary, whose id is the dictionary's id.
     */
    public int getDefaultDirectionId() {
        // A current word item is required. Unlike getCurrentLink, there is no null check here.
        return ClientState.getCurrentWordItem().getDictId();
    }

    /**
     * Web and mail addresses in the text become links (preference "link_detection").
     */
    public boolean isLinkDetectionEnabled() {
        // Off when the preference has never been set. The same holds for "auto_links".
        return getPreferences().getBoolean("link_detection", false);
    }

    /**
     * Runs of one style are kept whole instead of cut into word links (preference "auto_links").
     */
    public boolean isAutoLinksEnabled() {
        return getPreferences().getBoolean("auto_links", false);
    }

    /**
     * The system font scale in percent.
     */
    int getFontScale() {
        // Rounded percent: a fontScale of 1.15 gives 115.
        return Math.round(context.getResources().getConfiguration().fontScale * 100);
    }
}
