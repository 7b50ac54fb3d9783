/*
 * Converts between host order lines (PendingOrderItem) and the app's Product sale lines. toProduct
 * reads one line into a Product, and toSellingData builds a whole sale by running every line of an
 * order through it. createModifiedItem and createOrderItem go the other way and write a Product
 * back as a line. Line subtotals and the sale amount are worked out here as price times quantity,
 * never taken from the host.
 */
package hostorder

import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkRestaurantTable
import com.google.gson.reflect.TypeToken
import selling.SellingData
import java.math.BigDecimal

/**
 * Turns a table order's lines into sale lines and back.
 */
class ItemFactory {

    /**
     * The SdkProduct is built from the line's uid, name and price alone, with the empty string and
     * 0L filling its other constructor slots. The line's attributes become the product's tags, so
     * a line of 2 at 3.50 becomes a Product whose price times qty is 7.00.
     */
    fun toProduct(item: PendingOrderItem): Product {
        val product = Product(SdkProduct(item.productUid, item.productName, "", 0L, item.price), item.quantity)
        product.tags = item.productAttributes
        return product
    }

    /** The order line as edited into the product: its quantity, price and attributes. */
    fun createModifiedItem(product: Product, original: PendingOrderItem): PendingOrderItem {
        val item = original.clone()
        item.quantity = product.qty
        item.price = product.price
        item.productAttributes = product.tags
        // The subtotal is recomputed from the edited values rather than kept from the original
        // line, so 12.00 times 3 gives 36.00.
        item.subTotal = product.price.multiply(product.qty)
        return item
    }

    /**
     * Builds a new line from scratch, so any field not set below keeps PendingOrderItem's default.
     * comboUid ties the line to a combo; OrderActions.groupOrderItems treats 0 as a plain dish.
     */
    fun createOrderItem(
        product: Product, orderUid: Long, cashierUid: Long, comboUid: Long, paid: Boolean, createdDateTime: String?, giveReason: String?
    ): PendingOrderItem {
        val item = PendingOrderItem()
        item.orderUid = orderUid
        item.productUid = product.sdkProduct.uid
        item.productName = product.sdkProduct.name
        item.quantity = product.qty
        item.price = product.price
        item.subTotal = product.price.multiply(product.qty)
        item.productAttributes = product.tags
        item.comboUid = comboUid
        item.isPaid = paid
        item.giveReason = giveReason
        return item
    }

    /** The guiders of a JSON list; none for null or empty text. */
    fun parseGuiders(json: String?): List<SdkSaleGuider> {
        if (json.isNullOrEmpty()) return ArrayList()
        // The anonymous TypeToken subclass keeps the generic ArrayList<SdkSaleGuider> type at
        // runtime, so Gson builds SdkSaleGuider objects rather than plain maps.
        val type = object : TypeToken<ArrayList<SdkSaleGuider>>() {}.type
        return JsonUtil.getInstance().fromJson(json, type)
    }

    /** A sale of the order's lines at the table, for the customer. */
    fun toSellingData(extend: PendingOrderExtend, table: SdkRestaurantTable, customer: SdkCustomer?): SellingData {
        val data = SellingData()
        // A null line list leaves salingPlus empty, and the amount then comes out zero.
        extend.orderItems?.forEach { data.salingPlus.add(toProduct(it)) }
        data.sdkRestaurantTables = arrayListOf(table)
        // The order's own people count and remark win. The table status's values are the fallback
        // when there is no order yet, and pendingOrderUid 0 marks that case.
        data.peopleCnt = extend.order?.peopleCount ?: table.tableStatus.peopleCount
        data.remark = extend.order?.remark ?: table.tableStatus.remark
        data.pendingOrderUid = extend.order?.uid ?: 0L
        data.customer = customer
        // The amount covers the lines only, without fees or tax: 2 x 5.00 plus 1 x 8.00 gives
        // 18.00. PendingOrderCalculator.calculate adds the orders' fees on top.
        data.amount = data.salingPlus.fold(BigDecimal.ZERO) { sum, p -> sum.add(p.price.multiply(p.qty)) }
        return data
    }
}
