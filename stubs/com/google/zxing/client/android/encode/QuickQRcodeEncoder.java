package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * Stand-in for the zxing Android quick QR encoder, over ZXing core; remembers the last code's size.
 */
public class QuickQRcodeEncoder {
    private static int lastWidth;
    private static int lastHeight;

    /** The content as a size x size QR code, or null when it cannot be encoded. */
    public static Bitmap b(String content, int size) {
        try {
            Bitmap bitmap = new QRCodeEncoder(content, size, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.L, 0).a();
            lastWidth = bitmap.getWidth();
            lastHeight = bitmap.getHeight();
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    public static int c() {
        return lastWidth;
    }

    public static int d() {
        return lastHeight;
    }
}
