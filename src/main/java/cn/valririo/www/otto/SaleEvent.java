/*
 * Event bean holding just a change type, 0 until set.
 */
package cn.valririo.www.otto;

/**
 * Tells screens the sale changed; the type says how (4: a goods-in line was edited).
 */
public class SaleEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
