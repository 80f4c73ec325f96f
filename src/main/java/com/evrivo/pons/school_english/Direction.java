package com.evrivo.pons.school_english;

/**
 * A source and a target language. Its id is the id of the dictionary with this direction: source
 * language id * 256 + target language id.
 */
public class Direction {
    private final Language source;
    private final Language target;

    public Direction(int sourceLangId, int targetLangId) {
        source = Language.fromId(sourceLangId);
        target = Language.fromId(targetLangId);
    }

    public int getId() {
        // Example: source 3 and target 7 give 3 << 8 | 7 = 775. The target id must stay below 256,
        // or it overlaps the source bits.
        return source.getId() << 8 | target.getId();
    }

    /** For example "en-de". */
    public String getCode() {
        return source.getCode() + "-" + target.getCode();
    }

    public Language getSourceLanguage() {
        return source;
    }

    public Language getTargetLanguage() {
        return target;
    }
}
