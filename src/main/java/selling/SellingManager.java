package selling;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.printer.setup.AmountConfig;
import app.sale.SaleDisplayHelper;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import dao.CategoryTable;
import dao.PromotionComboTable;

/**
 * The sale model every screen reads through AmountConfig.sellingMrg: the lines, the sell mode and
 * the category and combo lists the sell screen shows.
 */
public class SellingManager {
    public SellingData sellingData = new SellingData();
    /** 0 sale; 1 category-limited, 2 and 6 and 13 capped lists, 3 stock taking, 10 specials. */
    public int mode;
    public boolean skipDiscountOnce;
    public boolean queryAllStock;
    public List<SdkPromotionComboGroup> showComboGroups = new ArrayList<>();
    public List<Product> productsToShow = new ArrayList<>();
    /** Current-price products whose price was entered for this sale. */
    private final Set<Long> currentPriceSet = new HashSet<>();
    /** Exchange products: sold at a special price once the customer accepts. */
    private final Set<Long> exProductUids = new HashSet<>();
    private BigDecimal total = BigDecimal.ZERO;
    private boolean comboLocked;

    /**
     * Rebuilds the top-level category options and the children of each from the category table.
     */
    public void reloadCategoryData() {
        AmountConfig.categoryOptionList.clear();
        AmountConfig.subCategories.clear();
        for (SdkCategory category : CategoryTable.getInstance().queryAll()) {
            SdkCategoryOption option = new SdkCategoryOption(category, category.getName());
            if (category.getParentUid() == 0) {
                AmountConfig.categoryOptionList.add(option);
            } else {
                List<SdkCategoryOption> children = AmountConfig.subCategories.get(category.getParentUid());
                if (children == null) {
                    children = new ArrayList<>();
                    AmountConfig.subCategories.put(category.getParentUid(), children);
                }
                children.add(option);
            }
        }
        for (SdkCategoryOption option : AmountConfig.categoryOptionList) {
            if (!AmountConfig.subCategories.containsKey(option.getCategoryUid())) {
                AmountConfig.subCategories.put(option.getCategoryUid(), new ArrayList<>());
            }
        }
    }

    /**
     * The "all" option: category uid 0 stands for every category.
     */
    public SdkCategoryOption createAllOption() {
        return new SdkCategoryOption(new SdkCategory(0, 0, "全部"), null);
    }

    /**
     * Combo groups of a combo category; -998 is every group.
     */
    public List<SdkPromotionComboGroup> getComboGroups(boolean all, long comboCategoryUid, String keyword) {
        List<SdkPromotionComboGroup> groups = new ArrayList<>();
        for (SdkPromotionComboGroup group : PromotionComboTable.getInstance().queryGroups()) {
            if ((comboCategoryUid == -998L || group.getCategoryUid() == comboCategoryUid)
                    && (keyword == null || group.getComboName().contains(keyword))) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Adds a line; the same product without specs adds to its existing line.
     */
    public void addProduct(Product product) {
        Product line = null;
        for (Product item : sellingData.salingPlus) {
            if (item.getSdkProduct().getUid() == product.getSdkProduct().getUid() && item.getComboItems() == null
                    && item.getPrice().compareTo(product.getPrice()) == 0 && !product.isHasMore()) {
                line = item;
            }
        }
        if (line == null) {
            sellingData.salingPlus.add(product);
        } else {
            line.setQty(line.getQty().add(product.getQty()));
        }
        recalculateDiscount();
        BusProvider.getInstance().post(new RefreshEvent(19));
        SaleDisplayHelper.refreshDisplay();
    }

    public void setCurrentPrice(SdkProduct sdkProduct) {
        currentPriceSet.add(sdkProduct.getUid());
    }

    public boolean isCurrentPriceSet(SdkProduct sdkProduct) {
        return currentPriceSet.contains(sdkProduct.getUid());
    }

    public boolean isExProduct(SdkProduct sdkProduct) {
        return exProductUids.contains(sdkProduct.getUid());
    }

    public boolean isComboLocked() {
        return comboLocked;
    }

    /**
     * Sums the lines at their sell prices.
     */
    public void recalculateDiscount() {
        BigDecimal sum = BigDecimal.ZERO;
        for (Product item : sellingData.salingPlus) {
            sum = sum.add(item.getPrice().multiply(item.getQty()));
        }
        total = sum;
        sellingData.amount = sum;
    }

    /** The sale's amount: the lines at their prices. */
    public BigDecimal getTotal() {
        return total;
    }

    /**
     * Starts a new sale; the customer stays unless needClearCustomer.
     */
    public void clearSale(boolean needClearCustomer, boolean isClearDsp, String fromTag, boolean isClearPeople) {
        SdkCustomer customer = needClearCustomer ? null : sellingData.customer;
        sellingData = new SellingData();
        sellingData.customer = customer;
        currentPriceSet.clear();
        comboLocked = false;
        recalculateDiscount();
        if (isClearDsp) {
            SaleDisplayHelper.refreshDisplay();
        }
    }
}
