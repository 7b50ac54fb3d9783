package cn.valririo.www.otto;

/**
 * Asks screens to refresh; the type says what changed (19: the sale's lines after a scan).
 */
public class RefreshEvent {
    private final int type;

    public RefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
