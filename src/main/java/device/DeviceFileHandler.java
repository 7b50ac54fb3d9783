package device;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * File access for printer devices.
 */
public interface DeviceFileHandler {
    boolean fileExists(String path);

    void saveBitmap(Bitmap bitmap, String path) throws IOException;
}
