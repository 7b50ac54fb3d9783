/*
 * Holds one reason's text, set once in the constructor and read back through getDetail.
 */
package cn.leapad.valririo.sync.entity;

/**
 * A reason a product is written off as lost or damaged.
 */
public class SyncDiscardReason {
    private String detail;

    public SyncDiscardReason(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
