/*
 * When listed among a test's shadows, it makes every YuvImage.compressToJpeg call throw instead of
 * returning, so code relying on the system encoder must catch this and fall back.
 */
package testing;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

/**
 * A device whose system YUV-to-JPEG encoder fails (Robolectric's writes no usable JPEG), so callers
 * take their own conversion.
 */
@Implements(YuvImage.class)
public class NoYuvJpeg {

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        throw new IllegalArgumentException("no JPEG encoder for YUV");
    }
}
