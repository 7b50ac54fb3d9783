/*
 * Type-only event; the no-argument constructor leaves type 0 for callers that set it later.
 */
package cn.valririo.www.otto;

/**
 * Asks screens to refresh; the type says what changed (19: the sale's lines after a scan).
 */
public class RefreshEvent {
    private int type;

    public RefreshEvent() {
    }

    public RefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
