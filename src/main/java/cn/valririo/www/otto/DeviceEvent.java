/*
 * Mutable bean describing one device change; its identity is the device number, so collections
 * treat events for the same device as one.
 */
package cn.valririo.www.otto;

import android.content.Intent;

/**
 * A device's state change: which device (0 printer, 5 scale ...), the event type and its data.
 * Two events are equal when they are about the same device.
 */
public class DeviceEvent {
    /**
     * Also serves as hashCode, so set it before using the event in a hash set or as a map key, and
     * don't change it while it is there.
     */
    private int device;
    private int type;
    private Intent data;
    private String deviceName;
    private long index;
    private String msg;
    private String showName;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    /**
     * Compares only device, so two events that differ in type or message are still equal; hashCode
     * matches this by returning the device number.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceEvent && ((DeviceEvent) o).device == device;
    }

    @Override
    public int hashCode() {
        return device;
    }

    @Override
    public String toString() {
        // Leaves out data, index and showName.
        return "DeviceEvent{device=" + device + ", type=" + type + ", name=" + deviceName + ", msg=" + msg + "}";
    }
}
