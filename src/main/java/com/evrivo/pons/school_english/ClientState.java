package com.evrivo.pons.school_english;

import java.util.Locale;

/**
 * State of the client process: the translation settings, the text typed, the word shown, the
 * screen width and the last article built.
 */
public class ClientState {
    private static final ClientState instance = new ClientState();

    /**
     * All fields are volatile, so each write is seen by other threads. Separate fields are not
     * updated together as one.
     */
    public static volatile Translation article;

    private static volatile TranslationSettings settings;
    private static volatile WordItem currentWord;
    private static volatile String text = "";
    private static volatile int screenWidth;

    public static ClientState getInstance() {
        return instance;
    }

    /**
     * The device language code, for example "en".
     */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static void initialize(TranslationSettings translationSettings) {
        // Until this is called, getFontScale and getTextScale throw, since settings is null.
        settings = translationSettings;
    }

    public static boolean isInitialized() {
        return settings != null;
    }

    public static TranslationSettings getTranslationSettings() {
        return settings;
    }

    public static void setText(String input) {
        text = input;
    }

    /**
     * Same as setText.
     */
    public static void setInputText(String input) {
        setText(input);
    }

    public static String getText() {
        return text;
    }

    public static void setCurrentWord(WordItem item) {
        currentWord = item;
    }

    public static WordItem getCurrentWordItem() {
        return currentWord;
    }

    /**
     * getCurrentWordItem, getSelectedWord, getCurrentItem and getCurrent all return the same word.
     */
    public static WordItem getSelectedWord() {
        return currentWord;
    }

    public static WordItem getCurrentItem() {
        return currentWord;
    }

    public static WordItem getCurrent() {
        return currentWord;
    }

    /**
     * Percent applied to the style font sizes of a page.
     */
    public static int getFontScale() {
        return settings.getFontScale();
    }

    /**
     * Percent of the 16px text size of rendered phonetics.
     */
    public static int getTextScale() {
        // Uses the same percent as getFontScale; for example 150 gives 24px phonetics.
        return getFontScale();
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static int getScreenWidth() {
        // Zero until setScreenWidth is called.
        return screenWidth;
    }
}
