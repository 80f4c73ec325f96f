package com.evrivo.pons.school_english;

import com.evrivo.pons.school_english.translation.TranslationStyledBlock;

import java.util.HashMap;
import java.util.TreeSet;

/**
 * A table of an article: the blocks from the one holding {@code <table>} to the one holding
 * {@code </table>}, the right edges (percent) of all its cells, and the rows each column edge is
 * still covered by a rowspan.
 */
public class TranslationUtils$Table {
    private final TranslationStyledBlock head;
    private TranslationStyledBlock tail;
    final TreeSet<Integer> edges = new TreeSet<Integer>();
    final HashMap<Integer, Integer> rowspans = new HashMap<Integer, Integer>();
    /**
     * Grid columns the current row has used so far.
     */
    public int cellIndex;

    public TranslationUtils$Table(TranslationStyledBlock startBlock) {
        head = startBlock;
    }

    public void setBlock(TranslationStyledBlock endBlock) {
        tail = endBlock;
    }

    public TranslationStyledBlock getHead() {
        return head;
    }

    public TranslationStyledBlock getTail() {
        return tail;
    }

    public void addCell(int columnRightEdge) {
        edges.add(columnRightEdge);
    }

    public int getRowspan(int columnRightEdge) {
        Integer rows = rowspans.get(columnRightEdge);
        return rows == null ? 0 : rows;
    }

    public void setRowspan(int columnRightEdge, int rows) {
        rowspans.put(columnRightEdge, rows);
    }
}
