/*
 * Groups tables under one area name that is fixed at construction.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dining area and its tables.
 */
public class SdkRestaurantArea implements Serializable {
    private final String name;
    private final List<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<>();

    public SdkRestaurantArea(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy, so tables are added to the area through this getter; it
     * starts empty and is never null.
     */
    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }
}
