/*
 * Background step for prefetch messages: it reads the launcher's current dictionary and, for a
 * real list position with an enabled cache, starts one more thread running DictionaryInvokeTask.
 */
package com.evrivo.pons.school_english;

final class DictionaryPrefetchTask implements Runnable {
    final LauncherMessageHandler handler;
    final int position;

    DictionaryPrefetchTask(LauncherMessageHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public final void run() {
        try {
            Dictionary dictionary = handler.launcher.getDictionary();
            int position = this.position;
            // -1 means there is no position, so it is skipped, as is a dictionary whose cache is
            // missing or disabled.
            if (-1 != position && dictionary.cache != null && dictionary.cache.isEnabled()) {
                new Thread(new DictionaryInvokeTask(dictionary, position)).start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
