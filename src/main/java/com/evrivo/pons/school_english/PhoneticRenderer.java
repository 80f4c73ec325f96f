package com.evrivo.pons.school_english;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws styled text that the web view cannot show (phonetic glyphs) into bitmaps, one per line.
 * Initialised once per process.
 */
public class PhoneticRenderer {
    private static PhoneticRenderer instance;

    private final float scale;

    private PhoneticRenderer(float scale) {
        this.scale = scale;
    }

    /**
     * Must run before getInstance, which returns null until then. A later call replaces the
     * instance. For example, a density of 1.5 gives 1.5 screen pixels per CSS pixel.
     */
    public static void init(Context context) {
        instance = new PhoneticRenderer(context.getResources().getDisplayMetrics().density);
    }

    public static PhoneticRenderer getInstance() {
        return instance;
    }

    /**
     * Screen pixels per CSS pixel.
     */
    public float getScale() {
        return scale;
    }

    /**
     * Lays the text out with its spans at fontSize px, wrapped at maxWidth px, and draws each line
     * into its own bitmap.
     */
    public List<Bitmap> render(SpannableStringBuilder text, float fontSize, int maxWidth) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        // Spacing multiplier 1, extra 0 and no font padding, so line heights are exactly what the
        // paint gives.
        StaticLayout layout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        List<Bitmap> lines = new ArrayList<Bitmap>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int top = layout.getLineTop(i);
            // Math.max(1, …) is needed because createBitmap rejects a zero size, which an empty
            // line would give. A width of 99.2 rounds up to 100 px.
            int width = Math.max(1, (int) Math.ceil(layout.getLineWidth(i)));
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, layout.getLineBottom(i) - top), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Shifts the whole layout so that line i starts at the bitmap's origin. The other
            // lines fall outside the bitmap and are clipped.
            canvas.translate(-layout.getLineLeft(i), -top);
            layout.draw(canvas);
            lines.add(bitmap);
        }
        return lines;
    }
}
