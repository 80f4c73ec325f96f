package com.evrivo.pons.school_english;

import android.content.Context;

import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.engine.sldTree;

/**
 * Builds a simple HTML page and a plain-text copy of an article from the engine's events (0 or 3
 * start, 1 one styled run, 2 the end) and publishes itself as ClientState.article when done.
 * Metadata runs (language 3) are left out of both.
 */
public class Translation implements sldTranslatorListener {
    private final Context context;
    /**
     * reset empties html in place but gives plainText a new buffer. A text taken from getHtmlText
     * is therefore emptied by the next reset, while one from getPlainText keeps the old article.
     */
    private final StringBuffer html = new StringBuffer();
    protected StringBuffer plainText = new StringBuffer();

    public Translation(Context context) {
        this.context = context;
    }

    protected Dictionary getDictionary() {
        return ((EvriVoApplication) context.getApplicationContext()).getLauncher().getDictionary();
    }

    /**
     * Translates the word with this translation among the dictionary's listeners and returns the
     * page; the page stays empty when the engine fails or withholds the entry.
     */
    public String translate(WordItem item) {
        reset();
        try {
            getDictionary().requestTranslation(item.getWordId());
        } catch (sldExceptionResource e) {
            e.printStackTrace();
        }
        return html.toString();
    }

    @Override
    public boolean translate(sldInfo info, sldTree entry, char[] text, int type, int length) {
        switch (type) {
        case 0:
        case 3:
            // A start event drops everything built so far, so only the last article remains.
            reset();
            appendHeader(html, false);
            appendBodyStart(html);
            break;
        case 1:
            if (entry.getLanguage() != 3) {
                // The run ends at sldStr.strWLen(text), not at the length argument.
                appendRun(entry, new String(text, 0, sldStr.strWLen(text)));
            }
            break;
        case 2:
            html.append("</BODY></HTML>");
            complete();
            break;
        }
        // Always true, whatever the event type.
        return true;
    }

    private void appendRun(sldTree entry, String run) {
        plainText.append(run);
        // Only the low 24 bits are used, so alpha is dropped: 0xff1e5aa8 writes color:#1e5aa8.
        html.append("<span style=\"color:#").append(String.format("%06x", entry.getColor() & 0xffffff));
        html.append(entry.isBold() ? ";font-weight:bold" : "").append(entry.isItalic() ? ";font-style:italic" : "");
        html.append(entry.isUnderline() ? ";text-decoration:underline" : "");
        // Level 1 is subscript, level 2 superscript, and any other level gets no vertical
        // alignment.
        html.append(entry.getLevel() == 1 ? ";vertical-align:sub" : entry.getLevel() == 2 ? ";vertical-align:super" : "");
        html.append("\">");
        for (int i = 0; i < run.length(); i++) {
            char ch = run.charAt(i);
            // <, > and & are escaped so that the text cannot form tags, and a newline becomes a
            // line break.
            html.append(ch == '<' ? "&lt;" : ch == '>' ? "&gt;" : ch == '&' ? "&amp;" : ch == '\n' ? "<BR>" : String.valueOf(ch));
        }
        html.append("</span>");
    }

    @Override
    public boolean getRegistrationData(int dictId, int[] buffer) {
        return RegistrationHandler.getInstance(context).getRegistrationData(dictId, buffer);
    }

    @Override
    public void saveRegistrationData(int dictId, int[] buffer) {
        RegistrationHandler.getInstance(context).saveRegistrationData(dictId, buffer);
    }

    protected void reset() {
        html.setLength(0);
        plainText = new StringBuffer();
    }

    protected StringBuffer getHtmlBuffer() {
        return html;
    }

    protected Context getAppContext() {
        return context.getApplicationContext();
    }

    /**
     * Opens the page. A page that fits the screen width gets a viewport of the device width.
     */
    protected void appendHeader(StringBuffer out, boolean fitWidth) {
        out.append("<HTML><HEAD><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">");
        if (fitWidth) {
            out.append("<meta name=\"viewport\" content=\"width=device-width\">");
        }
        out.append("</HEAD>");
    }

    protected void appendBodyStart(StringBuffer out) {
        out.append("<BODY>");
    }

    protected void complete() {
        // This object itself is published, not a copy, so a later reset also changes
        // ClientState.article.
        ClientState.article = this;
    }

    public CharSequence getPlainText() {
        return plainText;
    }

    public CharSequence getHtmlText() {
        return html;
    }
}
