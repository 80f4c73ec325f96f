/*
 * Exercises the start screen: its word list, how typing, backspace, keys on the list, speech
 * results and a suggestion dialog change the input and the list, and the menu's flash-card,
 * info-article and sound actions. Each test launches the app through Launch.app() and works on its
 * Start, its base and the input field. type() and enter() change the input the way a user would
 * and then idle. assertRows() compares the shown rows with a filter computed directly from the
 * base, so list order and case-insensitive prefix matching are checked together.
 */
package com.evrivo.pons.school_english;

import static com.evrivo.pons.school_english.Launch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The controller is kept so that a test can pause and resume the same screen later.
     */
    private ActivityController<? extends Start> screen;
    private Start start;
    private Dictionary base;
    private EditText input;

    @Before
    public void launch() throws Exception {
        screen = Launch.app();
        start = screen.get();
        base = start.getDictionary();
        input = (EditText) start.findViewById(R.id.start_input);
    }

    /**
     * Focus and a caret at the end mimic typing, so edits such as backspace act on the end of the
     * text.
     */
    private void type(String text) {
        input.requestFocus();
        input.setText(text);
        input.setSelection(text.length());
        idle();
    }

    private void enter() {
        // Both key down and key up are sent, as a real Enter press would deliver them.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** Checks the list holds the base's words beginning with prefix, in order; returns how many. */
    private int assertRows(String prefix) {
        ListAdapter rows = start.getListAdapter();
        ArrayList<String> expected = new ArrayList<String>();
        for (int i = 0; i < base.getWordCount(); i++) {
            String word = base.getWordAt(i).getWord();
            // Both sides are lowercased, so "Ca" and "ca" select the same words; the order follows
            // the base.
            if (word.toLowerCase().startsWith(prefix.toLowerCase())) expected.add(word);
        }
        ArrayList<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) shown.add(((WordItem) rows.getItem(i)).getWord());
        assertEquals(expected, shown);
        return shown.size();
    }

    @Test
    public void startShowsTheBaseAndAPrefixNarrowsIt() {
        ListAdapter all = start.getListAdapter();
        // Row 0 is the info label, so the full list holds one more row than the base, and base
        // word i sits at row i + 1.
        assertEquals(base.getWordCount() + 1, all.getCount());
        assertEquals(start.getString(R.string.info_row_label), all.getItem(0));
        for (int i = 0; i < base.getWordCount(); i++) assertEquals(base.getWordAt(i).getWord(), all.getItem(i + 1));
        String word = base.getWordAt(1).getWord();
        // A two-letter prefix of the second base word must narrow the list without emptying it or
        // leaving it whole.
        type(word.substring(0, 2));
        int narrowed = assertRows(word.substring(0, 2));
        assertTrue(narrowed > 0 && narrowed < base.getWordCount());
        // With input present, row 0 is a word rather than the info label, so its word id must
        // match the opened page's wordId.
        shadowOf(start.getListView()).performItemClick(0);
        idle();
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(((WordItem) start.getListAdapter().getItem(0)).getWordId(), opened.getIntExtra("wordId", -2));
        // An improbable suffix such as "qqxz" is expected to match no word and leave the list
        // empty.
        type(word + "qqxz");
        assertEquals(0, assertRows(word + "qqxz"));
    }

    @Test
    public void backspaceLongPressAndAKeyOnTheListEditTheInput() {
        String word = base.getWordAt(1).getWord();
        type(word);
        start.findViewById(R.id.start_backspace).performClick();
        idle();
        String shorter = word.substring(0, word.length() - 1);
        assertEquals(shorter, input.getText().toString());
        assertRows(shorter);

        input.setSelection(1);
        // With the caret after the first character, a long press is expected to remove that
        // character and keep the rest.
        start.findViewById(R.id.start_backspace).performLongClick();
        idle();
        assertEquals(shorter.substring(1), input.getText().toString());
        assertRows(shorter.substring(1));

        type("");
        start.getListView().requestFocus();
        // A letter key pressed while the list has focus is expected to land in the empty input.
        start.getListView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
        idle();
        assertEquals("c", input.getText().toString());
        assertRows("c");
    }

    @Test
    public void anUnknownWordOffersSuggestionsAndAChosenOneOpens() {
        String word = base.getWordAt(1).getWord();
        // The last letter is replaced by q, so a word "dog" would be typed as "doq", and Enter is
        // then expected to offer suggestions.
        String misspelt = word.substring(0, word.length() - 1) + "q";
        type(misspelt);
        enter();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(start.suggestions.toString(), start.suggestions.contains(word));
        // The item is clicked at the word's position in start.suggestions, which relies on the
        // dialog listing suggestions in that order.
        shadowOf(dialog).clickOnItem(start.suggestions.indexOf(word));
        idle();
        assertEquals(word, input.getText().toString());
        assertEquals(TranslateActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flashCardGoesToTheAppWithFourUrisOrOffersTheApp() {
        WordItem item = base.getWordAt(1);
        ClientState.setCurrentWord(item);
        shadowOf(start).clickMenuItem(4);
        // Without a flash-card app, confirming leads to the missing-app message, whose positive
        // button is expected to start an ACTION_VIEW intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(start.getString(R.string.start_flash_card_missing), shadowOf(missing).getMessage().toString());
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(start).getNextStartedActivity().getAction());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "flash.cards";
        app.activityInfo.name = "Insert";
        // Registering an activity for FLASH_CARD_ACTION makes the package manager resolve it, so
        // the second attempt is expected to send the card.
        shadowOf(start.getPackageManager()).addResolveInfoForIntent(new Intent(Start.FLASH_CARD_ACTION), app);
        screen.pause().resume();
        shadowOf(start).clickMenuItem(4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent sent = shadowOf(start).getNextStartedActivity();
        assertEquals(Start.FLASH_CARD_ACTION, sent.getAction());
        String[] card = sent.getStringArrayExtra("card");
        assertEquals(4, card.length);
        assertEquals(item.getWord(), card[0]);
        // Each of the three URIs must carry the dictionary id as its first path segment and the
        // URL-encoded word as its fragment; only the last is checked for the word id as its id
        // query parameter.
        for (int i = 1; i < 4; i++) {
            Uri uri = Uri.parse(card[i]);
            assertEquals(card[i], String.valueOf(item.getDictId()), uri.getPathSegments().get(0));
            assertEquals(item.getWord(), URLDecoder.decode(uri.getFragment()));
        }
        assertEquals(String.valueOf(item.getWordId()), Uri.parse(card[3]).getQueryParameter("id"));
    }

    @Test
    public void recognizedSpeechAndATypedKeyBecomeTheInput() {
        String word = base.getWordAt(1).getWord();
        start.findViewById(R.id.start_speak).performClick();
        Intent speech = shadowOf(start).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList(word, "other")));
        shadowOf(start).receiveResult(speech, Activity.RESULT_OK, heard);
        idle();
        assertEquals(word, input.getText().toString());
        assertRows(word);

        ClientState.setInputText(word.substring(0, 1));
        // Request code 201 with result code 1 and no data is expected to make Start take the text
        // already set in ClientState as its input.
        start.onActivityResult(201, 1, null);
        idle();
        assertEquals(word.substring(0, 1), input.getText().toString());
        assertRows(word.substring(0, 1));
    }

    @Test
    public void menuOpensAnInfoArticle() {
        assertTrue(base.getArticleCount() > 0);
        shadowOf(start).clickMenuItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent article = shadowOf(start).getNextStartedActivityForResult().intent;
        // The second item of the info menu is expected to open an activity for result with type
        // 102 and wordId 0.
        assertEquals(102, article.getIntExtra("type", 0));
        assertEquals(0, article.getIntExtra("wordId", -1));
    }

    @Test
    public void aRowsSoundPlaysAndEnterOnAnEmptyInputOpensNothing() throws Exception {
        List<byte[]> played = new ArrayList<byte[]>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
        type("cat");
        start.getListAdapter().getView(0, null, start.getListView()).findViewById(R.id.row_sound).performClick();
        // Playback happens off the test thread, so this polls up to about 5 seconds for the first
        // buffer.
        for (int i = 0; i < 500 && played.isEmpty(); i++) Thread.sleep(10);
        assertEquals(base.getSound(base.findWord("cat")).data.length, played.get(0).length);

        type("");
        enter();
        // Enter on an empty input must start no activity.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
