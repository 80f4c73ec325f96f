/*
 * Checks the word widget's update through Robolectric's widget manager. update() binds a widget id
 * to the small provider and broadcasts the update. While it holds the lock on WidgetWord.class it
 * asserts the placeholder text, then it releases the lock and waits for the real layout. The tests
 * compare that layout with the base: the shown word and its styled definition, the message layout
 * when the base can't be read, and the alignment for a right-to-left language.
 */
package com.evrivo.pons.school_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.pons.school_english.translation.builder.SimpleSpannableBuilder;
import com.evrivo.pons.school_english.widget.WidgetWord;
import com.evrivo.pons.school_english.widget.WidgetWordSmall;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetWordTest {
    private static final int ID = 7;
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);

    /** The text of the widget's first view. */
    private String text() {
        // Assumes the root is a ViewGroup whose first child is a TextView, which holds for the
        // placeholder and the message layouts this is used on.
        return ((TextView) ((ViewGroup) shadowOf(manager).getViewFor(ID)).getChildAt(0)).getText().toString();
    }

    /** Places the widget and sends the update; the base opens only once the test lets go. */
    private View update() throws InterruptedException {
        shadowOf(manager).bindAppWidgetId(ID, new ComponentName(context, WidgetWordSmall.class));
        String updating = context.getString(R.string.widget_updating);
        // Holding this lock keeps the base from opening, so the placeholder can still be asserted.
        // Without the lock, the real text might already be shown.
        synchronized (WidgetWord.class) {
            context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {ID}));
            // Robolectric queues the broadcast on the main looper; idling it delivers the update.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(updating, text());
        }
        // Waits at most 500 × 10 ms = 5 s for the placeholder to go. After that, the view is
        // returned as it is and the callers' assertions fail.
        for (int i = 0; i < 500 && text().equals(updating); i++) Thread.sleep(10);
        return shadowOf(manager).getViewFor(ID);
    }

    @Test
    public void updateShowsAWordAndTheStartOfItsStyledDefinition() throws Exception {
        View view = update();
        TextView word = (TextView) view.findViewById(R.id.widget_word);
        Spanned definition = (Spanned) ((TextView) view.findViewById(R.id.widget_definition)).getText();
        // A separate builder, given Integer.MAX_VALUE, collects the article of word 0 from a fresh
        // StartThread for comparison with the widget.
        SimpleSpannableBuilder whole = new SimpleSpannableBuilder(null, context, Integer.MAX_VALUE);
        StartThread start = new StartThread(context, new sldTranslatorListener[] {whole});
        start.execute();
        Dictionary base = start.getBundle().getDefaultDictionary();
        assertEquals(base.getWord(0), word.getText().toString());
        base.requestTranslation(0);
        String article = whole.getSpannable().toString();
        // The widget must show only a proper prefix of the article and keep its bold or italic
        // spans.
        assertTrue(article, article.startsWith(definition.toString()) && definition.length() < article.length());
        assertTrue(definition.getSpans(0, definition.length(), StyleSpan.class).length > 0);
        assertEquals(Gravity.LEFT, word.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void noBaseGivesTheMessageLayout() throws Exception {
        // An empty info.prc in the base folder leaves no readable bundle header.
        new FileOutputStream(new File(StartThread.getBaseDir(context), "info.prc")).close();
        assertNull(update().findViewById(R.id.widget_word));
        assertEquals(context.getString(R.string.widget_no_base), text());
    }

    @Test
    public void aRightToLeftWordLanguageGetsTheRightToLeftLayout() throws Exception {
        // With Arabic as the word language, the word must align right while the definition stays
        // left.
        Prc.build(context, StartThread.getBaseDir(context), "en_de", "from=1", "from=" + Language.fromCode("ar").getId());
        View view = update();
        TextView word = (TextView) view.findViewById(R.id.widget_word);
        TextView definition = (TextView) view.findViewById(R.id.widget_definition);
        assertEquals(Gravity.RIGHT, word.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.LEFT, definition.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
