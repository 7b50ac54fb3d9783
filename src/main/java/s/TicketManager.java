package s;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkTicket;
import dao.PosDatabase;

/**
 * The stored sale tickets; a refund ticket names its sale in sellTicketUid.
 */
public class TicketManager {
    private static final TicketManager instance = new TicketManager();

    public static TicketManager getInstance() {
        return instance;
    }

    public List<Ticket> queryTickets(String selection, String[] selectionArgs) {
        List<Ticket> tickets = new ArrayList<>();
        try (Cursor cursor = PosDatabase.getInstance().getReadableDatabase().query("ticket",
                new String[]{"uid", "totalAmount", "datetime"}, selection, selectionArgs, null, null, "uid")) {
            while (cursor.moveToNext()) {
                SdkTicket sdkTicket = new SdkTicket(cursor.getLong(0));
                BigDecimal total = AmountUtils.parse(cursor.getString(1));
                sdkTicket.setTotalAmount(total);
                sdkTicket.setDatetime(cursor.getString(2));
                tickets.add(new Ticket(sdkTicket, total, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0, 0L));
            }
        }
        return tickets;
    }
}
