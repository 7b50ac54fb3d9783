/*
 * A serializable holder that pairs an int action type with its data string, both filled in through
 * setters after construction.
 */
package cn.valririo.www.hostclient.communication.common;

import java.io.Serializable;

/**
 * A request to the host: its action type and its data as JSON.
 */
public class ActionItem implements Serializable {
    private int actionType;
    private String actionData;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }
}
