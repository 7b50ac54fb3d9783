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
}
