/*
 * Builds the help or start page for type zero. It picks one of three string templates by how the
 * app is distributed and converts it character by character into HTML, turning $Name$ markers into
 * links. It also stores a plain-text copy with the markers replaced by their display text. The
 * HTML goes into the base class buffer between reset() and complete().
 */
package com.evrivo.pons.school_english;

import android.content.Context;

import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTree;

final class HelpTranslation extends Translation {

    public HelpTranslation(Context context) {
        super(context);
    }

    @Override
    public final boolean translate(sldInfo info, sldTree entry, char[] chars, int type, int length) {
        boolean marketOnly, marketVersion;
        Context context;
        String reg, buy, support;

        // Builds the page only for type zero; other types return true and add
        // nothing.
        if (type == 0) {
            reset();
            StringBuffer html = getHtmlBuffer();
            context = getAppContext();
            appendHeader(html, true);
            appendBodyStart(html);
            html.append("<FONT Size=5>\n");
            html.append("<div align=center>\n");
            marketVersion = Start.isMarketVersion(context);
            marketOnly = Start.isMarketOnly(context);
            // The market-version flag takes precedence over market-only; when neither flag is set,
            // the default template is used.
            String template = context.getString(marketVersion ? R.string.htm_tmpl_start
                    : marketOnly ? R.string.htm_tmpl_startmarketonly : R.string.htm_tmpl);
            // The trailing zero marks the end for the scan below; a zero char inside the template
            // would also end the scan there.
            char templateChars[] = new char[template.length() + 1];
            template.getChars(0, template.length(), templateChars, 0);
            templateChars[template.length()] = 0;
            boolean link = false;
            int limit = 0;
            String replace = "";
            for (int i = 0; templateChars[i] != 0; i++) {
                // A marker has the form $Name$. For "$Buy$", the first '$' opens <a href="...">,
                // and the link branch writes the buy text and moves i by limit-1=2 onto 'y'. The
                // loop's i++ then lands on the closing '$', which writes </a> and clears link.
                if (templateChars[i] == '$') {
                    if (link) {
                        // reset link state
                        link = false;
                        html.append("</a>");
                        continue;
                    }
                    // get ID
                    i++;
                    // Only these four letters open an anchor, so the default case never leaves an
                    // unclosed tag.
                    if ("BIRS".indexOf(templateChars[i]) != -1) {
                        html.append("<a href=\"");
                    }
                    // Each limit is the length of its marker name (Buy=3, Info=4, Registration=12,
                    // Support=7), so the name is skipped rather than copied.
                    switch (templateChars[i]) {
                        case 'B': {
                            html.append(marketVersion ? Start.getMarketUri(context).toString() : WindowBuy
                                    .getBuyUrl(context));
                            limit = 3;
                            replace = context.getString(R.string.htm_str_buy);
                            break;
                        }
                        case 'I': {
                            html.append("Info");
                            limit = 4;
                            replace = context.getString(R.string.htm_str_info);
                            break;
                        }
                        case 'R': {
                            html.append("http://Registration/com.evrivo.pons.school_english");
                            limit = 12;
                            replace = context.getString(R.string.htm_str_reg);
                            break;
                        }
                        case 'S': {
                            html.append("http://www.vendor.example/support");
                            limit = 7;
                            replace = "www.vendor.example/support";
                            break;
                        }
                        // The i-- cancels the i++ above, and the loop's increment then moves past
                        // the '$'. So the '$' is dropped and the next character is output as
                        // ordinary text.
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
                    // limit - 1, because the loop's own i++ supplies the last step onto the
                    // closing '$'.
                    i += limit - 1;
                    continue;
                }
                // Every character other than a newline, ASCII included, is written as a decimal
                // reference such as &#65; for 'A', so no character needs HTML escaping.
                if (templateChars[i] == '\n')
                    html.append("<BR>");
                else
                    html.append("&#" + (int) templateChars[i] + ";");
            }

            html.append("</FONT></BODY></HTML>");
            reg = context.getString(R.string.htm_str_reg);
            buy = context.getString(R.string.htm_str_buy);
            support = "www.vendor.example/support";
            // The plain text matches the full tokens such as $Buy$, while the HTML scan above
            // checks only the first letter and then skips limit characters.
            String text = template.replace("$Registration$", reg).replace("$Buy$", buy).replace("$Support$", support)
                    .replace("$Info$", context.getString(R.string.htm_str_info));
            plainText = new StringBuffer(text);
            complete();
        }
        // Returns true for every type, including types that produce no page.
        return true;
    }

}
