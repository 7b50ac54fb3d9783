package app.settings;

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

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    private static String folder(String name) {
        File folder = new File(ManagerApp.getAppContext().getFilesDir(), name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
