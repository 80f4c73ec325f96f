package com.evrivo.pons.school_english.translation;

import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTree;

/**
 * One styled run of text. Blocks chain through nextBlock and previousBlock into a list.
 */
public class TranslationStyledBlock {

    public int length;
    public char[] chars;

    public TranslationStyledBlock nextBlock;
    public TranslationStyledBlock previousBlock;

    public TranslationStyledBlock$Style style;
    public TranslationStyledBlock$StyledBlockType type;
    public boolean isPressed;
    public boolean isHidden;

    public boolean isLinkable;

    public int language;

    public TranslationStyledBlock(int srcLength) {
        chars = new char[srcLength];
        length = srcLength;
    }

    /**
     * Copies the tail of src from start onward. For example, with length 10 and start 4, six chars
     * are copied. The style object itself is shared.
     */
    public TranslationStyledBlock(TranslationStyledBlock src, int start) {
        this(src.length - start);
        System.arraycopy(src.chars, start, chars, 0, length);
        style = src.style;
        type = src.type;
        language = src.language;
    }

    public TranslationStyledBlock(char[] srcChars, sldTree entry) {
        this(srcChars, entry, entry.getLanguage());
    }

    /**
     * The type argument becomes the language. Language 2 makes a phonetic block, 3 a metadata
     * block, and anything else a text block.
     */
    public TranslationStyledBlock(char[] srcChars, sldTree entry, int type) {
        style = new TranslationStyledBlock$Style(entry);
        language = type;
        switch (language) {
        case 2:  this.type = TranslationStyledBlock$StyledBlockType.BlockTypePhonetic; break;
        case 3:  this.type = TranslationStyledBlock$StyledBlockType.BlockTypeMetaData; break;
        default: this.type = TranslationStyledBlock$StyledBlockType.BlockTypeText; break;
        }

        // Metadata is copied verbatim, up to strWLen. Every other type goes through character
        // normalisation.
        if (this.type == TranslationStyledBlock$StyledBlockType.BlockTypeMetaData) {
            int srcLength = sldStr.strWLen(srcChars);
            chars = new char[srcLength];
            System.arraycopy(srcChars, 0, chars, 0, srcLength);
        }
        else {
            chars = normalizeChars(srcChars);
        }
        // Length is recounted with strWLen over the copied array.
        length = sldStr.strWLen(chars);
    }

    /**
     * One-for-one substitution, so the output length always equals strWLen of the input.
     */
    private static char[] normalizeChars(char[] chars) {
        int srcLength = sldStr.strWLen(chars);
        char[] dstChars = new char[srcLength];
        int dstLength = 0;
        for (int i = 0; i < srcLength; ++i) {
            switch (chars[i]) {
            case (char) 0x200d: // ZERO WIDTH JOINER
            case (char) 0x2060: // WORD JOINER
                dstChars[dstLength++] = 0xfeff; // ZERO WIDTH NO-BREAK SPACE
                break;
            // Replaces U+032C with U+032E.
            case (char) 0x32c:
                dstChars[dstLength++] = 0x32e;
                break;
            default:
                dstChars[dstLength++] = chars[i];
                break;
            }
        }
        return dstChars;
    }


    public final String getText() {
        return new String(chars, 0 , length);
    }

    public final boolean isSameStyle(TranslationStyledBlock o) {
        // Compares style by reference, not with equals, so separate Style objects with equal
        // fields count as different.
        if (type != o.type || style != o.style || isPressed != o.isPressed ||
            isHidden != o.isHidden) {
            return false;
        }
        return true;
    }
}
