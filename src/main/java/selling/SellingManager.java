/*
 * Holds the open sale and the lists the sell screen shows, and prices the sale. Every change to
 * the lines (addProduct, updateSaleItem, removeItem, clearSale) can end in recalculateDiscount.
 * That method sets each line's amount and discount types, sums them into total and
 * sellingData.amount, and rebuilds groupProducts. Adding, updating and removing may also post
 * RefreshEvent 19 so the screens redraw. The category lists live in AmountConfig's static maps,
 * which reloadCategoryData fills and getSubcategoryData reads. The stock check adds up every line
 * of a product and compares the sum with its stored stock.
 */
package selling;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.printer.setup.AmountConfig;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.GroupProduct;
import app.sale.SaleDisplayHelper;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import dao.CategoryTable;
import dao.ProductDataSource;
import dao.PromotionComboTable;
import sale.SaleOptions;

/**
 * The sale model every screen reads through AmountConfig.sellingMrg: the lines, the sell mode and
 * the category and combo lists the sell screen shows.
 */
public class SellingManager {
    /**
     * clearSale replaces this object whole, and products and options are then pointed at the new
     * one. Anything still holding the old sellingData keeps the finished sale.
     */
    public SellingData sellingData = new SellingData();
    /** When the sale's group-buy coupons were last calculated. */
    public String couponCalculateTime;
    /** The sale's lines (sellingData.salingPlus) and its options, kept in step by clearSale. */
    public List<Product> products = sellingData.salingPlus;
    public SaleOptions options = sellingData.options;
    /** The cart's rows, rebuilt by recalculateDiscount: a line each, combos as groups. */
    public final List<GroupProduct> groupProducts = new ArrayList<>();
    /**
     * The same list object as groupProducts under a second name, so both always show the rows
     * recalculateDiscount writes.
     */
    public final List<GroupProduct> groupProductList = groupProducts;
    /** Lines are picked by serial number (appointments): quantities and prices are locked. */
    public boolean snEnabled;
    /** A reversed (refund) pass of mode 2. */
    public boolean reverse;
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
    /**
     * The last sum from recalculateDiscount. getTotal returns it without repricing, so after an
     * update made with recalculate false it keeps the old value until the next recalculation.
     */
    private BigDecimal total = BigDecimal.ZERO;
    /**
     * clearSale resets this to false for a new sale.
     */
    private boolean comboLocked;

    /**
     * Rebuilds the top-level category options and the children of each from the category table.
     */
    public void reloadCategoryData() {
        // Both static maps are emptied first, so a reload replaces the previous lists instead of
        // adding to them.
        AmountConfig.categoryOptionList.clear();
        AmountConfig.subCategories.clear();
        for (SdkCategory category : CategoryTable.getInstance().queryAll()) {
            SdkCategoryOption option = new SdkCategoryOption(category, category.getName());
            // A parent uid of 0 marks a top-level category. Any other value files the option under
            // its parent's list, which is created the first time that parent is seen. For example,
            // A (parent 0), B (parent A) and C (parent A) give categoryOptionList [A] and
            // subCategories {A: [B, C]}.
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
        // A top-level category without children still gets an empty list, so every top-level uid
        // has an entry in subCategories.
        for (SdkCategoryOption option : AmountConfig.categoryOptionList) {
            if (!AmountConfig.subCategories.containsKey(option.getCategoryUid())) {
                AmountConfig.subCategories.put(option.getCategoryUid(), new ArrayList<>());
            }
        }
    }

    /**
     * The children of the category, a list of its own; with withAll the "all" option comes first.
     */
    public List<SdkCategoryOption> getSubcategoryData(long parentUid, boolean withAll) {
        // A new list is built on each call, so the caller may change it without touching the
        // stored children. An unknown parent uid yields only the all option, or an empty list when
        // withAll is false.
        List<SdkCategoryOption> children = new ArrayList<>();
        if (withAll) {
            children.add(createAllOption());
        }
        List<SdkCategoryOption> stored = AmountConfig.subCategories.get(parentUid);
        if (stored != null) {
            children.addAll(stored);
        }
        return children;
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
            // A null keyword matches every group; otherwise the combo name must contain the
            // keyword exactly as typed.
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
        // A line matches when it has the same product uid, is not a combo and has an equal price;
        // compareTo makes 5.0 and 5.00 equal. An incoming product with more specs never merges.
        // The loop has no break, so when several lines match, the last one gets the quantity.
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
        // Reprices before posting RefreshEvent 19, so the screens read the new amounts.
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
     * Prices each line: price plus its attributes, times qty, at the line's manual discount; a
     * combo line is marked PROMOTION_COMBO. Sums the lines and rebuilds the cart rows.
     */
    public void recalculateDiscount() {
        BigDecimal sum = BigDecimal.ZERO;
        // groupProducts gets one row per line, in the same order, so a cart row's position is also
        // the line's index in salingPlus.
        groupProducts.clear();
        for (Product item : sellingData.salingPlus) {
            // Amount = (price × qty + tags amount) × manualDiscount / 100, rounded half up to 2
            // places, so manualDiscount is a percentage. For example, price 12.50, qty 2, tags
            // 1.00 and discount 90 give (25.00 + 1.00) × 90 / 100 = 23.40. The tags amount is
            // added once, not per unit.
            BigDecimal amount = item.getPrice().multiply(item.getQty()).add(item.getTagsAmount())
                    .multiply(item.getManualDiscount()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
            item.setAmount(amount);
            List<DiscountType> types = new ArrayList<>();
            // A line can carry both PROMOTION_COMBO and MANUAL_DISCOUNT. NONE is added only when
            // neither applies, so the list is never empty.
            if (item.getComboItems() != null) {
                types.add(DiscountType.PROMOTION_COMBO);
            }
            if (item.getManualDiscount().compareTo(new BigDecimal(100)) != 0) {
                types.add(DiscountType.MANUAL_DISCOUNT);
            }
            if (types.isEmpty()) {
                types.add(DiscountType.NONE);
            }
            // The types are set before toGroup runs, because toGroup copies them onto a combo's
            // members.
            item.setDiscountTypes(types);
            sum = sum.add(amount);
            groupProducts.add(toGroup(item));
        }
        // total and sellingData.amount both hold the plain sum of line amounts; an empty sale
        // gives zero and no rows.
        total = sum;
        sellingData.amount = sum;
    }

    /**
     * A plain line becomes a single-product row. A combo line becomes a group row named after the
     * line's product, with one member per combo item.
     */
    private static GroupProduct toGroup(Product line) {
        if (line.getComboItems() == null) {
            return new GroupProduct(line);
        }
        List<Product> members = new ArrayList<>();
        BigDecimal original = BigDecimal.ZERO;
        for (SdkPromotionCombo combo : line.getComboItems()) {
            // A member's qty is the item's qty per combo times the line's qty: 2 per combo on a
            // line of 3 gives 6.
            Product member = new Product(combo.getSdkProduct(), combo.getQty().multiply(line.getQty()));
            member.setDiscountTypes(line.getDiscountTypes());
            members.add(member);
            // original adds up each member's price times its qty and goes into the row beside the
            // line's charged amount.
            original = original.add(member.getPrice().multiply(member.getQty()));
        }
        return new GroupProduct(line.getSdkProduct().getName(), line.getQty(), original, line.getAmount(), members);
    }

    /**
     * Whether the product's stock covers qty more than the sale already holds of it.
     */
    public boolean hasEnoughStock(SdkProduct sdkProduct, BigDecimal qty) {
        // Counts only lines whose own product uid matches; products inside a combo line are not
        // counted.
        BigDecimal held = BigDecimal.ZERO;
        for (Product item : sellingData.salingPlus) {
            if (item.getSdkProduct().getUid() == sdkProduct.getUid()) {
                held = held.add(item.getQty());
            }
        }
        // There is enough when stock − held − qty ≥ 0. With stock 10 and 7 held, qty 3 passes (0)
        // and qty 4 fails (−1).
        return sdkProduct.getStock().subtract(held).subtract(qty).signum() >= 0;
    }

    /** Whether the product's stock covers its quantity on top of the sale's lines. */
    public boolean hasEnoughStock(Product product) {
        // The product's qty is checked on top of the lines. If this product is already a line of
        // the sale, its qty is also counted in held.
        return hasEnoughStock(product.getSdkProduct(), product.getQty());
    }

    /**
     * Puts the product at the line's position; recalculate prices the sale again, notify tells the
     * screens (RefreshEvent 19).
     */
    public void updateSaleItem(Product product, int position, boolean recalculate, boolean notify) {
        // List.set replaces the line at the position, which must already exist.
        sellingData.salingPlus.set(position, product);
        // With recalculate false, the amounts, total and groupProducts keep their old values until
        // the next recalculation.
        if (recalculate) {
            recalculateDiscount();
        }
        if (notify) {
            BusProvider.getInstance().post(new RefreshEvent(19));
        }
    }

    public void updateProduct(Product product, int position, boolean recalculate, boolean notify) {
        updateSaleItem(product, position, recalculate, notify);
    }

    /** Removes the line at the position and tells the screens. */
    public void removeItem(int position) {
        sellingData.salingPlus.remove(position);
        recalculateDiscount();
        BusProvider.getInstance().post(new RefreshEvent(19));
    }

    public void deleteProduct(int position) {
        removeItem(position);
    }

    /** The sale's amount: the lines at their prices. */
    public BigDecimal getTotal() {
        return total;
    }

    /**
     * Starts a new sale; the customer stays unless needClearCustomer.
     */
    public void clearSale(boolean needClearCustomer, boolean isClearDsp, String fromTag, boolean isClearPeople) {
        // The customer is read before sellingData is replaced; otherwise the new sale would lose
        // it.
        SdkCustomer customer = needClearCustomer ? null : sellingData.customer;
        sellingData = new SellingData();
        sellingData.customer = customer;
        // products and options are pointed at the new sale; without this they would still hold the
        // finished sale's lines and options.
        products = sellingData.salingPlus;
        options = sellingData.options;
        currentPriceSet.clear();
        comboLocked = false;
        // Empties groupProducts and sets total and the new sale's amount to zero.
        recalculateDiscount();
        if (isClearDsp) {
            SaleDisplayHelper.refreshDisplay();
        }
    }

    /** Products a multi-spec pick offers outside selling, at zero quantity. */
    public final List<Product> extraProducts = new ArrayList<>();
    /** The refund pass was started from an original order. */
    public boolean hasRefundOrder;
    /** Set while the sale is being settled; product taps are dropped meanwhile. */
    public boolean busy;

    public boolean isBusy() {
        return busy;
    }

    /** The sell mode (mode) under the name the product selector reads. */
    public int getCurrentMode() {
        return mode;
    }

    /**
     * The products a scanned code stands for: type 1 the barcode's "-" family, other types the
     * exact barcode.
     */
    public List<SdkProduct> scanIn(String barcode, int type) {
        ProductDataSource dataSource = ProductDataSource.getInstance();
        // try-with-resources closes the cursor after readSdkProducts has read it, even if reading
        // throws. The current mode goes with the query.
        try (Cursor cursor = dataSource.queryByBarcode(barcode, type, mode)) {
            return dataSource.readSdkProducts(cursor, true);
        }
    }

    /** The table order line being edited, 0 for none. */
    private long modifyingItemUid;
    /** Set when another till changed the open table; tag names the screen that saw it. */
    public boolean tableStatusChanged;
    public String tableStatusChangedTag;

    /** Prices the sale again after its customer changed. */
    public void updateCustomer() {
        recalculateDiscount();
    }

    public void calculate() {
        recalculateDiscount();
    }

    public void setModifyingItemUid(long uid) {
        modifyingItemUid = uid;
    }

    public void setTableStatusChanged(boolean changed, String tag) {
        tableStatusChanged = changed;
        tableStatusChangedTag = tag;
    }
}
