package app.settings;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/**
 * The app's folders.
 */
public class FileUtils {
    /** The folder of the daily SDK log files. */
    public static final String sdkLogPath = folder("sdklog");

    private static String folder(String name) {
        File folder = new File(ManagerApp.getAppContext().getFilesDir(), name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
