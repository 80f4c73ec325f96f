/*
 * Fills a home-screen widget with one word of the base and the start of its translation. onUpdate
 * shows the "updating" layout at once, then a worker thread opens the base with a
 * SimpleSpannableBuilder as its translator listener, so nextWord can read each requested
 * translation back from the builder. The index of the word shown last is kept in the "widget"
 * preferences under widgetName, and all updates are serialized on WidgetWord.class because each
 * one opens and closes the base and moves that counter. The layout is picked by whether the word's
 * or the translation's language is written right to left.
 */
package com.evrivo.pons.school_english.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Locale;

import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.pons.school_english.Bundle;
import com.evrivo.pons.school_english.Dictionary;
import com.evrivo.pons.school_english.Launcher;
import com.evrivo.pons.school_english.RegistrationHandler;
import com.evrivo.pons.school_english.translation.builder.SimpleSpannableBuilder;

/**
 * Home-screen widget: a word of the base with the start of its translation. Each update opens the
 * base as the app does and shows the next word after the one this widget showed last; subclasses
 * give the layouts of their size.
 */
public abstract class WidgetWord extends AppWidgetProvider {

    /** Characters of translation after which the engine stops feeding the definition. */
    static final int DEFINITION_LIMIT = 40;

    /**
     * Preference key for this widget's last shown word index, so each subclass keeps its own
     * counter.
     */
    private final String widgetName;

    protected WidgetWord(String widgetName) {
        this.widgetName = widgetName;
    }

    /**
     * Layout shown instead of a word: when the base does not open, when it throws a resource
     * error, or when no word of it yields a translation.
     */
    protected abstract int getLayoutMessage(Context context);

    /**
     * isUpdating is true for the placeholder shown while the word is loaded and false for the
     * finished word.
     */
    protected abstract int getLayout(Context context, boolean isUpdating);

    protected abstract int getLayoutRTL(Context context, boolean isUpdating, boolean isWordToRight, boolean isDefinitionToRight);

    @Override
    public void onUpdate(final Context context, final AppWidgetManager manager, final int[] ids) {
        // The placeholder goes up before the thread starts; the direction is not known yet, so it
        // is the left-to-right layout.
        manager.updateAppWidget(ids, views(context, true, false, false));
        // goAsync keeps the update broadcast alive after onUpdate returns, and finish releases it
        // once the final views are set.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                manager.updateAppWidget(ids, load(context, manager, ids));
                result.finish();
            }
        }).start();
    }

    private RemoteViews load(Context context, AppWidgetManager manager, int[] ids) {
        SimpleSpannableBuilder builder = new SimpleSpannableBuilder(RegistrationHandler.getInstance(context), context, DEFINITION_LIMIT);
        // One update at a time: each opens the base and moves this widget's word counter.
        synchronized (WidgetWord.class) {
            Bundle bundle = Launcher.openBase(context, new sldTranslatorListener[] {builder});
            if (bundle == null) {
                return new RemoteViews(context.getPackageName(), getLayoutMessage(context));
            }
            try {
                // The finally below closes the bundle on every return path, including the resource
                // error.
                return nextWord(context, manager, ids, bundle.getDefaultDictionary(), builder);
            } catch (sldExceptionResource e) {
                return new RemoteViews(context.getPackageName(), getLayoutMessage(context));
            } finally {
                bundle.close();
            }
        }
    }

    private RemoteViews nextWord(Context context, AppWidgetManager manager, int[] ids, Dictionary dictionary,
            SimpleSpannableBuilder builder) throws sldExceptionResource {
        // A direction code such as "en-de" gives the word language "en" and the translation
        // language "de"; a code without a dash would leave no second element.
        String[] languages = dictionary.getDirection().getCode().split("-");
        boolean wordToRight = isRightToLeft(languages[0]);
        boolean definitionToRight = isRightToLeft(languages[1]);
        // Shows the placeholder again, now in the layout that fits the two directions.
        manager.updateAppWidget(ids, views(context, true, wordToRight, definitionToRight));
        SharedPreferences prefs = context.getSharedPreferences("widget", Context.MODE_PRIVATE);
        int count = dictionary.getWordCount();
        // The default of -1 makes the first index (-1 + 1) % count = 0.
        int last = prefs.getInt(widgetName, -1);
        // Entries the base withholds from an unregistered app reach no builder: try the next one.
        for (int i = 1; i <= count; i++) {
            // The loop starts just after the last word and tries each index at most once, ending
            // at last itself; with count 5 and last 4 it tries 0, 1, 2, 3, 4. A count of 0 skips
            // the loop, so there is no division by zero.
            int index = (last + i) % count;
            dictionary.requestTranslation(index);
            SpannableStringBuilder definition = builder.getSpannable();
            if (definition != null) {
                // The index is saved only once a word has a translation, so the next update
                // continues after it.
                prefs.edit().putInt(widgetName, index).apply();
                RemoteViews views = views(context, false, wordToRight, definitionToRight);
                views.setTextViewText(R.id.widget_word, dictionary.getWord(index));
                views.setTextViewText(R.id.widget_definition, definition);
                return views;
            }
        }
        return new RemoteViews(context.getPackageName(), getLayoutMessage(context));
    }

    private RemoteViews views(Context context, boolean updating, boolean wordToRight, boolean definitionToRight) {
        // One right-to-left side is enough to take the RTL layout, which is then told which side
        // is right to left.
        return new RemoteViews(context.getPackageName(), wordToRight || definitionToRight
                ? getLayoutRTL(context, updating, wordToRight, definitionToRight) : getLayout(context, updating));
    }

    private static boolean isRightToLeft(String language) {
        // Uses the platform's locale rule, so "ar" gives RTL and "en" gives LTR.
        return TextUtils.getLayoutDirectionFromLocale(new Locale(language)) == View.LAYOUT_DIRECTION_RTL;
    }
}
