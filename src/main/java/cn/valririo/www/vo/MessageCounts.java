/*
 * Counts unread messages per kind in public int fields, each also readable through a getter. Every
 * count starts at 0 until something assigns it.
 */
package cn.valririo.www.vo;

/**
 * How many unread messages the message centre holds, by kind.
 */
public class MessageCounts {
    /**
     * Each count is written straight into its public field; the getters only read it back, and
     * nothing here keeps a count non-negative.
     */
    public int msgBirthdayCount;
    public int msgShelfLifeCount;
    public int msgRemindItemsCount;
    public int msgStockCount;
    public int msgSystemCount;
    public int msgWebOrderCount;
    public int msgFlowSyncCount;
    public int msgSelfServiceOrderCount;
    public int msgRemindTicketsCount;
    public int msgProductPriceScheduleCount;
    public int msgServiceExpireCount;

    public int getMsgBirthdayCount() {
        return msgBirthdayCount;
    }

    public int getMsgShelfLifeCount() {
        return msgShelfLifeCount;
    }

    public int getMsgRemindItemsCount() {
        return msgRemindItemsCount;
    }

    public int getMsgStockCount() {
        return msgStockCount;
    }

    public int getMsgSystemCount() {
        return msgSystemCount;
    }

    public int getMsgWebOrderCount() {
        return msgWebOrderCount;
    }

    public int getMsgFlowSyncCount() {
        return msgFlowSyncCount;
    }

    /**
     * Called as spelled, getmMsgSelfServiceOrderCount, with the m after get; it returns
     * msgSelfServiceOrderCount.
     */
    public int getmMsgSelfServiceOrderCount() {
        return msgSelfServiceOrderCount;
    }

    public int getMsgRemindTicketsCount() {
        return msgRemindTicketsCount;
    }

    public int getMsgProductPriceScheduleCount() {
        return msgProductPriceScheduleCount;
    }

    /**
     * Like the self-service getter, spelled with the m after get; it returns
     * msgServiceExpireCount.
     */
    public int getmMsgServiceExpireCount() {
        return msgServiceExpireCount;
    }
}
