/*
 * Joins a fixed label to AmountConfig.deviceEvents, read anew on each call; a null value prints as
 * "null".
 */
package app.settings;

import app.printer.setup.AmountConfig;

/**
 * The devices' last reported states, as one line for the log.
 */
public class DeviceStatus {

    public static String describe() {
        return "设备状态：" + AmountConfig.deviceEvents;
    }
}
