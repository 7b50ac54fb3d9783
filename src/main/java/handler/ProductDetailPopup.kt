/*
 * Dialog that edits a product's quantity: it shows the name as its title, a decimal field
 * prefilled with the current quantity, and a confirm button.
 */
package handler

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.valririo_pos_android_new.activity.comm.addButton
import cn.valririo.www.valririo_pos_android_new.activity.comm.popupLayout
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * A dish's detail: its quantity, more than 0, is entered and the dish comes back as the only
 * element of "product".
 */
class ProductDetailPopup : BaseDialogFragment() {
    /**
     * Set only through newInstance; onCreateView reads it.
     */
    private lateinit var product: Product

    companion object {
        fun newInstance(product: Product): ProductDetailPopup {
            val popup = ProductDetailPopup()
            popup.product = product
            return popup
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = popupLayout(requireContext(), product.sdkProduct.name)
        val qtyEt = EditText(requireContext())
        qtyEt.id = R.id.qty_et
        // There is no signed flag, so a minus sign can't be typed; zero still can and is rejected
        // on confirm.
        qtyEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        qtyEt.setText(AmountUtils.formatNumber(product.qty))
        layout.addView(qtyEt)
        layout.addButton(R.id.confirm_btn, getString(R.string.confirm)) {
            // toBigDecimalOrNull gives null for empty or unparsable text; "0" or "" puts the error
            // on the field and keeps the dialog open, while "2.5" makes the quantity 2.5.
            val qty = qtyEt.text.toString().toBigDecimalOrNull()
            if (qty == null || qty.signum() <= 0) {
                qtyEt.error = getString(R.string.dish_quantity_invalid)
            } else {
                // The caller's product object is changed in place before it goes back in an
                // ArrayList under "product".
                product.qty = qty
                finishWithResult(Activity.RESULT_OK, Intent().putExtra("product", arrayListOf(product)))
            }
        }
        return layout
    }
}
