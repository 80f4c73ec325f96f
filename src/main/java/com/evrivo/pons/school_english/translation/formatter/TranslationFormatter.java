/*
 * Turns a doubly linked chain of styled text blocks into HTML written through an HtmlBuilder.
 * markBlocks runs first: it merges and splits blocks and sets their linkable, pressed and hidden
 * flags. formatBlocks then walks the chain and writes style spans, click anchors, phonetic images
 * and the markup built from metadata blocks. Each metadata block is parsed by MetaParser into tag
 * callbacks on a MetaHandler. The handler shares the rendering flag, tableState, columnWidth,
 * cellTagName and tableProvider with the formatter, and uses them to draw a table or collapse it
 * into a link. Renderable characters are drawn as bitmaps and embedded as base64 PNG images.
 */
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
import com.evrivo.pons.school_english.IMetaHandler;
import com.evrivo.pons.school_english.Language;
import com.evrivo.pons.school_english.MetaParser;
import com.evrivo.pons.school_english.PhoneticRenderer;
import com.evrivo.pons.school_english.R;
import com.evrivo.pons.school_english.ResourceServer;
import com.evrivo.pons.school_english.Start;
import com.evrivo.pons.school_english.TranslationUtils;
import com.evrivo.pons.school_english.translation.BlockContainer;
import com.evrivo.pons.school_english.translation.TranslationStyledBlock;
import com.evrivo.pons.school_english.translation.builder.HtmlBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TranslationFormatter extends BaseFormatter {

    /**
     * Decides whether metadata tables are drawn as HTML tables (VISIBLE) or collapsed into a link
     * and recorded (GONE); set through setTableState before formatting and read by MetaHandler on
     * every tag.
     */
    TableState tableState;
    /**
     * Registers tables for their URLs and holds the current table, its rowspan counters and the
     * skipEndTag flag that MetaHandler reads and writes; emptied in finish.
     */
    TranslationUtils.TableProvider tableProvider = new TranslationUtils.TableProvider();
    /**
     * Gates the output of text blocks only; formatBlocks sets it to true on entry, and MetaHandler
     * turns it off at a GONE table start or after a visible cell closes, then on again at the next
     * cell or the GONE table end.
     */
    boolean rendering;
    /**
     * Right edge of the current cell, as the sum of the cell widths in the row. It lives here, not
     * in the per-block meta handler, because the cells of a row span several metadata blocks.
     */
    int columnWidth;
    /** The tag of the cell open in a visible table, "td" or "th"; its closer uses the same. */
    String cellTagName = "td";
    /**
     * Output sink, and also the source of the context, settings, dictionary, render mode and style
     * class indexes used here.
     */
    HtmlBuilder htmlBuilder;

    public TranslationFormatter(HtmlBuilder htmlBuilder, BlockContainer container) {
        super(container);
        this.htmlBuilder = htmlBuilder;

    }

    /**
     * Builds one block holding prevBlock's characters followed by srcBlock's, with type, language,
     * flags and a copied style taken from srcBlock, and links it in place of both, so the two old
     * blocks drop out of the chain. For example, prev "ab" and src "cd" give "abcd". Callers must
     * continue from the returned block.
     */
    private static TranslationStyledBlock mergeBlocks(TranslationStyledBlock srcBlock, TranslationStyledBlock prevBlock) {

        TranslationStyledBlock block = new TranslationStyledBlock(srcBlock.length + prevBlock.length);
        System.arraycopy(prevBlock.chars, 0, block.chars, 0, prevBlock.length);
        System.arraycopy(srcBlock.chars, 0, block.chars, prevBlock.length, srcBlock.length);
        block.language = srcBlock.language;
        block.type = srcBlock.type;
        block.isHidden = srcBlock.isHidden;
        block.isPressed = srcBlock.isPressed;
        block.style = new TranslationStyledBlock.Style(srcBlock.style);
        block.previousBlock = prevBlock.previousBlock;
        block.nextBlock = srcBlock.nextBlock;

        if (block.previousBlock != null) {
            block.previousBlock.nextBlock = block;
        }
        if (block.nextBlock != null) {
            block.nextBlock.previousBlock = block;
        }
        return block;

    }

    /**
     * With escapeHtml the text is escaped character by character; without it the raw text is used.
     * In normal mode a block with any renderable character, or any block when forcePhonetic is
     * set, is replaced by buildStyledHtml's output, which does its own escaping, so the first
     * result is discarded.
     */
    private String getBlockText(TranslationStyledBlock block, boolean escapeHtml, boolean forcePhonetic) {

        String text;
        if (escapeHtml) {
            final StringBuffer sb = new StringBuffer();
            // When the brand name resource equals this fixed value, slashes are passed with the
            // flag set, and appendEscapedChar then writes nothing for them.
            final boolean suppressSlashBreaks = htmlBuilder.getContext().getString(R.string.brand_name).equals("Merriam-Webster");
            for (int i = 0; i < block.length; i++) {
                appendEscapedChar(sb, block.chars[i], suppressSlashBreaks);
            }

            text = sb.toString();
        } else {
            text = block.getText();
        }


        // Other modes keep the plain or escaped text and produce no images.
        if (htmlBuilder.getFormattedMode() == HtmlBuilder.FormattedMode.MODE_NORMAL) {
            // use the rendered form if the block has any characters
            // that need rendering
            boolean hasPhonetic = false;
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
     * Cuts the block at pos. The tail block is created before the block is shortened, while the
     * block still holds all its characters. Then the head keeps chars[0..pos) and the tail is
     * linked right after it. When pos is at or past the length, nothing happens. For example, "ab
     * cd" split at 2 keeps "ab", and the rest starts at index 2. The head's isLinkable is
     * recomputed from its first character, unless pos is 0 and it is left empty.
     */
    private static void splitBlock(TranslationStyledBlock block, int pos) {

        if (pos < block.length) {

            TranslationStyledBlock second = new TranslationStyledBlock(block, pos);
            block.length = pos;

            char[] chars = block.chars;
            block.chars = new char[pos];
            System.arraycopy(chars, 0, block.chars, 0, pos);

            if (block.nextBlock != null) {
                block.nextBlock.previousBlock = second;
            }

            second.nextBlock = block.nextBlock;
            block.nextBlock = second;
            second.previousBlock = block;

            if (block.length > 0) {
                block.isLinkable = isTextChar(block, block.chars[0]);
            }
        }
    }

    /**
     * Escapes angle brackets and turns CR or LF into a br tag. A slash is followed by a wbr break
     * hint unless suppressSlashBreaks is set, in which case the slash is left out altogether.
     * Every other character is appended unchanged.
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
     * Draws the collected spannable text with PhoneticRenderer into bitmaps no wider than the
     * screen width minus 10, using 400 when that is negative. Each bitmap becomes an inline base64
     * PNG whose width is divided by the renderer scale. The builder is cleared afterwards so the
     * next run starts empty; an empty builder writes nothing.
     */
    private static void appendPhoneticImages(StringBuffer out, SpannableStringBuilder stringBuilder, boolean singleLine) {

        if (stringBuilder.length() > 0) {

            int maxWidth = ClientState.getScreenWidth() - 10;

            if (maxWidth < 0) {
                maxWidth = 400;
            }
            final PhoneticRenderer renderer = PhoneticRenderer.getInstance();
            final float scale = renderer.getScale();
            // For a text scale of 100, fontSize is 16 and margin is (43 - 16) / 4.375 ≈ 6.17, so
            // multi-line images get margin-bottom:-3.83px while single-line images get 0px.
            final float fontSize = ClientState.getTextScale() * 16 / 100;
            final float margin = (43.0f - fontSize) / 4.375f;

            List<Bitmap> bitmaps = renderer.render(stringBuilder, fontSize * scale, maxWidth);
            for (Bitmap bitmap : bitmaps) {

                int width = (int) (bitmap.getWidth() / scale);

                String data = TranslationUtils.encodeBase64(bitmap);
                out.append("<img width='").append(width).append("' ");
                out.append("src=\"data:image/png;base64,");

                if (singleLine) {
                    out.append(data + "\" style=\"margin-bottom:0px;\"/>");
                } else {
                    out.append(data + "\" style=\"margin-bottom:-").append(10.0f - margin).append("px;\"/>");
                }
                // The bitmap is recycled once encoded and must not be used afterwards.
                bitmap.recycle();
            }

            stringBuilder.clear();
        }
    }

    /**
     * Phonetic blocks classify with the phonetic letter test and all other types with the plain
     * letter test; markBlocks and splitBlock use this to split words from punctuation.
     */
    private static boolean isTextChar(TranslationStyledBlock block, char ch) {

        if (block.type != TranslationStyledBlock.StyledBlockType.BlockTypePhonetic) {
            return TranslationUtils.isLetter(ch);
        }
        return TranslationUtils.isPhoneticLetter(ch);
    }

    /**
     * Wraps the block's escaped text, or its rendered images in normal mode, in a span whose class
     * is "S" followed by the builder's index for the block style.
     */
    private void appendStyledSpan(TranslationStyledBlock block) {

        htmlBuilder.write("<span class=\"S");
        htmlBuilder.write(String.valueOf(htmlBuilder.getStyleIndex(block.style)));
        htmlBuilder.write("\">");
        htmlBuilder.write(getBlockText(block, true, false));
        htmlBuilder.write("</span>");

    }

    /**
     * Feeds each "<...>" segment of the block text to the parser, and the MetaHandler callbacks
     * append markup to out. Text outside the brackets is dropped. Moving pos to end and then past
     * it makes the next search begin after the '>'; for example, "<row><cell width=50%>" gives two
     * parse calls. The scan stops at the first '<' that has no '>' after it.
     */
    private void appendMetaData(TranslationStyledBlock block) {

        final String src = block.getText();
        final StringBuffer out = new StringBuffer();

        final MetaParser parser = new MetaParser();
        parser.setHandler(new MetaHandler(this, out, block));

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
            if (start < end) {
                pos = end;
                parser.parse(src.substring(start, end + 1));
            }
            pos++;
        }

        // The collected markup is written in one piece after all tags are parsed.
        htmlBuilder.write(out.toString());
    }

    /**
     * Splits the block into runs. Renderable characters, or every character of a phonetic block,
     * go into a styled SpannableStringBuilder; all others are escaped straight into out. Each run
     * of rendered characters is flushed as images when it ends, at a line break and at the end, so
     * images and text keep their order.
     */
    private String buildStyledHtml(TranslationStyledBlock block) {

        final StringBuffer out = new StringBuffer();
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        final boolean isPhonetic = (block.type == TranslationStyledBlock.StyledBlockType.BlockTypePhonetic) ? true : false;

        boolean isSingleLine = false;

        if (isPhonetic) {
            // A phonetic block counts as single-line when each neighbour contains a line break or
            // is missing; its images then get no negative bottom margin.
            boolean prevNewLine = (block.previousBlock != null) ? block.previousBlock.getText().contains("\n") : true;
            boolean nextNewLine = (block.nextBlock != null) ? block.nextBlock.getText().contains("\n") : true;

            isSingleLine = prevNewLine && nextNewLine;
        }

        final boolean suppressSlashBreaks = htmlBuilder.getContext().getString(R.string.brand_name).equals("Merriam-Webster");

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
                // next is set when a combining character follows a renderable one, or when the
                // following character is itself combining and renderable. The pair is then
                // appended together and i skips the mark, so the mark stays with its base. delta
                // then becomes 2, so the spans cover both characters.
                next = (inWord && TranslationUtils.isCombiningChar(nextCh)) || (TranslationUtils.isCombiningChar(nextCh) && htmlBuilder.isRenderableChar(nextCh));

                // Leaving a run of rendered characters flushes it as images before this plain
                // character is escaped.
                if (move && !inWord && !next) {
                    appendPhoneticImages(out, stringBuilder, isSingleLine);
                }
            }

            if (ch == '\n') {
                appendPhoneticImages(out, stringBuilder, isSingleLine);
                out.append("<BR>");
            } else if (isPhonetic || inWord || next) {

                final TranslationStyledBlock.Style style = block.style;

                // U+0317 is a combining mark, so when it opens the block a space is placed before
                // it to give it a character to combine with.
                if ((ch == '\u0317') && (i == 0)) {
                    stringBuilder.append(" ");
                }

                stringBuilder.append(ch);
                if (next) {
                    stringBuilder.append(nextCh);
                    i++;
                }
                final int delta = next ? 2 : 1;
                // Level 1 gives a subscript and level 2 a superscript. Flag bit 1 means bold
                // (skipped for phonetic blocks) and bit 2 means italic. Font size 1 scales by 1.25
                // and font size 2 by 0.8.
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

                // Forcing the alpha byte on makes the color opaque; 0x336699 becomes 0xff336699.
                stringBuilder.setSpan(new ForegroundColorSpan(style.getColor() | 0xff000000), stringBuilder.length() - delta, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                appendEscapedChar(out, ch, suppressSlashBreaks);
            }
            // Remembers whether this character went into the spannable, so the next character
            // knows whether a run just ended.
            move = inWord || next;
        }

        // Flushes whatever rendered run is still pending at the end of the block.
        appendPhoneticImages(out, stringBuilder, isSingleLine);
        return out.toString();
    }

    /**
     * Joins the provider name, ":/" and the value that register returns for the table, for example
     * "table:/" followed by that value.
     */
    public final String buildTableUrl(String tableProviderName, TranslationUtils.Table table) {

        return tableProviderName + ":/" + this.tableProvider.register(table);
    }

    public final String buildImageUrl(String imageLink, String word) {

        final ResourceServer resourceServer = ResourceServer.getInstance(htmlBuilder.getDictionary().getResourceId());
        final SpannableStringBuilder wordStringBuilder = new SpannableStringBuilder(word);
        final Uri uri = resourceServer.getImageUri(imageLink, wordStringBuilder);

        return uri.toString().replaceFirst("http", "image");
    }

    @Override
    public final void format() {

        // Formats the whole chain from the container head.
        formatBlocks(container.getHead());
    }

    /**
     * Walks from block to the end of the chain. A text block is written only while rendering is
     * on, so table content between visible cells or inside a collapsed table is skipped. Metadata
     * blocks are always parsed, because their tags switch rendering. A hidden linkable text run
     * opens one anchor at its first block and closes it after its last block.
     */
    public final void formatBlocks(TranslationStyledBlock block) {


        // Rendering always starts on, whatever state a previous call left behind.
        rendering = true;
        for (; block != null; block = block.nextBlock) {
            switch (block.type) {
                case BlockTypeText:

                    if (rendering) {

                        if (block.isLinkable) {
                            final TranslationStyledBlock prevBlock = block.previousBlock;
                            // True when the previous block is part of the same hidden linkable
                            // text run, whose anchor is already open, so no second anchor is
                            // started.
                            final boolean prevHidden = (prevBlock != null) && (prevBlock.type == TranslationStyledBlock.StyledBlockType.BlockTypeText) && prevBlock.isHidden && prevBlock.isLinkable;
                            boolean add;
                            if (block.isHidden && !prevHidden && !block.isPressed) {
                                int block_language = block.language;
                                final Direction dir = htmlBuilder.getDictionary().getDirection();

                                // Language 5 is rewritten unless the dictionary's source language
                                // is Chinese: it becomes 1 when the target is Chinese and 4
                                // otherwise.
                                if ((block_language == 5)) {
                                    if ((!dir.getSourceLanguage().equals(Language.Chinese))) {
                                        if (dir.getTargetLanguage().equals(Language.Chinese)) {
                                            block_language = 1;
                                        } else {
                                            block_language = 4;
                                        }
                                    }
                                }

                                // add stays true only when every block in the hidden run has the
                                // first block's style. The style class then goes on the anchor and
                                // the per-block spans are left out; otherwise each block writes
                                // its own span.
                                add = true;
                                for (TranslationStyledBlock t = block; t != null; t = t.nextBlock) {
                                    if (t.type != TranslationStyledBlock.StyledBlockType.BlockTypeText || !t.isHidden || !t.isLinkable) {
                                        break;
                                    }
                                    add &= t.isSameStyle(block);
                                }
                                String text = null;

                                if (block.isHidden) {
                                    final StringBuilder textBuilder = new StringBuilder();

                                    // The texts of all blocks in the run are joined, so for
                                    // example "ice" then "cream" link to one lookup of "icecream".
                                    for (TranslationStyledBlock t = block; t != null; t = t.nextBlock) {
                                        if (t.type != TranslationStyledBlock.StyledBlockType.BlockTypeText || !t.isHidden || !t.isLinkable) {
                                            break;
                                        }

                                        textBuilder.append(t.getText());
                                    }

                                    text = textBuilder.toString();
                                }
                                if (text != null) {
                                    final StringBuffer onClickAction = new StringBuffer();
                                    // The onClick calls the page script function g with the
                                    // URL-encoded text and the language number.
                                    onClickAction.append("g('").append(Uri.encode(text)).append("',").append(block_language).append(");");

                                    htmlBuilder.write("<a onClick=\"");
                                    htmlBuilder.write(onClickAction.toString());
                                    htmlBuilder.write("\"");
                                    if (add) {
                                        htmlBuilder.write(" class=\"S");
                                        htmlBuilder.write(String.valueOf(htmlBuilder.getStyleIndex(block.style)));
                                        htmlBuilder.write("\"");
                                    }

                                    htmlBuilder.write("/>");
                                }
                            } else {
                                // Blocks that continue a run, pressed blocks and visible blocks
                                // never carry the style on an anchor, so they write their own
                                // span.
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

                            // The span is skipped only when the hidden-run anchor already carries
                            // the style class.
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
                                    || (block.nextBlock.type != TranslationStyledBlock.StyledBlockType.BlockTypeText)
                                    || !block.nextBlock.isHidden || !block.nextBlock.isLinkable;

                            // Closes the anchor after the last block of a hidden run.
                            if (block.isHidden && endShowWords) {
                                htmlBuilder.write("</a>");
                            }

                        } else {
                            // Non-linkable text, such as punctuation split off by markBlocks, gets
                            // a plain styled span.
                            appendStyledSpan(block);
                        }
                    }

                    break;

                case BlockTypePhonetic:

                    // A linkable phonetic block is forced through rendering, so in normal mode it
                    // always becomes images, and in other modes its raw text is written unescaped.
                    // Phonetic blocks are written even while rendering is off.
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

                    // Runs whatever the rendering flag is, so that table tags can switch it.
                    appendMetaData(block);
                    break;

                // Always written as a plain styled span, never as a link.
                case BlockTypeMorphoNoPressed:
                    appendStyledSpan(block);
                    break;

                // Any other block type writes nothing.
                default:
                    break;
            }
        }


    }

    /**
     * Must be set before formatting, because MetaHandler compares it on every table, row and cell
     * tag.
     */
    public final void setTableState(TableState tableState) {
        this.tableState = tableState;
    }

    @Override
    public final void finish() {

        // Tables registered while formatting are dropped after the base class finishes.
        super.finish();

        tableProvider.clear();
    }

    public final void markBlocks() {

        TranslationStyledBlock block = container.getHead();
        final boolean linkDetection = htmlBuilder.getSettings().isLinkDetectionEnabled();
        final boolean autoLinks = htmlBuilder.getSettings().isAutoLinksEnabled();

        while (block != null) {

            if (block.length > 0) {
                if (block.type == TranslationStyledBlock.StyledBlockType.BlockTypeMetaData) {

                    // Merging into the previous metadata block means a run of such blocks ends up
                    // as one block by the time the walk reaches the last of them.
                    if (block.previousBlock != null && block.previousBlock.length > 0 && block.previousBlock.type == TranslationStyledBlock.StyledBlockType.BlockTypeMetaData) {
                        block = TranslationFormatter.mergeBlocks(block, block.previousBlock);
                    }
                    // Metadata blocks skip link detection, splitting and the isHidden update.
                    block = block.nextBlock;
                    continue;
                }
                // The length check of more than 4 keeps chars[0..3] in range; pressed blocks are
                // later split at their first space so the link ends there.
                if (linkDetection && block.length > 4
                        && ((block.chars[0] == 'w' && block.chars[1] == 'w' && block.chars[2] == 'w' && block.chars[3] == '.')
                        || block.getText().contains("@"))) {
                    block.isPressed = true;
                }

                // With link detection or auto links, a text block styled like its non-empty
                // predecessor is merged back into it. The result is marked not linkable and moves
                // on without splitting or an isHidden update.
                if ((linkDetection || autoLinks) && block.type == TranslationStyledBlock.StyledBlockType.BlockTypeText
                        && block.previousBlock != null && block.previousBlock.length > 0
                        && block.isSameStyle(block.previousBlock)) {
                    block = TranslationFormatter.mergeBlocks(block, block.previousBlock);
                    block.isLinkable = false;
                    block = block.nextBlock;
                    continue;
                }

                // Whether the block is a word is decided by its first character, and the first
                // character of the other kind splits it.
                final boolean isTextBlock = isTextChar(block, block.chars[0]);
                block.isLinkable = isTextBlock;
                // For example, "abc, d" splits into "abc" and ", d"; on the next pass ", d" splits
                // again at 'd' into ", " and "d".
                for (int pos = 0; pos < block.length; pos++) {
                    if (linkDetection && block.isPressed) {
                        if (block.chars[pos] == ' ') {
                            TranslationFormatter.splitBlock(block, pos);
                            break;
                        } else {
                            continue;
                        }
                    }
                    if (isTextBlock != isTextChar(block, block.chars[pos])) {
                        TranslationFormatter.splitBlock(block, pos);
                        break;
                    }

                }
            }
            // Every block that reaches here, empty ones included, gets isHidden from the builder.
            block.isHidden = htmlBuilder.isRenderable(block);

            block = block.nextBlock;
        }

    }

    /**
     * Passes each text block through stripSeparators and hands the result to writeSecondary; all
     * other block types are skipped.
     */
    public final void prepareTextBlocks() {

        TranslationStyledBlock block = container.getHead();
        while (block != null) {
            if (block.type == TranslationStyledBlock.StyledBlockType.BlockTypeText) {
                htmlBuilder.writeSecondary(htmlBuilder.stripSeparators(block));
            }
            block = block.nextBlock;
        }
    }

    public final TranslationUtils.TableProvider getTableProvider() {

        return tableProvider;
    }

    /**
     * Created once per metadata block by appendMetaData. It appends HTML for each parsed tag to
     * that call's buffer, and reads and changes the formatter's table and rendering state. A table
     * is known by its block, a row resets the column position, and a cell is known by its right
     * edge.
     */
    public static class MetaHandler implements IMetaHandler {

        final TranslationFormatter formatter;
        private HashMap tagNames;
        private StringBuffer output;
        private TranslationStyledBlock block;

        public MetaHandler(TranslationFormatter formatter, StringBuffer output, TranslationStyledBlock block) {
            this.formatter = formatter;
            // Maps metadata tag names to HTML names; lookups lower-case the name in the English
            // locale, and an unknown name passes through unchanged.
            tagNames = new HashMap();
            tagNames.put("label", "a");
            tagNames.put("link", "a");
            tagNames.put("table", "table");
            tagNames.put("img", "img");
            tagNames.put("row", "tr");
            tagNames.put("cell", "td");


            this.output = output;
            this.block = block;
        }

        private String mapTagName(String tagName) {
            String newTagName = (String) tagNames.get(tagName.toLowerCase(Locale.ENGLISH));
            if (newTagName != null) {
                return newTagName;
            } else {
                return tagName;
            }
        }

        /**
         * A cell start swallowed by a rowspan sets skipEndTag, so the next end tag outside GONE
         * mode is dropped once. In VISIBLE mode, closing a cell turns rendering off until the next
         * cell opens, so text between cells is not written. A cell closes with the saved
         * cellTagName so a th cell gets a matching closer; other tags close under their mapped
         * name, e.g. "link" and "label" as "</a>".
         */
        @Override
        public final void onEndTag(String tag) {
            // In GONE mode row, cell and table closers write nothing; the table closer also ties the
            // recorded table to this block and turns rendering back on.
            if (formatter.tableState == TableState.GONE) {
                if (tag.equalsIgnoreCase("row") || tag.equalsIgnoreCase("cell")) {
                    return;
                }
                if (tag.equalsIgnoreCase("table")) {
                    formatter.tableProvider.getCurrentTable().setBlock(block);
                    formatter.rendering = true;
                    return;
                }
            }

            if (formatter.tableProvider.skipEndTag) {
                formatter.tableProvider.skipEndTag = false;
            } else {
                if (formatter.tableState == TableState.VISIBLE && mapTagName(tag).equals("td")) {
                    formatter.rendering = false;
                }
                output.append("</").append(tag.equalsIgnoreCase("cell") ? formatter.cellTagName : mapTagName(tag)).append('>');
            }
        }

        /**
         * The link, label and dir attributes are read for every tag, though only the link tag uses
         * all three.
         */
        @Override
        public final void onStartTag(String tag, HashMap attrs) {
            String url = (String) attrs.get("link");
            String title = (String) attrs.get("label");
            String dir = (String) attrs.get("dir");

            if (tag.equalsIgnoreCase("link")) {
                // A link to the page currently shown becomes an in-page jump to the anchor named
                // by the label; any other link navigates through a URI from Start.createUri.
                if (url.equals(formatter.htmlBuilder.getSettings().getCurrentLink())) {
                    output.append("<a href=\"#" + title + "\">");
                } else {
                    output.append("<a onClick=\"javascript: window.location='");

                    int layout_dir;
                    try {
                        // A dir other than null, "0" or "2" uses the active direction's id, and
                        // the rest use the default direction id, which also stands in when the
                        // lookup throws NullPointerException. A dir of "2" or "3" makes an "info"
                        // URI, others a "link" URI; so "3" gives active plus info, "2" gives
                        // default plus info, and "1" gives active plus link.
                        if (dir != null && !dir.equals("0") && !dir.equals("2")) {
                            layout_dir = formatter.htmlBuilder.getDictionary().getActiveDirection().getId();
                        } else {
                            layout_dir = formatter.htmlBuilder.getSettings().getDefaultDirectionId();
                        }
                    } catch (NullPointerException e) {
                        layout_dir = formatter.htmlBuilder.getSettings().getDefaultDirectionId();
                    }
                    boolean info_link = (dir != null && (dir.equals("2") || dir.equals("3")));

                    output.append(Start.createUri((info_link ? "info" : "link"), layout_dir, title, url));
                    output.append("'\">");
                }
            } else if (tag.equalsIgnoreCase("label")) {
                output.append("<a name=\"" + title + "\">");
            } else if (tag.equalsIgnoreCase("table")) {
                // In GONE mode the table's text is suppressed and a "show table" link is written.
                // Its target is a table URL for a new Table made from this block and registered
                // with the provider. The table end tag turns rendering back on.
                if (formatter.tableState == TableState.GONE) {
                    formatter.rendering = false;
                    output.append("<a onClick=\"javascript: window.location='");
                    output.append(formatter.buildTableUrl("table", new TranslationUtils.Table(block)));
                    output.append("'\">");
                    output.append("<U><font color=\"#00008B\">" + formatter.htmlBuilder.getContext().getString(R.string.str_show_table) + "<BR><BR></font></U> ");
                    output.append("</a>");
                } else {
                    // Outside GONE mode the table is drawn in full with fixed border and spacing
                    // attributes.
                    output.append("<table width=100% border=1 cellpadding=1 cellspacing=0 rules=all frame=box bordercolor=gray>");
                }
            } else if (tag.equalsIgnoreCase("row")) {
                // Each row restarts the running width and the current table's cell index, so cell
                // right edges are measured from the row start.
                formatter.columnWidth = 0;
                formatter.tableProvider.getCurrentTable().cellIndex = 0;
                if (formatter.tableState == TableState.VISIBLE) {
                    output.append("<tr>");
                }
            } else if (tag.equalsIgnoreCase("cell")) {
                String width = (String) attrs.get("width");
                String rowspan = (String) attrs.get("rowspan");
                // The width attribute is a percentage whose '%' is stripped and added to the
                // running sum. For example, cells of 30% and 70% give right edges of 30 and 100,
                // and that edge is the key for the colspan and rowspan lookups.
                formatter.columnWidth += Integer.valueOf(width.replace("%", "")).intValue();

                int colspan = formatter.tableProvider.getColspan(formatter.columnWidth);
                int rowsLeft = formatter.tableProvider.getCurrentTable().getRowspan(formatter.columnWidth);

                // A cell whose column is still covered by an earlier rowspan is not written. Its
                // counter goes down by one and its end tag is marked to be skipped.
                if (rowsLeft > 0) {
                    formatter.tableProvider.getCurrentTable().setRowspan(formatter.columnWidth, rowsLeft - 1);
                    formatter.tableProvider.skipEndTag = true;
                } else {

                    String cellTagName = "td";
                    // A cell that spans the full width, 100, becomes a header cell.
                    if (Integer.valueOf(width.replace("%", "")).intValue() == 100) {
                        cellTagName = "th";
                    }

                    // In GONE mode the cell is only recorded in the current table at its right
                    // edge, and nothing is written.
                    if (formatter.tableState == TableState.GONE) {
                        formatter.tableProvider.getCurrentTable().addCell(formatter.columnWidth);
                    } else {
                        formatter.cellTagName = cellTagName;
                        output.append("<" + cellTagName + " width=\"" + width + "\" ");

                        // The attribute is written as the given value plus one, and the given
                        // value is stored as the rows left to skip. So rowspan "1" writes
                        // rowspan="2", and the next row's cell at the same right edge is skipped
                        // once.
                        if (rowspan != null) {
                            output.append("rowspan=\"" + (Integer.parseInt(rowspan) + 1) + "\" ");
                            formatter.tableProvider.getCurrentTable().setRowspan(formatter.columnWidth, Integer.parseInt(rowspan));
                        }
                        if (colspan > 1) {
                            output.append(" colspan=" + colspan);
                        }
                        output.append(">");
                        // Cell content is written again once a cell has opened.
                        formatter.rendering = true;
                    }
                }
            } else if (tag.equalsIgnoreCase("img")) {
                // The url and id attributes give the image link and word. The src uses an http URI
                // rebuilt from the image URI's authority and path, which drops any query. A tap
                // navigates to the image-scheme URI itself.
                String imageLink = (String) attrs.get("url");
                String word = (String) attrs.get("id");

                final String image = formatter.buildImageUrl(imageLink, word);

                final Uri imgUri = Uri.parse(image);

                final Uri httpUri = new Uri.Builder().scheme("http").encodedAuthority(imgUri.getAuthority()).encodedPath(imgUri.getPath()).build();
                output.append("<img style='max-width: 90%;' src=\"").append(httpUri.toString());
                output.append("\" onClick=\"javascript: window.location='");
                output.append(image);
                output.append("'\">");
            }
        }
    }

    /**
     * GONE collapses each table into a "show table" link and records its cells; VISIBLE draws
     * tables, rows and cells in the page.
     */
    public enum TableState {
        GONE,
        VISIBLE
    }
}
