package product.select

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import ui.product.ProductAddChain

/**
 * The add chain of the sell screen's product selector.
 */
class ProductCartCallback(activity: BaseActivity) : ProductAddChain(activity)
