/*
 * Turns signature point data into an image file in two passes. The first pass finds the canvas
 * size from the largest coordinates. The second pass draws each stroke as straight lines between
 * consecutive points. The image is written to fileName as PNG or JPEG.
 */
package app.payment.poslink;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Draws the terminal's signature data ("x,y^x,y^~" strokes, "~" ending a stroke) as a picture.
 */
public class SignatureSaver {

    public static void save(String signData, String format, String fileName) throws IOException {
        // Starting at 1 x 1 keeps Bitmap.createBitmap from getting a zero size when no point
        // parses.
        int width = 1;
        int height = 1;
        String[] strokes = signData.split("~");
        for (String stroke : strokes) {
            for (String point : stroke.split("\\^")) {
                String[] xy = point.split(",");
                // Pieces that are not exactly one x,y pair are skipped, so the empty piece after a
                // trailing "^" is ignored. This pass parses integers, and a coordinate that isn't
                // one throws NumberFormatException.
                if (xy.length == 2) {
                    // This leaves 10 pixels of margin past the furthest point: points reaching
                    // x=200 and y=80 give a 210 x 90 bitmap.
                    width = Math.max(width, Integer.parseInt(xy[0].trim()) + 10);
                    height = Math.max(height, Integer.parseInt(xy[1].trim()) + 10);
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        for (String stroke : strokes) {
            // last resets for each stroke, so no line joins one stroke's end to the next stroke's
            // start, and a stroke with a single point draws nothing.
            float[] last = null;
            for (String point : stroke.split("\\^")) {
                String[] xy = point.split(",");
                if (xy.length != 2) {
                    continue;
                }
                float[] next = {Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim())};
                if (last != null) {
                    canvas.drawLine(last[0], last[1], next[0], next[1], paint);
                }
                last = next;
            }
        }
        // Any format other than "png", in any case, gives JPEG.
        Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(fileName)) {
            // Quality 100; PNG output ignores the quality value.
            bitmap.compress(compressFormat, 100, out);
        }
    }
}
