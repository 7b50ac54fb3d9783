/*
 * Public-field record with no logic; status is 0 until set.
 */
package cn.valririo.www.otto;

/**
 * A print job's progress on a device: status 1 started, 2 sent, 3 printed, 4 failed.
 */
public class PrintEvent {
    public long uid;
    public Class<?> clazz;
    public int qty;
    public int status;
    public String extra;
}
