/*
 * Writes a complete HTML page for a dictionary entry into a text consumer, either from engine
 * callbacks or, through render, from morphology data alone. initContainer resets state and opens
 * the page head. The inherited text handling then collects styled blocks while an
 * HtmlBuilderListener sees each one. handleInfo writes style classes, CSS, title, sound icon and
 * formatted blocks, then closes the page. Cached styles become classes .S0, .S1 and so on in list
 * order, so a style cached after appendStyles gets no rule. finish releases the formatter,
 * consumers and cache.
 */
package com.evrivo.pons.school_english.translation.builder;

import android.content.Context;
import android.os.Build;

import com.evrivo.engine.sldInfo;
import com.evrivo.morphology.WordForm;
import com.evrivo.pons.school_english.Cache;
import com.evrivo.pons.school_english.ClientState;
import com.evrivo.pons.school_english.Dictionary;
import com.evrivo.pons.school_english.ITranslationProgress;
import com.evrivo.pons.school_english.Launcher;
import com.evrivo.pons.school_english.MorphoState;
import com.evrivo.pons.school_english.MorphologyTree;
import com.evrivo.pons.school_english.R;
import com.evrivo.pons.school_english.RegistrationHandler;
import com.evrivo.pons.school_english.EvriVoApplication;
import com.evrivo.pons.school_english.Start;
import com.evrivo.pons.school_english.TranslationSettings;
import com.evrivo.pons.school_english.TranslationUtils;
import com.evrivo.pons.school_english.Utils;
import com.evrivo.pons.school_english.WordItem;
import com.evrivo.pons.school_english.translation.BlockContainer;
import com.evrivo.pons.school_english.translation.StringBuilderTranslationConsumer;
import com.evrivo.pons.school_english.translation.TranslationConsumer;
import com.evrivo.pons.school_english.translation.TranslationStyledBlock;
import com.evrivo.pons.school_english.translation.formatter.BaseFormatter;
import com.evrivo.pons.school_english.translation.formatter.TranslationFormatter;

import java.util.List;

public class HtmlBuilder extends BaseBuilder {

    /**
     * Second output channel, filled through writeSecondary and read by getOtherText.
     */
    private TranslationConsumer secondaryConsumer;
    /**
     * Main page output; write appends here and getResultText reads it.
     */
    private TranslationConsumer textConsumer;

    protected ITranslationProgress progress;
    /**
     * Created in handleInfo and kept until finish, so renderTable can reuse its table provider.
     */
    private BaseFormatter formatter;
    protected Launcher launcher;

    Cache cache;

    /**
     * Set by prepare from the platform version; decides whether appendCss declares a bundled font.
     */
    private FormattedMode formattedMode = FormattedMode.MODE_NORMAL;
    private WordItem wordItem;
    /**
     * Morphology mode of the current word item, or 0 when it has none. Mode 5 adds morphology
     * before the translation and mode 1 adds it after.
     */
    private int morphoMode;

    public HtmlBuilder(RegistrationHandler reg, Context context) {
        super(reg, context);
        // The application object must be an EvriVoApplication, otherwise this cast throws.
        launcher = ((EvriVoApplication)getContext().getApplicationContext()).getLauncher();
    }

    /**
     * Adds a leading space and a trailing comma, or a period and newline for the last item: (went,
     * false) gives " went,".
     */
    private static String formatWord(String word, boolean last) {
        StringBuilder buf = new StringBuilder(" ");
        buf.append(word).append(last ? ".\n" : ",");
        return buf.toString();
    }

    /**
     * Builds its own container instead of using the engine's: a heading block, then for each word
     * form the form followed by its form names, with the last name ending the sentence. A form
     * word gets type 0 only when it is translatable and the mode is not 5. Every other block gets
     * 11, which isRenderable never links.
     */
    private void appendMorphology(WordItem item) {
        MorphoState morpho = item.getMorphology();
        if (item.isFromSearch()) {
            appendTitle(Utils.getDictionaryTitle(context, getDictionary().getName()));
        }

        StringBuffer word = new StringBuffer(context.getString(R.string.word, morpho.word));

        MorphologyTree normalEntry = new MorphologyTree(false);
        MorphologyTree morphoEntry = new MorphologyTree(true);

        BlockContainer morphoBlockContainer = new BlockContainer();
        morphoBlockContainer.addBlock(normalEntry, word.toString().toCharArray(), Integer.valueOf(11));
        for (WordForm wordForm : morpho.wordForms) {
            int type = wordForm.translate && morpho.getMode() != 5
                      ? 0
                      : 11;
            morphoBlockContainer.addBlock(normalEntry, formatWord(wordForm.word, false).toCharArray(), Integer.valueOf(type));
            for (int i = 0; i < wordForm.formNames.length; ++i) {
                morphoBlockContainer.addBlock(morphoEntry, formatWord(wordForm.formNames[i], i == wordForm.formNames.length - 1).toCharArray(), Integer.valueOf(11));
            }
        }

        // Formatted at once into this builder's output at the current write position.
        TranslationFormatter f = new TranslationFormatter(this, morphoBlockContainer);
        f.markBlocks();
        f.format();
        f.finish();
    }

    /**
     * Title line, styled by the div.line.title rule written in appendCss.
     */
    private void appendTitle(String title) {
        write("<div class='line title'>");
        write(title);
        write("</div>\n");
    }

    /**
     * Fresh cache and consumers for each page, so output and style numbering never carry over from
     * a previous entry.
     */
    private void initState() {
        wordItem = ClientState.getCurrentWordItem();

        // Init style cache
        cache = new Cache();

        textConsumer = new StringBuilderTranslationConsumer();
        secondaryConsumer = new StringBuilderTranslationConsumer();
    }

    /**
     * Writes one rule per cached style, named .S plus its list index to match getStyleIndex. It
     * must run between appendHead, which opens the style element, and appendCss, which closes it.
     */
    private void appendStyles() {
        List styles = cache.getStyles();
        int stylesCount = styles.size();
        for (int i = 0; i < stylesCount; ++i) {
            TranslationStyledBlock.Style style = (TranslationStyledBlock.Style) styles.get(i);
            write(".S");
            write(String.valueOf(i));
            write(" ");
            write(style.toString());
            write("\n");
        }
    }

    private void appendHead() {
        write("<HTML>\n");
        // The script's g(w,l) goes to a dict: URI holding this dictionary's id, language l and
        // word w as the fragment.
        write("<script>function g(w,l){var d=");
        write(String.valueOf(getDictionary().getId()));
        write(";window.location='dict:/' + d +'?lang=' + l + '#' + w;}</script>");
        write("<style>\n");
        write("a {\n color: #000000;\n text-decoration: none;\n}\n");
    }

    private void appendCss() {
        write("div.line {\n   border-width: 6px 6px 6px 6px;\n   max-width: ");
        write("100%\n");
        write("}\n\n");
        write("div.line.title {\n");
        write("  border-width: 6px 6px 6px 6px;\n");
        write("  -webkit-border-image: url('");
        write("data:image/png;base64,");
        write("iVBORw0KGgoAAAANSUhEUgAAABQAAAAnCAYAAAAPZ2gOAAAABGdBTUEAAK/INwWK6QAAABl0RVh0U29mdHdhcmUAQWRvYmUgSW1hZ2VSZWFkeXHJZTwAAAHBSURBVHja7JdLLwNRFMfPfbRTivFINK0iyNhYiUjsSCQW1tZ2NpY+gq/hK/gEEgs7ImLBqp7R0pAI1U7MdHrvdc5UhUWlWss5d/7zODnnl/vY/Ecdnd0BxvTTY3EDteC9e7ZStRi0EELIINGVKA2n0oeoHUzlJN4Gb64utqtBsDQx6Qwlk0kZi7XEgyAIwHXdWqGQd9xKZXRiytmUt9eX64nunlUnO9JLRQaltQETvjUPhkNICbZtS1QqX7hfJRZ/KZW2RjKZXm0MKAQppfGpQ+hvopp6LX5jLzGIJe3+gXQ4F0waA38O89XEgFhSciFNO6Qf0PpmEYvjhOG/glic9r7TGX4tHS8O/xwRMAJGwAgYASNgBOwEaD49V+e+gcQbbqoT90C9DQ4PajiqVTC6fY9DvcQgFi+Xy8ee70EVE7oNKPVQLzGIxc5zeZG7unPj8bhlJSyIxyzgnAPjLPR8zfbLhEtEWOCD7/kE9aenxpJyxsmq55fS+EPx6dT33tNCCOAoxnhTW0x22Bh0uUqhi1UIrRUz6eFZYrHvh7F3cDL/+lZZ01oto8O3flsq/in4nIv9/r6e3ZXFueNG/kOAAQCrsxKgdYqGXAAAAABJRU5ErkJggg==");
        write("') 6 6 6 6;\n");
        write("  font: bold 12pt Droid, sanserif, sans;\n");
        write("  margin-left: auto;\n");
        write("  margin-right: auto;\n");
        write("  text-align: center;\n");
        write("  min-height: 22px;\n");
        write("  clear: both;\n");
        write("}\n\n");
        // Sound icon size in pixels for the current screen density
        int size = (int)(32.0f * context.getResources().getDisplayMetrics().density);
        write("img.sound { float: right; margin:0px 0px 0px 2px; width: ");
        write(String.valueOf(size));
        write("px; height: ");
        write(String.valueOf(size));
        write("px;}\n\n");

        // Only MODE_CUSTOM_FONT declares the bundled font file; the body font list names it first
        // in both modes.
        if (formattedMode == FormattedMode.MODE_CUSTOM_FONT) {
            write("@font-face {");
            write("\tfont-family: 'DejaVu Sans';");
            write("\tsrc: url('file:///android_asset/fonts/DejaVuSans.ttf');");
            write("\tfont-weight: normal;");
            write("\tfont-style: normal;");
            write("\tfont-variant: normal;");
            write("}");
        }

        write("body {\n  font-size: 12pt;\n  font-family: ");
        write("'DejaVu Sans',");
        write("Droid, sanserif, sans;\n}\n</style>\n\n");
        // The body is opened here, so everything written after appendCss lands in the page body.
        write("<body");

        // Jumps to the anchor once the page loads.
        String link = (wordItem == null) ? null : wordItem.getLink();
        if (link != null) {
            write(" onload=\"location.href='#");
            write(link);
            write("';\"");
        }
        write(">\n\n");
    }

    /**
     * Registers the plain and morphology styles that appendMorphology uses, so they get class
     * rules when appendStyles runs.
     */
    private void addDefaultStyles() {
        cache.addStyle(new TranslationStyledBlock.Style(new MorphologyTree(false)));
        cache.addStyle(new TranslationStyledBlock.Style(new MorphologyTree(true)));
    }

    @SuppressWarnings("boxing")
    public final int getStyleIndex(TranslationStyledBlock.Style style) {
        return cache.indexOf(style);
    }

    public Dictionary getDictionary() {
        return launcher.getDictionary(wordItem);
    }

    @Override
    public final void setProgress(ITranslationProgress progress) {
        this.progress = progress;
    }

    /**
     * Morphology-only page. Order matters: default styles are cached, then appendHead opens the
     * style element, appendStyles fills it, and appendCss closes it and opens the body.
     */
    public final void render(WordItem wordItem) {
        prepare();
        initState();
        appendHead();
        addDefaultStyles();
        appendStyles();
        appendCss();
        appendMorphology(wordItem);
        write("</body></HTML>");
        flush();
    }

    public final void setTextConsumer(TranslationConsumer consumer) {
        textConsumer = consumer;
    }

    /**
     * Throws if textConsumer is null, which is the case before initState or setTextConsumer and
     * after finish.
     */
    public final void write(String string) {
        textConsumer.append(string);
    }

    @Override
    protected final boolean initContainer(int length) {
        super.initContainer(length);
        prepare();
        initState();
        morphoMode = ((wordItem != null)
                     && (wordItem.getMorphology() != null))
                     ? wordItem.getMorphology().getMode()
                     : 0;

        appendHead();
        if (progress != null) {
            progress.start(length);
        }
        // Default morphology styles are cached only when morphology will be appended later: info
        // not yet fetched, item not from history, and mode 1 or 5.
        if ((wordItem != null) && !wordItem.isInfoFetched()
            && !wordItem.isFromHistory()) {
            switch (morphoMode) {
            case 1:
            case 5: addDefaultStyles(); break;
            }
        }
        // A new listener for each page, receiving every block that the inherited handleText
        // creates.
        setBlockListener(new HtmlBuilderListener(this));
        return true;
    }

    @Override
    protected final boolean handleInfo(sldInfo info, BlockContainer container) {
        super.handleInfo(info, container);
        appendStyles();
        appendCss();
        if ((wordItem != null) && !wordItem.isInfoFetched()) {
            if (!wordItem.isFromHistory()) {
                switch (morphoMode) {
                case 5: appendMorphology(wordItem); break;
                }
            }
            if (wordItem.isFromSearch()) {
                // The title is the info text at index 2 in the settings language. When the
                // dictionary name resource equals a given value, the index 5 text with spaces
                // removed is wrapped in nobr within that title. Otherwise the index 2 text in the
                // target language is used.
                String title = info.getText(ClientState.getTranslationSettings().getLanguage(), 2);
                if (context.getString(R.string.assets_dict_name).equals("Van Dale")) {
                    // Keep the item on one line
                    String imperative = info.getText(ClientState.getTranslationSettings().getLanguage(), 5).replace(" ", "");
                    title = title.replace(imperative, "<nobr>" + imperative + "</nobr>");
                } else {
                    title = info.getText(Utils.getTargetLanguage(context, ClientState.getTranslationSettings().getLanguage()), 2);
                }
                appendTitle(title);
            }

            // A resolved index of -1 means no sound. Otherwise an inline icon links to a sound URI
            // for this dictionary and index.
            int index = (wordItem == null) ? -1 : wordItem.getResolvedIndex();
            if (index != -1) {
                int dictId = wordItem.getDictId();
                write("<img class='sound' src=\"data:image/png;base64,");
                write(TranslationUtils.encodeBase64(TranslationUtils.getSoundIcon(context.getResources())));
                write("\" onclick=\"javascript: window.location='");
                write(Start.buildUri("sound", dictId, index).toString());
                write("'\"/>");
            }
        }
        // Tables start hidden; renderTable later switches them to visible.
        formatter = new TranslationFormatter(this, container);
        ((TranslationFormatter) formatter).setTableState(TranslationFormatter.TableState.GONE);
        ((TranslationFormatter) formatter).markBlocks();
        formatter.format();

        // Mode 1 puts the morphology after the translation; mode 5 put it before, above.
        if (morphoMode == 1 && !wordItem.isInfoFetched() && !wordItem.isFromHistory()) {
            appendMorphology(wordItem);
        }

        write("</body></HTML>");
        ((TranslationFormatter) formatter).prepareTextBlocks();
        flush();
        return true;
    }

    @Override
    public final void finish() {
        if (formatter != null) {
            formatter.finish();
            formatter = null;
        }
        if (textConsumer != null) {
            textConsumer = new StringBuilderTranslationConsumer();
            textConsumer = null;
        }
        if (secondaryConsumer != null) {
            secondaryConsumer = new StringBuilderTranslationConsumer();
            secondaryConsumer = null;
        }
        if (cache != null) {
            cache.clear();
            cache = null;
        }
    }

    public final void setSecondaryConsumer(TranslationConsumer consumer) {
        secondaryConsumer = consumer;
    }

    public final void writeSecondary(String text) {
        secondaryConsumer.append(text);
    }

    /**
     * A block is linked only if it is a linkable text block and its language is neither 4 nor 11.
     * Language 1 also needs a dictionary with links. The current word item must be pending with
     * its info not yet fetched.
     */
    public final boolean isRenderable(TranslationStyledBlock block) {
        return block.isLinkable
            && block.type == TranslationStyledBlock.StyledBlockType.BlockTypeText
            && block.language != 4
            && block.language != 11
            && (block.language != 1 || getDictionary().hasLinks())
            && (wordItem != null) && !wordItem.isInfoFetched() && wordItem.isPending();
    }

    @Override
    public final String getResultText() {
        return (textConsumer != null)
               ? textConsumer.getText().toString()
               : super.getResultText();
    }

    /**
     * Needs the formatter from handleInfo and returns null without it. The main consumer is
     * replaced, so the result holds only the table page and the earlier page text is no longer
     * reachable through getResultText.
     */
    public final String renderTable(String text) {
        String out = null;
        textConsumer = new StringBuilderTranslationConsumer();
        if (formatter instanceof TranslationFormatter) {
            TranslationFormatter f = (TranslationFormatter) formatter;
            TranslationUtils.TableProvider provider = f.getTableProvider();
            f.setTableState(TranslationFormatter.TableState.VISIBLE);
            TranslationUtils.Table table = provider.getTable(text);

            provider.prepareTable(table);
            appendHead();
            appendStyles();
            appendCss();
            TranslationStyledBlock head = table.getHead();
            TranslationStyledBlock tail = table.getTail();
            if (head != null && tail != null) {
                // Cuts the chain at the table's last block, so formatBlocks stops there instead of
                // running into later blocks.
                tail.nextBlock = null;
                f.formatBlocks(head);
            }
            write("</body></HTML>");
            out = getResultText();
        }
        return out;
    }

    @Override
    public final String getOtherText() {
        return (secondaryConsumer != null)
               ? secondaryConsumer.getText().toString()
               : super.getOtherText();
    }

    /**
     * Runs before each page: resets progress, then picks the font mode. API levels 5 to 7 keep
     * MODE_NORMAL; every other version uses the bundled font.
     */
    protected final void prepare() {
        if (progress != null) {
            progress.reset();
            progress.setBuilder(this);
        }
        int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        formattedMode =
            (sdkVersion >= Build.VERSION_CODES.ECLAIR && sdkVersion <= Build.VERSION_CODES.ECLAIR_MR1)
            ? FormattedMode.MODE_NORMAL
            : FormattedMode.MODE_CUSTOM_FONT;
    }

    @SuppressWarnings("static-method")
    protected final void flush() {
        if (progress != null) {
            progress.finish();
        }
    }

    public final Context getContext() {
        return context;
    }

    public final WordItem getWordItem() {
        return wordItem;
    }

    public final FormattedMode getFormattedMode() {
        return formattedMode;
    }

    public final TranslationSettings getSettings() {
        return ClientState.getTranslationSettings();
    }

    /**
     * Phonetic letters, modifier letters and combining marks, which MODE_NORMAL draws as images.
     */
    public final boolean isRenderableChar(char ch) {
        // Covers U+0250 up to U+036F, so U+0259 is true and U+0370 false, plus whatever
        // TranslationUtils treats as combining.
        return (ch >= 0x250 && ch < 0x370) || TranslationUtils.isCombiningChar(ch);
    }

    public enum FormattedMode {
        MODE_NORMAL,
        MODE_CUSTOM_FONT
    }
}
