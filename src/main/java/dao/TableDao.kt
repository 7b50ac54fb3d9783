/*
 * Reads restaurant tables from restaurant_table and builds one SdkRestaurantTable per row from its
 * name, area name and uid, sorted by uid. The selection and its args form an optional where
 * clause.
 */
package dao

import cn.valririo.www.vo.SdkRestaurantTable

/**
 * The store's restaurant tables, with the area each stands in.
 */
object TableDao {

    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<SdkRestaurantTable> {
        val tables = ArrayList<SdkRestaurantTable>()
        PosDatabase.getInstance().readableDatabase.query(
            "restaurant_table", arrayOf("name", "restaurantAreaName", "uid"), selection, selectionArgs, null, null, "uid"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                tables.add(SdkRestaurantTable(cursor.getString(0), cursor.getString(1)).apply { uid = cursor.getLong(2) })
            }
        }
        return tables
    }
}
