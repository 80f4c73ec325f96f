package com.evrivo.pons.school_english;

import android.widget.EditText;

/**
 * The widgets over Start's list: the input, its backspace button (a long click keeps only the
 * text after the cursor) and the speech button.
 */
final class WidgetPanel {
    private final WidgetInput input;
    private final WidgetBtnBackSpace backSpace;
    private final WidgetBtnSpeak speak;

    WidgetPanel(Start start) {
        EditText field = (EditText) start.findViewById(R.id.start_input);
        input = new WidgetInput(start, field);
        // The input and the backspace share one EditText, so deleting and clearing act on the
        // searched text.
        backSpace = new WidgetBtnBackSpace(start.findViewById(R.id.start_backspace), field,
                new LongClickClearListener(start, field));
        speak = new WidgetBtnSpeak(start, start.findViewById(R.id.start_speak));
    }

    WidgetInput getInput() {
        return input;
    }

    /**
     * Call this after a text or search-state change: backspace follows emptiness, and speech
     * follows suspension and language.
     */
    void refresh() {
        backSpace.update();
        speak.updateState();
    }
}
