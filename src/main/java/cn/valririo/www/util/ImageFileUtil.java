/*
 * Writes bitmaps to disk as PNG, reads and scales them, builds cloud picture URLs, and turns NV21
 * camera frames into ARGB bitmaps. The plain Java path reads the luma plane first, then one
 * interleaved V/U row for every two pixel rows. The RenderScript path hands the raw bytes to the
 * built-in YUV converter.
 */
package cn.valririo.www.util;

import android.graphics.Bitmap;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import api.UrlBuilder;

/**
 * Pictures on disk.
 */
public class ImageFileUtil {

    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        // Parent folders are made first so the stream can open; if they cannot be made, opening
        // the stream throws FileNotFoundException.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value does not matter; try-with-resources closes the
            // file even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The picture scaled to width x height, or null when it cannot be read.
     */
    public static Bitmap loadBitmap(String path, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Scales to exactly width x height, so the aspect ratio is not kept.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A cloud picture's full URL: a path under the cloud's base URL, or the URL itself. */
    public static String getImageUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // One leading slash is dropped before joining, so "/img/a.png" is appended as "img/a.png".
        return UrlBuilder.getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** An NV21 camera frame as a bitmap (BT.601 conversion). */
    public static Bitmap yuvToBitmap(byte[] data, int width, int height) {
        int[] argb = new int[width * height];
        for (int j = 0; j < height; j++) {
            // The chroma plane starts after the width*height luma bytes. Rows j and j+1 share
            // chroma row j/2, which holds width bytes of V,U pairs.
            int uvRow = width * height + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = Math.max((data[j * width + i] & 0xff) - 16, 0);
                // i & ~1 rounds i down to an even number, so pixels 2k and 2k+1 share the pair at
                // that offset, read V first and then U as NV21 stores them.
                int v = (data[uvRow + (i & ~1)] & 0xff) - 128;
                int u = (data[uvRow + (i & ~1) + 1] & 0xff) - 128;
                // The coefficients have 10 fraction bits: >> 10 divides by 1024, so 1192 is about
                // 1.164. Luma 235 with neutral chroma gives (219*1192)>>10 = 254.
                int r = clamp((1192 * y + 1634 * v) >> 10);
                int g = clamp((1192 * y - 833 * v - 400 * u) >> 10);
                int b = clamp((1192 * y + 2066 * u) >> 10);
                // The 0xff000000 alpha makes every pixel opaque; clamp has already kept each
                // channel within 0..255 before shifting.
                argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** An NV21 camera frame as a bitmap, converted by RenderScript. */
    public static Bitmap yuvToBitmapByRenderScript(Context context, int width, int height, byte[] data) {
        RenderScript rs = RenderScript.create(context);
        try {
            ScriptIntrinsicYuvToRGB script = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
            // The input holds the whole NV21 buffer as single bytes; the output has the frame's
            // width and height.
            Allocation in = Allocation.createTyped(rs, new Type.Builder(rs, Element.U8(rs)).setX(data.length).create(), Allocation.USAGE_SCRIPT);
            Allocation out = Allocation.createTyped(rs, new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height).create(), Allocation.USAGE_SCRIPT);
            in.copyFrom(data);
            script.setInput(in);
            script.forEach(out);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            out.copyTo(bitmap);
            return bitmap;
        } finally {
            // Each call creates and destroys its own RenderScript context; the pixels are copied
            // into the bitmap before the context is destroyed.
            rs.destroy();
        }
    }

    /** The part of the bitmap inside rect, which must lie within it. */
    public static Bitmap cropBitmap(Rect rect, Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }
}
