package com.evrivo.pons.school_english.remote;

/**
 * One dictionary as the RECEIVE_INFO and RECEIVE_ALL_INFO broadcasts describe it.
 */
final class DictionaryInfo {

    /**
     * ServiceHandler copies each field into the reply under the same name as the field.
     */
    String action;
    String author;
    int dictId;
    String dictName;
    String dir;
    int countArticles;
    String shortName;
    String version;
    String webUrl;
}
