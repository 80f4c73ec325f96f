/*
 * Supplies the small widget's layout resource ids to the WidgetWord base, choosing among plain,
 * updating and right-to-left variants from the flags passed in.
 */
package com.evrivo.pons.school_english.widget;

import android.content.Context;

public class WidgetWordSmall extends WidgetWord {

    public static final String WIDGET_NAME = "small";

    public WidgetWordSmall() {
        super(WIDGET_NAME);
    }

    @Override
    protected int getLayoutMessage(Context context) {
        return R.layout.widget_small_message;
    }

    @Override
    protected int getLayout(Context context, boolean isUpdating) {
        return isUpdating ? R.layout.widget_small_updating : R.layout.widget_small;
    }

    @Override
    protected int getLayoutRTL(Context context, boolean isUpdating, boolean isWordToRight, boolean isDefinitionToRight) {
        // When both word and definition run right to left, the _rtl_all pair is used.
        if (isWordToRight && isDefinitionToRight) return isUpdating ? R.layout.widget_small_updating_rtl_all : R.layout.widget_small_rtl_all;
        // Otherwise isWordToRight picks the _rtl_word pair, and false picks the _rtl_definition
        // pair; for example, word false with updating true gives
        // widget_small_updating_rtl_definition.
        return isWordToRight ? isUpdating ? R.layout.widget_small_updating_rtl_word : R.layout.widget_small_rtl_word
            : isUpdating ? R.layout.widget_small_updating_rtl_definition : R.layout.widget_small_rtl_definition;
    }
}
