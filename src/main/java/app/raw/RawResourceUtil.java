/*
 * Copies one of the app's raw resources into a file at a given path, reporting success as a
 * boolean.
 */
package app.raw;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.valririo.www.app.ManagerApp;
import log.Logger;

/**
 * Raw resources as files.
 */
public class RawResourceUtil {

    /** Writes the raw resource to the path, making its folder; false when it fails. */
    public static boolean copyToFile(int rawId, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // An existing file is overwritten. An I/O failure, including a folder that could not be
        // made, returns false. An unknown rawId throws Resources.NotFoundException, which is not
        // an IOException and is not caught.
        try (InputStream in = ManagerApp.getAppContext().getResources().openRawResource(rawId);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
    }
}
