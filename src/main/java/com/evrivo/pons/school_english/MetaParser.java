package com.evrivo.pons.school_english;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses one meta tag such as {@code <link link="house" label="l1" dir="0">} or {@code </link>}.
 * A start tag (also {@code <img .../>}) reaches onStartTag with its attributes, an end tag
 * onEndTag. Attribute values may be double-quoted, single-quoted or bare. Anything else is ignored.
 */
public class MetaParser {
    /**
     * Group 1 is the slash of an end tag, group 2 the name and group 3 the attribute text. The
     * trailing "/" of a self-closing tag is consumed outside group 3.
     */
    private static final Pattern TAG = Pattern.compile("<\\s*(/?)\\s*([\\w:-]+)(.*?)/?\\s*>", Pattern.DOTALL);
    private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");

    private IMetaHandler handler;

    public void setHandler(IMetaHandler handler) {
        this.handler = handler;
    }

    public void parse(String tag) {
        Matcher m = TAG.matcher(tag);
        // The whole string must be one tag, so any text before or after it makes the call do
        // nothing.
        if (!m.matches()) {
            return;
        }
        String name = m.group(2);
        if (m.group(1).length() > 0) {
            handler.onEndTag(name);
            return;
        }
        HashMap<String, String> attrs = new HashMap<String, String>();
        Matcher a = ATTR.matcher(m.group(3));
        while (a.find()) {
            // For {@code <img src='a.png'/>} the result is name "img" and {src=a.png}. A repeated
            // attribute keeps its last value.
            attrs.put(a.group(1), a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4));
        }
        handler.onStartTag(name, attrs);
    }
}
