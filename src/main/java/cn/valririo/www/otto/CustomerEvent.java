package cn.valririo.www.otto;


/**
 * Says the sale's customer changed (type 0: set or cleared).
 */
public class CustomerEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
