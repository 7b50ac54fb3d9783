/*
 * Holds one table's name, area, uid and host status, and derives from them the name shown and a
 * three-way display state.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;

/**
 * A restaurant table and the area it stands in.
 */
public class SdkRestaurantTable implements Serializable {
    private String restaurantAreaName;
    private String name;
    private long uid;
    /** The table's status at the restaurant host; null while the table is free. */
    private TableStatus tableStatus;

    public SdkRestaurantTable(String name, String restaurantAreaName) {
        this.name = name;
        this.restaurantAreaName = restaurantAreaName;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public String getName() {
        return name;
    }

    /**
     * Zero until setUid is called, since the constructor does not take it.
     */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    /** The area's name followed by the table's, e.g. "大厅A1". */
    public String getTableFullName() {
        // With area "A" and name "1" this gives "A1"; a null area gives just "1".
        return (restaurantAreaName == null ? "" : restaurantAreaName) + name;
    }

    /** 0 free, 1 opened with nothing ordered, 2 ordered. */
    public int getShowState() {
        if (tableStatus == null) {
            return 0;
        }
        // A table with any host status counts as ordered unless that status is BookedUp, which
        // gives 1.
        return tableStatus.getStatus() == TableInStatus.BookedUp ? 1 : 2;
    }
}
