/*
 * Shows the cart as list rows, each row either one product or a group of products listed in a
 * nested non-scrolling list. The constructor copies the current entries of
 * AmountConfig.sellingManager.groupProductList into the adapter's own list and caches three label
 * strings, so later changes to the manager's list are not seen by this adapter. getView inflates a
 * row layout chosen by UiStyle, keeps a ViewHolder in the row's tag and rebinds it only when the
 * row must show a different GroupProduct. Delete clicks go to the optional GroupProductListener
 * with the row position, and nested item clicks open the sub product through MainActivity.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.FlagUtil;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.util.ProductUtil;
import cn.valririo.www.util.UnitUtil;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import log.Logger;
import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.printer.setup.DeviceUtil;
import selling.Marker;
import app.settings.AppSettings;
import resource.ResUtil;
import app.ui.UiStyle;

/**
 * 组合商品列表<br/>
 */
public class GroupProductAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * A CopyOnWriteArrayList filled only in the constructor; getView reads it by position, so its
     * order is the displayed order.
     */
    private List<GroupProduct> groupProducts;
    private Context context;
    /**
     * May stay null; delete clicks then do nothing beyond the fast-click check.
     */
    private GroupProductListener listener;
    private String sellingPriceLabel;
    private String discountLabel;
    private String subtotalLabel;

    /**
     * Can be set at any time; each click reads this field when it happens, so rows bound earlier
     * still reach a listener set later.
     */
    public void setListener(GroupProductListener listener) {
        this.listener = listener;
    }


    public GroupProductAdapter(Context context) {
        this.context = context;
        groupProducts = new CopyOnWriteArrayList<>();
        // Copies the element references as they are now, so the displayed rows are the list
        // contents at construction.
        groupProducts.addAll(AmountConfig.sellingManager.groupProductList);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        discountLabel = ResUtil.getString(R.string.discount);
        subtotalLabel = ResUtil.getString(R.string.subtotal);
        sellingPriceLabel = ResUtil.getString(R.string.msg_selling_price);
    }

    @Override
    public int getCount() {
        if (groupProducts != null) {
            return groupProducts.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * The row data is looked up before inflation, so a position outside the list throws before any
     * view work.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupProduct product = groupProducts.get(position);

        Logger.i("SaleList3Adapter getView");

        // The layout is picked only when a new row is inflated; a recycled convertView keeps
        // whichever layout it was created with.
        if (convertView == null) {
            if (UiStyle.isNewStyle()) {
                convertView = inflater.inflate(R.layout.adapter_sale_product_new,
                        parent, false);
            } else {
                convertView = inflater.inflate(R.layout.adapter_sale_product_style_1,
                        parent, false);
            }

        }
        // The holder rides in the view's tag, so a recycled row brings back the holder last bound
        // to it.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
        }

        // Rows are compared by object identity, so binding is skipped when a recycled row already
        // shows this same GroupProduct instance; a different instance causes a full rebind of the
        // views and content.
        if (holder.groupProduct == null || holder.groupProduct != product) {
            holder.bindViews(convertView);
            holder.bindGroupProduct(position, product);
            convertView.setTag(holder);
        }

        return convertView;
    }

    /**
     * Inner, not static, so it can read the adapter's labels, inflater, context and listener.
     */
    private class ViewHolder {
        ImageView promotionIcon;
        TextView noText;
        TextView nameText;
        TextView priceText;
        TextView numText;
        ImageButton deleteButton;
        LinearLayout tagLayout;
        LinearLayout discountLayout;
        LinearLayout subtotalLayout;
        LinearLayout extLayout;
        TextView tagText;
        TextView discountText;
        TextView subtotalText;
        NonScrollListView groupListView;

        /**
         * The GroupProduct last bound, used by getView as the identity key for skipping a rebind.
         */
        GroupProduct groupProduct;

        /**
         * Returns true when the product carries a real discount, which makes the caller show the
         * extra info area.
         */
        private boolean updateDiscountView(Product product) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            BigDecimal sellPrice = product.getDiscountedSellPrice();

            // With the selling-price setting on, the line shows the discounted unit price instead
            // of a discount amount, and the layout stays visible even with no discount.
            if (ProductUtil.isShowSellingPrice()) {
                discountText.setText(sellingPriceLabel + DeviceUtil.currencySymbol + AmountUtils.formatMoney(sellPrice));
            }
            // A list holding only NONE counts as no discount: [] and [NONE] fall through to hide
            // the icon, [NONE, X] or [X] show it.
            if (!discountTypes.isEmpty() && !(discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                promotionIcon.setImageResource(R.drawable.promotion);
                promotionIcon.setVisibility(View.VISIBLE);

                // Discount is the line amount minus the undiscounted qty × sell price minus
                // attribute charges; e.g. amount 18, qty 2, price 10, tags 1 gives 18 - 20 - 1 =
                // -3.
                BigDecimal discountAmount = product.getAmount()
                        .subtract(product.getQty().multiply(product.getSdkProduct().getSellPrice()))
                        .subtract(product.getTagsAmount());

                if (!ProductUtil.isShowSellingPrice()) {
                    discountText.setText(discountLabel + ": " + AmountUtils.formatDecimal(discountAmount));
                }

                discountLayout.setVisibility(View.VISIBLE);

                return true;
            }
            promotionIcon.setVisibility(View.GONE);
            discountLayout.setVisibility(ProductUtil.isShowSellingPrice() ? View.VISIBLE : View.GONE);
            return false;
        }

        /**
         * Only used for group rows, with the group's first product; unlike updateDiscountView it
         * treats a list holding only PROMOTION_COMBO as no promotion.
         */
        private boolean updatePromotionIcon(Product product) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            if (!discountTypes.isEmpty() &&
                    !(discountTypes.size() == 1 && discountTypes.contains(DiscountType.PROMOTION_COMBO))) {
                promotionIcon.setImageResource(R.drawable.promotion);
                promotionIcon.setVisibility(View.VISIBLE);
                return true;
            }
            promotionIcon.setVisibility(View.GONE);
            // The discount line is hidden only when no icon is shown; the group branch hides it
            // beforehand anyway.
            discountLayout.setVisibility(View.GONE);
            return false;
        }

        /**
         * 单品完整备注信息<br/>
         */
        private boolean bindRemarks(Product product, TextView remarkTv, LinearLayout remarksLl) {
            final StringBuffer propertyPriceBuffer = new StringBuffer(20);
            List<SdkProductAttribute> attributeList = product.getTags();
            if (CollectionUtil.isNotEmpty(attributeList)) {
                int c = attributeList.size();
                SdkProductAttribute tag;
                // Each tag becomes name(base+diff), with the difference omitted when zero, an
                // explicit '+' only when positive, "X" and the count when more than one is
                // selected, and commas between tags.
                for (int i = 0; i < c; i++) {
                    tag = attributeList.get(i);
                    BigDecimal attributePrice = AmountUtils.parseAmount(tag.getAttributeValue());
                    BigDecimal basePrice = AmountUtils.parseAmount(tag.getOriginalAttributeValue());

                    // The difference between the chosen and the original attribute value; e.g.
                    // value 3 against original 2 gives +1, rendered as "(2+1)" in the amount
                    // format.
                    BigDecimal diffValue = attributePrice.subtract(basePrice);

                    final StringBuilder p = new StringBuilder(32);
                    p.append("(");
                    p.append(AmountUtils.formatMoney(basePrice));
                    if (diffValue.compareTo(BigDecimal.ZERO) < 0) {
                        p.append(AmountUtils.formatDecimal(diffValue));
                    } else if (diffValue.compareTo(BigDecimal.ZERO) > 0) {
                        p.append('+');
                        p.append(AmountUtils.formatDecimal(diffValue));
                    }
                    p.append(")");
                    propertyPriceBuffer.append(NumberFormatUtil.formatName(tag.getAttributeName()) + p);
                    if (tag.getSelectedQty() > 1) {
                        propertyPriceBuffer.append("X");
                        propertyPriceBuffer.append(tag.getSelectedQty());
                    }
                    if (i != c - 1) {
                        propertyPriceBuffer.append(",");
                    }
                }
            }

            StringBuilder remarksSb = new StringBuilder(20);

            String remark = product.getRemarks();

            if (propertyPriceBuffer.length() > 0) {
                // Separators are added only when earlier text exists, so the result never starts
                // with ", ".
                if (remarksSb.length() > 0) {
                    remarksSb.append(", ");
                }
                remarksSb.append(propertyPriceBuffer.toString());
            }

            if (!AttributeUtil.isEmpty(remark)) {
                if (remarksSb.length() > 0) {
                    remarksSb.append(", ");
                }
                remarksSb.append(remark);
            }

            List<SdkProductBatch> productBatches = product.getProductBatches();
            if (CollectionUtil.isNotEmpty(productBatches)) {
                StringBuilder sbRemark = new StringBuilder();
                sbRemark.append(ResUtil.getString(R.string.product_batch));
                sbRemark.append(":");
                for (SdkProductBatch batch : productBatches) {
                    sbRemark.append(batch.getProductBatch().getBatchNo());
                    sbRemark.append(",");
                }
                // Drops the comma left after the last batch number, e.g. "Batch:A1,B2," becomes
                // "Batch:A1,B2".
                String batchRemark = sbRemark.substring(0, sbRemark.length() - 1);
                if (remarksSb.length() > 0) {
                    // Batch numbers go on their own line when attributes or a remark come before
                    // them.
                    remarksSb.append("\n");
                    remarksSb.append(batchRemark);
                } else {
                    remarksSb.append(batchRemark);
                }
            }

            // 单品套餐选项备注
            if (product.getPackageOption() != null) {
                // Appended directly with no separator, so any spacing must come from the remark
                // string itself.
                remarksSb.append(product.getPackageOption().getRemarkStr());
            }

            if (remarksSb.length() > 0) {
                remarkTv.setText(remarksSb.toString());
                // Sub-rows pass a null layout, so the text view itself is toggled instead of a
                // wrapping layout.
                if (remarksLl != null) {
                    remarksLl.setVisibility(View.VISIBLE);
                } else {
                    remarkTv.setVisibility(View.VISIBLE);
                }
                return true;
            } else {
                // Cleared because the view may be recycled from a row that had remarks.
                remarkTv.setText("");
                if (remarksLl != null) {
                    remarksLl.setVisibility(View.GONE);
                } else {
                    remarkTv.setVisibility(View.GONE);
                }
                return false;
            }
        }

        public void bindViews(View view) {
            promotionIcon = view.findViewById(R.id.discount_icon);
            noText = view.findViewById(R.id.no_tv);
            nameText = view.findViewById(R.id.plu_name_tv);
            numText = view.findViewById(R.id.plu_num_tv);
            priceText = view.findViewById(R.id.price_tv);
            deleteButton = view.findViewById(R.id.del_ib);
            extLayout = view.findViewById(R.id.ext_ll);
            tagLayout = view.findViewById(R.id.tag_ll);
            discountLayout = view.findViewById(R.id.discount_ll);
            subtotalLayout = view.findViewById(R.id.subtotal_ll);
            tagText = view.findViewById(R.id.tag_tv);
            discountText = view.findViewById(R.id.discount_tv);
            subtotalText = view.findViewById(R.id.subtotal_tv);
            groupListView = view.findViewById(R.id.group_product_ls);
        }

        /**
         * position and gPro are final because the click listeners created here capture them; the
         * displayed number is position + 1.
         */
        public void bindGroupProduct(final int position, final GroupProduct gPro) {
            this.groupProduct = gPro;
            Product product = gPro.getMainProduct();

            noText.setText(AmountUtils.formatInt(position + 1));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FlagUtil.isFastClick lets a rapid repeated tap return before the delete
                    // reaches the listener.
                    if (FlagUtil.isFastClick()) {
                        return;
                    }

                    if (listener != null) {
                        // Called for both the subtract and the delete icon; the listener decides
                        // what the position means for the quantity.
                        listener.onDelete(position);
                    }
                }
            });

            if (product != null) {
                boolean hasExt = false;
                // The non-short-circuit |= makes all three checks run, which matters because the
                // first two also set view visibility as they go.
                hasExt |= updateDiscountView(product);
                hasExt |= bindRemarks(product, tagText, tagLayout);
                // A quantity other than exactly 1 also counts as extra info; compareTo ignores
                // scale, so 1.00 counts as one.
                hasExt |= product.getQty().compareTo(BigDecimal.ONE) != 0;

                // The old style always shows the extra area; the new style hides it when there is
                // nothing extra to show.
                if (hasExt || !UiStyle.isNewStyle()) {
                    extLayout.setVisibility(View.VISIBLE);
                } else {
                    extLayout.setVisibility(View.GONE);
                }

                SdkProduct sdkProduct = product.getSdkProduct();
                String unitStr = "";

                // The name becomes "display name-suffix" when Marker returns a non-empty suffix,
                // else just the display name.
                final String suffix = Marker.getMarkSuffix(product.getSdkProduct());
                final StringBuilder nameAppendSuffix = new StringBuilder(Marker.getDisplayName(product.getSdkProduct(), false));
                if (!TextUtils.isEmpty(suffix)) {
                    nameAppendSuffix.append("-");
                    nameAppendSuffix.append(suffix);
                }
                nameText.setText(nameAppendSuffix.toString());

                // Time-based products show their quantity as time text in a larger size; other
                // branches leave the text size alone.
                if (sdkProduct.isTimeProduct()) {
                    numText.setText(product.covertQty2Time());
                    numText.setTextSize(24);
                } else if (ProductUtil.isPreciseQtyDisplay()) {
                    // The "uepay" channel always shows the quantity with the base unit name; other
                    // channels add a unit suffix only for weighed goods when the cart setting
                    // allows it.
                    if (AppConfig.channel.equals("uepay")) {
                        numText.setText(UnitUtil.formatQtyWithUnit(
                                sdkProduct.getBaseUnitName(),
                                product.getQty()
                        ));
                    } else {
                        if (sdkProduct.isWeighting()) {

                            if (AppSettings.isShoppingCartShowUnit()) {
                                unitStr = UnitUtil.getUnitSuffix(product.getSdkProduct().getBaseUnitName());

                            }
                            numText.setText(AmountUtils.formatQty(product.getQty()) + unitStr);
                        } else {
                            numText.setText(AmountUtils.formatQtyWithPadding(product.getQty(), "0", 3));
                        }
                    }
                } else {
                    numText.setText(AmountUtils.formatDecimal(product.getQty()));
                }

                // The new style shows the undiscounted unit price, or the minimum amount for time
                // products; the old style shows the discounted unit price.
                if (UiStyle.isNewStyle()) {
                    BigDecimal price = sdkProduct.getSellPrice();
                    if (product.getSdkProduct().isTimeProduct()) {
                        price = product.getSdkProduct().getTimeAttribute().getAtLeastAmount();
                    }

                    priceText.setText(DeviceUtil.currencySymbol + AmountUtils.formatMoney(price));
                } else {
                    priceText.setText(DeviceUtil.currencySymbol + AmountUtils.formatMoney(product.getDiscountedSellPrice()));
                }

                BigDecimal amount = product.getAmount();
                // Without a stored amount the subtotal falls back to qty × sell price, e.g. 3 ×
                // 2.50 = 7.50, ignoring discounts and attribute charges.
                if (amount != null) {
                    subtotalText.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatMoney(amount));
                } else {
                    BigDecimal subtotalAmount = product.getQty().multiply(product.getSdkProduct().getSellPrice());
                    subtotalText.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatMoney(subtotalAmount));
                }

                List<DiscountType> discountTypes = product.getDiscountTypes();
                // In the new style the subtotal line is hidden only when the quantity is exactly
                // 1, setting 7 is on and no real discount applies.
                if (UiStyle.isNewStyle()
                        && (BigDecimal.ONE.compareTo(product.getQty())) == 0
                        && ProductUtil.isSettingEnabled(7)
                        && (discountTypes.isEmpty() || discountTypes.size() == 1 && discountTypes
                        .contains(DiscountType.NONE))) {
                    subtotalLayout.setVisibility(View.GONE);
                } else {
                    subtotalLayout.setVisibility(View.VISIBLE);
                }

                // More than one unit shows a subtract icon, one unit or less shows a delete icon.
                if (product.getQty().compareTo(BigDecimal.ONE) > 0) {
                    deleteButton.setImageResource(R.drawable.qty_subtract);
                } else {
                    deleteButton.setImageResource(R.drawable.qty_delete);
                }

                // Clears any nested list left on a recycled row that last showed a group.
                groupListView.setAdapter(null);
                groupListView.setVisibility(View.GONE);

            } else {
                // A null main product marks a group row: group name, quantity, original price and
                // the member list are shown instead of single-product details.
                final String groupName = gPro.getGroupName();

                nameText.setText(groupName);
                numText.setText(AmountUtils.formatDecimal(gPro.getGroupQty()));
                BigDecimal originalPrice = gPro.getGroupOriginalPrice();
                BigDecimal subtotal = gPro.getGroupSubtotal();
                priceText.setText(DeviceUtil.currencySymbol + AmountUtils.formatMoney(originalPrice));
                // The subtotal appears only when it differs from the original price; compareTo
                // treats 10.0 and 10.00 as equal.
                if (originalPrice.compareTo(subtotal) != 0) {
                    subtotalText.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.formatMoney(gPro.getGroupSubtotal()));
                    subtotalLayout.setVisibility(View.VISIBLE);
                } else {
                    subtotalText.setText("");
                    subtotalLayout.setVisibility(View.GONE);
                }
                deleteButton.setImageResource(R.drawable.qty_delete);
                tagLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                extLayout.setVisibility(View.VISIBLE);

                // 组合商品下单品列表
                final List<Product> groupProducts = gPro.getGroupProducts();
                // The promotion icon follows only the first member, so the group list must not be
                // empty here or get(0) throws.
                updatePromotionIcon(groupProducts.get(0));
                // A fresh nested adapter is created on every group bind and holds the group's own
                // product list.
                SubProductAdapter adapter = new SubProductAdapter(groupProducts);
                groupListView.setAdapter(adapter);
                groupListView.setVisibility(View.VISIBLE);
                // The member is looked up again at click time, and context must be a MainActivity
                // or the cast throws.
                groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int subPosition, long id) {
                        if (FlagUtil.isFastClick()) {
                            return;
                        }

                        Product product = gPro.getGroupProducts().get(subPosition);
                        Logger.i("subProduct = " + product);
                        ((MainActivity) context).openSubProduct(product, subPosition, groupName, position, 0);
                    }
                });
            }

        }

        /**
         * Lists the members of one group; ids are positions, and it uses the outer adapter's
         * inflater and bindRemarks.
         */
        class SubProductAdapter extends BaseAdapter {

            private List<Product> products;

            SubProductAdapter(List<Product> products) {
                this.products = products;
            }

            @Override
            public int getCount() {
                return products.size();
            }

            @Override
            public Object getItem(int position) {
                return products.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                Product product = products.get(pos);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_sale_sub_product,
                            parent, false);
                }
                SubProductViewHolder viewHolder = (SubProductViewHolder) convertView.getTag();
                if (viewHolder == null) {
                    viewHolder = new SubProductViewHolder();
                }

                // Same identity rule as the outer getView, but remarks are rebound below on every
                // call regardless.
                if (viewHolder.product == null || viewHolder.product != product) {
                    viewHolder.bindViews(convertView);
                    viewHolder.bind(product);
                    convertView.setTag(viewHolder);
                }

                Logger.i("SubProductAdapter getView");
                // Passing null as the layout makes bindRemarks show or hide the tag text view
                // itself.
                bindRemarks(product, viewHolder.tagText, null);

                return convertView;
            }

            class SubProductViewHolder {

                TextView nameText;
                TextView numText;
                TextView tagText;

                Product product;

                public void bindViews(View view) {
                    nameText = view.findViewById(R.id.plu_name_tv);
                    numText = view.findViewById(R.id.plu_num_tv);
                    tagText = view.findViewById(R.id.tag_tv);
                }

                /**
                 * Stores the product as the identity key for getView and shows its display name
                 * and plain decimal quantity.
                 */
                public void bind(Product product) {
                    this.product = product;

                    nameText.setText(
                            Marker.getDisplayName(product.getSdkProduct(), true));

                    numText.setText(AmountUtils.formatDecimal(product.getQty()));
                }
            }
        }

    }
}
