/*
 * Tests the translation page that TranslateActivity builds after a word is entered on the start
 * screen. open() types the word, presses Enter, builds the started page and fires its WebView's
 * load callbacks. html() then polls the WebView's last loaded HTML until it holds an expected
 * fragment. Links are pulled out of that HTML with link() and fed to the page's WebViewClient by
 * click(). Navigation, images, sounds, info articles, the demo notice and history are therefore
 * checked through the URLs the page itself produces.
 */
package com.evrivo.pons.school_english;

import static com.evrivo.pons.school_english.Launch.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TranslatePageTest {
    private Start start;
    private TranslateActivity page;
    private WebView view;

    @Before
    public void launch() throws Exception {
        start = Launch.app().get();
    }

    /** Types the word on Start and presses Enter; the page it opens is built. */
    private String open(String word, String expected) throws Exception {
        EditText input = (EditText) start.findViewById(R.id.start_input);
        input.setText(word);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Only create() runs; the successful-load callbacks are then fired by hand before the HTML
        // is polled.
        page = Robolectric.buildActivity(TranslateActivity.class, shadowOf(start).getNextStartedActivity()).create().get();
        view = (WebView) page.findViewById(R.id.web_page);
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        return html(expected);
    }

    /** Waits for the page that contains expected. */
    private String html(String expected) throws Exception {
        String last = null;
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds plus idle time, and on failure
        // reports the last HTML seen.
        for (int i = 0; i < 500; i++) {
            idle();
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(view).getLastLoadDataWithBaseURL();
            last = data == null ? null : data.data;
            if (last != null && last.contains(expected)) return last;
            Thread.sleep(10);
        }
        fail("no '" + expected + "' in " + last);
        return null;
    }

    private static String link(String html, String scheme) {
        // Captures a URL after location=' or href=" up to the next quote; for href="table:/3#go"
        // and scheme "table" it returns table:/3#go.
        Matcher m = Pattern.compile("(?:location='|href=\")(" + scheme + "[^'\"]*)").matcher(html);
        assertTrue("no " + scheme + " link", m.find());
        return m.group(1);
    }

    private void click(String url) {
        // The return value is ignored; only the effects of handling the URL matter here.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        idle();
    }

    private Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void twoWordsShowTheirStyledArticlesAndAnInflectedFormItsBaseForms() throws Exception {
        String dog = open("dog", "Hund");
        // The S-number class on the Hund element must have a matching CSS rule in the page, so a
        // class "S3" needs a ".S3 " rule.
        Matcher style = Pattern.compile("class=\"(S\\d+)\"/?>Hund<").matcher(dog);
        assertTrue(style.find());
        assertTrue(dog.contains("." + style.group(1) + " "));
        // The page came within the second, so its progress dialog never shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());
        // The page for "went" is expected to show its grammar labels and a g('go' call leading to
        // its base form.
        String went = open("went", "g('go'");
        assertTrue(went.contains(">went<") && went.contains(">past<") && went.contains(">tense<"));
    }

    /** A word on the page opens as the page's g() sends it; lang=1 looks it up in every dictionary. */
    @Test
    public void aWordOnThePageOpensAndOneOfTheOtherLanguageInTheReverseDictionary() throws Exception {
        Matcher g = Pattern.compile("g\\('(go)',(\\d)\\)").matcher(open("school", "Schule"));
        assertTrue(g.find());
        // Rebuilds the URL the page's g() would send, so g('go',0) becomes dict:/<id>?lang=0#go.
        click("dict:/" + start.getDictionary().id + "?lang=" + g.group(2) + "#" + g.group(1));
        html("gehen");
        // With lang=1, the German Hund is expected to find the English dog entry.
        click("dict:/" + start.getDictionary().id + "?lang=1#Hund");
        assertTrue(html("dog").contains("Hund"));
    }

    @Test
    public void tableImageSoundAndInfoLinksOpenTheirTargets() throws Exception {
        click(link(open("go", "gehen"), "table"));
        // The table link starts a WebImage activity whose rendered HTML holds the inflection
        // table.
        WebImage table = Robolectric.buildActivity(WebImage.class, started(page, WebImage.class)).setup().get();
        String rendered = shadowOf((WebView) table.findViewById(R.id.web_page)).getLastLoadDataWithBaseURL().data;
        assertTrue(rendered.contains("<table") && rendered.contains("went"));

        click(link(open("house", "Haus"), "image"));
        Intent image = started(page, WebImage.class);
        assertEquals("img", image.getStringExtra("tag"));
        WebImage shown = Robolectric.buildActivity(WebImage.class, image).setup().get();
        assertEquals(image.getStringExtra("url"), shadowOf((WebView) shown.findViewById(R.id.web_page)).getLastLoadedUrl());
        // The page's WebView sends the space of the resource name as %20; a name the base lacks is 404.
        String url = image.getStringExtra("url").replace(" ", "%20");
        assertArrayEquals(start.getAssets().open("image/IMG 0001.BIN").readAllBytes(), new URL(url).openStream().readAllBytes());
        assertEquals(404, ((HttpURLConnection) new URL(url + "9").openConnection()).getResponseCode());

        String cat = open("cat", "Katze");
        click(link(cat, "sound"));
        Dictionary dict = start.getDictionary();
        // Clicking the sound link is expected to load cat's sound bytes into the launcher's player
        // buffer.
        assertArrayEquals(dict.getSound(dict.findWord("cat", -1, true).getWordId()).data, start.launcher.player.buffer);

        click(Start.createUri("info", dict.id, null, "1").toString());
        html("Abbreviations");
    }

    @Test
    public void aWithheldEntryShowsTheMessageWithRegistrationAndBuyLinks() throws Exception {
        String wrong = open("table", "http://Registration/");
        // Only the text of wrong_demo before its first '$' is compared, and the German translation
        // must be absent.
        assertTrue(wrong.contains(start.getString(R.string.wrong_demo).split("\\$")[0]) && !wrong.contains("Tisch"));
        click(link(wrong, "http://go"));
        // The buy link must start an intent for the same URL that WindowBuy builds.
        assertEquals(WindowBuy.getBuyUrl(page), shadowOf(page).getNextStartedActivity().getDataString());
        click(link(wrong, "http://Registration"));
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        // A mailto link is expected to be passed on as an ACTION_SENDTO intent.
        click("mailto:help@support.example");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void aCrossReferenceOpensItsTargetAndPreviousNextAndTheHistoryReturn() throws Exception {
        String dog = open("dog", "Hund");
        shadowOf(page).clickMenuItem(3);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, started(page, HistoryActivity.class)).setup().get();
        // History first lists dog alone; after the cross-reference, cat is added at index 0,
        // newest first.
        assertEquals(1, history.adapter.getCount());
        click(link(dog, "link"));
        html("Katze");
        assertEquals(2, history.getListAdapter().getCount());
        assertEquals("cat", ((WordItem) history.adapter.getItem(0)).getWord());
        // Menu item 1 goes back to dog, and item 2 goes forward to cat again.
        shadowOf(page).clickMenuItem(1);
        html("Hund");
        assertEquals("dog", ClientState.getSelectedWord().getWord());
        shadowOf(page).clickMenuItem(2);
        html("Katze");
        // Choosing dog in the history reopens it and finishes the history screen.
        shadowOf(history.getListView()).performItemClick(1);
        html("Hund");
        assertTrue(history.isFinishing());
    }
}
