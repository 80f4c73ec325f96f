/*
 * Builds a doubly linked list of TranslationStyledBlock objects from engine entries. Each new
 * block is appended at the tail, and a running total of the blocks' character lengths is kept.
 */
package com.evrivo.pons.school_english.translation;

import com.evrivo.engine.sldTree;

public class BlockContainer {
    private TranslationStyledBlock head;
    private TranslationStyledBlock tail;

    private int length = 0;

    /**
     * A null type makes the block take its language from the entry. The total grows by each
     * block's own length, so blocks of 3 and 5 chars give 8.
     */
    public final TranslationStyledBlock addBlock(sldTree entry, char[] text, Integer type) {
        TranslationStyledBlock block;
        if (type == null) {
            block = new TranslationStyledBlock(text, entry);
        }
        else {
            block = new TranslationStyledBlock(text, entry, type);
        }
        if (head == null) {
            head = block;
        }
        if (tail != null) {
            tail.nextBlock = block;
        }
        block.previousBlock = tail;
        tail = block;

        length += block.length;
        return block;
    }

    public final void clear() {
        head = null;
        tail = null;
    }

    public final TranslationStyledBlock getHead() {
        return head;
    }

    public final int getLength() {
        return length;
    }
}
