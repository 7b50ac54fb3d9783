package cn.leapad.valririo.sync.entity;

/**
 * A unit a product is counted in.
 */
public class SyncProductUnit {
    private long uid;
    private String name;

    public SyncProductUnit(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
