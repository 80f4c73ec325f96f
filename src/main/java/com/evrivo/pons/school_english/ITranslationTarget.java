package com.evrivo.pons.school_english;

import android.os.Handler;

/**
 * A view that receives a finished translation page and shows the progress while it is built
 * (what 0 shows after a second, what 14 dismisses).
 */
interface ITranslationTarget {
    Handler getProgressHandler();

    void loadHtml(String html);
}
