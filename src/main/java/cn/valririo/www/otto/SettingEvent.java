/*
 * Write-only bean: setters fill which setting changed, the printer uid and an int value, and the
 * class has no getters.
 */
package cn.valririo.www.otto;

/**
 * A printer changed one of its settings: which setting, for which printer, the new value.
 */
public class SettingEvent {
    private int type;
    private long uid;
    private int valueInt;

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setValueInt(int valueInt) {
        this.valueInt = valueInt;
    }
}
