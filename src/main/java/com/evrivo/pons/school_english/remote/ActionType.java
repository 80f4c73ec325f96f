/*
 * Request kinds; each name is appended to the package prefix to form an intent action.
 */
package com.evrivo.pons.school_english.remote;

enum ActionType {
    GET_INFO,
    GET_ALL_INFO,

    GET_ARTICLE,
    GET_ARTICLE_NAME,

    FIND_ARTICLES,
}
