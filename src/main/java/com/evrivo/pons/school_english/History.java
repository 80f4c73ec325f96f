package com.evrivo.pons.school_english;

import java.util.ArrayList;

/**
 * The words seen on a translation page, the newest first.
 */
final class History {

    interface ChangeListener {
        void onDataChanged();
    }

    private final ArrayList<WordItem> items = new ArrayList<WordItem>();
    /**
     * Every listener is notified after each change to the list, in the order it was added.
     */
    private final ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();

    /**
     * The word already at the front is not added again, so returning to it keeps one entry.
     */
    void add(WordItem item) {
        if (items.isEmpty() || !items.get(0).equals(item)) {
            items.add(0, item);
            changed();
        }
    }

    /**
     * Index 0 is the newest entry.
     */
    WordItem getItem(int index) {
        return items.get(index);
    }

    WordItem getCurrent() {
        return items.isEmpty() ? null : items.get(0);
    }

    int size() {
        return items.size();
    }

    /**
     * Drops the entries newer than the one at position, which becomes the newest.
     */
    void removeAfter(int position) {
        if (position > 0) {
            // Example: position 2 drops entries 0 and 1, and the old entry 2 becomes index 0. A
            // position past the end throws.
            items.subList(0, position).clear();
            changed();
        }
    }

    void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    private void changed() {
        for (ChangeListener listener : listeners) {
            listener.onDataChanged();
        }
    }
}
