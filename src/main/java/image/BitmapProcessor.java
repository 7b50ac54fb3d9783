/*
 * Returns a black-and-white ARGB_8888 copy of the picture, leaving the input bitmap as it was.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Makes a picture printable: each pixel becomes black or white by its brightness.
 */
public class BitmapProcessor {

    public static Bitmap process(Bitmap bitmap) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int c = out.getPixel(x, y);
                // The weights sum to 100, so gray stays in 0..255. Pure red gives 255*30/100 = 76
                // and turns black, while yellow gives 226 and turns white.
                int gray = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                // Mostly transparent pixels, with alpha under 128, turn white whatever their
                // color.
                out.setPixel(x, y, Color.alpha(c) < 128 || gray >= 128 ? Color.WHITE : Color.BLACK);
            }
        }
        return out;
    }
}
