package res;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;

/**
 * Aliases of R's strings.
 */
public final class StringRes {
    public static final int address = R.string.address;
    public static final int no_speed_limit = R.string.no_speed_limit;
    public static final int tel = R.string.tel;
    public static final int welcome = R.string.welcome;
    public static final int addr_str = R.string.addr_str;
    public static final int alipay = R.string.alipay;
    public static final int appointment_pickup_self = R.string.appointment_pickup_self;
    public static final int appointment_pickup_send = R.string.appointment_pickup_send;
    public static final int balance_pay = R.string.balance_pay;
    public static final int cashier_str = R.string.cashier_str;
    public static final int check_1_str = R.string.check_1_str;
    public static final int check_2_str = R.string.check_2_str;
    public static final int check_3_str = R.string.check_3_str;
    public static final int check_adjusted_qty = R.string.check_adjusted_qty;
    public static final int check_before_adjust_qty = R.string.check_before_adjust_qty;
    public static final int check_data = R.string.check_data;
    public static final int check_finish = R.string.check_finish;
    public static final int check_finish_receipt = R.string.check_finish_receipt;
    public static final int check_finish_receipt_finish = R.string.check_finish_receipt_finish;
    public static final int check_patch_and_adjust_finish = R.string.check_patch_and_adjust_finish;
    public static final int check_patch_and_adjust_receipt = R.string.check_patch_and_adjust_receipt;
    public static final int check_patch_ph = R.string.check_patch_ph;
    public static final int check_zero = R.string.check_zero;
    public static final int check_zero_1_str = R.string.check_zero_1_str;
    public static final int check_zero_data = R.string.check_zero_data;
    public static final int check_zero_finish = R.string.check_zero_finish;
    public static final int coupon = R.string.coupon;
    public static final int customer_detail_deposit_take = R.string.customer_detail_deposit_take;
    public static final int customer_remarks_str = R.string.customer_remarks_str;
    public static final int customer_str = R.string.customer_str;
    public static final int del_return_receipt = R.string.del_return_receipt;
    public static final int del_sale_receipt = R.string.del_sale_receipt;
    public static final int deposit_print_add_surplus = R.string.deposit_print_add_surplus;
    public static final int deposit_print_product_name = R.string.deposit_print_product_name;
    public static final int deposit_print_title = R.string.deposit_print_title;
    public static final int deposit_take_print_title = R.string.deposit_take_print_title;
    public static final int dish_refund_receipt = R.string.dish_refund_receipt;
    public static final int end = R.string.end;
    public static final int jdpay = R.string.jdpay;
    public static final int kitchen_receipt_reprint = R.string.kitchen_receipt_reprint;
    public static final int kitchen_receipt_return = R.string.kitchen_receipt_return;
    public static final int mark_str = R.string.mark_str;
    public static final int menu_appointment_bake = R.string.menu_appointment_bake;
    public static final int money = R.string.money;
    public static final int name_str = R.string.name_str;
    public static final int number_customers = R.string.number_customers;
    public static final int pay_face = R.string.pay_face;
    public static final int pre_ticket_printer_template = R.string.pre_ticket_printer_template;
    public static final int product_check = R.string.product_check;
    public static final int product_name = R.string.product_name;
    public static final int qty = R.string.qty;
    public static final int recovery = R.string.recovery;
    public static final int remark = R.string.remark;
    public static final int return_receipt = R.string.return_receipt;
    public static final int sale_product_table = R.string.sale_product_table;
    public static final int sell_print_amount = R.string.sell_print_amount;
    public static final int start = R.string.start;
    public static final int statistical_time = R.string.statistical_time;
    public static final int stock = R.string.stock;
    public static final int table_info = R.string.table_info;
    public static final int table_receipt_remarks = R.string.table_receipt_remarks;
    public static final int tel_str = R.string.tel_str;
    public static final int time_str = R.string.time_str;
    public static final int tw_invoice_no = R.string.tw_invoice_no;
    public static final int tw_invoice_pay_method = R.string.tw_invoice_pay_method;
    public static final int tw_invoice_reprint = R.string.tw_invoice_reprint;
    public static final int tw_invoice_title = R.string.tw_invoice_title;
    public static final int tw_invoice_total = R.string.tw_invoice_total;
    public static final int wxpay = R.string.wxpay;
}
