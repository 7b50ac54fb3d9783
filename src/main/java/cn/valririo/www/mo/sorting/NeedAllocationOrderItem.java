/*
 * Models one line of a picking order: the ordered quantity in base and auxiliary units, the picked
 * quantity, the shortage state and the allocation details made against it. Its state checks read
 * the numeric shortageState codes (0, 10, 20) and, depending on an app setting, either the status
 * or the sorting quantity. Product facts such as barcode-scale, weighing and stock position are
 * looked up from data sources by productUid on first use and kept in fields. Remaining quantities
 * come from subtracting each allocation item from the ordered amounts, and the price subtotal from
 * the sorted quantity minus gifts.
 */
package cn.valririo.www.mo.sorting;

import android.text.TextUtils;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.settings.AppSettings;

import datasource.ProductCommonAttributeDataSource;
import dao.ProductDataSource;
import datasource.ProductWeighingDataSource;

/**
 * 原始需拣货单 商品信息
 *
 */
public class NeedAllocationOrderItem implements Serializable, Cloneable {
    private int id;

    /**
     * 拣货单号
     */
    private String allocationNumber;

    /**
     * 分单收银员编号
     */
    private Long allocationCashierUid;

    /**
     * 源订单类型
     */
    private String orderSourceType;

    /**
     * 源订单标识
     */
    private String orderSourceKey;

    /**
     * 源订单商品标识
     */
    private String orderItemSourceKey;

    /**
     * 供应商Uid
     */
    private Long supplierUid;

    /**
     * 商品编号
     */
    private Long productUid;

    /**
     * 商品条码
     */
    private String productBarcode;

    /**
     * 商品名称
     */
    private String productName;

    /**
     * 订货商品单位编号
     */
    private Long productUnitUid;

    /**
     * 商品单位名称
     */
    private String productUnitName;

    /**
     * 商品单位价格
     */
    private BigDecimal productUnitPrice;

    /**
     * 辅助单位订货数量
     */
    private BigDecimal requestQuantity;

    /**
     * 基础单位订货数量
     */
    private BigDecimal quantity;

    /**
     * 拣货商品单位编号
     */
    private long sortingProductUnitUid;

    /**
     * 原始订货商品单位编号
     */
    private Long originalRequestProductUnitUid;

    /**
     * 原始订货辅助商品单位名称
     */
    private String originalRequestProductUnitName;

    /**
     * 原始辅助单位订货数量
     */
    private BigDecimal originalRequestQuantity;

    /**
     * 请求赠送商品数量
     */
    private BigDecimal requestGiftQuantity;

    /**
     * 包装重量
     */
    private BigDecimal packageWeight;

    /**
     * 拣货辅助数量
     */
    private BigDecimal sortingAssistQty;

    /**
     * 拣货数量
     */
    private BigDecimal sortingQty;

    /**
     * 是否称重
     */
    private Boolean isWeighting;

    /**
     * 配送路线编号
     */
    private Integer deliveryRouteId;

    /**
     * 配送门店排序路线序号
     */
    private Integer deliveryRouteStoreSortNumber;

    /**
     * 备注
     */
    private String remark;

    /**
     * 拣货状态
     */
    private int status;

    /**
     * 商品缺货数量
     */
    private BigDecimal shortageQuantity;

    /**
     * 缺货状态
     * 0:已经配送完成 10:缺货状态 20:不配货状态
     */
    private Integer shortageState;

    /**
     * 剩余数量操作记录
     */
    private List<OperateAllocationProductRemainingQuantityLogItemInfo> operateRemainingQuantityInfos;

    /**
     * 分单明细列表
     */
    private List<AllocationItem> allocationItems;

    /**
     * Object.clone makes a shallow copy, so the clone shares the allocationItems and
     * operateRemainingQuantityInfos lists and the cached product attribute with the original;
     * editing those shared objects changes both. Because the class implements Cloneable the catch
     * branch is not reached, so null is returned only in that unreachable case.
     */
    @Override
    public NeedAllocationOrderItem clone() {
        NeedAllocationOrderItem allocationOrderItem = null;
        try {
            allocationOrderItem = (NeedAllocationOrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return allocationOrderItem;
    }

    public Long getAllocationCashierUid() {
        return allocationCashierUid;
    }

    public List<AllocationItem> getAllocationItems() {
        return allocationItems;
    }

    public String getAllocationNumber() {
        return allocationNumber;
    }

    public Integer getDeliveryRouteId() {
        return deliveryRouteId;
    }

    public Integer getDeliveryRouteStoreSortNumber() {
        return deliveryRouteStoreSortNumber;
    }

    public int getId() {
        return id;
    }

    public List<OperateAllocationProductRemainingQuantityLogItemInfo> getOperateRemainingQuantityInfos() {
        return operateRemainingQuantityInfos;
    }

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public String getOriginalRequestProductUnitName() {
        return originalRequestProductUnitName;
    }

    public Long getOriginalRequestProductUnitUid() {
        return originalRequestProductUnitUid;
    }

    public BigDecimal getOriginalRequestQuantity() {
        return originalRequestQuantity;
    }

    public BigDecimal getPackageWeight() {
        return packageWeight;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductUid() {
        return productUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getRequestQuantity() {
        return requestQuantity;
    }

    public BigDecimal getShortageQuantity() {
        return shortageQuantity;
    }

    public Integer getShortageState() {
        return shortageState;
    }

    public BigDecimal getSortingAssistQty() {
        return sortingAssistQty;
    }

    /**
     * String concatenation prints a null quantity or unit name as "null"; a quantity of 3 with
     * unit name "box" gives "(3box)", with no space between number and unit.
     */
    public String getSortingAssistQtyIncludeUnitName() {
        return "(" + sortingAssistQty + getOriginalRequestProductUnitName() + ")";
    }

    public long getSortingProductUnitUid() {
        return sortingProductUnitUid;
    }

    public BigDecimal getSortingQty() {
        return sortingQty;
    }

    public int getStatus() {
        return status;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    /**
     * Needs both a non-null original quantity and a non-empty unit name; getWaitSortingAssistQty
     * and getOrderQtySty use this check to decide whether auxiliary figures apply.
     */
    public boolean hasAuxiliaryUnit() {
        return getOriginalRequestQuantity() != null && !TextUtils.isEmpty(getOriginalRequestProductUnitName());
    }

    /**
     * 是否是称重商品
     *
     * @return true, 是; false, 否
     */
    public boolean isBarcodeScaleProduct() {
        // Once looked up, the answer stays in the field for the life of this object, so later
        // product changes are not seen; a clone copies the cached value.
        if (isBarcodeScaleProduct != null) {
            return isBarcodeScaleProduct;
        } else {
            // Set to false before the query, so a product missing from ProductDataSource is cached
            // as false and is not queried again.
            isBarcodeScaleProduct = false;
            SdkProduct product = ProductDataSource.getInstance().queryProductByUid(productUid);
            if (product != null) {
                isBarcodeScaleProduct = product.isBarcodeScaleProduct();
            }

            return isBarcodeScaleProduct;
        }
    }

    /**
     * Null means the product has not been looked up yet; isBarcodeScaleProduct fills it on first
     * call.
     */
    private Boolean isBarcodeScaleProduct;

    /**
     * 是否不配送
     *
     * @return true, 是; false, 否
     */
    public boolean isNotDistribution() {
        // Code 20 means the line is not to be distributed; a null state counts as false.
        return shortageState != null && shortageState == 20;
    }

    /**
     * 是否拣货完
     *
     * @return true, 该商品已经拣货完毕; false, 该商品仍需拣货
     */
    public boolean isSorted() {
        // In multi-sorting mode only status 2 marks the line as picked; otherwise a positive
        // sorting quantity does. In both modes a shortage (10) or not-distribution (20) state also
        // counts, so a line with sortingQty 0 and state 10 is sorted either way.
        if (AppSettings.isMulSortingModel()) {
            return status == 2 || isShortage() || isNotDistribution();
        } else {
            // Since && binds tighter than ||, this reads as (sortingQty non-null and above zero)
            // or shortage or not-distribution; a null sortingQty does not throw.
            if (sortingQty != null && sortingQty.compareTo(BigDecimal.ZERO) > 0 || isShortage() || isNotDistribution()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否称重
     *
     * @return true, 是; false, 否
     */
    public boolean isWeighting() {
        // The result is cached after the first query; the lookup asks ProductWeighingDataSource
        // whether a row exists with this productUid and isWeighing set to "1".
        if (isWeighting != null) {
            return isWeighting;
        } else {
            // productUid is turned into text by concatenation, so a null productUid is sent as the
            // string "null".
            if (ProductWeighingDataSource.getInstance().exists("productUid=? AND isWeighing=?", new String[]{productUid + "", "1"})) {
                isWeighting = true;
            } else {
                isWeighting = false;
            }

            return isWeighting;
        }
    }

    /**
     * 是否缺货
     *
     * @return true, 缺货; false, 不缺货
     */
    public boolean isShortage() {
        // Code 10 means out of stock; a null state counts as false.
        return shortageState != null && shortageState == 10;
    }

    /**
     * 设置为缺货
     *
     */
    public void setShortageValue() {
        // Records the whole base-unit quantity as short, zeroes the picked quantity and resets the
        // sorting unit to 0. shortageState is left unchanged, so isShortage and isSorted do not
        // change through this call.
        shortageQuantity = quantity;
        sortingQty = BigDecimal.ZERO;
        setSortingProductUnitUid(0);
    }

    /**
     * 标记为缺货或不配
     *
     * @param state    缺货状态状态
     * @param quantity 缺货数量
     */
    public void setShortageValueV2(Integer state, BigDecimal quantity) {
        // The state is stored before the switch; switching on the Integer unboxes it, so a null
        // state is saved and then raises NullPointerException. Codes other than 0, 10 and 20 keep
        // the previous shortageQuantity.
        this.shortageState = state;
        switch (state) {
            case 10:
                // 缺货
                this.shortageQuantity = quantity;
                break;

            case 0:
            case 20:
                // 已配 || 不配
                this.shortageQuantity = BigDecimal.ZERO;
                break;

            default:
                break;
        }
    }

    /**
     * 设置为已分拣
     *
     */
    public void setSortedValue(BigDecimal sortingQty) {
        // Clears shortageQuantity to null but leaves shortageState as it was, so a line still
        // marked 10 keeps reporting isShortage true.
        this.sortingQty = sortingQty;
        shortageQuantity = null;
    }

    public void setAllocationCashierUid(Long allocationCashierUid) {
        this.allocationCashierUid = allocationCashierUid;
    }

    public void setAllocationItems(List<AllocationItem> allocationItems) {
        this.allocationItems = allocationItems;
    }

    public void setAllocationNumber(String allocationNumber) {
        this.allocationNumber = allocationNumber;
    }

    public void setDeliveryRouteId(Integer deliveryRouteId) {
        this.deliveryRouteId = deliveryRouteId;
    }

    public void setDeliveryRouteStoreSortNumber(Integer deliveryRouteStoreSortNumber) {
        this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperateRemainingQuantityInfos(List<OperateAllocationProductRemainingQuantityLogItemInfo> operateRemainingQuantityInfos) {
        this.operateRemainingQuantityInfos = operateRemainingQuantityInfos;
    }

    public void setOrderItemSourceKey(String orderItemSourceKey) {
        this.orderItemSourceKey = orderItemSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public void setOriginalRequestProductUnitName(String originalRequestProductUnitName) {
        this.originalRequestProductUnitName = originalRequestProductUnitName;
    }

    public void setOriginalRequestProductUnitUid(Long originalRequestProductUnitUid) {
        this.originalRequestProductUnitUid = originalRequestProductUnitUid;
    }

    public void setOriginalRequestQuantity(BigDecimal originalRequestQuantity) {
        this.originalRequestQuantity = originalRequestQuantity;
    }

    public void setPackageWeight(BigDecimal packageWeight) {
        this.packageWeight = packageWeight;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 请求赠送数量
     *
     * @return 请求赠送数量
     */
    public BigDecimal getRequestGiftQuantity() {
        // The getter itself replaces null with zero, so after the first call the field is never
        // null; getItemPriceSubtotal relies on this before subtracting.
        if (this.requestGiftQuantity == null) {
            this.requestGiftQuantity = BigDecimal.ZERO;
        }
        return requestGiftQuantity;
    }

    /**
     * 获取备注
     *
     * @return 备注
     */
    public String getRemark() {
        // Null is replaced by an empty string and stored, so callers can treat the remark as
        // non-null.
        if (remark == null) {
            remark = "";
        }
        return remark;
    }

    public void setRequestGiftQuantity(BigDecimal requestGiftQuantity) {
        this.requestGiftQuantity = requestGiftQuantity;
    }

    public void setRequestQuantity(BigDecimal requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public void setShortageQuantity(BigDecimal shortageQuantity) {
        this.shortageQuantity = shortageQuantity;
    }

    public void setShortageState(Integer shortageState) {
        this.shortageState = shortageState;
    }

    public void setSortingAssistQty(BigDecimal sortingAssistQty) {
        this.sortingAssistQty = sortingAssistQty;
    }

    public void setSortingProductUnitUid(long sortingProductUnitUid) {
        this.sortingProductUnitUid = sortingProductUnitUid;
    }

    public void setSortingQty(BigDecimal sortingQty) {
        this.sortingQty = sortingQty;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    /**
     * 获取商品拣货时的位置
     *
     * @return 位置，有则返回，没有则返回空串""
     */
    public String getProductPosition() {
        // getProductCommonAttribute is called up to three times here; after a successful lookup
        // those calls hit the cache, but when no attribute exists each call queries again.
        if (getProductCommonAttribute() != null && !TextUtils.isEmpty(getProductCommonAttribute().getStockPosition())) {
            return getProductCommonAttribute().getStockPosition();
        }
        return "";
    }

    /**
     * Null means either not yet loaded or no row found; only a found row is kept.
     */
    private SyncProductCommonAttribute productCommonAttribute;

    /**
     * 获取商品的属性值
     *
     * @return 返回值
     */
    public SyncProductCommonAttribute getProductCommonAttribute() {
        // A cached attribute is returned without touching the data source.
        if (productCommonAttribute != null) {
            return this.productCommonAttribute;
        }
        // Query by productUid; the id is turned into text by concatenation, so a null id is sent
        // as "null".
        ArrayList<SyncProductCommonAttribute> list = ProductCommonAttributeDataSource.getInstance().query("productUid=?", new String[]{productUid + ""});
        // Only the first row is kept when several match; an empty result leaves the field null, so
        // the next call queries again.
        if (CollectionUtil.isNotEmpty(list)) {
            this.productCommonAttribute = list.get(0);
        }
        return this.productCommonAttribute;
    }

    /**
     * 获取商品的待拣货数量
     *
     * @return 返回值
     */
    public BigDecimal getWaitSortingRequestQty() {
        // Starts from the base-unit ordered quantity and subtracts every allocation quantity;
        // ordered 10 with allocations of 3 and 4 leaves 3. Over-allocation gives a negative
        // result, and with no allocation items a null quantity is returned as null.
        BigDecimal remainingQty = getQuantity();
        if (CollectionUtil.isNotEmpty(allocationItems)) {
            for (AllocationItem allocationItem : allocationItems) {
                remainingQty = remainingQty.subtract(allocationItem.getAllocationQuantity());
            }
        }

        return remainingQty;
    }

    /**
     * 获取商品的待拣货辅助数量
     *
     * @return 返回值
     */
    public BigDecimal getWaitSortingAssistQty() {
        // Zero when the line has no auxiliary unit; otherwise the original auxiliary quantity
        // minus each allocation's auxiliary quantity, so 5 ordered with one allocation of 2 leaves
        // 3.
        BigDecimal remainingAssistQty = BigDecimal.ZERO;
        if (hasAuxiliaryUnit()) {
            remainingAssistQty = getOriginalRequestQuantity();
            if (CollectionUtil.isNotEmpty(allocationItems)) {
                for (AllocationItem allocationItem : allocationItems) {
                    remainingAssistQty = remainingAssistQty.subtract(allocationItem.getAllocationAuxiliaryQuantity());
                }
            }
        }

        return remainingAssistQty;
    }

    /**
     * 得到拣货计算的小计
     *
     * @return 值
     */
    public BigDecimal getItemPriceSubtotal() {
        // The subtotal is nonzero only for a sorted line whose price and sorting quantity are set.
        // A gift quantity never set counts as zero. Example: sorted 5, gift 1, price 2.50 gives
        // (5 - 1) × 2.50 = 10.00.
        BigDecimal subtotal = BigDecimal.ZERO;
        if (isSorted() && productUnitPrice != null && sortingQty != null) {
            subtotal = sortingQty.subtract(getRequestGiftQuantity());
            if (subtotal.compareTo(BigDecimal.ZERO) > 0) {
                subtotal = subtotal.multiply(productUnitPrice);
            } else {
                // Gifts covering the whole sorted quantity leave nothing to charge.
                subtotal = BigDecimal.ZERO;
            }
        }

        return subtotal;
    }

    /**
     * Base quantity and unit joined by a space, with the auxiliary quantity and unit in
     * parentheses when hasAuxiliaryUnit is true: 12, "kg", 2 and "box" give "12 kg (2box)". Null
     * parts print as "null".
     */
    public String getOrderQtySty() {
        String qtySty = getQuantity() + " " + getProductUnitName();
        if (hasAuxiliaryUnit()) {
            qtySty = qtySty + " (" + getOriginalRequestQuantity().toString() + getOriginalRequestProductUnitName() + ")";
        }

        return qtySty;
    }
}
