package com.evrivo.pons.school_english;

/**
 * A screen that plays the sound of a word list row.
 */
interface IPlaySound {
    /**
     * position is the row's index in the screen's list adapter.
     */
    void play(ViewHolderList holder, int position);
}
