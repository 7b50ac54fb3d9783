/*
 * Creates the spec-quantity page with only the product's uid in its arguments under "productUid",
 * so the page receives the uid and not the Product object.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.valririo.www.mo.Product

/**
 * The quantity entry for each spec of a multi-spec product outside selling.
 */
class PopMultiSpecificationInputFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(product: Product): PopMultiSpecificationInputFragment {
            val fragment = PopMultiSpecificationInputFragment()
            fragment.arguments = Bundle().apply { putLong("productUid", product.sdkProduct.uid) }
            return fragment
        }
    }
}
