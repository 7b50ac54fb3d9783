/*
 * Scales a picture to a given dot width and writes it as one raster command: the header, then rows
 * of packed bits with one bit per dot. A dot is set where the pixel is both dark and opaque
 * enough.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * ESC/POS raster bit image (GS v 0) of a picture scaled to width dots; mode "double" prints it at
 * double width and height.
 */
public class RasterEncoder {

    public byte[] encode(Bitmap bitmap, int width, String mode) {
        // Height keeps the aspect ratio: a 300x150 picture at width 384 gives 150*384/300 = 192.
        // The max(1, ...) guards stop a zero width from dividing by zero and a zero height from
        // giving an empty image.
        int height = Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // Rows are padded to whole bytes. Width 384 gives 48 bytes, and width 380 also gives 48,
        // with the last 4 bits left 0.
        int bytesPerRow = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1d);
        out.write('v');
        out.write('0');
        out.write("double".equals(mode) ? 3 : 0);
        // The row byte count and the height are each written as two bytes, low byte first.
        out.write(bytesPerRow & 0xff);
        out.write(bytesPerRow >> 8);
        out.write(height & 0xff);
        out.write(height >> 8);
        for (int y = 0; y < height; y++) {
            for (int b = 0; b < bytesPerRow; b++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = b * 8 + bit;
                    if (x < width) {
                        int c = scaled.getPixel(x, y);
                        int gray = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                        if (Color.alpha(c) >= 128 && gray < 128) {
                            // The leftmost dot of each byte is its highest bit, so x = 8b sets
                            // 0x80 and x = 8b+7 sets 0x01. The dark test matches
                            // BitmapProcessor's.
                            value |= 0x80 >> bit;
                        }
                    }
                }
                out.write(value);
            }
        }
        return out.toByteArray();
    }
}
