/*
 * Tells the two kinds of NotifyInformation message apart.
 */
package cn.valririo.www.hostclient.communication.common;

/**
 * NOTIFY_ACTION answers a client's own request; NOTIFY_SYNC tells the other clients of it.
 */
public enum NotifyType {
    NOTIFY_ACTION, NOTIFY_SYNC
}
