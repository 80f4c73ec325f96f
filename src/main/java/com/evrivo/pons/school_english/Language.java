package com.evrivo.pons.school_english;

/**
 * Languages of the engine, with its numeric ids and ISO 639-1 codes.
 */
public enum Language {
    /**
     * Ids are the engine's own numbers, not positions in this list, so they have gaps.
     */
    Unknown(0, ""), English(1, "en"), German(2, "de"), Chinese(7, "zh"), Arabic(8, "ar");

    private final int id;
    private final String code;

    Language(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * An id not listed gives Unknown, never null.
     */
    public static Language fromId(int id) {
        for (Language language : values())
            if (language.id == id)
                return language;
        return Unknown;
    }

    /**
     * A null code matches no entry and gives Unknown.
     */
    public static Language fromCode(String code) {
        for (Language language : values())
            if (language.code.equalsIgnoreCase(code))
                return language;
        return Unknown;
    }

    /** The language of a locale name such as "de_AT" or "en-US". */
    public static Language fromLocale(String locale) {
        // Only the part before the first "_" or "-" counts: "de_AT" gives German and "en-US" gives
        // English. A null locale throws.
        return fromCode(locale.split("[_-]")[0]);
    }
}
