/*
 * Checks how the app's HTML page builder turns styled runs into a page. Before each test, openBase
 * initializes the launcher and the shared client state and takes the first builder. page() then
 * replays an article through that builder, and the tests inspect the resulting HTML, the plain
 * text and the separately rendered tables. Each preference change is committed before the next
 * page() call so the builder sees it.
 */
package com.evrivo.pons.school_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.evrivo.engine.sldTree;
import com.evrivo.pons.school_english.translation.builder.HtmlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranslationFormatTest {
    private Application app;
    private Launcher launcher;
    private HtmlBuilder builder;

    @Before
    public void openBase() {
        app = RuntimeEnvironment.getApplication();
        launcher = ((EvriVoApplication) app).getLauncher();
        // ClientState lives as long as the class loader, across the tests' applications.
        ClientState.initialize(new TranslationSettings(app));
        // The test stops here if the launcher fails to initialize, before any builder is taken.
        assertTrue(launcher.initialize(false, false));
        builder = (HtmlBuilder) launcher.builders[0];
    }

    /**
     * Feeds the app's page builder an article as the engine does: style notation, text, ...
     */
    private String page(String... runs) {
        WordItem item = new WordItem();
        item.setDictId(launcher.getDictionary().getId());
        ClientState.setCurrentWord(item);
        // Type 0 opens the article, each type 1 carries one run with its style and length, and
        // type 2 closes it. Runs come in style/text pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        builder.translate(null, null, null, 0, 0);
        for (int i = 0; i < runs.length; i += 2) {
            builder.translate(null, new sldTree(runs[i]), runs[i + 1].toCharArray(), 1, runs[i + 1].length());
        }
        builder.translate(null, null, null, 2, 0);
        return builder.getResultText();
    }

    @Test
    public void wordsBecomeLinksUnlessAutoLinksKeepRunsWhole() {
        // Plain runs are split into words, and each word becomes a g('word',0) link. The comma
        // gets no link, and the plain text keeps the runs joined unchanged.
        String html = page("b", "house", "", " go, went");
        assertTrue(html, html.contains("g('house',0)") && html.contains("g('go',0)") && html.contains("g('went',0)"));
        assertFalse(html, html.contains("g('%2C"));
        assertEquals("house go, went", builder.getOtherText());

        // With auto_links on, the second run stays one whole, unlinked S1 span.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_links", true).commit();
        html = page("b", "house", "", " go, went");
        assertTrue(html, html.contains("class=\"S1\"> go, went</span>"));
        assertFalse(html, html.contains("g('go'"));

        // A detected web address is a link of its own, its text escaped.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("link_detection", true).commit();
        // The raw < and > must come out as entities and the newline as <br>, all inside the
        // anchor.
        html = page("", "www.a<b>\nc");
        assertTrue(html, html.contains(">www.a&lt;b&gt;<br>c</span></a>"));
    }

    @Test
    public void tableIsALinkAndRendersWithRowAndColumnSpans() {
        // Meta runs carry the table markup, even when a tag is split mid-attribute ("<cell wid" +
        // "th=..."). The page shows only a table:/0 link and then "after", with no cell text
        // inline.
        String html = page("", "Table", "meta", "<table><row><cell wid", "meta", "th=\"50%\" rowspan=\"1\">",
                "", "A", "meta", "</cell><cell width=50>", "", "B",
                "meta", "</cell></row><row><cell width='50%'></cell><cell width=\"25%\">", "", "C",
                "meta", "</cell><cell width=\"25%\">", "", "D", "meta", "</cell></row></table>", "", "after");
        assertTrue(html, html.contains("window.location='table:/0'") && html.contains(">after<"));
        assertFalse(html, html.contains(">B<"));

        // The empty cell under A is dropped and A gets rowspan 2 instead. B (width=50, unquoted)
        // becomes width="50" with colspan 2 over C and D, leaving four cells.
        String table = builder.renderTable("0");
        assertTrue(table, table.contains("<tr><td width=\"50%\" rowspan=\"2\" >"));
        assertTrue(table, table.contains("<td width=\"50\"  colspan=2>"));
        assertTrue(table, table.contains("</tr><tr><td width=\"25%\" >"));
        assertEquals(4, table.split("<td").length - 1);
        assertFalse(table, table.contains("after"));
    }
}
