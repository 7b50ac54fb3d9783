package device;

import android.graphics.Bitmap;
import android.text.TextPaint;

/**
 * Barcode and QR code pictures for printing.
 */
public interface BarcodeEncoder {
    Bitmap encodeQrCode(String content, int size);

    Bitmap encodeEan(String content);

    Bitmap encodeEanWithSize(String content, int width, int height);

    Bitmap encodeEanWithText(String content, int width, int height, boolean showText, TextPaint paint);

    Bitmap quickEncodeQrCode(String content, int size);

    int getQrCodeWidth();

    int getQrCodeHeight();

    boolean isValidEan(String content);
}
