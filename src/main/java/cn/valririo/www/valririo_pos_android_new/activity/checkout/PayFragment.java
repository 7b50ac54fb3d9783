/*
 * Runs one payment from picking methods to finishing. payInfos holds the chosen methods in order:
 * one outside combined pay, up to two in it. pay reads each row's box into its PayInfo and checks
 * the sum and the coupon rules. It then starts group-buy consumption, hands a lone outside-paying
 * method to BaseExtPayActivity, or calls completePay directly. Consumption returns through
 * PayFlowHelper.onCouponConsumed and outside payment through onActivityResult, both ending in
 * completePay; the coupon helpers use the public fields bound in onViewCreated.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer.setup.AmountConfig;
import app.printer.setup.DeviceUtil;
import app.printer.setup.PrinterHelper;
import cn.valririo.www.hardware.printer.oject.TicketPrinter;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.hardware.payment_equipment.PayRequest;
import cn.valririo.www.hardware.payment_equipment.PayResult;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragmentV2;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import coupon.CouponListHolder;
import s.TicketManager;
import selling.SellingData;

/**
 * The checkout step: the amount to pay, the store's pay methods (AmountConfig.payMethods) and the
 * pay row of the method picked, or two rows in combined pay. A group-buy coupon method adds its
 * coupon row under the pay row (TuangouCouponPayKt, CouponCheckoutHelper); tapping the pay row
 * opens its coupon entry. Pay first checks that the pay rows come to the amount and that a V2
 * coupon method has coupons, consumes them at the cloud and then completes: the coupon state is
 * cleared, a sale is kept as a ticket, printed on the receipt printer and cleared (an amount given
 * to newInstance, such as a coupon sale, is not the sale) and the result listener is told.
 */
public class PayFragment extends BaseFragment {

    /** One pay method of the payment and the amount it pays. */
    public static class PayInfo {
        public final SdkCustomerPayMethod payMethod;
        /**
         * Starts at zero; pay overwrites it from the row's box, and refreshCouponRow overwrites it
         * from the coupon total.
         */
        public BigDecimal amount = BigDecimal.ZERO;

        public PayInfo(SdkCustomerPayMethod payMethod) {
            this.payMethod = payMethod;
        }

        public void setBigDecimal(BigDecimal amount) {
            this.amount = amount;
        }
    }

    /** The pay methods, the picked one marked. */
    public class PayMethodAdapter extends BaseAdapter {
        private int selected = -1;

        /** Marks the method; outside combined pay it is then the payment's one method. */
        public void selectPayMethod(SdkCustomerPayMethod method, int position) {
            selected = position;
            // In combined pay only the mark moves; onPayMethodPicked fills the two slots itself.
            if (!combinePayCb.isChecked()) {
                payInfos.clear();
                payInfos.add(new PayInfo(method));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return AmountConfig.payMethods.size();
        }

        @Override
        public SdkCustomerPayMethod getItem(int position) {
            return AmountConfig.payMethods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setText(getItem(position).getDisplayName());
            view.setPadding(16, 16, 16, 16);
            view.setActivated(position == selected);
            return view;
        }
    }

    public ValidateTuangouCouponFragmentV2 couponDialogFragment;
    public CustomPopupWindow couponPopupWindow;
    /**
     * The coupon row now under a pay row, set by CouponCheckoutHelper.addCouponRow; it is null
     * until a coupon method first gets one.
     */
    public LinearLayout pay_switch_coupon_ll;
    /** The coupons are being consumed for this payment; the payment completes once they are. */
    public boolean couponConsumePending;
    /** The sale changed under the coupons: revalidateCoupons drops them on the next resume. */
    public boolean needRevalidateCoupon;
    /**
     * This payment's serial, set in onCreate and sent with coupon checks, the outside pay request
     * and the saved ticket.
     */
    public String preSn;
    /**
     * Index 0 is the single method or the first combined one, and index 1 is the second; pay reads
     * amounts into them in that order.
     */
    public final List<PayInfo> payInfos = new ArrayList<>();
    public PayMethodAdapter payMethodAdapter;
    /**
     * The sale's data from the selling manager, taken once in onCreate; the coupon helpers keep
     * prepared coupons and the coupon discount here.
     */
    public SellingData sellingData;
    public EditText realTakeEt;
    public View realTakeCursor;
    public TextView singlePayTv;
    public LinearLayout singlePayLl;
    public CheckBox combinePayCb;
    public LinearLayout combinePayMethodLl;
    public LinearLayout first_pay_ll;
    public LinearLayout second_pay_ll;
    public EditText payMethod1Et;
    public EditText payMethod2Et;
    /** Which box typed amounts go to: 0 the single pay row, 3 the first, 4 the second combined row. */
    public int inputTargetType;
    /**
     * The box that keypad events write into; it changes only through setInputTarget, which also
     * keeps inputTargetType in step.
     */
    private EditText inputTarget;
    /**
     * Null means pay the sale's total and keep the sale as a ticket; otherwise only that amount is
     * paid and the sale is left alone.
     */
    private BigDecimal amount;

    public static PayFragment newInstance(BigDecimal amount) {
        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        args.putSerializable("amount", amount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sellingData = AmountConfig.sellingManager.sellingData;
        amount = getArguments() == null ? null : (BigDecimal) getArguments().getSerializable("amount");
        // The millisecond clock as a decimal string, taken once per fragment instance.
        preSn = String.valueOf(System.currentTimeMillis());
        // Every new payment starts with the V2 coupon success flag down, so pay consumes again
        // rather than reuse an earlier payment's result.
        TuangouCouponPayKtKt.setTuangouCouponSucceeded(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay, container, false);
        bindRootView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        realTakeEt = view.findViewById(R.id.real_take_et);
        realTakeCursor = view.findViewById(R.id.real_take_cursor);
        singlePayTv = view.findViewById(R.id.single_pay_tv);
        singlePayLl = view.findViewById(R.id.single_pay_ll);
        combinePayCb = view.findViewById(R.id.combine_pay_cb);
        combinePayMethodLl = view.findViewById(R.id.combine_pay_method_ll);
        first_pay_ll = view.findViewById(R.id.first_pay_ll);
        second_pay_ll = view.findViewById(R.id.second_pay_ll);
        payMethod1Et = view.findViewById(R.id.pay_method_1_et);
        payMethod2Et = view.findViewById(R.id.pay_method_2_et);
        ((TextView) view.findViewById(R.id.pay_amount_tv)).setText(DeviceUtil.currencySymbol + NumberFormatUtil.formatAmount(getAmount()));

        payMethodAdapter = new PayMethodAdapter();
        ListView payMethodLv = view.findViewById(R.id.pay_method_lv);
        payMethodLv.setAdapter(payMethodAdapter);
        payMethodLv.setOnItemClickListener((parent, item, position, id) -> onPayMethodPicked(payMethodAdapter.getItem(position), position));

        combinePayCb.setOnCheckedChangeListener((button, checked) -> {
            // Switching mode empties payInfos, so methods must be picked again, and pay refuses
            // until one is.
            payInfos.clear();
            combinePayMethodLl.setVisibility(checked ? View.VISIBLE : View.GONE);
            singlePayLl.setVisibility(checked ? View.GONE : View.VISIBLE);
        });
        // The single row and the first combined row open coupon entry for payInfos index 0, and
        // the second combined row opens it for index 1.
        singlePayLl.setOnClickListener(v -> openCouponEntry(0));
        first_pay_ll.setOnClickListener(v -> openCouponEntry(0));
        second_pay_ll.setOnClickListener(v -> openCouponEntry(1));
        view.findViewById(R.id.pay_btn).setOnClickListener(v -> pay());
        setInputTarget(realTakeEt, realTakeCursor);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume passes through revalidateCoupons, which is where needRevalidateCoupon takes
        // effect.
        TuangouCouponPayKtKt.revalidateCoupons(this);
    }

    /** What is to be paid: the amount given, else the sale's total. */
    public BigDecimal getAmount() {
        // Only null falls back to the sale total, which is read afresh on each call; a given zero
        // stays zero.
        return amount != null ? amount : AmountConfig.sellingManager.getTotal();
    }

    /**
     * The one place a picked pay method is handled: it becomes the payment's method (in combined
     * pay the first, then the second), its pay row is set up, and a group-buy coupon method gets
     * its coupon row (a V2 method with no coupons yet opens the validate dialog; coupons the sale
     * prepared are calculated onto it instead).
     */
    public void onPayMethodPicked(SdkCustomerPayMethod method, int position) {
        // Marking first lets selectPayMethod reset payInfos to this one method outside combined
        // pay before the branches below read it.
        payMethodAdapter.selectPayMethod(method, position);
        if (combinePayCb.isChecked()) {
            // Slot 0 is used when nothing is held, else slot 1: picks A, B, C put A in slot 0 and
            // B in slot 1, then replace B with C. Slot 0 changes only after a mode switch clears
            // the list.
            int slot = payInfos.isEmpty() ? 0 : 1;
            if (payInfos.size() > slot) {
                payInfos.set(slot, new PayInfo(method));
            } else {
                payInfos.add(new PayInfo(method));
            }
            LinearLayout pll = slot == 0 ? first_pay_ll : second_pay_ll;
            ((TextView) pll.findViewById(slot == 0 ? R.id.first_pay_tv : R.id.second_pay_tv)).setText(method.getDisplayName());
            // Combined slots leave their coupon row to showPayMethodCouponLayout and skip the
            // single-pay steps below.
            TuangouCouponPayKtKt.showPayMethodCouponLayout(this, method, pll);
            return;
        }
        // The V2 map is keyed by method code; a missing or false entry counts as V1.
        boolean v2 = Boolean.TRUE.equals(CouponListHolder.INSTANCE.getV2PayMethodMap().get(method.getCode()));
        List<?> prepared = v2 ? sellingData.getPrepareCoupons() : sellingData.usePrepareCoupons;
        if (method.isCouponPay() && prepared != null && !prepared.isEmpty()) {
            // coupons prepared during the sale (scan-order) are calculated onto the method's row
            TuangouCouponPayKtKt.onSinglePayMethodSelected(this, method, position);
            return;
        }
        singlePayTv.setText(method.getDisplayName());
        // The full amount is prefilled, so paying with one method needs no typing.
        realTakeEt.setText(NumberFormatUtil.formatAmount(getAmount()));
        if (method.isCouponPay()) {
            TuangouCouponPayKtKt.showPayTitleCoupon(this, singlePayLl, method.getCode());
        } else {
            TuangouCouponPayKtKt.removeCouponLayout(this, singlePayLl, true);
        }
    }

    /** Tapping a coupon method's pay row opens its coupon entry again. */
    private void openCouponEntry(int index) {
        // An empty slot or a non-coupon method does nothing, as when the second row is tapped
        // before a second pick.
        if (payInfos.size() > index && payInfos.get(index).payMethod.isCouponPay()) {
            TuangouCouponPayKtKt.switchCouponPay(this, payInfos.get(index).payMethod.getCode());
        }
    }

    private void pay() {
        if (payInfos.isEmpty()) {
            showToast(R.string.select_pay_method_first);
            return;
        }
        BigDecimal paid = BigDecimal.ZERO;
        // The row-to-box mapping matches refreshCouponRow: index 0 outside combined pay reads the
        // single box, index 0 in combined pay the first box, and index 1 the second.
        // AmountUtils.parse turns the text into the amount.
        for (int i = 0; i < payInfos.size(); i++) {
            payInfos.get(i).setBigDecimal(AmountUtils.parse((i == 0 && !combinePayCb.isChecked() ? realTakeEt : i == 0 ? payMethod1Et : payMethod2Et).getText().toString()));
            paid = paid.add(payInfos.get(i).amount);
        }
        // Overpaying passes and underpaying stops: 50.00 due with boxes of 30.00 and 15.00 sums to
        // 45.00 and shows the not-enough toast.
        if (paid.compareTo(getAmount()) < 0) {
            showToast(R.string.pay_amount_not_enough);
            return;
        }
        // Coupon use is checked only once the sum passes; a false return ends pay with nothing
        // more shown here.
        if (!TuangouCouponPayKtKt.validateCouponUsed(this)) {
            return;
        }
        for (PayInfo info : payInfos) {
            // The first V2 coupon method found starts consumption and pay stops. With
            // couponConsumePending set, PayFlowHelper.onCouponConsumed later calls completePay.
            // Once the succeeded flag is up, this step is skipped.
            if (info.payMethod.isCouponPay() && Boolean.TRUE.equals(CouponListHolder.INSTANCE.getV2PayMethodMap().get(info.payMethod.getCode()))
                    && !TuangouCouponPayKtKt.isTuangouCouponSucceeded()) {
                couponConsumePending = true;
                TuangouCouponPayKtKt.useTuangouCoupons(this, info.payMethod.getCode(), preSn);
                return;
            }
        }
        // Only a lone method can pay outside; combined pay goes straight to completePay.
        if (payInfos.size() == 1 && BaseExtPayActivity.paysOutside(payInfos.get(0).payMethod)) {
            // The request carries the full amount due and preSn; the answer arrives in
            // onActivityResult.
            BaseExtPayActivity.start(this, BaseExtPayActivity.OPERATION_SALE, new PayRequest(payInfos.get(0).payMethod, getAmount(), preSn));
            return;
        }
        completePay();
    }

    /** The pay app's or terminal's answer: status 0 is paid, else its message is shown. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a missing intent or missing payResultData show nothing.
        if (requestCode == BaseExtPayActivity.REQUEST_EXT_PAY && data != null) {
            PayResult result = (PayResult) data.getSerializableExtra("payResultData");
            if (result != null && result.getStatus() == 0) {
                completePay();
            } else if (result != null) {
                showWarning(result.getErrorMsg());
            }
        }
    }

    /** The payment is done: coupons (V2 and V1) and, when paying the sale, the sale are cleared. */
    public void completePay() {
        // Coupon state is cleared first, so both coupon lists end up empty whether or not a ticket
        // is made.
        TuangouCouponPayKtKt.clearCouponState();
        CouponListHolder.coupons.clear();
        if (amount == null) {
            // The ticket takes the live lines, the amount due and the pay rows. The printer gets
            // its own copy of the lines, taken before clearSale runs.
            Ticket ticket = TicketManager.getInstance().saveTicket(preSn, AmountConfig.sellingManager.products, getAmount(), ticketPayments());
            TicketManager.getInstance().uploadTickets();
            PrinterHelper.instance.addPrintJob(new TicketPrinter(ticket, new ArrayList<>(AmountConfig.sellingManager.products)));
            AmountConfig.sellingManager.clearSale(true, true, "pay", true);
        }
        showToast(R.string.pay_success);
        if (getResultListener() != null) {
            getResultListener().onResult(Activity.RESULT_OK, new Intent());
        }
        // The back stack is popped only while isActive holds, since completePay can also be
        // reached from PayFlowHelper after the coupons are consumed.
        if (isActive()) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /** The pay rows as the ticket keeps them; the change comes off the last row. */
    private List<SdkTicketPayment> ticketPayments() {
        List<SdkTicketPayment> payments = new ArrayList<>();
        // Change starts at minus the amount due, grows with each row, and whatever lies above zero
        // comes off the last row. With 50 due and rows of 30 and 40, change is 20 and the last row
        // is kept as 20; exact payment takes nothing off.
        BigDecimal change = BigDecimal.ZERO.subtract(getAmount());
        for (PayInfo info : payInfos) {
            SdkTicketPayment payment = new SdkTicketPayment();
            payment.setPayMethod(info.payMethod.getDisplayName());
            payment.setPayMethodCode(info.payMethod.getCode());
            payment.setAmount(info.amount);
            payments.add(payment);
            change = change.add(info.amount);
        }
        SdkTicketPayment last = payments.get(payments.size() - 1);
        last.setAmount(last.getAmount().subtract(change.max(BigDecimal.ZERO)));
        return payments;
    }

    public void setInputTarget(EditText target, View cursor) {
        setInputTarget(target);
        cursor.setVisibility(View.VISIBLE);
    }

    public void setInputTarget(EditText target) {
        inputTarget = target;
        inputTargetType = target == payMethod2Et ? 4 : target == payMethod1Et ? 3 : 0;
    }

    /** Amounts typed on the keypad (type 11) go into the input target. */
    public void onKeyboardEvent(InputEvent event) {
        // Other event types, and events that arrive before a target exists, are ignored; the data
        // replaces the box text rather than appending to it.
        if (event.getType() == 11 && inputTarget != null) {
            inputTarget.setText(event.getData());
        }
    }

    public boolean isForeground() {
        return isResumed();
    }

    public void showLoading(int resId) {
        showLoadingMessage(resId);
    }

    public void showToast(int resId) {
        showToastRes(resId);
    }

    /** A warning the cashier confirms; an empty one shows nothing. */
    public void showWarning(String message) {
        // The warning is also skipped while isActive is false, so a late message shows nothing.
        if (message != null && !message.isEmpty() && isActive()) {
            WarningDialogFragment warning = WarningDialogFragment.Companion.newInstance(message);
            warning.setSingleButton(true);
            warning.showDialog(this);
        }
    }
}
