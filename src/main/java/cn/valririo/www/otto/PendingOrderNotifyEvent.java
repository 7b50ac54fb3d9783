/*
 * Thin wrapper that carries a host message over the event bus; the payload is null until
 * setNotifyInformation is called.
 */
package cn.valririo.www.otto;

import cn.valririo.www.hostclient.communication.common.NotifyInformation;

/**
 * Posted on the bus for each message the restaurant host sends this client.
 */
public class PendingOrderNotifyEvent {
    private NotifyInformation notifyInformation;

    public NotifyInformation getNotifyInformation() {
        return notifyInformation;
    }

    public void setNotifyInformation(NotifyInformation notifyInformation) {
        this.notifyInformation = notifyInformation;
    }
}
