package cn.valririo.www.vo;

import java.io.Serializable;

import cn.leapad.valririo.sync.entity.SyncProductUnit;

/**
 * A unit a product is counted in, with the unit's own record.
 */
public class SdkProductUnit implements Serializable {
    private SyncProductUnit syncProductUnit;

    public SyncProductUnit getSyncProductUnit() {
        return syncProductUnit;
    }
}
