/*
 * Checks the fuzzy and wildcard search screen and the lookup card, each opened from a menu item on
 * the start screen. open() verifies that the started intent targets the expected class and builds
 * that activity from it. openedWord() reads the translation-page intent that a row click starts
 * and maps its word id back to a word of the base. Background searches are waited on by joining
 * searchThread and then idling the main thread.
 */
package com.evrivo.pons.school_english;

import static com.evrivo.pons.school_english.Launch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchLookupTest {
    private Start start;
    private Dictionary base;

    @Before
    public void launch() throws Exception {
        start = Launch.app().get();
        base = start.getDictionary();
    }

    private <T extends Activity> T open(int menuId, Class<T> type) {
        shadowOf(start).clickMenuItem(menuId);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static int rowOf(ListAdapter rows, String word) {
        // A null adapter counts as no rows, so a search that never filled the list gives -1.
        for (int i = 0; rows != null && i < rows.getCount(); i++)
            if (((WordItem) rows.getItem(i)).getWord().equals(word)) return i;
        return -1;
    }

    private String openedWord(Activity activity) throws Exception {
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), page.getComponent().getClassName());
        return base.getWord(page.getIntExtra("wordId", -1));
    }

    @Test
    public void fuzzySearchListsAMisspeltWordAndOpensItsPage() throws Exception {
        FuzzySearch search = open(2, FuzzySearch.class);
        search.inputField.setText("   ");
        search.findViewById(R.id.search_fuzzy).performClick();
        // Whitespace-only input starts no search thread.
        assertNull(search.searchThread);

        search.inputField.setText("scool");
        search.findViewById(R.id.search_fuzzy).performClick();
        search.searchThread.join(5000);
        idle();
        int row = rowOf(search.getListAdapter(), "school");
        assertTrue(row >= 0);
        // The progress dialog must be closed once the results are listed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(search.getListView()).performItemClick(row);
        assertEquals("school", openedWord(search));
    }

    @Test
    public void cancellingTheProgressDialogStopsTheSearch() throws Exception {
        FuzzySearch search = open(2, FuzzySearch.class);
        search.inputField.setText("s*");
        // The search waits for the base while the test holds it.
        synchronized (base) {
            search.findViewById(R.id.search_wildcard).performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog is cancelled while the search thread is still blocked on the base's lock;
            // after release, the search is expected to drop its dictionary and list nothing.
            dialog.cancel();
            idle();
        }
        search.searchThread.join(5000);
        idle();
        assertNull(FuzzySearch.dictionary);
        assertEquals(-1, rowOf(search.getListAdapter(), "school"));
    }

    @Test
    public void lookupCardNarrowsPlaysAndOpens() throws Exception {
        LookupCard card = open(3, LookupCard.class);
        ListView list = (ListView) card.findViewById(R.id.lookup_list);
        assertEquals(base.getWordCount(), list.getAdapter().getCount());
        // Uppercase "CA" is expected to narrow the list to a single row, cat's, so matching
        // ignores case.
        card.input.setText("CA");
        idle();
        assertEquals(1, list.getAdapter().getCount());
        int catId = base.findWord("cat");

        List<byte[]> played = new ArrayList<byte[]>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
        card.adapter.getView(0, null, list).findViewById(R.id.row_sound).performClick();
        // Playback runs off the test thread, so the test polls up to 500 times 10 ms, about 5
        // seconds, for the first written buffer.
        for (int i = 0; i < 500 && played.isEmpty(); i++) Thread.sleep(10);
        idle();
        // Only the first written chunk is compared, by length, with the sound's data.
        assertEquals(base.getSound(catId).data.length, played.get(0).length);

        shadowOf(list).performItemClick(0);
        assertEquals("cat", openedWord(card));
        // Clearing the input restores the full word list.
        card.input.setText("");
        idle();
        assertEquals(base.getWordCount(), list.getAdapter().getCount());
    }
}
