/*
 * Dispatches launcher requests sent as messages, reading word, position, dictId, wordId and link
 * from the message bundle. Codes 1 to 4 translate a word or open an entry or dictionary on the
 * handler's thread. Code 5 moves prefetching onto a new thread. When the launcher has no
 * dictionary manager, no request is served and the parent activity, if any, is finished.
 */
package com.evrivo.pons.school_english;

import android.os.Handler;
import android.os.Message;

final class LauncherMessageHandler extends Handler {
    final Launcher launcher;

    LauncherMessageHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void handleMessage(Message msg) {
        String word = msg.getData().getString("word");
        // Bundle.getInt returns 0 when "position" is absent, so codes 3 to 5 then act on position
        // 0.
        int position = msg.getData().getInt("position");
        // Without a dictionary manager none of the cases can resolve a dictionary, so the screen
        // is closed instead.
        if (launcher.dictionaryManager == null) {
            if (launcher.parentActivity != null) {
                launcher.parentActivity.finish();
            }
        } else {
            int dictId;
            WordItem item;
            Dictionary dictionary;
            switch (msg.what) {
                case 1:
                    launcher.translate((WordItem) msg.obj);
                    break;
                case 2:
                    dictId = msg.getData().getInt("dictId");
                    dictionary = launcher.dictionaryManager.getDictionary(dictId);
                    // Defaults to -1 when no wordId was sent, so findWord then goes by the word
                    // text.
                    int wordId = msg.getData().getInt("wordId", -1);
                    String link = msg.getData().getString("link");
                    // An unknown dictId yields null and the message is ignored.
                    if (dictionary != null) {
                        item = dictionary.findWord(word, wordId, true);
                        item.setLink(link);
                        // Special links open through openLinkedEntry, and every other link opens
                        // as an ordinary entry.
                        if (Utils.isSpecialLink(launcher.context, item, dictionary)) {
                            launcher.openLinkedEntry(item);
                        } else {
                            launcher.openEntry(item);
                        }
                    }
                    break;
                case 3:
                    dictId = msg.getData().getInt("dictId");
                    dictionary = launcher.dictionaryManager.getDictionary(dictId);
                    if (dictionary != null) {
                        item = dictionary.getWordAt(position);
                        item.setLink(msg.getData().getString("link"));
                        launcher.openEntry(item);
                    }
                    break;
                case 4:
                    launcher.openDictionary(msg.getData().getInt("dictId"), position, null);
                    break;
                case 5:
                    new Thread(new DictionaryPrefetchTask(this, position)).start();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
