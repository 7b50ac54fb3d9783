/*
 * Builds a pick list from the given products, each labelled with its name and formatted sell
 * price, and turns the picked index into a one-unit Product kept in the inherited product field.
 * newInstance sets the list and the add flag on the instance before the fragment is shown. When
 * the flag is set, apply also passes the product to the host's addProduct, so the host must be a
 * BaseActivity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet

import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductPickFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/**
 * The products one barcode (type 1, 2) or one mixed product (type 5) stands for, by name and
 * price; a pick sells one of it, into the sale with addToCart.
 */
class BouquetProductSelectFragment : PopProductPickFragment() {

    companion object {
        @JvmStatic
        fun newInstance(type: Int, barcode: String, sdkProducts: List<SdkProduct>, addToCart: Boolean): BouquetProductSelectFragment {
            val fragment = BouquetProductSelectFragment()
            fragment.sdkProducts = sdkProducts
            fragment.addToCart = addToCart
            return fragment
        }
    }

    private var sdkProducts: List<SdkProduct> = emptyList()
    private var addToCart = false

    override fun loadChoices(): List<String> =
        sdkProducts.map { it.name + " " + AmountUtils.formatMoney(it.sellPrice) }

    override fun apply(index: Int) {
        product = Product(sdkProducts[index], BigDecimal.ONE)
        if (addToCart) {
            (requireActivity() as BaseActivity).addProduct(product)
        }
    }
}
