/*
 * Holds one run of dictionary text with its type, visual style and language, and builds such runs
 * from engine entries. The entry-based constructor picks the block type from a type number. It
 * copies metadata text verbatim and passes any other text through normalizeChars. The nested Style
 * captures bold, italic, underline, size, colour, vertical level and link type from an entry.
 * Style compares by value and renders itself as the body of a CSS rule. Blocks can be split with
 * the copy-from-offset constructor and grouped with isSameStyle.
 */
package com.evrivo.pons.school_english.translation;

import android.graphics.Color;

import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTree;
import com.evrivo.pons.school_english.ClientState;

/**
 * One styled run of text. Blocks chain through nextBlock and previousBlock into a list.
 */
public class TranslationStyledBlock {

    public int length;
    public char[] chars;

    public TranslationStyledBlock nextBlock;
    public TranslationStyledBlock previousBlock;

    public Style style;
    public StyledBlockType type;
    public boolean isPressed;
    public boolean isHidden;

    public boolean isLinkable;

    public int language;

    /**
     * Allocates a buffer of exactly srcLength chars; the caller fills chars afterwards.
     */
    public TranslationStyledBlock(int srcLength) {
        chars = new char[srcLength];
        length = srcLength;
    }

    /**
     * Copies src from start onward, so a 10-char block split at 4 yields 6 chars. The Style
     * reference is shared, not duplicated, and isPressed, isHidden and isLinkable stay false.
     */
    public TranslationStyledBlock(TranslationStyledBlock src, int start) {
        this(src.length - start);
        System.arraycopy(src.chars, start, chars, 0, length);
        style = src.style;
        type = src.type;
        language = src.language;
    }

    /**
     * Uses the entry's own language as the type number.
     */
    public TranslationStyledBlock(char[] srcChars, sldTree entry) {
        this(srcChars, entry, entry.getLanguage());
    }

    /**
     * The type number is stored as language and also picks the block type: 2 is phonetic, 3 is
     * metadata and anything else is plain text.
     */
    public TranslationStyledBlock(char[] srcChars, sldTree entry, int type) {
        style = new Style(entry);
        language = type;
        switch (language) {
        case 2:  this.type = StyledBlockType.BlockTypePhonetic; break;
        case 3:  this.type = StyledBlockType.BlockTypeMetaData; break;
        default: this.type = StyledBlockType.BlockTypeText; break;
        }

        // Metadata keeps its characters unchanged; only other text goes through normalization.
        if (this.type == StyledBlockType.BlockTypeMetaData) {
            int srcLength = sldStr.strWLen(srcChars);
            chars = new char[srcLength];
            System.arraycopy(srcChars, 0, chars, 0, srcLength);
        }
        else {
            chars = normalizeChars(srcChars);
        }
        // length is measured with sldStr.strWLen on the stored array, not taken from the source
        // array.
        length = sldStr.strWLen(chars);
    }

    /**
     * Maps one char to one char, so the output is as long as the counted input. Both joiners
     * become U+FEFF and one combining code point is swapped for another, so a, U+200D, b becomes
     * a, U+FEFF, b.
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

    /**
     * Style is compared with !=, so blocks match only when they share one Style instance. Language
     * and isLinkable are not compared.
     */
    public final boolean isSameStyle(TranslationStyledBlock o) {
        if (type != o.type || style != o.style || isPressed != o.isPressed ||
            isHidden != o.isHidden) {
            return false;
        }
        return true;
    }

    /**
     * In flags, bit 1 means bold and bit 2 means italic. fontSize and level are small codes that
     * toString maps to CSS.
     */
    public static class Style {
        int flags;
        boolean underline;
        int fontSize;
        int color;
        int level;
        int linkType;

        public Style(sldTree entry) {
            if (entry.isBold()) {
                flags |= 1;
            }
            if (entry.isItalic()) {
                flags |= 2;
            }
            underline = entry.isUnderline();
            fontSize = entry.getFontSize();
            color = entry.getColor();
            level = entry.getLevel();
            linkType = entry.getLinkType();
        }

        /**
         * Field-by-field copy that yields an equal but separate Style.
         */
        public Style(Style src) {
            fontSize = src.fontSize;
            underline = src.underline;
            flags = src.flags;
            color = src.color;
            level = src.level;
            linkType = src.linkType;
        }

        /**
         * Pads to two hex digits so each colour channel fills its slot: 5 gives 05 and 200 gives
         * c8.
         */
        private static String toHex(int value) {
            String s = Integer.toHexString(value);
            if (s.length() < 2) {
                s = "0" + s;
            }
            return s;
        }

        public final int getFlags() {
            return flags;
        }

        public final boolean isUnderline() {
            return underline;
        }

        public final int getFontSize() {
            return fontSize;
        }

        public final int getColor() {
            return color;
        }

        public final int getLevel() {
            return level;
        }

        /**
         * Value equality over all six fields, consistent with hashCode below.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            Style other = (Style) obj;
            if (color != other.color) return false;
            if (fontSize != other.fontSize) return false;
            if (flags != other.flags) return false;
            if (level != other.level) return false;
            if (linkType != other.linkType) return false;
            if (underline != other.underline) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + color;
            result = prime * result + fontSize;
            result = prime * result + flags;
            result = prime * result + level;
            result = prime * result + linkType;
            // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
            result = prime * result + (underline ? 1231 : 1237);
            return result;
        }

        @Override
        public String toString() {
            // The colour line ends in a semicolon without a newline; a colour of 0xFF3366CC gives
            // color:#3366cc;.
            StringBuilder buf = new StringBuilder();
            buf.append("{\n").
                append("\tcolor:#").append(toHex(Color.red(color))).append(toHex(Color.green(color))).
                append(toHex(Color.blue(color))).append(";");
            if ((flags & 1) != 0) {
                buf.append("\tfont-weight: bold;\n");
            }
            if ((flags & 2) != 0) {
                buf.append("\tfont-style: italic;\n");
            }
            // Sizes are percentages of the client font scale. With scale 100, code 0 gives 100%, 1
            // gives 130% and 2 gives 75%. Any other code writes only the bare %; line.
            int fontScale = ClientState.getFontScale();
            switch (fontSize) {
            case 0:
                buf.append("\tfont-size: ").append(fontScale);
                break;
            case 1:
                buf.append("\tfont-size: ").append((int)(fontScale * 1.3));
                break;
            case 2:
                buf.append("\tfont-size: ").append((int)(fontScale * 0.75));
                break;
            }
            buf.append("%;\n");

            // Level 1 lowers the text and level 2 raises it; other levels add no alignment.
            switch (level) {
            case 1: buf.append("\tvertical-align: sub;\n"); break;
            case 2: buf.append("\tvertical-align: super;\n"); break;
            }
            // Underline is left out for raised text.
            if (underline && level != 2) {
                buf.append("\ttext-decoration: underline;\n");
            }
            buf.append("}");
            return buf.toString();
        }
    }

    /**
     * Kind of content in a block, chosen by the entry-based constructor from the type number.
     */
    public enum StyledBlockType {
        BlockTypeText,
        BlockTypePhonetic,
        BlockTypeMetaData,
        BlockTypeMorphoNoPressed
    }
}
