package com.evrivo.pons.school_english;

import android.content.Context;

import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTree;

final class HelpTranslation extends Translation {

    public HelpTranslation(Context context) {
        super(context);
    }

    @Override
    public final boolean translate(sldInfo dicInfo, sldTree archive, char[] inflection, int pos, int size) {
        boolean error, register;
        Context context;
        String reg, buy, support;

        // Builds the page only when called at position zero; later positions return true and add
        // nothing.
        if (pos == 0) {
            reset();
            StringBuffer html = getHtmlBuffer();
            StringBuffer info = html;
            context = getAppContext();
            appendHeader(html, true);
            StringBuffer stringbuffer = html;
            appendBodyStart(stringbuffer);
            stringbuffer.append("<FONT Size=5>\n");
            stringbuffer.append("<div align=center>\n");
            register = Start.isMarketVersion(context);
            error = Start.isMarketOnly(context);
            String tmp = context.getString(register ? R.string.htm_tmpl_start
                    : error ? R.string.htm_tmpl_startmarketonly : R.string.htm_tmpl);
            // A trailing zero is appended so the scan loop can stop on 0 instead of checking the
            // length.
            char atemp[] = new char[tmp.length() + 1];
            tmp.getChars(0, tmp.length(), atemp, 0);
            atemp[tmp.length()] = 0;
            boolean link = false;
            int limit = 0;
            String replace = "";
            // A '$' opens a link and the next '$' closes it. While a link is open the template
            // text is replaced by the localized label.
            for (int i = 0; atemp[i] != 0; i++) {
                if (atemp[i] == '$') {
                    if (link) {
                        // reset link state
                        link = false;
                        html.append("</a>");
                        continue;
                    }
                    // get ID
                    i++;
                    if ("BIRS".indexOf(atemp[i]) != -1) {
                        html.append("<a href=\"");
                    }
                    switch (atemp[i]) {
                        case 'B': {
                            String buyUrl = register ? Start.getMarketUri(context).toString() : WindowBuy
                                    .getBuyUrl(context);
                            html.append(buyUrl);
                            limit = 3;
                            replace = context.getString(R.string.htm_str_buy);
                            break;
                        }
                        case 'I': {
                            String infoUrl = "Info";
                            html.append(infoUrl);
                            limit = 4;
                            replace = context.getString(R.string.htm_str_info);
                            break;
                        }
                        case 'R': {
                            String regUrl = "http://Registration/com.evrivo.pons.school_english";
                            html.append(regUrl);
                            limit = 12;
                            replace = context.getString(R.string.htm_str_reg);
                            break;
                        }
                        case 'S': {
                            String supportUrl = "http://www.vendor.example/support";
                            html.append(supportUrl);
                            limit = 7;
                            replace = "www.vendor.example/support";
                            break;
                        }
                        default:
                            // unknown ID: handle this character again
                            i--;
                            continue;
                    }
                    html.append("\">");
                    // set link state
                    link = true;
                }
                if (link) {
                    html.append(replace);
                    // Skips the rest of the placeholder word. For "$Buy$", limit 3 moves i from
                    // 'B' to the 'y', and the loop then reaches the closing '$'.
                    i += limit - 1;
                    continue;
                }
                if (atemp[i] == '\n')
                    html.append("<BR>");
                else
                    html.append("&#" + (int) atemp[i] + ";");
            }

            info.append("</FONT></BODY></HTML>");
            reg = context.getString(R.string.htm_str_reg);
            buy = context.getString(R.string.htm_str_buy);
            support = "www.vendor.example/support";
            // The plain-text copy substitutes the same labels for the placeholders that the HTML
            // turns into links.
            String text = tmp.replace("$Registration$", reg).replace("$Buy$", buy).replace("$Support$", support)
                    .replace("$Info$", context.getString(R.string.htm_str_info));
            plainText = new StringBuffer(text);
            complete();
        }
        return true;
    }

}
