/*
 * Reports whether the page is resumed, and passes a selected product to the host screen's
 * addProduct; the host has to be a BaseActivity for that cast to hold.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.weight

import androidx.fragment.app.Fragment
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

/**
 * The key-scale page of the classic sale screen: a current-price product picked while it shows
 * goes into the sale.
 */
class MainKeyScaleFragment : Fragment() {

    fun isActive(): Boolean = isResumed

    fun onProductSelected(product: Product) {
        (requireActivity() as BaseActivity).addProduct(product)
    }
}
