package com.evrivo.pons.school_english.translation;

import android.graphics.Color;

import com.evrivo.engine.sldTree;
import com.evrivo.pons.school_english.ClientState;

/**
 * Formatting attributes taken from an engine entry. Bit 1 of flags means bold and bit 2 means
 * italic.
 */
public class TranslationStyledBlock$Style {
        int flags;
        boolean underline;
        int fontSize;
        int color;
        int level;
        int linkType;

        public TranslationStyledBlock$Style(sldTree entry) {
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

        public TranslationStyledBlock$Style(TranslationStyledBlock$Style src) {
            fontSize = src.fontSize;
            underline = src.underline;
            flags = src.flags;
            color = src.color;
            level = src.level;
            linkType = src.linkType;
        }

        /**
         * Pads to two hex digits. For example, 5 becomes "05", so each colour channel uses exactly
         * two chars.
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

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            TranslationStyledBlock$Style other = (TranslationStyledBlock$Style) obj;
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
            result = prime * result + (underline ? 1231 : 1237);
            return result;
        }

        @Override
        public String toString() {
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
            int fontScale = ClientState.getFontScale();
            // Size 1 scales by 1.3 and size 2 by 0.75, so a scale of 100 gives 130 and 75. Any
            // other size emits no number, but "%;" is still written.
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

            switch (level) {
            case 1: buf.append("\tvertical-align: sub;\n"); break;
            case 2: buf.append("\tvertical-align: super;\n"); break;
            }
            // Superscript text (level 2) never gets an underline.
            if (underline && level != 2) {
                buf.append("\ttext-decoration: underline;\n");
            }
            buf.append("}");
            return buf.toString();
        }
    }
