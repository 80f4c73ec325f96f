/*
 * Robolectric tests of two screens reached from Start: the About page opened from its menu and the
 * offer dialog Start starts after it has opened its base. The About test checks the page's links
 * and that following a link hands it to the browser. The offer tests confirm the offer with the
 * check box cleared and with it set, and relaunch Start to see whether it shows the offer again.
 */
package com.evrivo.pons.school_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AboutOfferTest {

    @Test
    public void aboutShowsTheHelpPageAndItsLinksLeaveForTheBrowser() throws Exception {
        // app() sets the offer as declined, so the next started activity can only be the one the
        // menu leads to.
        Start start = Launch.app().get();
        // Menu item 1 opens a dialog whose first item starts AboutActivity.
        shadowOf(start).clickMenuItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent menu = shadowOf(start).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), menu.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, menu).setup().get();
        // The About page's WebView is the first child of the content view.
        WebView page = (WebView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(page);
        String html = shadow.getLastLoadDataWithBaseURL().data;
        String shop = WindowBuy.getBuyUrl(about);
        // The HTML is passed as the message, so a failure prints the whole page.
        assertTrue(html, html.contains("<a href=\"" + shop + "\">"));
        // The registration link carries the package name as its path and the htm_str_reg string as
        // its text.
        assertTrue(html.contains("<a href=\"http://Registration/com.evrivo.pons.school_english\">"
                + about.getString(R.string.htm_str_reg) + "</a>"));
        assertTrue(html.contains("<a href=\"http://www.vendor.example/support\">"));

        // Returning true means the WebView does not load the link itself; the client starts an
        // ACTION_VIEW intent for the same address.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, shop));
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(shop, opened.getDataString());
    }

    /** The offer that Start starts once its base is open. */
    private static IncomingMessageDialog offer() throws Exception {
        // Uses launch(), not app(), so the offer preference is left as it is and Start starts the
        // dialog on its own.
        Intent shown = shadowOf(Launch.launch().get()).getNextStartedActivity();
        assertEquals(IncomingMessageDialog.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(IncomingMessageDialog.class, shown).setup().get();
    }

    @Test
    public void confirmUncheckedTurnsToTheMessageWhoseAnswerDecidesWhetherStartShowsTheOfferAgain() throws Exception {
        // With the box cleared, confirming swaps the offer for the message, retitles the dialog
        // and neither finishes nor starts anything.
        IncomingMessageDialog offer = offer();
        offer.findViewById(R.id.offer_confirm).performClick();
        assertEquals(View.GONE, offer.offerView.getVisibility());
        assertEquals(View.VISIBLE, offer.messageView.getVisibility());
        assertEquals(offer.getString(R.string.message_title), offer.getTitle().toString());
        assertFalse(offer.isFinishing());
        assertEquals(null, shadowOf(offer).getNextStartedActivity());

        offer.findViewById(R.id.message_accept).performClick();
        assertTrue(offer.isFinishing());

        // Accepting left the offer on, so the next launch shows it again; declining turns it off,
        // so the launch after that starts nothing.
        IncomingMessageDialog declined = offer();
        declined.findViewById(R.id.offer_confirm).performClick();
        declined.findViewById(R.id.message_decline).performClick();
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(Launch.launch().get()).getNextStartedActivity());
    }

    @Test
    public void confirmCheckedOpensTheVendorPageAndCloses() throws Exception {
        IncomingMessageDialog offer = offer();
        ((CheckBox) offer.findViewById(R.id.offer_check)).setChecked(true);
        offer.findViewById(R.id.offer_confirm).performClick();
        Intent opened = shadowOf(offer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://go.vendor.example/fcgid/go.fcg?prod=4688", opened.getDataString());
        assertTrue(offer.isFinishing());
    }
}
