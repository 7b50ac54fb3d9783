/*
 * Holds one discard record as read from the cloud; the fields start as empty strings and an empty
 * list, so a record that lacks them still reads as empty rather than null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One discard (write-off) record from the cloud: when it was made, its remarks and its items.
 */
public class DiscardHistory implements Serializable {
    private long id;
    private String createdDateTime = "";
    private String remarks = "";
    private List<DiscardItem> items = new ArrayList<>();

    public long getId() {
        return id;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getRemarks() {
        // The field starts as "" but can still hold null, so the getter falls back to "".
        return remarks == null ? "" : remarks;
    }

    public List<DiscardItem> getItems() {
        return items;
    }
}
