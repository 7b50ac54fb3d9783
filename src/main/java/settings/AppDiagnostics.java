/*
 * Writes diagnostic and device lines to the SDK log as important entries, each under its own fixed
 * label.
 */
package settings;

import device.SdkLogger;

/**
 * Diagnostic records for support, kept in the SDK log.
 */
public class AppDiagnostics {

    public static void record(String msg) {
        SdkLogger.getInstance().logImportant("诊断：", msg);
    }

    public static void recordDeviceInfo(String description) {
        SdkLogger.getInstance().logImportant("设备：", description);
    }
}
