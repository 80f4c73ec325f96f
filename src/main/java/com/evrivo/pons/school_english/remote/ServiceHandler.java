/*
 * Does the work behind each request that EvrivoService posts. handleMessage reads ids, word,
 * direction and action from the message data, picks a dictionary, and replies by broadcast on the
 * action given by EvrivoService.mapActionToBroadcast. Failures are posted back to this same
 * handler as message 3, so each error goes out after the current message finishes. The chosen
 * dictionary is stored in service.dictionary, which findWord and ServiceTranslation read.
 * usingDefaultDictionary is reset for each message and set only when findDictionary falls back.
 */
package com.evrivo.pons.school_english.remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.pons.school_english.ClientState;
import com.evrivo.pons.school_english.Dictionary;
import com.evrivo.pons.school_english.Direction;
import com.evrivo.pons.school_english.Language;
import com.evrivo.pons.school_english.WordItem;

import java.util.ArrayList;
import java.util.HashMap;

final class ServiceHandler extends Handler {

    final EvrivoService service;

    /**
     * When true, searches use findWordAnywhere, and the found item's link then selects the
     * dictionary actually used.
     */
    boolean usingDefaultDictionary;
    /**
     * Set by the catch blocks of the current case; every case that reads it clears it first.
     */
    boolean failed;

    public ServiceHandler(EvrivoService service, Looper looper) {
        super(looper);

        this.service = service;
    }


    /**
     * Looks up by id when one is given, otherwise by a dir such as "en-de" split into two language
     * codes. A dir without exactly two parts, or a lookup returning null, falls back to the
     * default dictionary.
     */
    private Dictionary findDictionary(int dictId, String dir) {
        Dictionary dictionary = null;
        if (dictId != -1)
            dictionary = service.bundle.getDictionary(dictId);
        else if (dir != null) {
            String[] langs = dir.split("-");
            if (langs.length == 2)
                dictionary = service.bundle.getDictionaryByDirection(new Direction(Language.fromCode(langs[0]).getId(), Language.fromCode(langs[1]).getId()));
        }

        if (dictionary == null) {
            dictionary = service.bundle.getDefaultDictionary();
            usingDefaultDictionary = true;
        }

        return dictionary;
    }


    /**
     * Reads service.dictionary, so the result of findDictionary must be stored there before this
     * is called.
     */
    private WordItem findWord(String word, int wordId) {
        return usingDefaultDictionary ? service.dictionary.findWordAnywhere(word, wordId, true) : service.dictionary.findWord(word, wordId, true);
    }


    /**
     * Each getText call takes a text kind plus the interface language lang; the filled fields
     * become the Bundle entries sent in case 1.
     */
    private static DictionaryInfo buildDictionaryInfo(Dictionary dictionary, int lang) {
        DictionaryInfo info = new DictionaryInfo();

        IDictionaryInfo idi = dictionary.getInfo();
        info.action = "com.evrivo.pons.school_english";
        info.author = idi.getText(lang, 9);
        info.dictId = idi.getDictID();
        info.dictName = idi.getText(lang, 2);
        info.dir =  dictionary.getDirection().getCode();
        info.countArticles = idi.getNumberOfWords();
        info.shortName = idi.getText(lang, 3);
        info.version = dictionary.getVersion();
        info.webUrl = idi.getText(lang, 10);

        return info;
    }


    // error codes: 1 bad request, 2 word or article not found, 3 service not initialized, 4 suggestions sent instead
    private void sendError(String action, int code) {
        // Posting rather than broadcasting directly routes every error through case 3, after the
        // current message returns.
        sendMessage(Message.obtain(this, 3, code, 0, action));
    }


    // message.what: 1 dictionary info, 2 article, 3 error reply, 4 article name, 5 article search
    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);

        // Info and error messages carry none of these keys, so the values here read 0 or null, and
        // those cases do not use them.
        int dictId = message.getData().getInt("dictId");
        String dir = message.getData().getString("dir");

        int articleId = message.getData().getInt("wordId");
        String word = message.getData().getString("word");

        // Case 3 ignores this value and uses the reply action already stored in obj.
        String action = EvrivoService.mapActionToBroadcast(message.getData().getString("action"));

        // Reset for every message, because the handler outlives each request.
        usingDefaultDictionary = false;

        switch (message.what) {

            case 1: {

                String name = (String) message.obj;
                // Language of the returned texts; English is used when the request gave none.
                int lang = Language.fromLocale(name == null ? "en" : name).getId();

                // Info always describes the default dictionary and its reverse, whatever dictId or
                // dir was sent.
                service.dictionary = service.bundle.getDefaultDictionary();

                // Keys are the package name with suffix .1 or .2; the .2 entry exists only when
                // the default dictionary has a reverse.
                HashMap<String, DictionaryInfo> info = new HashMap<String, DictionaryInfo>(2);
                info.put("com.evrivo.pons.school_english.1", buildDictionaryInfo(service.dictionary, lang));

                if (service.dictionary.hasReverse())
                    info.put("com.evrivo.pons.school_english.2", buildDictionaryInfo(service.dictionary.getReverse(), lang));

                Intent allInfo = new Intent(action);
                // GET_INFO and GET_ALL_INFO produce the same payload and differ only in the reply
                // action.
                allInfo.putExtra("names", info.keySet().toArray(new String[info.keySet().size()]));

                for (String key : info.keySet()) {
                    DictionaryInfo dictInfo = info.get(key);
                    Bundle extras = new Bundle();
                    extras.putString("action", dictInfo.action);
                    extras.putInt("dictId", dictInfo.dictId);
                    extras.putString("dictName", dictInfo.dictName);
                    extras.putString("shortName", dictInfo.shortName);
                    extras.putString("author", dictInfo.author);
                    extras.putString("webUrl", dictInfo.webUrl);
                    extras.putString("version", dictInfo.version);
                    extras.putInt("countArticles", dictInfo.countArticles);
                    extras.putString("dir", dictInfo.dir);
                    allInfo.putExtra(key, extras);
                }

                service.sendBroadcast(allInfo);

            break;
            }

            case 2: {

                String type = message.getData().getString("type");
                // A valid request needs type text/plain or text/html and either a word or an
                // article id; otherwise error 1 is sent.
                boolean textTypeRequest = type != null && (type.equals("text/plain") || type.equals("text/html"));
                boolean phraseTypeRequest = word != null || articleId != -1;

                if (!(textTypeRequest && phraseTypeRequest)) {
                    sendError(action, 1);
                    break;
                }

                service.dictionary = findDictionary(dictId, dir);

                // An explicit id must lie in 0..wordCount-1, and -1 means search by word. For
                // example, with 500 words, id 500 gives error 1.
                if (!((articleId < service.dictionary.getWordCount() && articleId >= 0) || articleId == -1)) {
                    sendError(action, 1);
                    break;
                }

                // Surrounding whitespace is trimmed; word may stay null when the lookup goes by
                // id.
                word = word != null ? word.trim() : word;
                WordItem wordItem = findWord(word, articleId);

                if (wordItem == null) {
                    sendError(action, 2);
                    break;
                }

                // After a search across all dictionaries, the item's link names the dictionary
                // that holds it, and the article is read from there.
                if (usingDefaultDictionary)
                    service.dictionary = service.bundle.getDictionary(wordItem.getLink());

                failed = false;

                // No word id and no morphology means there is no exact entry. Instead of an
                // article, the words from getSuggestions(word, 10) are sent under data with error
                // 4.
                if (wordItem.getWordId() == -1 && wordItem.getMorphology() == null) {
                    try {

                        Dictionary dictionary = service.dictionary.getSuggestions(wordItem.getWord(), 10);
                        int count = dictionary.getWordCount();
                        ArrayList<String> answers = new ArrayList<String>(count);
                        for (int i = 0; i < count; i++)
                            answers.add(dictionary.getWord(i));

                        Intent intent = new Intent(action);
                        intent.putExtra("error", Integer.toString(4));
                        intent.putStringArrayListExtra("data", answers);
                        service.sendBroadcast(intent);

                    } catch (sldExceptionResource exception) {
                        failed = true;
                    } catch (sldExceptionInternal exception) {
                        failed = true;
                    }

                    // Both branches end this case; only the reply differs.
                    if (failed) {
                        sendError(action, 2);
                        break;
                    } else {
                        break;
                    }
                }

                wordItem.clearPending();
                wordItem.setFromSearch(true);

                // loadArticle leaves its result in ClientState.article, which is read right after
                // each call below.
                ClientState.setCurrentWord(wordItem);
                ArrayList<Integer> articleIds = service.dictionary.getArticleIds(wordItem);
                ArrayList<String> answer = new ArrayList<String>(articleIds.size());

                // Dictionary entries give one text per article id; translation items give a single
                // text from service.translation.
                if (!wordItem.isTranslation()) {
                    for (Integer id : articleIds) {
                        try {
                            service.dictionary.loadArticle(id);
                        } catch (sldExceptionResource exception) {
                            failed = true;
                        } catch (sldExceptionInternal exception) {
                            failed = true;
                        }
                        if (failed) {
                            sendError(action, 2);
                            // return rather than break: after one article fails, none of the texts
                            // gathered so far are sent.
                            return;
                        } else {
                            // type was checked to be non-null at the top of this case.
                            answer.add(type.equals("text/plain") ? ClientState.article.getPlainText().toString() : ClientState.article.getHtmlText().toString());
                        }
                    }
                } else {
                    answer.add(service.translation.translate(wordItem));
                }

                Intent intent = new Intent(action);
                intent.putStringArrayListExtra("data", answer);
                service.sendBroadcast(intent);

            break;
            }

            case 3: {

                // obj holds the reply action and arg1 the code, as packed by sendError and
                // EvrivoService; the code is sent as a decimal string.
                String broadcast = (String) message.obj;
                int code = message.arg1;
                Intent intent = new Intent(broadcast);
                intent.putExtra("error", Integer.toString(code));
                service.sendBroadcast(intent);

                break;
            }

            case 4: {

                failed = false;

                service.dictionary = findDictionary(dictId, dir);

                String articleName = null;
                // Unlike case 2, -1 is rejected here because a name needs a real id; with 500
                // words, ids 0..499 are accepted.
                if (articleId < service.dictionary.getWordCount() && articleId >= 0) {

                    try {
                        articleName = service.dictionary.getWord(articleId);
                    } catch (sldExceptionResource exception) {
                        failed = true;
                    } catch (sldExceptionInternal exception) {
                        failed = true;
                    }

                    if (failed) {
                        sendError(action, 2);
                        break;
                    }

                } else {

                    sendError(action, 1);
                    break;
                }

                Intent intent = new Intent(action);
                intent.putExtra("data", articleName);
                service.sendBroadcast(intent);

            break;
            }

            case 5: {

                service.dictionary = findDictionary(dictId, dir);

                // A search needs a word; no article id is used, and -1 is passed so the lookup
                // goes by text alone.
                if (word == null) {
                    sendError(action, 1);
                    break;
                }

                WordItem wordItem = findWord(word.trim(), -1);

                if (wordItem == null) {
                    sendError(action, 2);
                    break;
                }

                // As in case 2, a search across all dictionaries switches to the dictionary
                // holding the found item.
                if (usingDefaultDictionary)
                    service.dictionary = service.bundle.getDictionary(wordItem.getLink());

                ArrayList<Integer> articleIds = service.dictionary.getArticleIds(wordItem);

                Intent intent = new Intent(action);
                // Only article ids are returned; a caller can fetch the texts with GET_ARTICLE or
                // the names with GET_ARTICLE_NAME.
                intent.putIntegerArrayListExtra("data", articleIds);
                service.sendBroadcast(intent);

            break;
            }
        }

    }


}
