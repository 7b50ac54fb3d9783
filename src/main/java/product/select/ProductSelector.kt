/*
 * Routes product taps from the PLU grid, or by uid, into the sales cart. Both click entry points
 * drop a repeat that comes within 15 ms of the last recorded click, and drop any click while the
 * selling manager reports busy. They then branch on whether Marker reports normal selling.
 * Products with more variants either open a selection fragment, or queue every variant as a
 * zero-quantity extra product and raise a selection event, or open the multi-specification input;
 * other products go to addProduct. addProduct applies the stop-selling, minimum-quantity,
 * refund-sign, weighing and combination rules before passing the product to a ProductCartManager
 * for a direct add or an add with input.
 */
package product.select

import android.database.Cursor
import android.text.TextUtils
import app.adapter.ProductCartManager
import app.printer.setup.AppConfig
import app.printer.setup.GlobalData
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.activity.bouquet.BouquetProductSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.util.AttributeUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ProductUtil
import cn.valririo.www.vo.SdkProduct
import dao.ProductDataSource
import selling.Marker
import log.Logger
import resource.ResUtil
import java.math.BigDecimal

class ProductSelector(
    private val activity: BaseActivity
) {

    /**
     * Time of the last accepted PLU grid click. Both click entry points compare against it, but
     * only onPluGridClick updates it.
     */
    private var lastClickTime = 0L

    /**
     * Grid position of the last accepted PLU click. It starts at -1, which matches no position, so
     * the first click is never dropped.
     */
    private var lastClickPosition = -1

    /**
     * Created once per selector with a callback bound to the activity. Every product that passes
     * addProduct's checks reaches the cart through this object.
     */
    private val productAdder = ProductCartManager(ProductCartCallback(activity))

    fun onPluGridClick(position: Int) {
        Logger.i("pluGridClick position = $position")

        // A repeat counts only when it hits the same position, e.g. position 3 at t=1000 and again
        // at t=1010 is dropped, while position 4 at t=1010 is accepted.
        if (lastClickPosition == position && System.currentTimeMillis() - lastClickTime < 15) {
            return
        }
        // The click is recorded before the busy check, so a click rejected as busy still starts a
        // new 15 ms window.
        lastClickTime = System.currentTimeMillis()
        lastClickPosition = position
        if (GlobalData.sellingMrg.isBusy()) {
            return
        }

        // position must be a valid index into GlobalData.pluProducts.
        val product = GlobalData.pluProducts[position]
        if (Marker.isNormalSell()) {
            if (product.isHasMore) {
                val barcode = product.showBarcode
                // A non-empty attribute5 replaces the display barcode. The lookup uses that code
                // with scan type 5 and opens the bouquet selection, where an empty one scans the
                // barcode with type 1.
                val mixedProductBarcode = product.sdkProduct.attribute5
                val sdkProducts =
                    if (TextUtils.isEmpty(mixedProductBarcode)) {
                        GlobalData.sellingMrg.scanIn(barcode, 1)
                    } else {
                        GlobalData.sellingMrg.scanIn(mixedProductBarcode, 5)
                    }

                if (TextUtils.isEmpty(mixedProductBarcode)) {
                    openBarcodeSelect(barcode, sdkProducts)
                } else {
                    // The product name is passed in the parameter named barcode, so it serves as
                    // the dialog's title text.
                    showBouquetSelect(5, product.sdkProduct.name, sdkProducts)
                }
            } else {
                addProduct(product, false)
            }
        } else {
            if (product.isHasMore) {
                // With noStock equal to 1 no specification input is shown. Each scanned variant is
                // queued in extraProducts with a quantity of BigDecimal.ZERO, and then a type 5
                // event carrying the tapped product is handled.
                if (product.sdkProduct.noStock == 1) {
                    val barcode = product.showBarcode
                    val mixedProductBarcode = product.sdkProduct.attribute5
                    val sdkProducts =
                        if (TextUtils.isEmpty(mixedProductBarcode)) {
                            GlobalData.sellingMrg.scanIn(barcode, 1)
                        } else {
                            GlobalData.sellingMrg.scanIn(mixedProductBarcode, 5)
                        }
                    for (sdkProduct in sdkProducts) {
                        val extraProduct = Product(sdkProduct, BigDecimal.ZERO)
                        GlobalData.sellingMrg.extraProducts.add(extraProduct)
                    }
                    val productSelectedEvent = ProductSelectedEvent()
                    productSelectedEvent.type = 5
                    productSelectedEvent.product = product
                    onProductSelected(productSelectedEvent)
                } else {
                    val specInputFragment = PopMultiSpecificationInputFragment.newInstance(product)
                    activity.showFragment(specInputFragment)
                }
            } else {
                addProduct(product, false)
            }
        }
    }

    fun onProductGridClickByUid(uid: Long) {
        //点击了某个商品
        Logger.i("productGridClickByUid uid = $uid")
        // Only the time is checked here, not the position, and this path does not update
        // lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < 15) {
            return
        }
        if (GlobalData.sellingMrg.isBusy()) {
            return
        }

        // A null result is handled by handleAddedPlu, which shows the product-not-exist message.
        val product = Marker.getProductByUid(uid)
        handleAddedPlu(product)
    }

    fun addProduct(addPlu: Product, isScanMode: Boolean) {
        if (Marker.isNormalSell()) {
            val sdkProduct = addPlu.sdkProduct

            // When the check is enabled, a product with newlyState 3 is refused with a message,
            // and the add failure is reported to Marker.
            if (AppConfig.stopSellingCheckEnabled && sdkProduct.newlyState == 3) {
                val text = ResUtil.formatString(
                    R.string.product_has_stopped_selling,
                    sdkProduct.name
                )
                activity.showMessage(text)
                Marker.notifyAddFailed()
                return
            }

            addPlu.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0

            // Raises the quantity to the product minimum, e.g. qty 1 with miniQty 2 becomes 2,
            // while qty 3 stays 3.
            val miniQty = sdkProduct.miniQty
            if (addPlu.qty < miniQty) {
                addPlu.qty = miniQty
            }

            val sellingMode = GlobalData.sellingMrg.currentMode
            // In mode 2 the sign is flipped after the minimum clamp, so a clamped 2 becomes -2
            // when refunding without an order and no refund order is present.
            if (sellingMode == 2) {
                if (ProductUtil.isRefundWithoutOrder() && !GlobalData.sellingMrg.hasRefundOrder) {
                    addPlu.qty = addPlu.qty.negate()
                }
            }

            // For weighed or barcode-scale products the branches below are tried in order, and the
            // first match decides how the product is added.
            if (sdkProduct.isWeighting || sdkProduct.isBarcodeScaleProduct) {
                // 称重商品
                if (ProductUtil.isScaleEnabled() && !AppConfig.weighingInDetail && !addPlu.isGetWeightInDetail) {

                    // With the scale enabled and weighing not done in detail, the input step uses
                    // mode 1.
                    productAdder.addWithInput(addPlu, 1)
                } else if (isScanMode && ProductUtil.isScaleEnabled() && sdkProduct.isWeighting
                    && GlobalData.sellingMrg.sellingData.scaleProduct == null && AppConfig.weighingInDetail
                ) {
                    // A scanned weighing product also needs mode 1 input when weighing is done in
                    // detail and no scale product is pending.
                    productAdder.addWithInput(addPlu, 1)
                } else if (addPlu.tagHas2Select()) {
                    // When the last tagged product has an equal sdkProduct, its tags are copied
                    // and the product is added without asking again.
                    if (GlobalData.sellingMrg.sellingData.lastTagProduct != null
                        && GlobalData.sellingMrg.sellingData.lastTagProduct.sdkProduct == addPlu.sdkProduct
                    ) {
                        // 如果第一次已经选择过标签，则本次沿用上次的结果
                        addPlu.tags = GlobalData.sellingMrg.sellingData.lastTagProduct.tags
                        productAdder.addDirectly(addPlu)
                    } else {
                        // The second argument is 1 only for a scan with scanAddMode 1, and 0
                        // otherwise.
                        productAdder.addWithInput(addPlu, if (isScanMode && AppConfig.scanAddMode == 1) 1 else 0)
                    }
                } else {
                    productAdder.addDirectly(addPlu)
                }

            } else {
                // 非称重商品
                productAdder.addWithInput(
                    addPlu,
                    if (isScanMode && AppConfig.scanAddMode == 1) 1 else 0
                )
            }
        } else {
            val sdkProduct = addPlu.sdkProduct
            val sellingMode = GlobalData.sellingMrg.currentMode
            Logger.i("currentMode = $sellingMode")
            // 商品组合
            if ((
                    sellingMode == 3
                        || sellingMode == 4
                        || sellingMode == 5
                        || sellingMode == 7
                        || sellingMode == 9
                )
                && (
                    "1" == sdkProduct.attribute9 || "3" == sdkProduct.attribute9
                )
            ) {
                // In modes 3, 4, 5, 7 and 9, a product with attribute9 "1" or "3" is refused with
                // a confirm-only warning that lists its component names. "1" uses the combination
                // title and "3" uses the pack-sale text.
                val msg: String
                if ("1" == sdkProduct.attribute9) {
                    msg = ResUtil.formatString(
                        R.string.is_comb_product_title,
                        sdkProduct.name
                    )
                } else {
                    msg = ResUtil.formatString(R.string.product_pack_sale, sdkProduct.name)
                }
                val combSdkProducts = sdkProduct.combSdkProducts

                val builder = StringBuilder(64)
                for (combSdkProduct in combSdkProducts) {
                    builder.append(combSdkProduct.name)
                    builder.append(", ")
                }

                // Each name is followed by ", ", so the last two characters are removed, e.g. "A,
                // B, " becomes "A, B".
                if (builder.isNotEmpty()) {
                    builder.deleteCharAt(builder.length - 1)
                    builder.deleteCharAt(builder.length - 1)
                }

                val df = WarningDialogFragment.newInstance(
                    msg, builder.toString()
                )
                df.setOnlyConfirm(true)
                df.show(activity)
                return
            } else {
                // Modes other than 3 and 7 take no further action here.
                when (sellingMode) {
                    3 -> handleModeThree(sdkProduct)
                    7 -> handleModeSeven(sdkProduct)
                    else -> {}
                }
            }
        }
    }

    /**
     * Resolves a product found by uid. A null product shows a message. In normal selling a
     * database lookup decides between the selection fragment and a direct add, and otherwise the
     * same variant handling as the PLU grid applies.
     */
    private fun handleAddedPlu(addPlu: Product?) {

        if (addPlu == null) {
            activity.showMessage(ResUtil.getString(R.string.product_not_exist))
            return
        }

        val dataSource = ProductDataSource.getInstance()
        if (Marker.isNormalSell()) {
            // The lookup uses the first barcode part, not the display barcode used by the grid
            // path.
            val barcode = addPlu.sdkProduct.firstPartBarcode
            var mixedProductBarcode = addPlu.sdkProduct.attribute5
            val cursor: Cursor?

            if (!TextUtils.isEmpty(mixedProductBarcode)) {
                // The mixed code is normalized before querying, and the normalized value is also
                // what the empty check at the branch below sees.
                mixedProductBarcode = AttributeUtil.normalize(mixedProductBarcode)
                cursor = dataSource.queryByBarcode(
                    mixedProductBarcode,
                    5,
                    GlobalData.sellingMrg.currentMode
                )
            } else {
                // With dash barcodes enabled, "123-4" is queried as type 1 and "1234" as type 4.
                // Without them, type 4 is always used.
                val barcodeType =
                    if (AppConfig.barcodeDashEnabled) {
                        if (barcode.contains("-")) 1 else 4
                    } else {
                        4
                    }
                cursor = dataSource.queryByBarcode(
                    barcode,
                    barcodeType,
                    GlobalData.sellingMrg.currentMode
                )
            }

            if (cursor != null) {
                // More than one row means the user must choose. Zero or one row adds the product
                // directly, and a null cursor does nothing.
                if (cursor.count > 1) {
                    val sdkProducts =
                        dataSource.readSdkProducts(cursor, true)
                    if (TextUtils.isEmpty(mixedProductBarcode)) {
                        openBarcodeSelect(barcode, sdkProducts)
                    } else {
                        showBouquetSelect(2, addPlu.sdkProduct.name, sdkProducts)
                    }
                } else {
                    addProduct(addPlu, false)
                }
                // The cursor is closed only after readSdkProducts has consumed it.
                cursor.close()
            }
        } else if (addPlu.isHasMore) {
            if (addPlu.sdkProduct.noStock == 1) {
                val barcode = addPlu.showBarcode
                val mixedProductBarcode = addPlu.sdkProduct.attribute5
                val sdkProducts =
                    if (TextUtils.isEmpty(mixedProductBarcode)) {
                        GlobalData.sellingMrg.scanIn(barcode, 1)
                    } else {
                        GlobalData.sellingMrg.scanIn(mixedProductBarcode, 5)
                    }
                for (sdkProduct in sdkProducts) {
                    val extraProduct = Product(sdkProduct, BigDecimal.ZERO)
                    GlobalData.sellingMrg.extraProducts.add(extraProduct)
                }
                val productSelectedEvent = ProductSelectedEvent()
                productSelectedEvent.type = 5
                productSelectedEvent.product = addPlu
                onProductSelected(productSelectedEvent)
            } else {
                val specInputFragment = PopMultiSpecificationInputFragment.newInstance(addPlu)
                activity.showFragment(specInputFragment)
            }
        } else {
            addProduct(addPlu, false)
        }
    }

    fun showNoSearchProduct() {
        Logger.i("showNoSearchProduct")

        // An active activity shows a single-button warning dialog. Otherwise only a toast is
        // shown.
        if (activity.isActive()) {
            val df = SimpleWarningDialogFragment.newInstance(R.string.product_not_found)
            df.setButtonText(ResUtil.getString(R.string.cancel_and_scan_again))
            df.setSingleButton(true)
            df.setCallback(object : SimpleWarningDialogFragment.SimpleWarningDialogFragmentCallback {
                override fun onButtonClick() {
                }

            })
            df.show(activity)

        } else {
            activity.showToast(R.string.product_not_found)
        }
    }

    private fun showBouquetSelect(type: Int, barcode: String, sdkProducts: List<SdkProduct>) {
        // The fast-click key is shared by barcode and bouquet selection, so a quick second open of
        // either is ignored.
        if (ClickUtil.isFastClick("go2ProductSelect")) {
            return
        }
        val fragment: BouquetProductSelectFragment
        fragment =
            when (AppConfig.company) {
                "examplebrand" -> BouquetProductSelectFragment.newInstance(
                    type,
                    barcode,
                    sdkProducts,
                    true
                )
                else -> BouquetProductSelectFragment.newInstance(type, barcode, sdkProducts, true)
            }
        activity.showFragment(fragment)
    }

    private fun openBarcodeSelect(barcode: String, sdkProducts: List<SdkProduct>) {
        // Barcode selection reuses the bouquet fragment with type 1.
        showBouquetSelect(1, barcode, sdkProducts)
    }

    private fun handleModeSeven(sdkProduct: SdkProduct) {
    }

    private fun handleModeThree(sdkProduct: SdkProduct) {}

    fun onProductSelected(event: ProductSelectedEvent) {
    }
}
