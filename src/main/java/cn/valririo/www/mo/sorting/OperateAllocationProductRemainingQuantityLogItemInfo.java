package cn.valririo.www.mo.sorting;

import java.io.Serializable;

/**
 * A record of a change to an item's remaining quantity to sort, as the cloud keeps it.
 */
public class OperateAllocationProductRemainingQuantityLogItemInfo implements Serializable {
}
