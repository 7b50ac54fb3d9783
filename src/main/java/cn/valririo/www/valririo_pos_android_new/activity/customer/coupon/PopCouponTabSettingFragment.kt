package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment

/**
 * The page where the cashier orders the coupon selection's tabs (AppSettings.setCouponTabs).
 */
class PopCouponTabSettingFragment : BaseFragment()
