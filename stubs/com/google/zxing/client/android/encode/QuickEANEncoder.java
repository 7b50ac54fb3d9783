package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

/**
 * Stand-in for the zxing Android EAN-13 encoder, over ZXing core.
 */
public class QuickEANEncoder {

    public static Bitmap a(String content) {
        return b(content, 380, 120);
    }

    /** The EAN-13 barcode as a width x height bitmap, or null when content is not a valid code. */
    public static Bitmap b(String content, int width, int height) {
        if (!f(content)) {
            return null;
        }
        try {
            return QRCodeEncoder.toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.EAN_13, width, height));
        } catch (WriterException e) {
            return null;
        }
    }

    /** The barcode with its digits written under it when showText. */
    public static Bitmap c(String content, int width, int height, boolean showText, TextPaint paint) {
        int textHeight = showText ? (int) (paint.getTextSize() * 1.4f) : 0;
        Bitmap code = b(content, width, height - textHeight);
        if (code == null || !showText) {
            return code;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 0, 0, null);
        float textWidth = paint.measureText(content);
        canvas.drawText(content, (width - textWidth) / 2, height - paint.getTextSize() * 0.3f, paint);
        return bitmap;
    }

    /** Whether content is 13 digits with a right check digit. */
    public static boolean f(String content) {
        if (content == null || !content.matches("\\d{13}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (content.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return (10 - sum % 10) % 10 == content.charAt(12) - '0';
    }
}
