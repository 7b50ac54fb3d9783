/*
 * Shows the serialized product's name and a price field. OK parses the entry as a BigDecimal and
 * refuses a missing, unparsable or negative price. Otherwise it adds a one-unit Product at that
 * price to the sale through AmountConfig.sellingMrg and pops itself off the back stack.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.printer.setup.AmountConfig
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.vo.SdkProduct
import kotlinx.android.synthetic.main.fragment_current_price.*
import java.math.BigDecimal

/**
 * Asks the price of a current-price product, then sells one of it at that price. The sell screen
 * opens it with from 1, the add chain with from 0.
 */
class CurrentPriceFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(sdkProduct: SdkProduct, from: Int): CurrentPriceFragment {
            val fragment = CurrentPriceFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("product", sdkProduct)
                putInt("from", from)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_current_price, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sdkProduct = requireArguments().getSerializable("product") as SdkProduct
        price_name_tv.text = sdkProduct.name
        price_ok_btn.setOnClickListener {
            val price = price_et.text.toString().toBigDecimalOrNull()
            // Only a negative signum is refused, so "0" sells at 0 while "-1" shows the error.
            if (price == null || price.signum() < 0) {
                price_et.error = getString(R.string.price_invalid)
                return@setOnClickListener
            }
            // The line has quantity one, and the entered price overrides the product's own price.
            val product = Product(sdkProduct, BigDecimal.ONE)
            product.price = price
            AmountConfig.sellingMrg.setCurrentPrice(sdkProduct)
            AmountConfig.sellingMrg.addProduct(product)
            // Closing relies on this fragment being the top entry of the parent's back stack.
            parentFragmentManager.popBackStack()
        }
    }
}
