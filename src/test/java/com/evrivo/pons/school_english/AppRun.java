/*
 * Drives the app end to end and reports what it sees instead of asserting. start() runs the user's
 * path, find() finds the translation page's WebView in the view tree, and save() draws a window
 * into a PNG. Native graphics mode makes draw produce real pixels for the screenshots.
 */
package com.evrivo.pons.school_english;

import static com.evrivo.pons.school_english.Launch.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches the manifest's launcher activity as a launcher would, waits for its
 * own start-up to open the bundled base, prints the word list, types the word, presses Enter and
 * prints the translation page. Saves target/start.png and target/translate.png. Not part of the
 * plain test run (its name does not end in Test):
 *   mvn -q test -Dtest=AppRun -Dword=house
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test
    public void start() throws Exception {
        Start start = Launch.app().get();
        ListAdapter list = start.getListAdapter();
        System.out.println("word list:");
        for (int i = 0; i < list.getCount(); i++)
            System.out.println("  " + list.getItem(i));
        save(start, "start");

        // The word comes from the system property word and falls back to "house".
        String word = System.getProperty("word", "house");
        EditText input = (EditText) start.findViewById(R.id.start_input);
        // Focus comes before setText, as in WidgetInput.setText, so that the input's watcher
        // searches the new text.
        input.requestFocus();
        input.setText(word);
        input.setSelection(word.length());
        // Runs the main-looper work left by the edit before the list is read again.
        idle();
        // The adapter is fetched again, since the search may have replaced the one read earlier.
        list = start.getListAdapter();
        System.out.println("rows for \"" + word + "\":");
        for (int i = 0; i < list.getCount(); i++)
            System.out.println("  " + ((WordItem) list.getItem(i)).getWord());
        // Down and up make one full Enter press, which opens the typed word.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        // Enter started no activity, so the word was not found and Start's suggestions are printed
        // instead.
        if (next == null) {
            System.out.println("\"" + word + "\" is not in the base; suggestions: " + start.suggestions);
            return;
        }
        // The page activity is built from the class the intent names, and it is made visible so
        // that it is laid out and has a size to draw.
        Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().visible().get();
        WebView web = (WebView) find(page.getWindow().getDecorView());
        String html = null;
        // The page is loaded after the activity is set up, so this polls for up to 1000 × 10 ms;
        // if nothing arrives in that time, html stays null and "null" is printed.
        for (int i = 0; i < 1000 && html == null; i++) {
            Thread.sleep(10);
            idle();
            if (shadowOf(web).getLastLoadDataWithBaseURL() != null)
                html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        }
        System.out.println("translation page:\n" + html);
        save(page, "translate");
    }

    /**
     * Depth-first search that returns the first WebView in tree order, or null if the tree has
     * none.
     */
    private static View find(View view) {
        if (view instanceof WebView)
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a window that was never laid out has
        // width 0, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/ when it is
        // missing.
        File png = new File("target/" + name + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
