package com.evrivo.pons.school_english.translation.formatter;

import android.net.Uri;

import com.evrivo.pons.school_english.IMetaHandler;
import com.evrivo.pons.school_english.Start;
import com.evrivo.pons.school_english.TranslationUtils$Table;
import com.evrivo.pons.school_english.translation.TranslationStyledBlock;

import java.util.HashMap;
import java.util.Locale;

/**
 * Turns dictionary meta tags into HTML. With TableState GONE, a table is replaced by a link and
 * its rows and cells are only recorded in the table provider.
 */
public class TranslationFormatter$MetaHandler implements IMetaHandler {

    final TranslationFormatter formatter;
    private HashMap tagNames;
    private StringBuffer output;
    private TranslationStyledBlock block;

    public TranslationFormatter$MetaHandler(TranslationFormatter formatter, StringBuffer output, TranslationStyledBlock block) {
        this.formatter = formatter;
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

    @Override
    public final void onEndTag(String tag) {
        // In GONE mode row, cell and table closers write nothing; the table closer also ties the
        // recorded table to this block and turns rendering back on.
        if (formatter.tableState == TranslationFormatter$TableState.GONE) {
            if (tag.equalsIgnoreCase("row") || tag.equalsIgnoreCase("cell")) {
                return;
            }
            if (tag.equalsIgnoreCase("table")) {
                formatter.tableProvider.getCurrentTable().setBlock(block);
                formatter.rendering = true;
                return;
            }
        }

        // A cell covered by a rowspan from above had its opening tag skipped, so its closing tag
        // is skipped as well, once.
        if (formatter.tableProvider.skipEndTag) {
            formatter.tableProvider.skipEndTag = false;
        } else {
            if (formatter.tableState == TranslationFormatter$TableState.VISIBLE && mapTagName(tag).equals("td")) {
                formatter.rendering = false;
            }
            output.append("</").append(tag.equalsIgnoreCase("cell") ? formatter.cellTagName : mapTagName(tag)).append('>');
        }
    }

    @Override
    public final void onStartTag(String tag, HashMap attrs) {
        String url = (String) attrs.get("link");
        String title = (String) attrs.get("label");
        String dir = (String) attrs.get("dir");

        if (tag.equalsIgnoreCase("link")) {
            // A link to the current page becomes an in-page anchor jump to the label.
            if (url.equals(formatter.htmlBuilder.getSettings().getCurrentLink())) {
                output.append("<a href=\"#" + title + "\">");
            } else {
                output.append("<a onClick=\"javascript: window.location='");

                int layout_dir;
                try {
                    // Dir values other than "0" and "2" use the active direction; if looking it up
                    // throws a NullPointerException, the default is used as well.
                    if (dir != null && !dir.equals("0") && !dir.equals("2")) {
                        layout_dir = formatter.htmlBuilder.getDictionary().getActiveDirection().getId();
                    } else {
                        layout_dir = formatter.htmlBuilder.getSettings().getDefaultDirectionId();
                    }
                } catch (NullPointerException e) {
                    layout_dir = formatter.htmlBuilder.getSettings().getDefaultDirectionId();
                }
                // Dirs "2" and "3" build "info" URIs, all others "link" URIs.
                boolean info_link = (dir != null && (dir.equals("2") || dir.equals("3")));

                Uri link = Start.createUri((info_link ? "info" : "link"), layout_dir, title, url);
                output.append(link);
                output.append("'\">");
            }
        } else if (tag.equalsIgnoreCase("label")) {
            output.append("<a name=\"" + title + "\">");
        } else if (tag.equalsIgnoreCase("table")) {
            if (formatter.tableState == TranslationFormatter$TableState.GONE) {
                formatter.rendering = false;
                output.append("<a onClick=\"javascript: window.location='");
                output.append(formatter.buildTableUrl("table", new TranslationUtils$Table(block)));
                output.append("'\">");
                output.append("<U><font color=\"#00008B\">" + formatter.htmlBuilder.getContext().getString(2131034220) + "<BR><BR></font></U> ");
                output.append("</a>");
            } else {
                output.append("<table width=100% border=1 cellpadding=1 cellspacing=0 rules=all frame=box bordercolor=gray>");
            }
        } else if (tag.equalsIgnoreCase("row")) {
            // Widths add up across the row, so every row starts again from 0.
            formatter.columnWidth = 0;
            formatter.tableProvider.getCurrentTable().cellIndex = 0;
            if (formatter.tableState == TranslationFormatter$TableState.VISIBLE) {
                output.append("<tr>");
            }
        } else if (tag.equalsIgnoreCase("cell")) {
            String width = (String) attrs.get("width");
            String rowspan = (String) attrs.get("rowspan");
            // Cell widths are percentages with "%" optional; columnWidth is the cell's right edge,
            // e.g. widths 30 and 50 give 30 and then 80.
            formatter.columnWidth += Integer.valueOf(width.replace("%", "")).intValue();

            int colspan = formatter.tableProvider.getColspan(formatter.columnWidth);
            int rowl = formatter.tableProvider.getCurrentTable().getRowspan(formatter.columnWidth);

            // A cell still covered by a rowspan from an earlier row emits nothing, and its counter
            // goes down by one.
            if (rowl > 0) {
                formatter.tableProvider.getCurrentTable().setRowspan(formatter.columnWidth, rowl - 1);
                formatter.tableProvider.skipEndTag = true;
            } else {

                String cellTagName = "td";
                // A cell spanning the full 100% width is written as a header cell.
                if (Integer.valueOf(width.replace("%", "")).intValue() == 100) {
                    cellTagName = "th";
                }

                if (formatter.tableState == TranslationFormatter$TableState.GONE) {
                    formatter.tableProvider.getCurrentTable().addCell(formatter.columnWidth);
                } else {
                    formatter.cellTagName = cellTagName;
                    output.append("<" + cellTagName + " width=\"" + width + "\" ");

                    if (rowspan != null) {
                        // The dictionary's rowspan counts extra rows, so HTML gets one more: a
                        // value of 1 becomes rowspan="2".
                        output.append("rowspan=\"" + (Integer.parseInt(rowspan) + 1) + "\" ");
                        formatter.tableProvider.getCurrentTable().setRowspan(formatter.columnWidth, Integer.parseInt(rowspan));
                    }
                    if (colspan > 1) {
                        output.append(" colspan=" + colspan);
                    }
                    output.append(">");
                    formatter.rendering = true;
                }
            }
        } else if (tag.equalsIgnoreCase("img")) {
            String imageLink = (String) attrs.get("url");
            String word = (String) attrs.get("id");

            final String image = formatter.buildImageUrl(imageLink, word);

            final Uri imgUri = Uri.parse(image);

            // The in-page src uses the image URI's authority and path under http; query and
            // fragment are dropped. The click still opens the "image" URI.
            final Uri httpUri = new Uri.Builder().scheme("http").encodedAuthority(imgUri.getAuthority()).encodedPath(imgUri.getPath()).build();
            output.append("<img style='max-width: 90%;' src=\"").append(httpUri.toString());
            output.append("\" onClick=\"javascript: window.location='");
            output.append(image);
            output.append("'\">");
        }
    }
}
