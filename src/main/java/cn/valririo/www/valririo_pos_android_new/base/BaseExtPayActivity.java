/*
 * Starts a payment operation outside the till and hosts the card-terminal side of it. newIntent
 * picks the target class from the request's pay method code and stores the request under the extra
 * key that matches the operation. Only an exact BaseExtPayActivity builds an ExtPayHandler in
 * onCreate and hands it the operation and all the requests. onResume then starts the operation
 * once. Back goes through the handler while one exists; otherwise, as in subclasses, it uses the
 * default behaviour.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import app.payment.BasePaymentHandler;
import app.payment.ExtPayHandler;
import app.settings.AppSettings;
import cn.valririo.www.hardware.payment_equipment.PayRequest;
import cn.valririo.www.hardware.payment_equipment.QueryRequest;
import cn.valririo.www.hardware.payment_equipment.ReceiptRequest;
import cn.valririo.www.hardware.payment_equipment.RefundRequest;
import cn.valririo.www.hardware.payment_equipment.ReverseRequest;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.util.ViewFinder;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import hardware.my_payment_equipment.ActivityPayEquipment;

/**
 * A payment taken outside the app: the pay screen starts it for result with the operation and its
 * request, and gets back "payResultData" (a PayResult) and, for some operations, "operation".
 * This class itself runs the card terminal through ExtPayHandler; ActivityPayEquipment, a subclass,
 * runs the device's and the banks' pay apps.
 */
public class BaseExtPayActivity extends BaseActivity {
    /**
     * These operation codes travel in the "operation" extra, and onCreate falls back to
     * OPERATION_SALE when the extra is missing.
     */
    public static final int OPERATION_SALE = 16842;
    public static final int OPERATION_VOID = 16843;
    public static final int OPERATION_QUERY = 16844;
    public static final int OPERATION_REFUND = 16846;
    public static final int OPERATION_BATCH_SETTLE = 16847;
    public static final int OPERATION_RECEIPT_PRINT = 16848;
    /** The request code the pay screen starts a payment with. */
    public static final int REQUEST_EXT_PAY = 16840;
    /** The pay methods whose apps ActivityPayEquipment calls: the device's (scan, card, face, prepaid card), the bank's scan and card, the ship pay app. */
    private static final List<Integer> PAY_APP_METHODS = Arrays.asList(-177, -178, -309, -1277, -312, -313, -880);

    private BasePaymentHandler paymentHandler;
    /**
     * onResume runs again every time the activity returns to the front, so this flag makes sure
     * the operation is resumed only once.
     */
    private boolean operationStarted;

    /**
     * The intent that runs one operation: a sale with a PayRequest, a void with a ReverseRequest, a
     * query with a QueryRequest, a refund with a RefundRequest, a terminal receipt with a
     * ReceiptRequest, a batch settle with none.
     */
    public static Intent newIntent(Context context, int operation, Serializable request) {
        // As an example, a PayRequest whose method code is -309 opens ActivityPayEquipment, while
        // one with code 1 opens this class. Refund and receipt requests yield code 0 and so always
        // open this class.
        Intent intent = new Intent(context, PAY_APP_METHODS.contains(payMethodCode(request))
                ? ActivityPayEquipment.class : BaseExtPayActivity.class);
        intent.putExtra("operation", operation);
        // The default branch covers OPERATION_SALE and any unlisted code, so those requests go
        // under "payData".
        switch (operation) {
            case OPERATION_VOID:
                intent.putExtra("reverseData", request);
                break;
            case OPERATION_QUERY:
                intent.putExtra("queryData", request);
                break;
            case OPERATION_REFUND:
                intent.putExtra("refundData", request);
                break;
            case OPERATION_RECEIPT_PRINT:
                intent.putExtra("receiptData", request);
                break;
            // A batch settle carries no request extra at all.
            case OPERATION_BATCH_SETTLE:
                break;
            default:
                intent.putExtra("payData", request);
        }
        return intent;
    }

    /**
     * Methods paid outside the till: the payment channel's pay apps, and, when a card terminal is
     * set up, every other method but cash (code 1) and coupons.
     */
    public static boolean paysOutside(SdkCustomerPayMethod method) {
        // && binds tighter than ||, so this reads as: a pay-app method, or (a terminal address is
        // set, the code is not 1 and the method is not a coupon). For example, code -177 with no
        // address gives true, and code 1 with an address gives false.
        return PAY_APP_METHODS.contains(method.getCode()) || !AppSettings.getPoslinkConnectionAddress().isEmpty()
                && method.getCode() != 1 && !method.isCouponPay();
    }

    /** Starts the operation for result (REQUEST_EXT_PAY) from the pay screen. */
    public static void start(Fragment fragment, int operation, Serializable request) {
        fragment.startActivityForResult(newIntent(fragment.requireContext(), operation, request), REQUEST_EXT_PAY);
    }

    /**
     * Returns the code of the first payment. It returns 0 for a null request, for refund and
     * receipt requests, and for empty payment lists; 0 is not in PAY_APP_METHODS.
     */
    private static int payMethodCode(Serializable request) {
        if (request instanceof PayRequest) {
            return ((PayRequest) request).getPayMethod().getCode();
        }
        List<SdkThirdPartyPayment> payments = null;
        if (request instanceof ReverseRequest) {
            payments = ((ReverseRequest) request).getPayments();
        } else if (request instanceof QueryRequest) {
            payments = ((QueryRequest) request).getPayments();
        }
        return payments == null || payments.isEmpty() ? 0 : payments.get(0).getPayCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass returns here after super.onCreate and leaves paymentHandler null, so onResume
        // does nothing and back falls through to the default.
        if (getClass() != BaseExtPayActivity.class) {
            // subclasses run their own pay apps
            return;
        }
        setContentView(R.layout.activity_goto_ext_pay);
        Intent intent = getIntent();
        paymentHandler = new ExtPayHandler();
        paymentHandler.init(this, new ViewFinder(this));
        // Any request extras that are absent arrive as nulls. The casts need each extra to hold
        // the type named by its key.
        paymentHandler.setPayState(intent.getIntExtra("operation", OPERATION_SALE),
                (PayRequest) intent.getSerializableExtra("payData"),
                (ReverseRequest) intent.getSerializableExtra("reverseData"),
                (RefundRequest) intent.getSerializableExtra("refundData"),
                (ReceiptRequest) intent.getSerializableExtra("receiptData"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, if the activity is resumed, paused for a pay app and resumed again,
        // resumeOperation runs only the first time.
        if (paymentHandler != null && !operationStarted) {
            operationStarted = true;
            paymentHandler.resumeOperation();
        }
    }

    /** The cashier gives up: the terminal cancels the transaction under way, which then ends it. */
    @Override
    public void onBackPressed() {
        if (paymentHandler != null) {
            // Subclasses reach the else branch because they never create a handler.
            paymentHandler.finishPayment(null, true);
        } else {
            super.onBackPressed();
        }
    }

    /** Ends without a result when the intent lacks the operation's request. */
    protected void finishWithoutData() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
