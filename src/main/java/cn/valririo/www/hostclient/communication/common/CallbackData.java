/*
 * A serializable tag that is set through setters; the three order-change flags default to false
 * when unset.
 */
package cn.valririo.www.hostclient.communication.common;

import java.io.Serializable;

/**
 * Which request an answer belongs to: the sender's tag and the action type, with the kind of order change.
 */
public class CallbackData implements Serializable {
    /**
     * The sender's tag, which the sender matches against an answer to find its own request.
     */
    private String actionTag;
    private int actionType;
    /**
     * Flags for the kind of change; several of them can be set at once.
     */
    private boolean refundDishes;
    private boolean itemModify;
    private boolean updateServiceFeeInfo;

    public String getActionTag() {
        return actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public boolean isRefundDishes() {
        return refundDishes;
    }

    public void setRefundDishes(boolean refundDishes) {
        this.refundDishes = refundDishes;
    }

    public boolean isItemModify() {
        return itemModify;
    }

    public void setItemModify(boolean itemModify) {
        this.itemModify = itemModify;
    }

    public boolean isUpdateServiceFeeInfo() {
        return updateServiceFeeInfo;
    }

    public void setUpdateServiceFeeInfo(boolean updateServiceFeeInfo) {
        this.updateServiceFeeInfo = updateServiceFeeInfo;
    }
}
