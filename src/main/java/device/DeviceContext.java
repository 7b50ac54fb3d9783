package device;

import app.print.job.PrinterDevice;
import cn.valririo.www.otto.BusProvider;

/**
 * What the printer devices reach the app through: its log, its bus and the device-event handler
 * PrinterBootstrap installs.
 */
public class DeviceContext {
    public static final Log logger = new Log();
    public static final BusProvider eventBus = BusProvider.getInstance();

    /**
     * Hands a device's state change to the installed handler; false when none is installed.
     */
    public static boolean notifyDeviceEvent(PrinterDevice device, int type, String msg) {
        return PrinterCallbacks.eventHandler != null && PrinterCallbacks.eventHandler.notifyDeviceEvent(device, type, msg);
    }

    /** The devices' log lines go to the SDK log. */
    public static class Log {
        public void info(String message) {
            SdkLogger.getInstance().logInfo(message);
        }

        public void warn(String message) {
            SdkLogger.getInstance().logImportant(message);
        }
    }
}
