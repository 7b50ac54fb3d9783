/*
 * Names the two values a TableStatus can hold in its status field.
 */
package cn.valririo.www.hostclient.objects;

/**
 * A table's state at the host: opened with no dish ordered yet, or with an order.
 */
public enum TableInStatus {
    BookedUp, Ordered
}
