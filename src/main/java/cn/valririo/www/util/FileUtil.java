/*
 * Gives the app's root folder from FileUtils.rootDir, wraps a path in a File, and creates a folder
 * together with any missing parents.
 */
package cn.valririo.www.util;

import java.io.File;

import app.settings.FileUtils;

/**
 * File helpers of the payment code: the app's folder and folders made on demand.
 */
public class FileUtil {

    /** The app's own folder, without a trailing separator. */
    public static String getAppDir() {
        return FileUtils.rootDir;
    }

    public static File getDir(String path) {
        return new File(path);
    }

    /** Makes the folder when missing; true when it is there. */
    public static boolean ensureDir(File dir) {
        // A plain file already at that path is no directory and cannot be made one, so this gives
        // false for it.
        return dir.isDirectory() || dir.mkdirs();
    }
}
