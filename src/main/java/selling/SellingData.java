package selling;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionCombo;
import sale.SaleOptions;

/**
 * The lines and parties of the sale being rung up.
 */
public class SellingData {
    /** The sale's lines, in the order they were added. */
    public final List<Product> salingPlus = new ArrayList<>();
    public SdkCustomer customer;
    /** The sale's amount, as SellingManager last summed it. */
    public BigDecimal amount = BigDecimal.ZERO;
    /** The scale's last reading in kg, while a scale is attached. */
    public BigDecimal weighInfo;
    /** The lines under the name the cart lists read. */
    public final List<Product> products = salingPlus;
    /** The sale's once-asked choices; exProductState and exProductChecked read and write them. */
    public final SaleOptions options = new SaleOptions();
    /** The lines of the combo being chosen. */
    public List<SdkPromotionCombo> comboOptions;
    /** A restaurant sale: its tables, people, guiders, remark and the table order it belongs to. */
    public List<SdkRestaurantTable> sdkRestaurantTables;
    public int peopleCnt;
    public List<SdkSaleGuider> saleGuiders;
    public String remark;
    public String appendInfo;
    public long pendingOrderUid;
    /** The priced lines receipts print, as the last calculation left them. */
    public final List<Product> resultPlus = new ArrayList<>();
    public final List<Object> resultItems = new ArrayList<>();
    public Object discountResult;
    /** What the cloud keeps beside the customer. */
    public List<Object> shoppingCards;
    public List<Object> customerPets;
    public List<Object> customerBabies;
    public List<Object> privilegeCards;

    /** 0 not asked yet, 1 exchange products accepted, -1 refused. */
    public int getExProductState() {
        return options.exProductMode;
    }

    public void setExProductState(int exProductState) {
        options.exProductMode = exProductState;
    }

    public boolean getExProductChecked() {
        return options.askExProduct;
    }

    public void setExProductChecked(boolean exProductChecked) {
        options.askExProduct = exProductChecked;
    }

    /** The weighed product waiting for the scale's reading. */
    public Product scaleProduct;
    /** The last product sold with tags, whose tags the next one of it reuses. */
    public Product lastTagProduct;
    /** Coupons: the customer's, the ones chosen for this sale, the checked group-buy coupons (V1 and V2, prepareCoupons is usePrepareCouponV2s), the scan-order coupon waiting to be prepared, the coupons' discount and the last V2 consume. */
    public List<cn.valririo.www.mo.CustomerCoupon> customerCoupons;
    public List<cn.valririo.www.vo.CustomerPromotionCoupon> promotionCoupons;
    public List<cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon> usePrepareCoupons;
    public List<cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2> usePrepareCouponV2s = new ArrayList<>();
    public cn.valririo.www.mo.couponPaySwitch.PrepareCoupon prepareCoupon;
    public BigDecimal couponDiscount;
    public cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCommonCouponV2ConsumeResponse lastConsumeInfoV2;

    public List<cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2> getPrepareCoupons() {
        return usePrepareCouponV2s;
    }

    /** The customer under the name restaurant screens use. */
    public SdkCustomer getSdkCustomer() {
        return customer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        customer = sdkCustomer;
    }
}
