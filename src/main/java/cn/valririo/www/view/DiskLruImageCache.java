/*
 * Stores Volley ImageLoader bitmaps as PNG files named by the MD5 of the image URL. fileOf strips
 * the size prefix that ImageLoader puts on cache keys, so every requested size of one URL maps to
 * the same file. getBitmap decodes that file at full size on each call, and putBitmap overwrites
 * it.
 */
package cn.valririo.www.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import log.Logger;

/**
 * The image loader's cache on disk: each picture is "<hashKeyForDisk(url)>.0" in the folder, so
 * other code can find a loaded picture by its URL.
 */
public class DiskLruImageCache implements ImageLoader.ImageCache {
    private final File folder;

    public DiskLruImageCache(File folder) {
        this.folder = folder;
        // Creates the folder and any parents. The result is ignored, so a failure shows up later
        // as a write error logged by putBitmap.
        folder.mkdirs();
    }

    /** The MD5 of the key in hex. */
    public static String hashKeyForDisk(String key) {
        try {
            // The 16 digest bytes become 32 hex characters. %02x prints a negative byte as its
            // unsigned value, so each byte always gives two digits.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the name falls back to the key's decimal hash code.
            return String.valueOf(key.hashCode());
        }
    }

    /** The loader's keys put the requested size before the URL ("#W0#H0#S7http..."). */
    private File fileOf(String cacheKey) {
        // A key made of "#W100#H80#S7" followed by the URL becomes the bare URL. A key without the
        // prefix is kept as it is.
        String url = cacheKey.replaceFirst("^#W\\d+#H\\d+#S\\d+", "");
        return new File(folder, hashKeyForDisk(url) + ".0");
    }

    @Override
    public Bitmap getBitmap(String cacheKey) {
        File file = fileOf(cacheKey);
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    @Override
    public void putBitmap(String cacheKey, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(fileOf(cacheKey))) {
            // PNG ignores the quality of 100 and stays lossless, transparency included.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.error(e);
        }
    }
}
