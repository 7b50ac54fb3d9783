package s;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkTicketItem;
import dao.PosDatabase;
import dao.ProductDataSource;

/**
 * The stored lines of the sale tickets, with their products when the store still has them.
 */
public class TicketItemManager {
    private static final TicketItemManager instance = new TicketItemManager();

    public static TicketItemManager getInstance() {
        return instance;
    }

    public List<SdkTicketItem> queryItems(String selection, String[] selectionArgs) {
        List<SdkTicketItem> items = new ArrayList<>();
        try (Cursor cursor = PosDatabase.getInstance().getReadableDatabase().query("ticket_item",
                new String[]{"productUid", "name", "quantity", "totalAmount"}, selection, selectionArgs, null, null, "id")) {
            while (cursor.moveToNext()) {
                SdkTicketItem item = new SdkTicketItem();
                item.setSdkProduct(ProductDataSource.getInstance().findByUid(cursor.getLong(0)));
                item.setName(cursor.getString(1));
                item.setQuantity(AmountUtils.parse(cursor.getString(2)));
                item.setTotalAmount(AmountUtils.parse(cursor.getString(3)));
                items.add(item);
            }
        }
        return items;
    }
}
