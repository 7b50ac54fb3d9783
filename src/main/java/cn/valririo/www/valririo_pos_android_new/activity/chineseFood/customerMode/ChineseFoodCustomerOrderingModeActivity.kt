package cn.valririo.www.valririo_pos_android_new.activity.chineseFood.customerMode

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

/**
 * The customer-ordering screen of the restaurant mode; products picked here go straight into the
 * sale.
 */
class ChineseFoodCustomerOrderingModeActivity : BaseActivity()
