package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the zxing Android encoder: encodes with ZXing core into a black-and-white bitmap.
 */
public class QRCodeEncoder {
    private final String content;
    private final int size;
    private final BarcodeFormat format;
    private final ErrorCorrectionLevel level;
    private final int margin;

    public QRCodeEncoder(String content, int size, BarcodeFormat format, ErrorCorrectionLevel level, int margin) {
        this.content = content;
        this.size = size;
        this.format = format;
        this.level = level;
        this.margin = margin;
    }

    /** The code as a size x size bitmap. */
    public Bitmap a() throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.MARGIN, margin);
        // Always UTF-8 here, unlike the zxing Android encoder, which sets a character set only
        // when the content has a character outside ISO-8859-1.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        return toBitmap(new MultiFormatWriter().encode(content, format, size, size, hints));
    }

    static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
