package device;

/**
 * The log and diagnostics printer devices write to.
 */
public interface DeviceLogger {
    void log(Object... args);

    void logError(Object... args);

    void debug(Object... args);

    void record(String msg);

    void recordDeviceInfo();

    void reportEvent();

    void reportEventValue(int value);
}
