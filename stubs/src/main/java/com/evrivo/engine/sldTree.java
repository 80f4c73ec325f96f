// Stand-in for the maker's dictionary engine (com.evrivo.engine): style of one article run.
package com.evrivo.engine;

/**
 * Style of one styled run, read from the base's style notation: comma-separated tokens b (bold),
 * i (italic), u (underline), big / small (font size 1 / 2), sub / sup (level 1 / 2), #RRGGBB
 * (colour), ph (language 2, phonetics), meta (language 3, raw tags), lang=N, link=N. An empty
 * notation is plain text.
 */
public class sldTree {
    private boolean bold, italic, underline;
    private int fontSize, color, level, linkType, language;

    public sldTree(String style) {
        for (String token : style.split(",")) {
            if (token.startsWith("#"))
                color = Integer.parseInt(token.substring(1), 16);
            else if (token.startsWith("lang="))
                language = Integer.parseInt(token.substring(5));
            else if (token.startsWith("link="))
                linkType = Integer.parseInt(token.substring(5));
            else if (token.equals("b"))
                bold = true;
            else if (token.equals("i"))
                italic = true;
            else if (token.equals("u"))
                underline = true;
            else if (token.equals("big") || token.equals("small"))
                fontSize = token.equals("big") ? 1 : 2;
            else if (token.equals("sub") || token.equals("sup"))
                level = token.equals("sub") ? 1 : 2;
            else if (token.equals("ph") || token.equals("meta"))
                language = token.equals("ph") ? 2 : 3;
            else if (token.length() > 0)
                throw new sldExceptionInternal("unknown style " + token);
        }
    }

    public int getLanguage() {
        return language;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getColor() {
        return color;
    }

    public int getLevel() {
        return level;
    }

    public int getLinkType() {
        return linkType;
    }
}
