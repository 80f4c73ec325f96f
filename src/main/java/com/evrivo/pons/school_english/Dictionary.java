package com.evrivo.pons.school_english;

import android.util.Log;

import com.evrivo.engine.EngineDictionary;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.IRegex;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.morphology.WordForm;
import com.evrivo.sound.SoundData;
import com.evrivo.wrappers.morphology.IMorphologyCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One dictionary of the open base, served by the engine. Word ids are positions in this
 * dictionary's word list; a search result is a Dictionary of its own, numbered anew (its engine
 * maps the ids back as IFilteredDictionary). The id, the direction and the resource id are one
 * number, the Direction id.
 */
public class Dictionary {
    public static final int SEARCH_FUZZY = EngineDictionary.SEARCH_FUZZY;
    public static final int SEARCH_WILDCARD = EngineDictionary.SEARCH_WILDCARD;

    /**
     * direction is computed from the engine's languages once, at construction.
     */
    public final int id;
    public final int direction;
    public final EngineDictionary engine;
    /** The engine reads articles ahead into its cache of parsed articles. */
    final EngineDictionary loader;
    /**
     * loader and cache are the same engine object as engine.
     */
    final EngineDictionary cache;
    private final Bundle bundle;
    private final IMorphologyCore morphology;

    Dictionary(Bundle bundle, EngineDictionary engine, IMorphologyCore morphology) {
        this.bundle = bundle;
        this.engine = engine;
        this.morphology = morphology;
        loader = engine;
        cache = engine;
        id = engine.getDictID();
        // getDirection reads engine, so engine has to be set before this line.
        direction = getDirection().getId();
    }

    private static int deviceLanguage() {
        return Language.fromLocale(Locale.getDefault().toString()).getId();
    }

    static boolean isFound(WordItem item) {
        // A word counts as found with a list id, or with base forms the dictionary holds. analyse
        // returns null when it has none.
        return item.getWordId() != -1 || item.getMorphology() != null;
    }

    /** Id of the word spelt so (case-insensitive), or -1. */
    private int indexOf(String word) {
        // position gives where word would sort; it matches only if the word there has the same
        // spelling.
        int i = engine.position(word);
        // i equals the word count when word sorts past the end. The bound check keeps getWord in
        // range.
        return i < getWordCount() && engine.getWord(i).equalsIgnoreCase(word) ? i : -1;
    }

    /** The base forms of word, when the dictionary holds one of them. */
    private MorphoState analyse(String word) {
        int mode = engine.getMorphologyMode();
        // With morphology mode 0 or no core there are no base forms, so the result is null.
        WordForm[] forms = morphology == null || mode == 0 ? null : morphology.getBaseForms(word);
        boolean known = false;
        for (WordForm form : forms == null ? new WordForm[0] : forms) {
            // Marks each form the dictionary can translate; getArticleIds later adds only these.
            form.translate = indexOf(form.word) != -1;
            known |= form.translate;
        }
        // Null unless at least one form is in the dictionary.
        return known ? new MorphoState(word, forms, mode) : null;
    }

    public String getName() {
        return engine.getText(deviceLanguage(), 2);
    }

    public int getId() {
        return id;
    }

    /** The id under which ResourceServer serves this dictionary's media. */
    public int getResourceId() {
        return id;
    }

    /** Sound of word wordId, or null when it has none. */
    public SoundData getSound(int wordId) {
        // An out-of-range id gives null rather than reaching the engine.
        if (wordId < 0 || wordId >= getWordCount())
            return null;
        try {
            return engine.getSound(wordId);
        } catch (sldExceptionResource e) {
            Log.w("Dictionary", "no sound " + wordId, e);
            return null;
        }
    }

    /** Writes the PCM of word wordId's sound to file; false when there is none or writing fails. */
    public boolean saveSound(int wordId, File file) {
        SoundData sound = getSound(wordId);
        if (sound == null)
            return false;
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The stream is closed even when write fails. A failed close also returns false.
            try {
                out.write(sound.data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Log.w("Dictionary", "cannot write " + file, e);
            return false;
        }
    }

    public Direction getDirection() {
        return new Direction(engine.getSourceLanguage(), engine.getTargetLanguage());
    }

    /** A dictionary has one direction, so it is always the active one. */
    public Direction getActiveDirection() {
        return getDirection();
    }

    public String getWord(int wordId) throws sldExceptionResource {
        // Ids outside 0 to count - 1 throw; for 10 words, 10 is rejected.
        if (wordId < 0 || wordId >= getWordCount())
            throw new sldExceptionResource(516);
        return engine.getWord(wordId);
    }

    /**
     * Feeds the article to the engine's listeners; true when it went out. The dictionary whose
     * article is shown serves its media, even when the base was opened again meanwhile.
     */
    private boolean translate(int wordId) throws sldExceptionResource {
        // Registered before the article is fed, so its media can be served as soon as the
        // listeners receive it.
        ResourceServer.register(getResourceId(), new DictionaryResourceProvider(this));
        return engine.translate(wordId);
    }

    /** Feeds the article of word wordId to the listeners given at open. */
    public void requestTranslation(int wordId) throws sldExceptionResource {
        // Unlike loadArticle, this ignores an article the base withholds.
        translate(wordId);
    }

    /** As requestTranslation, but an article the base withholds is not served: 516. */
    public void loadArticle(int id) throws sldExceptionResource {
        if (!translate(id))
            throw new sldExceptionResource(516);
    }

    /** Up to max words spelt like word, nearest first. */
    public Dictionary getSuggestions(String word, int max) {
        // AcceptAllRegex keeps every fuzzy match, so only max limits the result.
        return new Dictionary(bundle, engine.search(word, SEARCH_FUZZY, max, new AcceptAllRegex(this)), morphology);
    }

    /** The words matching query in mode SEARCH_FUZZY or SEARCH_WILDCARD that filter keeps. */
    public Dictionary fuzzySearch(String query, int mode, IRegex filter) {
        // The result size is limited only by what filter keeps.
        return new Dictionary(bundle, engine.search(query, mode, Integer.MAX_VALUE, filter), morphology);
    }

    /**
     * Id of the first word that begins with text (case-insensitive), or -1.
     */
    public int findWord(String text) throws IOException {
        // The prefix test lowers both sides in the default locale.
        int i = engine.position(text);
        return i < getWordCount() && engine.getWord(i).toLowerCase().startsWith(text.toLowerCase()) ? i : -1;
    }

    /**
     * The word wordId, else the word spelt so. A word the list lacks gets word id -1 and, when
     * useMorphology is set and the dictionary holds one of its base forms, their MorphoState.
     */
    public WordItem findWord(String word, int wordId, boolean useMorphology) {
        // A valid wordId wins over the spelling, which is then ignored.
        if (wordId >= 0 && wordId < getWordCount())
            return getWordAt(wordId);
        int index = indexOf(word);
        if (index != -1)
            return getWordAt(index);
        WordItem item = new WordItem();
        item.setDictId(id);
        item.setWord(word);
        if (useMorphology)
            item.setMorphology(analyse(word));
        return item;
    }

    /**
     * As findWord, then in the bundle's other dictionaries when this one lacks the word. The item's
     * link is the key of the dictionary that holds it, for Bundle.getDictionary(String).
     */
    public WordItem findWordAnywhere(String word, int wordId, boolean useMorphology) {
        WordItem item = findWord(word, wordId, useMorphology);
        // The loop stops at the first dictionary that finds the word, so later ones are not
        // searched.
        for (Dictionary other : bundle.dictionaries) {
            if (isFound(item))
                break;
            WordItem found = other.findWord(word, -1, useMorphology);
            if (isFound(found))
                item = found;
        }
        // The link is set even when no dictionary has the word; it then names this dictionary.
        item.setLink(String.valueOf(item.getDictId()));
        return item;
    }

    /**
     * The word at position. Its raw position, the index of its sound, is the position for a word
     * with a sound and -1 for one without.
     */
    public WordItem getWordAt(int position) {
        WordItem item = new WordItem();
        item.setDictId(id);
        item.setWordId(position);
        item.setWord(engine.getWord(position));
        // hasSound decides the raw position: word 5 with a sound keeps 5, and without a sound it
        // gets -1.
        item.setRawPosition(engine.hasSound(position) ? position : -1);
        return item;
    }

    public int getWordCount() {
        return engine.getNumberOfWords();
    }

    /** Input text as the list searches it: no leading blanks, inner blanks as one space. */
    public String prepareText(String text) {
        // For "  big   red " this gives "big red ". A trailing run of blanks stays as one space.
        return text.replaceFirst("^\\s+", "").replaceAll("\\s+", " ");
    }

    /** Number of info articles, opened by index through IBrandDictionary. */
    public int getArticleCount() {
        return engine.getInfoCount();
    }

    /** The word's own article, or those of its base forms the dictionary holds. */
    public ArrayList<Integer> getArticleIds(WordItem item) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // A word in the list gives only its own id. Base forms are used only when it has none.
        if (item.getWordId() != -1)
            ids.add(item.getWordId());
        else if (item.getMorphology() != null)
            for (WordForm form : item.getMorphology().wordForms)
                if (form.translate)
                    ids.add(indexOf(form.word));
        return ids;
    }

    public boolean hasReverse() {
        return getReverse() != null;
    }

    /** The dictionary of the opposite direction, or null. */
    public Dictionary getReverse() {
        Direction dir = getDirection();
        int source = dir.getSourceLanguage().getId(), target = dir.getTargetLanguage().getId();
        // The reverse is the dictionary whose id equals that of the swapped direction.
        return bundle.getDictionaryByDirection(new Direction(target, source));
    }

    public boolean hasMyLangDictionary() {
        return getMyLangDictionary() != null;
    }

    /** This dictionary or its reverse, whichever translates into the device language; or null. */
    public Dictionary getMyLangDictionary() {
        // When both this dictionary and its reverse target the device language, this one wins.
        if (getDirection().getTargetLanguage().getId() == deviceLanguage())
            return this;
        Dictionary reverse = getReverse();
        boolean mine = reverse != null && reverse.getDirection().getTargetLanguage().getId() == deviceLanguage();
        return mine ? reverse : null;
    }

    public IDictionaryInfo getInfo() {
        return engine;
    }

    public String getVersion() {
        return engine.getVersion();
    }

    /** Words of the other language are looked up in the reverse dictionary. */
    public boolean hasLinks() {
        return hasReverse();
    }

    /** Drops the parsed articles the engine keeps. */
    public void destroy() {
        engine.clearCache();
    }
}
