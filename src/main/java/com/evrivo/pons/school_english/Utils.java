package com.evrivo.pons.school_english;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import java.util.Locale;

public class Utils {

    /**
     * A word is accepted when the dictionary has it or one of its base forms; for another word
     * Start offers the dictionary's suggestions.
     */
    public static boolean checkWord(Start activity, WordItem item, Dictionary dict) {
        // Only a word that is not found triggers suggestions; a found word is left to the caller.
        boolean found = Dictionary.isFound(item);
        if (!found) {
            activity.showSuggestions(item.getWord());
        }
        return found;
    }

    /**
     * Opens the typed word on the translation page; Start gets result 1 back for a key typed there.
     */
    public static void showTranslation(Start activity, String word, int dictId) {
        Intent intent = new Intent(activity, TranslateActivity.class);
        intent.putExtra("dictId", dictId);
        intent.putExtra("word", word);
        // Start.REQUEST_TRANSLATE is shared with openItem, so Start handles results from both
        // under one request code.
        activity.startActivityForResult(intent, Start.REQUEST_TRANSLATE);
    }

    /**
     * Unlike showTranslation, this passes the item's wordId and link too, so the page gets the
     * exact entry and not only its text.
     */
    public static void openItem(Activity activity, WordItem item) {
        Intent intent = new Intent(activity, TranslateActivity.class);
        intent.putExtra("dictId", item.getDictId());
        intent.putExtra("wordId", item.getWordId());
        intent.putExtra("word", item.getWord());
        intent.putExtra("link", item.getLink());
        activity.startActivityForResult(intent, Start.REQUEST_TRANSLATE);
    }

    public static void openWordItem(Activity activity, WordItem item) {
        openItem(activity, item);
    }

    /**
     * True when the item's link names another dictionary of the base, which then holds the word.
     */
    public static boolean isSpecialLink(Context context, WordItem item, Dictionary dict) {
        // An item without a link is never special.
        if (item.getLink() == null) {
            return false;
        }
        Dictionary linked = launcher(context).dictionaryManager.getDictionary(item.getLink());
        // Dictionaries are compared by identity: a link that resolves to dict itself is not
        // special, and an unknown name gives null and therefore false.
        return linked != null && linked != dict;
    }

    /**
     * Flags are string resources reading "true" or "false".
     */
    public static boolean isFlagSet(Context context, int resId) {
        // The test is exact, so "TRUE" or " true" reads as unset.
        return "true".equals(context.getString(resId));
    }

    public static boolean isResourceFlagSet(Context context, int resId) {
        return isFlagSet(context, resId);
    }

    /**
     * The face is cached for the process: the first caller's assets load it and later calls reuse
     * it.
     */
    private static Typeface typeface;

    /**
     * The bundled face that the translation page names, DejaVu Sans, read once.
     */
    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
        return typeface;
    }

    /**
     * Store builds are licensed by the store; the others by a serial.
     */
    public static boolean shouldCheckSerial(Context context) {
        // A build that is either market or market-only skips the serial check.
        return !Start.isMarketVersion(context) && !Start.isMarketOnly(context);
    }

    public static String getDictionaryTitle(Context context, String name) {
        return context.getString(R.string.dictionary_title, context.getString(R.string.brand_name), name);
    }

    /**
     * The language the current dictionary's texts are read in: the given one when it is the
     * source language, else the target language.
     */
    public static int getTargetLanguage(Context context, int lang) {
        Direction direction = launcher(context).getDictionary().getDirection();
        int source = direction.getSourceLanguage().getId();
        // Any lang other than the source, including an unknown id, yields the target id.
        return lang == source ? source : direction.getTargetLanguage().getId();
    }

    public static String normalizeWord(String word) {
        // Locale.ROOT keeps lowercasing independent of the device locale, so a Turkish locale does
        // not turn "I" into a dotless i; a null word throws.
        return word.trim().toLowerCase(Locale.ROOT);
    }

    private static Launcher launcher(Context context) {
        // The application object must be an EvriVoApplication, or the cast throws.
        return ((EvriVoApplication) context.getApplicationContext()).getLauncher();
    }
}
