/*
 * Writes usage events as lines in the SDK log through one shared instance. Each line carries the
 * event id, the value for reportValue, and the extras, or an empty string when extras is null.
 */
package report;

import java.util.Map;

import device.SdkLogger;

/**
 * Counts events by id for the usage report, kept in the SDK log.
 */
public class EventReporter {
    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(long eventId, Map<String, String> extras) {
        SdkLogger.getInstance().log("事件：", eventId, extras == null ? "" : extras);
    }

    public void reportValue(long eventId, int value, Map<String, String> extras) {
        SdkLogger.getInstance().log("事件：", eventId, "=", value, extras == null ? "" : extras);
    }
}
