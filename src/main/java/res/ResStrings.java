package res;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;

/**
 * Aliases of R's strings.
 */
public final class ResStrings {
    public static final int all_gift_print_count = R.string.all_gift_print_count;
    public static final int cashier_str = R.string.cashier_str;
    public static final int flow_request = R.string.flow_request;
    public static final int flow_request_1_str = R.string.flow_request_1_str;
    public static final int flow_request_2_str = R.string.flow_request_2_str;
    public static final int flow_request_all = R.string.flow_request_all;
    public static final int kitchen_receipt_reprint = R.string.kitchen_receipt_reprint;
    public static final int kitchen_receipt_return = R.string.kitchen_receipt_return;
    public static final int mark_str = R.string.mark_str;
    public static final int pin_print_total_amount = R.string.pin_print_total_amount;
    public static final int product_name = R.string.product_name;
    public static final int qty = R.string.qty;
    public static final int time_str = R.string.time_str;
}
