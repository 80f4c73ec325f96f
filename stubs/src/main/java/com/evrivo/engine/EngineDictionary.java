// Stand-in for the maker's dictionary engine (com.evrivo.engine): one dictionary of a base, read
// only through the sldPRC readers of the base's parts.
package com.evrivo.engine;

import com.evrivo.sound.SoundData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Base format. A base is a set of parts, each a set of resources named by a four-character type
 * and an id. Resources are UTF-8 text lines unless said otherwise.
 * <ul>
 * <li>Part "info": INFO 0, the bundle header, key=value lines ('#' starts a comment): version,
 * dictionaries (comma-separated part names, the first is the default), articles (number of info
 * articles). INFA n: info article n, always shown.</li>
 * <li>Each dictionary part: HEAD 0, key=value lines: from, to (language ids), morpho (morphology
 * mode, 0 for none), text.N (info text N: 2 name, 3 short name, 5 title part, 9 author, 10 web
 * address), text.N.L (the same in language L). WORD 0, the word list sorted case-insensitively,
 * "word|flags" per line; flags are comma-separated: free (shown although the base is not
 * registered), snd=N (sound N). ARTI n, the article of word n: one styled run per line,
 * "style|text", style in the notation of sldTree, "\n" in text for a line break. Runs of style
 * meta hold raw tags: link (link, label, dir), label (label), table, row, cell (width, rowspan),
 * img (url = media name such as "IMG 0001", id = caption word).</li>
 * <li>Part "sound": SND n, binary: the sample rate (4 bytes, big-endian), then 16-bit
 * little-endian mono PCM. Part "image": IMG n, a binary image. Part "morpho": MORF 0, the data of
 * the morphology library.</li>
 * </ul>
 * A dictionary's id is its direction: source language id * 256 + target language id. No key opens
 * the entries not marked free (the base is never registered): they reach only the withheld
 * listener, as one type 0 event.
 */
public class EngineDictionary implements sldInfo, IDictionaryInfo, IBrandDictionary, IFilteredDictionary,
        IMultimediaDictionary {
    public static final int SEARCH_FUZZY = 1;
    public static final int SEARCH_WILDCARD = 2;
    private static final int CACHE_SIZE = 16;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Map<String, sldPRC> parts;
    private final String part;
    private final Map<String, String> bundleHeader, header;
    private final String[] words;
    private final boolean[] free;
    private final int[] sounds;
    private final sldTranslatorListener[] listeners;
    private final sldTranslatorListener withheld;
    /** Parsed articles by word index, least recently used first. */
    private final LinkedHashMap<Integer, Article> articles;
    /** Indexes in words of this list's entries: all of them, or a search result. */
    private final int[] ids;

    private static final class Article {
        final sldTree[] styles;
        final char[][] texts;
        int length;

        Article(int runs) {
            styles = new sldTree[runs];
            texts = new char[runs][];
        }
    }

    /**
     * Opens the dictionaries the bundle header names. listeners get the articles shown, withheld
     * (may be null) the notice for entries the base withholds.
     */
    public static EngineDictionary[] open(Map<String, sldPRC> parts, sldTranslatorListener[] listeners,
            sldTranslatorListener withheld) throws sldExceptionResource {
        Map<String, String> info = readHeader(parts, "info", "INFO");
        String[] names = info.get("dictionaries").split(",");
        EngineDictionary[] result = new EngineDictionary[names.length];
        for (int i = 0; i < names.length; i++)
            result[i] = new EngineDictionary(parts, names[i].trim(), info, listeners, withheld);
        return result;
    }

    private EngineDictionary(Map<String, sldPRC> parts, String part, Map<String, String> bundleHeader,
            sldTranslatorListener[] listeners, sldTranslatorListener withheld) throws sldExceptionResource {
        this.parts = parts;
        this.part = part;
        this.bundleHeader = bundleHeader;
        this.listeners = listeners;
        this.withheld = withheld;
        header = readHeader(parts, part, "HEAD");
        String[] lines = text(parts, part, "WORD", 0).split("\n");
        words = new String[lines.length];
        free = new boolean[lines.length];
        sounds = new int[lines.length];
        ids = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String[] fields = lines[i].split("\\|", 2);
            words[i] = fields[0];
            sounds[i] = -1;
            ids[i] = i;
            for (String flag : fields.length > 1 ? fields[1].split(",") : new String[0]) {
                if (flag.equals("free"))
                    free[i] = true;
                else if (flag.startsWith("snd="))
                    sounds[i] = number(flag.substring(4));
                else if (flag.length() > 0)
                    throw new sldExceptionInternal("unknown flag " + flag);
            }
        }
        articles = new LinkedHashMap<Integer, Article>(CACHE_SIZE, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, Article> eldest) {
                return size() > CACHE_SIZE;
            }
        };
    }

    /** A search result: the entries ids of the same dictionary. */
    private EngineDictionary(EngineDictionary base, int[] ids) {
        parts = base.parts;
        part = base.part;
        bundleHeader = base.bundleHeader;
        header = base.header;
        words = base.words;
        free = base.free;
        sounds = base.sounds;
        listeners = base.listeners;
        withheld = base.withheld;
        articles = base.articles;
        this.ids = ids;
    }

    private static byte[] bytes(Map<String, sldPRC> parts, String part, String type, int id)
            throws sldExceptionResource {
        sldPRC prc = parts.get(part);
        if (prc == null)
            throw new sldExceptionResource(516);
        sldResource res = new sldResource();
        prc.getResource(res, type, id);
        return Arrays.copyOf(res.data, res.size);
    }

    private static String text(Map<String, sldPRC> parts, String part, String type, int id)
            throws sldExceptionResource {
        return new String(bytes(parts, part, type, id), UTF8);
    }

    private static Map<String, String> readHeader(Map<String, sldPRC> parts, String part, String type)
            throws sldExceptionResource {
        Map<String, String> map = new HashMap<String, String>();
        for (String line : text(parts, part, type, 0).split("\n")) {
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0)
                map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        return map;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new sldExceptionInternal("not a number: " + value);
        }
    }

    private static Article parse(String text) {
        String[] lines = text.split("\n");
        Article article = new Article(lines.length);
        for (int i = 0; i < lines.length; i++) {
            int bar = lines[i].indexOf('|');
            if (bar < 0)
                throw new sldExceptionInternal("run without style: " + lines[i]);
            article.styles[i] = new sldTree(lines[i].substring(0, bar));
            article.texts[i] = lines[i].substring(bar + 1).replace("\\n", "\n").toCharArray();
            article.length += article.texts[i].length;
        }
        return article;
    }

    /** Levenshtein distance of a and b. */
    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++)
            row[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                int change = diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                row[j] = Math.min(change, Math.min(above, row[j - 1]) + 1);
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    public int getSourceLanguage() {
        return number(header.get("from"));
    }

    public int getTargetLanguage() {
        return number(header.get("to"));
    }

    /** How the app shows morphology for this dictionary; 0 when it uses none. */
    public int getMorphologyMode() {
        return number(header.get("morpho"));
    }

    public String getVersion() {
        return bundleHeader.get("version");
    }

    /** Number of info articles (IBrandDictionary.getInfoText). */
    public int getInfoCount() {
        return number(bundleHeader.get("articles"));
    }

    @Override
    public String getText(int language, int index) {
        String text = header.get("text." + index + "." + language);
        return text != null ? text : header.get("text." + index);
    }

    @Override
    public int getDictID() {
        return getSourceLanguage() << 8 | getTargetLanguage();
    }

    @Override
    public int getNumberOfWords() {
        return ids.length;
    }

    public String getWord(int wordId) {
        return words[ids[wordId]];
    }

    /**
     * Position of the first word that does not sort before text, case-insensitively; the word
     * count when there is none. Meant for the full, sorted list.
     */
    public int position(String text) {
        int i = 0;
        while (i < ids.length && String.CASE_INSENSITIVE_ORDER.compare(getWord(i), text) < 0)
            i++;
        return i;
    }

    /**
     * The words that match query, kept by filter, at most max of them. SEARCH_FUZZY takes words at
     * an edit distance of at most 1 + a quarter of the query's length, nearest first;
     * SEARCH_WILDCARD takes words matching the pattern ('*' any chars, '?' one char). Both ignore
     * case. An interrupted thread stops the scan with what it found so far.
     */
    public EngineDictionary search(String query, int mode, int max, IRegex filter) {
        String q = query.toLowerCase();
        StringBuilder regex = new StringBuilder();
        for (char c : q.toCharArray())
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        Pattern pattern = Pattern.compile(regex.toString());
        final int[] distances = new int[ids.length];
        ArrayList<Integer> found = new ArrayList<Integer>();
        for (int i = 0; i < ids.length && !Thread.currentThread().isInterrupted(); i++) {
            String word = getWord(i).toLowerCase();
            distances[i] = distance(q, word);
            boolean match = mode == SEARCH_WILDCARD ? pattern.matcher(word).matches()
                    : distances[i] <= 1 + q.length() / 4;
            if (match && filter.wordFound(getWord(i).toCharArray(), word.length()))
                found.add(i);
        }
        if (mode == SEARCH_FUZZY)
            Collections.sort(found, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return distances[a] - distances[b];
                }
            });
        int[] result = new int[Math.min(max, found.size())];
        for (int i = 0; i < result.length; i++)
            result[i] = ids[found.get(i)];
        return new EngineDictionary(this, result);
    }

    @Override
    public int getOriginalWordId(int filteredWordId) {
        return ids[filteredWordId];
    }

    /** Reads the article of word wordId into the cache of parsed articles. */
    public void load(int wordId) throws sldExceptionResource {
        article(ids[wordId]);
    }

    /** True while the cache has room, so prefetching never drops an article already read. */
    public synchronized boolean isEnabled() {
        return articles.size() < CACHE_SIZE;
    }

    public synchronized void clearCache() {
        articles.clear();
    }

    private synchronized Article article(int index) throws sldExceptionResource {
        Article article = articles.get(index);
        if (article == null) {
            article = parse(text(parts, part, "ARTI", index));
            articles.put(index, article);
        }
        return article;
    }

    private void feed(Article article) {
        for (sldTranslatorListener listener : listeners) {
            listener.translate(this, null, null, 0, article.length);
            int i = 0;
            while (i < article.texts.length
                    && listener.translate(this, article.styles[i], article.texts[i], 1, article.texts[i].length))
                i++;
            // A listener that answered false asked to be fed nothing more of this article.
            if (i == article.texts.length)
                listener.translate(this, null, null, 2, 0);
        }
    }

    /**
     * Feeds the article of word wordId to the listeners; a withheld entry gives the withheld
     * listener a type 0 event instead. True when the article went out; 516 for a word
     * the list does not hold.
     */
    public boolean translate(int wordId) throws sldExceptionResource {
        if (wordId < 0 || wordId >= ids.length)
            throw new sldExceptionResource(516);
        int index = ids[wordId];
        if (!free[index]) {
            if (withheld != null)
                withheld.translate(this, null, null, 0, 0);
            return false;
        }
        feed(article(index));
        return true;
    }

    @Override
    public void getInfoText(int index) throws sldExceptionResource {
        feed(parse(text(parts, "info", "INFA", index)));
    }

    public boolean hasSound(int wordId) {
        return sounds[ids[wordId]] >= 0;
    }

    /** Sound of word wordId, or null when it has none. */
    public SoundData getSound(int wordId) throws sldExceptionResource {
        int sound = sounds[ids[wordId]];
        if (sound < 0)
            return null;
        byte[] data = bytes(parts, "sound", "SND ", sound);
        return new SoundData(ByteBuffer.wrap(data).getInt(), Arrays.copyOfRange(data, 4, data.length));
    }

    /** A media resource of the image part. */
    @Override
    public InputStream getResourceInputStream(String type, int id) throws sldExceptionResource {
        return new ByteArrayInputStream(bytes(parts, "image", type, id));
    }
}
