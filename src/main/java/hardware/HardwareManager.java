package hardware;

import android.os.Build;

/**
 * The till's own hardware.
 */
public class HardwareManager {
    private static final HardwareManager instance = new HardwareManager();

    public static HardwareManager getInstance() {
        return instance;
    }

    /**
     * The built-in printer's name on models that have one, else null.
     */
    public String getBuiltInPrinter() {
        String model = Build.MODEL == null ? "" : Build.MODEL.toUpperCase();
        return model.startsWith("T1") || model.startsWith("T2") || model.startsWith("V2") ? model + " 内置打印机" : null;
    }
}
