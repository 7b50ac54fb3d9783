/*
 * Checks TableDao.query against rows written straight into the restaurant_table table of the app
 * database, with and without a selection.
 */
package dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.valririo.www.vo.SdkRestaurantTable;

@RunWith(RobolectricTestRunner.class)
public class TableDaoTest {

    @Test
    public void queryReadsTheStoredTablesInOrderAndFilters() {
        SQLiteDatabase db = PosDatabase.getInstance().getWritableDatabase();
        // Rows are inserted in reverse of the expected order (uid 2 first), so A1 coming back
        // first shows that the query orders its results rather than returning insertion order.
        db.execSQL("INSERT INTO restaurant_table (uid, name, restaurantAreaName) VALUES (2, 'B2', '大厅')");
        db.execSQL("INSERT INTO restaurant_table (uid, name, restaurantAreaName) VALUES (1, 'A1', '包间')");

        List<SdkRestaurantTable> tables = TableDao.INSTANCE.query(null, null);
        assertEquals(2, tables.size());
        assertEquals("A1", tables.get(0).getName());
        assertEquals("包间", tables.get(0).getRestaurantAreaName());
        assertEquals("B2", tables.get(1).getName());

        // The selection arguments bind to the ? placeholder; a name that matches nothing gives an
        // empty list, not null.
        assertEquals("大厅", TableDao.INSTANCE.query("name = ?", new String[]{"B2"}).get(0).getRestaurantAreaName());
        assertTrue(TableDao.INSTANCE.query("name = ?", new String[]{"C9"}).isEmpty());
    }
}
