/*
 * A serializable holder for one message from the host, filled in through setters. code defaults to
 * 0, and callbackData and actionItem stay null unless set, so readers should check them before
 * use.
 */
package cn.valririo.www.hostclient.communication.common;

import java.io.Serializable;

/**
 * A message from the host: the answer to a request (NOTIFY_ACTION) or another client's change (NOTIFY_SYNC).
 */
public class NotifyInformation implements Serializable {
    private NotifyType notifyType;
    private int code;
    private String msg;
    /**
     * Which request an answer belongs to.
     */
    private CallbackData callbackData;
    /**
     * The request as the host passed it on.
     */
    private ActionItem actionItem;

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public CallbackData getCallbackData() {
        return callbackData;
    }

    public void setCallbackData(CallbackData callbackData) {
        this.callbackData = callbackData;
    }

    public ActionItem getActionItem() {
        return actionItem;
    }

    public void setActionItem(ActionItem actionItem) {
        this.actionItem = actionItem;
    }
}
