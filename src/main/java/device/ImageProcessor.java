package device;

import android.graphics.Bitmap;

/**
 * Turns pictures into what a printer prints.
 */
public interface ImageProcessor {
    byte[] toPrinterBytes(Bitmap bitmap, int width, String mode);

    Bitmap loadBitmap(String path, int width, int height);

    Bitmap processBitmap(Bitmap bitmap);
}
