/*
 * Event bean whose only content is an int type, 0 by default.
 */
package cn.valririo.www.otto;

/**
 * The printers finished starting (type 0).
 */
public class InitEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
