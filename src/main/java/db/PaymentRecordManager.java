package db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.mo.SdkThirdPartyPayment;
import dao.PosDatabase;

/**
 * The payments taken by pay apps and the card terminal, kept by their payment id (payUid).
 */
public class PaymentRecordManager {
    private static final PaymentRecordManager instance = new PaymentRecordManager();

    public static PaymentRecordManager getInstance() {
        return instance;
    }

    public void saveOrUpdate(SdkThirdPartyPayment payment) {
        PosDatabase.getInstance().getWritableDatabase().insertWithOnConflict("third_party_payment", null,
                values(payment), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Changes the stored payment with that payUid; none is added. */
    public void update(SdkThirdPartyPayment payment) {
        PosDatabase.getInstance().getWritableDatabase().update("third_party_payment", values(payment),
                "payUid = ?", new String[]{payment.getPayUid()});
    }

    private static ContentValues values(SdkThirdPartyPayment payment) {
        ContentValues values = new ContentValues();
        values.put("payUid", payment.getPayUid());
        values.put("payCode", payment.getPayCode());
        values.put("status", payment.getStatus());
        values.put("sn", payment.getSn());
        values.put("reserve1", payment.getReserve1());
        values.put("reserve2", payment.getReserve2());
        return values;
    }
}
