package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A restaurant table and the area it stands in.
 */
public class SdkRestaurantTable implements Serializable {
    private String restaurantAreaName;
    private String name;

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
}
