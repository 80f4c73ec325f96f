package com.evrivo.pons.school_english;

import java.util.HashMap;

/**
 * Receives the tags that MetaParser finds.
 */
public interface IMetaHandler {
    /**
     * Called for each start tag, with its attributes keyed by name.
     */
    void onStartTag(String tag, HashMap<String, String> attrs);

    void onEndTag(String tag);
}
