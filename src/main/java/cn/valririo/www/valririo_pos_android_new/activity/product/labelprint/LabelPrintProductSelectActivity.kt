package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

/**
 * Picks the products of the chosen categories ("productCategorys") whose labels are printed.
 */
class LabelPrintProductSelectActivity : BaseActivity()
