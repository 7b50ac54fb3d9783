package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon

import androidx.appcompat.app.AppCompatActivity

/**
 * A coupon's details (extra "customerPromotionCoupon"); choosing it returns it the same way.
 */
class PopCustomerCouponDetail : AppCompatActivity()
