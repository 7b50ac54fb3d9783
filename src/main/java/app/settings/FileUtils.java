/*
 * Resolves the app's storage folders once, when the class loads, and offers small file checks and
 * deletes. Each folder() call creates its folder under the app's files directory as a side effect
 * of loading. The path constants reuse those folders and add a trailing slash where a file name
 * gets appended. Loading calls ManagerApp.getAppContext, so the class must first be used after
 * ManagerApp.onCreate has run.
 */
package app.settings;

import android.os.Environment;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/**
 * The app's folders.
 */
public class FileUtils {
    /** The folder of the daily SDK log files. */
    public static final String sdkLogPath = folder("sdklog");
    public static final String rootDir = ManagerApp.getAppContext().getFilesDir().getAbsolutePath();
    public static final String cacheDir = ManagerApp.getAppContext().getCacheDir().getAbsolutePath();
    // Folders below end in "/" so a file name can be added.
    public static final String appDir = rootDir + "/";
    public static final String tempDir = folder("temp") + "/";
    public static final String imageCacheDir = cacheDir + "/";
    /** Ads of the main screen, of the second screen (range 2), and video/media ads. */
    public static final String AD_DIR = folder("ad") + "/";
    public static final String SECOND_SCREEN_AD_DIR = folder("secondScreenAd") + "/";
    public static final String AD_MEDIA_DIR = folder("adMedia") + "/";
    /** The second display plays the second-screen ads' pictures and the media ads' videos. */
    public static final String pictureDir = SECOND_SCREEN_AD_DIR;
    public static final String videoDir = AD_MEDIA_DIR;

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * mkdirs' result is ignored: an existing folder is fine, and a failed create still returns the
     * path.
     */
    private static String folder(String name) {
        File folder = new File(ManagerApp.getAppContext().getFilesDir(), name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static boolean isPicture(File file) {
        // Matches the whole lower-cased name, so "Logo.PNG" and "a.jpeg" pass but "a.jpg.bak"
        // fails.
        return file.getName().toLowerCase().matches(".*\\.(png|jpe?g|bmp|gif|webp)");
    }

    public static boolean isVideo(File file) {
        return file.getName().toLowerCase().matches(".*\\.(mp4|3gp|mkv|avi|mov)");
    }

    /** Deletes the plain files given; true when any was deleted. */
    public static boolean clearFiles(File[] files) {
        boolean deleted = false;
        if (files != null) {
            for (File file : files) {
                // Folders and files that refuse deletion leave the result unchanged; a null array
                // gives false.
                if (file.isFile() && file.delete()) {
                    deleted = true;
                }
            }
        }
        return deleted;
    }

    /** The shared storage other apps write to, such as the bank app's ticket file. */
    public static String getBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
