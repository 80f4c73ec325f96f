package com.evrivo.pons.school_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.evrivo.engine.sldTree;
import com.evrivo.pons.school_english.translation.TranslationStyledBlock$Style;
import com.evrivo.pons.school_english.translation.builder.HtmlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        builder.translate(null, null, null, 0, 0);
        for (int i = 0; i < runs.length; i += 2) {
            builder.translate(null, new sldTree(runs[i]), runs[i + 1].toCharArray(), 1, runs[i + 1].length());
        }
        builder.translate(null, null, null, 2, 0);
        return builder.getResultText();
    }

    @Test
    public void articleOfTheBaseShowsStylesAndItsImageOverLoopback() throws Exception {
        WordItem item = launcher.getDictionary().findWord("house", -1, true);
        ClientState.setCurrentWord(item);
        new TranslationTask(launcher, item).run();
        String html = launcher.getBuilder().getResultText();
        assertTrue(html, html.contains(".S0 {") && html.contains("class=\"S0\"/>house</a>"));
        assertTrue(ClientState.article.getPlainText().toString().contains("bei mir zu Hause"));

        Matcher src = Pattern.compile("src=\"(http://127\\.0\\.0\\.1:\\d+/)IMG 0001\"").matcher(html);
        assertTrue(html, src.find());
        HttpURLConnection image = (HttpURLConnection) new URL(src.group(1) + "IMG%200001").openConnection();
        assertEquals("image/jpg", image.getContentType());
        assertTrue(image.getInputStream().read() >= 0);
        HttpURLConnection missing = (HttpURLConnection) new URL(src.group(1) + "IMG%209999").openConnection();
        assertEquals(404, missing.getResponseCode());
    }

    @Test
    public void wordsBecomeLinksUnlessAutoLinksKeepRunsWhole() {
        String html = page("b", "house", "", " go, went");
        assertTrue(html, html.contains("g('house',0)") && html.contains("g('go',0)") && html.contains("g('went',0)"));
        assertFalse(html, html.contains("g('%2C"));
        assertEquals("house go, went", builder.getOtherText());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_links", true).commit();
        html = page("b", "house", "", " go, went");
        assertTrue(html, html.contains("class=\"S1\"> go, went</span>"));
        assertFalse(html, html.contains("g('go'"));
    }

    @Test
    public void tableIsALinkAndRendersWithRowAndColumnSpans() {
        String html = page("", "Table", "meta", "<table><row><cell wid", "meta", "th=\"50%\" rowspan=\"1\">",
                "", "A", "meta", "</cell><cell width=50>", "", "B",
                "meta", "</cell></row><row><cell width='50%'></cell><cell width=\"25%\">", "", "C",
                "meta", "</cell><cell width=\"25%\">", "", "D", "meta", "</cell></row></table>", "", "after");
        assertTrue(html, html.contains("window.location='table:/0'") && html.contains(">after<"));
        assertFalse(html, html.contains(">B<"));

        String table = builder.renderTable("0");
        assertTrue(table, table.contains("<tr><td width=\"50%\" rowspan=\"2\" >"));
        assertTrue(table, table.contains("<td width=\"50\"  colspan=2>"));
        assertTrue(table, table.contains("</tr><tr><td width=\"25%\" >"));
        assertEquals(4, table.split("<td").length - 1);
        assertFalse(table, table.contains("after"));
    }

    @Test
    public void metaParserReadsOneTagAtATime() {
        final List<String> seen = new ArrayList<String>();
        MetaParser parser = new MetaParser();
        parser.setHandler(new IMetaHandler() {
            @Override
            public void onStartTag(String tag, HashMap<String, String> attrs) {
                seen.add(tag + new TreeMap<String, String>(attrs));
            }

            @Override
            public void onEndTag(String tag) {
                seen.add("/" + tag);
            }
        });
        parser.parse("<link link=\"a b\" label='x' dir=0>");
        parser.parse("</link>");
        parser.parse("<img url=\"IMG 1A\" id=house/>");
        parser.parse("<>");
        assertEquals(Arrays.asList("link{dir=0, label=x, link=a b}", "/link", "img{id=house, url=IMG 1A}"), seen);
    }

    @Test
    public void cacheKeepsFirstSeenOrderAndFindsEqualStyles() {
        Cache cache = new Cache();
        TranslationStyledBlock$Style bold = new TranslationStyledBlock$Style(new sldTree("b"));
        TranslationStyledBlock$Style plain = new TranslationStyledBlock$Style(new sldTree(""));
        cache.addStyle(bold);
        cache.addStyle(plain);
        cache.addStyle(new TranslationStyledBlock$Style(new sldTree("b")));
        assertEquals(Arrays.asList(bold, plain), cache.getStyles());
        assertEquals(1, cache.indexOf(new TranslationStyledBlock$Style(plain)));
        assertEquals(-1, cache.indexOf(new TranslationStyledBlock$Style(new sldTree("i"))));
    }
}
