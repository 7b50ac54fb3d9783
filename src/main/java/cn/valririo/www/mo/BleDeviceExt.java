/*
 * Pairs a paired printer's name and MAC address with the target uid it prints for and a version
 * flag. Every field is set once by the constructor and has no setter, so an instance never
 * changes.
 */
package cn.valririo.www.mo;

/**
 * A Bluetooth printer the till has paired with, for one target (printer index).
 */
public class BleDeviceExt {
    private String name;
    private String macAddress;
    private long targetUid;
    private boolean isVersion3;

    public BleDeviceExt(String name, String macAddress, long targetUid, boolean isVersion3) {
        this.name = name;
        this.macAddress = macAddress;
        this.targetUid = targetUid;
        this.isVersion3 = isVersion3;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public long getTargetUid() {
        return targetUid;
    }

    public boolean isVersion3() {
        return isVersion3;
    }
}
