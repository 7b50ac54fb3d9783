package s;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import dao.PosDatabase;

/**
 * The stored sale tickets, with their lines and payments; a refund ticket names its sale in
 * sellTicketUid.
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

    /** Keeps a paid sale as a ticket not yet uploaded, with its lines and payments, sold by the signed-in cashier. */
    public Ticket saveTicket(String sn, List<Product> products, BigDecimal total, List<SdkTicketPayment> payments) {
        SdkTicket sdkTicket = new SdkTicket(AmountUtils.nextUid());
        sdkTicket.setSn(sn);
        sdkTicket.setDatetime(TimeUtil.getDateTime());
        sdkTicket.setTotalAmount(total);
        sdkTicket.setSdkCashier(AmountConfig.cashierData.getLoginCashier());
        sdkTicket.setSdkCustomer(AmountConfig.sellingManager.sellingData.customer);
        SQLiteDatabase db = PosDatabase.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues row = new ContentValues();
            row.put("uid", sdkTicket.getUid());
            row.put("totalAmount", total.toPlainString());
            row.put("datetime", sdkTicket.getDatetime());
            db.insertOrThrow("ticket", null, row);
            for (Product product : products) {
                ContentValues item = new ContentValues();
                item.put("ticketUid", sdkTicket.getUid());
                item.put("productUid", product.getSdkProduct().getUid());
                item.put("name", product.getSdkProduct().getName());
                item.put("quantity", product.getQty().toPlainString());
                item.put("totalAmount", product.getAmount().toPlainString());
                db.insertOrThrow("ticket_item", null, item);
            }
            for (SdkTicketPayment payment : payments) {
                ContentValues pay = new ContentValues();
                pay.put("ticketUid", sdkTicket.getUid());
                pay.put("payMethodCode", payment.getPayMethodCode());
                pay.put("payMethod", payment.getPayMethod());
                pay.put("amount", payment.getAmount().toPlainString());
                db.insertOrThrow("ticket_payment", null, pay);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Ticket ticket = new Ticket(sdkTicket, total, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0, 0L);
        ticket.setSdkTicketpayments(payments);
        return ticket;
    }
}
