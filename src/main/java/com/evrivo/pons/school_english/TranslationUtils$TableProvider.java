package com.evrivo.pons.school_english;

import java.util.ArrayList;

/**
 * The tables of the current translation, by id. The table last registered or prepared is the
 * current one, which the row and cell tags that follow work on.
 */
public class TranslationUtils$TableProvider {
    private final ArrayList<TranslationUtils$Table> tables = new ArrayList<TranslationUtils$Table>();
    private TranslationUtils$Table current;
    /**
     * Set for a cell covered by a rowspan, whose end tag is then skipped once.
     */
    public boolean skipEndTag;

    public int register(TranslationUtils$Table table) {
        tables.add(table);
        current = table;
        return tables.size() - 1;
    }

    public TranslationUtils$Table getTable(String id) {
        return tables.get(Integer.parseInt(id));
    }

    public TranslationUtils$Table getCurrentTable() {
        return current;
    }

    /**
     * Makes the table current with no rowspans pending, before it is rendered.
     */
    public void prepareTable(TranslationUtils$Table table) {
        current = table;
        table.rowspans.clear();
        table.cellIndex = 0;
        skipEndTag = false;
    }

    /**
     * The grid columns a cell ending at the edge spans in the current row: the grid has a column
     * boundary at every cell edge of the table. For example, rows with edges 50,100 and 30,100
     * make the grid 30,50,100, so the cell 0-50 spans two columns and 50-100 one.
     */
    public int getColspan(int columnRightEdge) {
        int index = current.edges.headSet(columnRightEdge, true).size();
        int span = index - current.cellIndex;
        current.cellIndex = index;
        return span;
    }

    public void clear() {
        tables.clear();
        current = null;
    }
}
