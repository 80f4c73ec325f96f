package com.evrivo.pons.school_english.translation.formatter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.evrivo.pons.school_english.ClientState;
import com.evrivo.pons.school_english.Direction;
import com.evrivo.pons.school_english.Language;
import com.evrivo.pons.school_english.MetaParser;
import com.evrivo.pons.school_english.PhoneticRenderer;
import com.evrivo.pons.school_english.ResourceServer;
import com.evrivo.pons.school_english.TranslationUtils;
import com.evrivo.pons.school_english.TranslationUtils$Table;
import com.evrivo.pons.school_english.TranslationUtils$TableProvider;
import com.evrivo.pons.school_english.translation.BlockContainer;
import com.evrivo.pons.school_english.translation.TranslationStyledBlock;
import com.evrivo.pons.school_english.translation.TranslationStyledBlock$Style;
import com.evrivo.pons.school_english.translation.TranslationStyledBlock$StyledBlockType;
import com.evrivo.pons.school_english.translation.builder.HtmlBuilder;
import com.evrivo.pons.school_english.translation.builder.HtmlBuilder$FormattedMode;

import java.util.List;

public class TranslationFormatter extends BaseFormatter {

    TranslationFormatter$TableState tableState;
    TranslationUtils$TableProvider tableProvider = new TranslationUtils$TableProvider();
    boolean rendering;
    /**
     * Right edge of the current cell, as the sum of the cell widths in the row. It lives here, not
     * in the per-block meta handler, because the cells of a row span several metadata blocks.
     */
    int columnWidth;
    /** The tag of the cell open in a visible table, "td" or "th"; its closer uses the same. */
    String cellTagName = "td";
    HtmlBuilder htmlBuilder;

    public TranslationFormatter(HtmlBuilder htmlBuilder, BlockContainer container) {
        super(container);
        this.htmlBuilder = htmlBuilder;

    }

    /**
     * Joins prevBlock's chars followed by srcBlock's into a fresh block that replaces both in the
     * list; all flags and style come from srcBlock. Callers must continue from the returned block,
     * since neither input stays linked.
     */
    private static TranslationStyledBlock mergeBlocks(TranslationStyledBlock srcBlock, TranslationStyledBlock prevBlock) {

        TranslationStyledBlock block = new TranslationStyledBlock(srcBlock.length + prevBlock.length);
        System.arraycopy(prevBlock.chars, 0, block.chars, 0, prevBlock.length);
        System.arraycopy(srcBlock.chars, 0, block.chars, prevBlock.length, srcBlock.length);
        block.language = srcBlock.language;
        block.type = srcBlock.type;
        block.isHidden = srcBlock.isHidden;
        block.isPressed = srcBlock.isPressed;
        // The style is copied, so later changes to the merged block's style do not reach srcBlock.
        block.style = new TranslationStyledBlock$Style(srcBlock.style);
        block.previousBlock = prevBlock.previousBlock;
        block.nextBlock = srcBlock.nextBlock;

        // Relinks the neighbours on both sides so the list skips both old blocks; without this,
        // walking the list would still reach prevBlock or srcBlock.
        if (block.previousBlock != null) {
            block.previousBlock.nextBlock = block;
        }
        if (block.nextBlock != null) {
            block.nextBlock.previousBlock = block;
        }
        return block;

    }

    private String getBlockText(TranslationStyledBlock block, boolean escapeHtml, boolean forcePhonetic) {

        String text;
        if (escapeHtml) {
            final StringBuffer sb = new StringBuffer();
            // The same string resource check appears in buildStyledHtml; when it matches, slashes
            // are dropped from escaped text instead of getting a "<wbr>" break hint.
            final boolean suppressSlashBreaks = htmlBuilder.getContext().getString(2131034233).equals("Merriam-Webster");
            for (int i = 0; i < block.length; i++) {
                char ch = block.chars[i];
                appendEscapedChar(sb, ch, suppressSlashBreaks);
            }

            text = sb.toString();
        } else {
            text = block.getText();
        }


        if (htmlBuilder.getFormattedMode() == HtmlBuilder$FormattedMode.MODE_NORMAL) {
            // use the rendered form if the block has any characters
            // that need rendering
            boolean hasPhonetic = false;
            // The loop keeps running after a hit but stops testing, so one renderable char
            // anywhere switches the whole block to buildStyledHtml output.
            for (int i = 0; i < block.length; i++) {
                if (!hasPhonetic) {
                    hasPhonetic = htmlBuilder.isRenderableChar(block.chars[i]);
                }
            }
            if (hasPhonetic || forcePhonetic) {

                text = buildStyledHtml(block);
            }

        }
        return text;
    }

    /**
     * Cuts the block at pos: chars before pos stay, the rest move into a new block linked straight
     * after it. Nothing happens when pos is at or past the end, so no empty tail block is made.
     */
    private static void splitBlock(TranslationStyledBlock block, int pos) {

        if (pos < block.length) {

            TranslationStyledBlock second = new TranslationStyledBlock(block, pos);
            block.length = pos;

            char[] chars = block.chars;
            block.chars = new char[pos];
            System.arraycopy(chars, 0, block.chars, 0, pos);

            // The old successor must point back to the new second block before block.nextBlock is
            // overwritten on the next lines.
            if (block.nextBlock != null) {
                block.nextBlock.previousBlock = second;
            }

            second.nextBlock = block.nextBlock;
            block.nextBlock = second;
            second.previousBlock = block;

            // A split at pos 0 leaves block empty, so linkability is only recomputed when a first
            // char exists.
            if (block.length > 0) {
                block.isLinkable = isTextChar(block, block.chars[0]);
            }
        }
    }

    /**
     * A slash either becomes "/<wbr>" or is dropped entirely, never left bare; both CR and LF
     * become "<br>", so a CRLF pair yields two breaks.
     */
    private static void appendEscapedChar(StringBuffer out, char v, boolean suppressSlashBreaks) {
        switch (v) {
            case '/':
                if (!suppressSlashBreaks) {
                    out.append("/" + "<wbr>");
                }
                break;
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '\n':
            case '\r':
                out.append("<br>");
                break;

            default:
                out.append(v);
                break;
        }
    }

    /**
     * Renders the buffered spans to bitmaps, emits each as an inline base64 PNG, then clears the
     * buffer so the next run starts empty. An empty buffer writes nothing.
     */
    private static void appendPhoneticImages(StringBuffer out, SpannableStringBuilder stringBuilder, boolean singleLine) {

        if (stringBuilder.length() > 0) {

            // Leaves a 10px margin; if the screen width is unknown or under 10 the result goes
            // negative and a fixed 400px width is used.
            int maxWidth = ClientState.getScreenWidth() - 10;

            if (maxWidth < 0) {
                maxWidth = 400;
            }
            final PhoneticRenderer renderer = PhoneticRenderer.getInstance();
            final float scale = renderer.getScale();
            // Text scale is a percentage of 16px: at 100 the font size is 16, and the margin is
            // (43-16)/4.375, about 6.17.
            final float fontSize = ClientState.getTextScale() * 16 / 100;
            final float margin = (43.0f - fontSize) / 4.375f;

            List<Bitmap> bitmaps = renderer.render(stringBuilder, fontSize * scale, maxWidth);
            for (Bitmap bitmap : bitmaps) {

                // The bitmap is drawn at fontSize*scale, so dividing by scale gives the CSS width
                // in unscaled pixels.
                int width = (int) (bitmap.getWidth() / scale);

                String data = TranslationUtils.encodeBase64(bitmap);
                out.append("<img width='").append(width).append("' ");
                out.append("src=\"data:image/png;base64,");

                if (singleLine) {
                    out.append(data + "\" style=\"margin-bottom:0px;\"/>");
                } else {
                    // Lowers multi-line images by 10-margin px; at text scale 100 that is about
                    // 3.83px. Single-line images get no offset.
                    out.append(data + "\" style=\"margin-bottom:-").append(10.0f - margin).append("px;\"/>");
                }
                // Each bitmap is recycled once encoded, so the list must not be used after this
                // loop.
                bitmap.recycle();
            }

            stringBuilder.clear();
        }
    }

    /**
     * Phonetic blocks use the phonetic alphabet test, all other blocks the ordinary letter test.
     */
    private static boolean isTextChar(TranslationStyledBlock block, char ch) {

        if (block.type != TranslationStyledBlock$StyledBlockType.BlockTypePhonetic) {
            return TranslationUtils.isLetter(ch);
        }
        return TranslationUtils.isPhoneticLetter(ch);
    }

    private void appendStyledSpan(TranslationStyledBlock block) {

        htmlBuilder.write("<span class=\"S");
        htmlBuilder.write(String.valueOf(htmlBuilder.getStyleIndex(block.style)));
        htmlBuilder.write("\">");
        htmlBuilder.write(getBlockText(block, true, false));
        htmlBuilder.write("</span>");

    }

    /**
     * Each "<...>" span of the block text, brackets included, is passed to MetaParser; anything
     * outside brackets is dropped. A '<' with no later '>' ends the scan.
     */
    private void appendMetaData(TranslationStyledBlock block) {

        final String src = block.getText();
        final StringBuffer out = new StringBuffer();

        final MetaParser parser = new MetaParser();
        parser.setHandler(new TranslationFormatter$MetaHandler(this, out, block));

        int pos = 0;
        while (pos < src.length()) {
            int start = src.indexOf('<', pos);
            if (start == -1) {
                break;
            }
            int end = src.indexOf('>', start);

            if (end == -1) {
                break;
            }
            // pos moves to the '>' and then one past it, so the next search starts after this tag.
            if (start < end) {
                pos = end;
                parser.parse(src.substring(start, end + 1));
            }
            pos++;
        }

        htmlBuilder.write(out.toString());
    }

    /**
     * Builds HTML where renderable chars are drawn as images and all other chars are escaped. Runs
     * of renderable chars are collected as styled spans and flushed as images at every boundary.
     */
    private String buildStyledHtml(TranslationStyledBlock block) {

        final StringBuffer out = new StringBuffer();
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        final boolean isPhonetic = (block.type == TranslationStyledBlock$StyledBlockType.BlockTypePhonetic) ? true : false;

        boolean isSingleLine = false;

        if (isPhonetic) {
            // A phonetic block counts as single-line when both neighbours contain a newline; a
            // missing neighbour counts as a newline.
            boolean prevNewLine = (block.previousBlock != null) ? block.previousBlock.getText().contains("\n") : true;
            boolean nextNewLine = (block.nextBlock != null) ? block.nextBlock.getText().contains("\n") : true;

            isSingleLine = prevNewLine && nextNewLine;
        }

        final boolean suppressSlashBreaks = htmlBuilder.getContext().getString(2131034233).equals("Merriam-Webster");

        final char[] chars = block.chars;
        final int n = block.length;
        boolean inWord = false;
        boolean next = false;
        boolean move = false;

        for (int i = 0; i < n; i++) {

            final char ch = chars[i];
            char nextCh;
            if (n > i + 1) {
                nextCh = chars[i + 1];
            } else {
                nextCh = '\0';
            }

            if (!isPhonetic) {
                inWord = htmlBuilder.isRenderableChar(ch);
                // next is true when the following char is a combining char that joins this one, so
                // the pair is kept together in one image.
                next = (inWord && TranslationUtils.isCombiningChar(nextCh)) || (TranslationUtils.isCombiningChar(nextCh) && htmlBuilder.isRenderableChar(nextCh));

                // The image run is flushed only at the change from renderable to plain text, so
                // adjacent renderable chars share one bitmap.
                if (move && !inWord && !next) {
                    appendPhoneticImages(out, stringBuilder, isSingleLine);
                }
            }

            if (ch == '\n') {
                appendPhoneticImages(out, stringBuilder, isSingleLine);
                out.append("<BR>");
            } else if (isPhonetic || inWord || next) {

                final TranslationStyledBlock$Style style = block.style;

                // A leading U+0317 gets a space in front so the combining mark has a base to
                // attach to.
                if ((ch == '\u0317') && (i == 0)) {
                    stringBuilder.append(" ");
                }

                stringBuilder.append(ch);
                if (next) {
                    stringBuilder.append(nextCh);
                    // The combining char was appended with ch, so it is skipped here; delta=2
                    // makes the spans below cover both chars.
                    i++;
                }
                final int delta = next ? 2 : 1;
                if (style.getLevel() == 1) {
                    stringBuilder.setSpan(new SubscriptSpan(), stringBuilder.length() - delta, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (style.getLevel() == 2) {
                    stringBuilder.setSpan(new SuperscriptSpan(), stringBuilder.length() - delta, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if ((style.getFlags() & 1) != 0 && !isPhonetic) {
                    stringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), stringBuilder.length() - delta, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if ((style.getFlags() & 2) != 0) {
                    stringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), stringBuilder.length() - delta, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (style.isUnderline()) {
                    stringBuilder.setSpan(new UnderlineSpan(), stringBuilder.length() - delta, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (style.getFontSize() == 1) {
                    stringBuilder.setSpan(new RelativeSizeSpan(1.25f), stringBuilder.length() - delta, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (style.getFontSize() == 2) {
                    stringBuilder.setSpan(new RelativeSizeSpan(0.8f), stringBuilder.length() - delta, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Forces full alpha, so a style color given without alpha is still opaque.
                stringBuilder.setSpan(new ForegroundColorSpan(style.getColor() | 0xff000000), stringBuilder.length() - delta, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                appendEscapedChar(out, ch, suppressSlashBreaks);
            }
            move = inWord || next;
        }

        appendPhoneticImages(out, stringBuilder, isSingleLine);
        return out.toString();
    }

    public final String buildTableUrl(String tableProviderName, TranslationUtils$Table table) {

        // Each call registers the table again and yields a fresh URL; registrations last until
        // finish() clears the provider.
        return tableProviderName + ":/" + this.tableProvider.register(table);
    }

    public final String buildImageUrl(String imageLink, String word) {

        final ResourceServer resourceServer = ResourceServer.getInstance(htmlBuilder.getDictionary().getResourceId());
        final SpannableStringBuilder wordStringBuilder = new SpannableStringBuilder(word);
        final Uri uri = resourceServer.getImageUri(imageLink, wordStringBuilder);

        // Only the first "http" is replaced, so an "https" URI becomes "images".
        return uri.toString().replaceFirst("http", "image");
    }

    @Override
    public final void format() {

        formatBlocks(container.getHead());
    }

    public final void formatBlocks(TranslationStyledBlock block) {


        // Reset on every pass; table meta tags turn it off and on while blocks are processed,
        // which hides text blocks inside hidden tables.
        rendering = true;
        for (; block != null; block = block.nextBlock) {
            switch (block.type) {
                case BlockTypeText:

                    if (rendering) {

                        if (block.isLinkable) {
                            final TranslationStyledBlock prevBlock = block.previousBlock;
                            // A hidden linkable text block right after another one belongs to an
                            // anchor already opened, so no new "<a>" is written.
                            final boolean prevHidden = (prevBlock != null) && (prevBlock.type == TranslationStyledBlock$StyledBlockType.BlockTypeText) && prevBlock.isHidden && prevBlock.isLinkable;
                            boolean add;
                            if (block.isHidden && !prevHidden && !block.isPressed) {
                                int block_language = block.language;
                                final Direction dir = htmlBuilder.getDictionary().getDirection();

                                // Language 5 is remapped unless the source is Chinese: to 1 when
                                // the target is Chinese, else to 4.
                                if ((block_language == 5)) {
                                    if ((!dir.getSourceLanguage().equals(Language.Chinese))) {
                                        if (dir.getTargetLanguage().equals(Language.Chinese)) {
                                            block_language = 1;
                                        } else {
                                            block_language = 4;
                                        }
                                    }
                                }

                                add = true;
                                // The run of consecutive hidden linkable text blocks forms one
                                // anchor; its class is set only when every block in the run has
                                // the same style.
                                for (TranslationStyledBlock t = block; t != null; t = t.nextBlock) {
                                    if (t.type != TranslationStyledBlock$StyledBlockType.BlockTypeText || !t.isHidden || !t.isLinkable) {
                                        break;
                                    }
                                    add &= t.isSameStyle(block);
                                }
                                String text = null;

                                if (block.isHidden) {
                                    final StringBuilder textBuilder = new StringBuilder();

                                    for (TranslationStyledBlock t = block; t != null; t = t.nextBlock) {
                                        if (t.type != TranslationStyledBlock$StyledBlockType.BlockTypeText || !t.isHidden || !t.isLinkable) {
                                            break;
                                        }

                                        textBuilder.append(t.getText());
                                    }

                                    text = textBuilder.toString();
                                }
                                if (text != null) {
                                    final StringBuffer onClickAction = new StringBuffer();
                                    onClickAction.append("g('").append(Uri.encode(text)).append("',").append(block_language).append(");");

                                    htmlBuilder.write("<a onClick=\"");
                                    htmlBuilder.write(onClickAction.toString());
                                    htmlBuilder.write("\"");
                                    if (add) {
                                        htmlBuilder.write(" class=\"S");
                                        htmlBuilder.write(String.valueOf(htmlBuilder.getStyleIndex(block.style)));
                                        htmlBuilder.write("\"");
                                    }

                                    // The opening tag is written self-closed, but the matching
                                    // "</a>" is still written after the last block of the run.
                                    htmlBuilder.write("/>");
                                }
                            } else {
                                add = false;
                            }

                            //-----------Render block
                            if (block.isPressed) {

                                htmlBuilder.write("<a onClick=\"javascript: window.location='");
                                final String link = block.getText().trim();

                                if (link.contains("@")) {
                                    htmlBuilder.write("mailto:");
                                } else {
                                    htmlBuilder.write("http://");
                                }

                                htmlBuilder.write(Uri.encode(link));
                                htmlBuilder.write("'\">");
                            }

                            if (!add) {
                                htmlBuilder.write("<span class=\"S");
                                htmlBuilder.write(String.valueOf(htmlBuilder.getStyleIndex(block.style)));
                                htmlBuilder.write("\">");
                            }
                            htmlBuilder.write(getBlockText(block, true, false));
                            if (!add) {
                                htmlBuilder.write("</span>");
                            }

                            if (block.isPressed) {
                                htmlBuilder.write("</a>");
                            }

                            // --------- finish rendering

                            boolean endShowWords = (block.nextBlock == null)
                                    || (block.nextBlock.type != TranslationStyledBlock$StyledBlockType.BlockTypeText)
                                    || !block.nextBlock.isHidden || !block.nextBlock.isLinkable;

                            // Closes the anchor after the last block of a hidden run.
                            if (block.isHidden && endShowWords) {
                                htmlBuilder.write("</a>");
                            }

                        } else {
                            appendStyledSpan(block);
                        }
                    }

                    break;

                case BlockTypePhonetic:

                    if (block.isLinkable) {
                        htmlBuilder.write("<span class=\"S");
                        htmlBuilder.write(String.valueOf(htmlBuilder.getStyleIndex(block.style)));
                        htmlBuilder.write("\">");
                        htmlBuilder.write(getBlockText(block, false, true));
                        htmlBuilder.write("</span>");
                    } else {
                        appendStyledSpan(block);
                    }
                    break;

                case BlockTypeMetaData:

                    appendMetaData(block);
                    break;

                case BlockTypeMorphoNoPressed:
                    appendStyledSpan(block);
                    break;

                default:
                    break;
            }
        }


    }

    public final void setTableState(TranslationFormatter$TableState tableState) {
        this.tableState = tableState;
    }

    @Override
    public final void finish() {

        super.finish();

        tableProvider.clear();
    }

    /**
     * Must run before formatBlocks: it merges blocks, splits them at letter/non-letter edges and
     * sets isLinkable, isPressed and isHidden.
     */
    public final void markBlocks() {

        TranslationStyledBlock block = container.getHead();
        final boolean linkNumbers = htmlBuilder.getSettings().isLinkDetectionEnabled();
        final boolean autoLinks = htmlBuilder.getSettings().isAutoLinksEnabled();

        while (block != null) {

            if (block.length > 0) {
                if (block.type == TranslationStyledBlock$StyledBlockType.BlockTypeMetaData) {

                    if (block.previousBlock != null && block.previousBlock.length > 0 && block.previousBlock.type == TranslationStyledBlock$StyledBlockType.BlockTypeMetaData) {
                        // Adjacent metadata blocks are merged so a tag split over two blocks is
                        // parsed as one string.
                        block = TranslationFormatter.mergeBlocks(block, block.previousBlock);
                    }
                    block = block.nextBlock;
                    continue;
                }
                if (linkNumbers && block.length > 4
                        && ((block.chars[0] == 'w' && block.chars[1] == 'w' && block.chars[2] == 'w' && block.chars[3] == '.')
                        || block.getText().contains("@"))) {
                    block.isPressed = true;
                }

                if ((linkNumbers || autoLinks) && block.type == TranslationStyledBlock$StyledBlockType.BlockTypeText
                        && block.previousBlock != null && block.previousBlock.length > 0
                        && block.isSameStyle(block.previousBlock)) {
                    // The merged block is marked non-linkable and skipped, so it is never split or
                    // given an isHidden value in this pass.
                    block = TranslationFormatter.mergeBlocks(block, block.previousBlock);
                    block.isLinkable = false;
                    block = block.nextBlock;
                    continue;
                }

                final boolean isTextBlock = isTextChar(block, block.chars[0]);
                block.isLinkable = isTextBlock;
                for (int pos = 0; pos < block.length; pos++) {
                    // Pressed (web or mail) blocks are cut only at the first space, so the whole
                    // address stays in one link block.
                    if (linkNumbers && block.isPressed) {
                        if (block.chars[pos] == ' ') {
                            TranslationFormatter.splitBlock(block, pos);
                            break;
                        } else {
                            continue;
                        }
                    }
                    // At the first char whose letter class differs from the first char, the rest
                    // is split into a new block, which the outer loop handles next.
                    if (isTextBlock != isTextChar(block, block.chars[pos])) {
                        TranslationFormatter.splitBlock(block, pos);
                        break;
                    }

                }
            }
            // Runs for empty blocks too; only merged metadata and merged text blocks skip it.
            block.isHidden = htmlBuilder.isRenderable(block);

            block = block.nextBlock;
        }

    }

    public final void prepareTextBlocks() {

        TranslationStyledBlock block = container.getHead();
        while (block != null) {
            if (block.type == TranslationStyledBlock$StyledBlockType.BlockTypeText) {
                String src = htmlBuilder.stripSeparators(block);
                htmlBuilder.writeSecondary(src);
            }
            block = block.nextBlock;
        }
    }

    public final TranslationUtils$TableProvider getTableProvider() {

        return tableProvider;
    }
}
