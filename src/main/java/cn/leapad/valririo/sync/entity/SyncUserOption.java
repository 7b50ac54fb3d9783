/*
 * Holds two store options. The receipt footer has no setter and is null until filled;
 * stockBelowZero is an int that starts at 0 and can be changed locally.
 */
package cn.leapad.valririo.sync.entity;

/**
 * The store's options as synced from the cloud.
 */
public class SyncUserOption {
    private String ticketReceiptMessage;

    /** The message printed at the foot of each receipt. */
    public String getTicketReceiptMessage() {
        return ticketReceiptMessage;
    }

    private int stockBelowZero;

    /** Non-zero: a sale may not take stock below zero. */
    public int getStockBelowZero() {
        return stockBelowZero;
    }

    /**
     * Lets code change the option after a sync, for example to 1 to forbid sales that take stock
     * below zero.
     */
    public void setStockBelowZero(int stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }
}
