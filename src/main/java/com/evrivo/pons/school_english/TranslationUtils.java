package com.evrivo.pons.school_english;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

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
        return isLetter(ch) || ch == '\'' || ch == ':';
    }

    public static boolean isCombiningChar(char ch) {
        int type = Character.getType(ch);
        return type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK
                || type == Character.COMBINING_SPACING_MARK;
    }

    public static String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * A 32dp disc with the word of R.string.sound_icon_label on it.
     */
    public static Bitmap getSoundIcon(Resources res) {
        int size = (int) (32 * res.getDisplayMetrics().density);
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff1e5aa8);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 3.5f);
        canvas.drawText(res.getString(R.string.sound_icon_label), size / 2f, size * 0.6f, paint);
        return icon;
    }
}
