package s;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.UrlBuilder;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import dao.PosDatabase;
import network.ApiRequest;

/**
 * The stored sale tickets, with their lines and payments; a refund ticket names its sale in
 * sellTicketUid.
 */
public class TicketManager {
    private static final TicketManager instance = new TicketManager();
    /** How long a ticket the cloud did not take waits before it is sent again. */
    private static final long UPLOAD_RETRY_MILLIS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retryUpload = this::uploadTickets;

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

    /**
     * Sends each ticket not yet uploaded, with its lines and payments, to the cloud and marks it
     * uploaded once the cloud takes it; while the cloud does not, they are all sent again later.
     */
    public void uploadTickets() {
        handler.removeCallbacks(retryUpload);
        SQLiteDatabase db = PosDatabase.getInstance().getReadableDatabase();
        for (Map<String, Object> ticket : rows(db, "SELECT uid, totalAmount, datetime FROM ticket WHERE uploaded = 0")) {
            String uid = (String) ticket.get("uid");
            ticket.put("items", rows(db, "SELECT productUid, name, quantity, totalAmount FROM ticket_item WHERE ticketUid = ?", uid));
            ticket.put("payments", rows(db, "SELECT payMethodCode, payMethod, amount FROM ticket_payment WHERE ticketUid = ?", uid));
            new ApiRequest(UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/ticket/upload"), ticket, null)
                    .onSuccess(data -> {
                        if (data.isSuccess()) {
                            ContentValues uploaded = new ContentValues();
                            uploaded.put("uploaded", 1);
                            PosDatabase.getInstance().getWritableDatabase().update("ticket", uploaded, "uid = ?", new String[]{uid});
                        } else {
                            retryUploadLater();
                        }
                    })
                    .onError(error -> retryUploadLater());
        }
    }

    private void retryUploadLater() {
        handler.removeCallbacks(retryUpload);
        handler.postDelayed(retryUpload, UPLOAD_RETRY_MILLIS);
    }

    /** The rows the query answers, each as its columns' texts by name. */
    private static List<Map<String, Object>> rows(SQLiteDatabase db, String sql, String... args) {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
