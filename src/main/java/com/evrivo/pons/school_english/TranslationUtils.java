package com.evrivo.pons.school_english;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import com.evrivo.pons.school_english.translation.TranslationStyledBlock;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Character classes that cut blocks at word edges, and PNG data for inline images.
 */
public class TranslationUtils {

    /**
     * A letter, or a combining mark that belongs to the letter before it.
     */
    public static boolean isLetter(char ch) {
        return Character.isLetter(ch) || isCombiningChar(ch);
    }

    /**
     * Transcriptions also keep the ASCII stress and length marks inside a word.
     */
    public static boolean isPhoneticLetter(char ch) {
        // An apostrophe or a colon inside a transcription does not cut the word.
        return isLetter(ch) || ch == '\'' || ch == ':';
    }

    public static boolean isCombiningChar(char ch) {
        int type = Character.getType(ch);
        return type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK
                || type == Character.COMBINING_SPACING_MARK;
    }

    public static String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP gives one line without breaks, as inline image data needs.
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * A 32dp disc with the word of R.string.sound_icon_label on it.
     */
    public static Bitmap getSoundIcon(Resources res) {
        // The size scales with screen density: at density 2 the icon is 64 px square.
        int size = (int) (32 * res.getDisplayMetrics().density);
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff1e5aa8);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 3.5f);
        // The text is centred horizontally, with its baseline at 60% of the height.
        canvas.drawText(res.getString(R.string.sound_icon_label), size / 2f, size * 0.6f, paint);
        return icon;
    }

    /**
     * A table of an article: the blocks from the one holding {@code <table>} to the one holding
     * {@code </table>}, the right edges (percent) of all its cells, and the rows each column edge is
     * still covered by a rowspan.
     */
    public static class Table {
        private final TranslationStyledBlock head;
        private TranslationStyledBlock tail;
        /**
         * A sorted set without duplicates, so headSet counts the grid columns up to an edge.
         */
        final TreeSet<Integer> edges = new TreeSet<Integer>();
        final HashMap<Integer, Integer> rowspans = new HashMap<Integer, Integer>();
        /**
         * Grid columns the current row has used so far.
         */
        public int cellIndex;

        public Table(TranslationStyledBlock startBlock) {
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
            // 0 when no rowspan is pending at that edge.
            return rows == null ? 0 : rows;
        }

        public void setRowspan(int columnRightEdge, int rows) {
            rowspans.put(columnRightEdge, rows);
        }
    }

    /**
     * The tables of the current translation, by id. The table last registered or prepared is the
     * current one, which the row and cell tags that follow work on.
     */
    public static class TableProvider {
        private final ArrayList<Table> tables = new ArrayList<Table>();
        private Table current;
        /**
         * Set for a cell covered by a rowspan, whose end tag is then skipped once.
         */
        public boolean skipEndTag;

        public int register(Table table) {
            tables.add(table);
            current = table;
            // The id is the table's index in the list, and getTable parses that number back.
            return tables.size() - 1;
        }

        public Table getTable(String id) {
            // An id that is not a number, or lies out of range, throws.
            return tables.get(Integer.parseInt(id));
        }

        public Table getCurrentTable() {
            return current;
        }

        /**
         * Makes the table current with no rowspans pending, before it is rendered.
         */
        public void prepareTable(Table table) {
            current = table;
            // Rowspans are cleared so that rendering a table again starts with none pending.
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
            // Counts the edges up to and including this one. With edges 30, 50, 100 and cellIndex
            // 0, edge 50 gives index 2 and a span of 2. Edge 100 then gives 3 - 2 = 1.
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
}
