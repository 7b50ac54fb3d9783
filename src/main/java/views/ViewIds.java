/*
 * Copies view ids from R into constants with the same names, so sell-screen code can reach the
 * views through one class. Each value equals its R.id counterpart, so a lookup by either name
 * finds the same view. If a layout id is renamed or removed, this class stops compiling.
 */
package views;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;

/**
 * Aliases of R's view ids for the sell screens.
 */
public final class ViewIds {
    /**
     * The fields come in two alphabetical runs, not one sorted list; the second run starts at
     * choose_btn.
     */
    public static final int bar_cl = R.id.bar_cl;
    public static final int cashier_ll = R.id.cashier_ll;
    public static final int cashier_tv = R.id.cashier_tv;
    public static final int content_fl = R.id.content_fl;
    public static final int ctg_gv = R.id.ctg_gv;
    public static final int logo_icon_dv = R.id.logo_icon_dv;
    public static final int logo_iv = R.id.logo_iv;
    public static final int logo_iv_mini = R.id.logo_iv_mini;
    public static final int main_bar_ll_big = R.id.main_bar_ll_big;
    public static final int main_bar_rl_mini = R.id.main_bar_rl_mini;
    public static final int menu_dv = R.id.menu_dv;
    public static final int menu_ib = R.id.menu_ib;
    public static final int menu_ll = R.id.menu_ll;
    public static final int menu_rv = R.id.menu_rv;
    public static final int menu_rv_mini = R.id.menu_rv_mini;
    public static final int product_rv = R.id.product_rv;
    public static final int root_cl = R.id.root_cl;
    public static final int search_ll = R.id.search_ll;
    public static final int sub_ctg_ll = R.id.sub_ctg_ll;
    public static final int sub_ctg_ls = R.id.sub_ctg_ls;
    public static final int sub_ctg_tv = R.id.sub_ctg_tv;
    public static final int total_coupon_cnt_tv = R.id.total_coupon_cnt_tv;
    public static final int choose_btn = R.id.choose_btn;
    public static final int close_tv = R.id.close_tv;
    public static final int customer_ll = R.id.customer_ll;
    public static final int fun_rl = R.id.fun_rl;
    public static final int keyword_tv = R.id.keyword_tv;
    public static final int num_tv = R.id.num_tv;
    public static final int progressBar = R.id.progressBar;
}
