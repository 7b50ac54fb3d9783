/*
 * Shows the current sale as list rows. The constructor copies the grouped products held by
 * AmountConfig.sellingManager into its own list, and getView binds one row per entry through
 * ProductViewHolder. An entry with a main product becomes a single-product row: name and spec,
 * quantity, discounted price, subtotal, tags, remark, guiders and promotion marks. An entry
 * without one becomes a group row: group name, group quantity and prices, plus a nested
 * non-scrolling list of members drawn by SubProductAdapter; tapping a member opens its detail
 * through SubProductHandler. The row's delete icon reports the row position to the
 * ItemClickListener given to setItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ProductUtil;
import cn.valririo.www.util.QuantityUtil;
import cn.valririo.www.util.SystemUtil;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.printer.setup.DeviceUtil;
import selling.Marker;
import log.Logger;
import resource.ResUtil;

public class SaleProductAdapter2 extends BaseAdapter {
    private Context context;

    /**
     * Copy-on-write list, so it can be read while other code changes it. Only the constructor
     * fills it, so entries added to or removed from the manager's list later do not show here;
     * changes made inside the shared GroupProduct objects do.
     */
    private List<GroupProduct> products;

    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    /**
     * Looked up once in the constructor and reused as the prefix of every subtotal line.
     */
    private String subtotalLabel;

    /**
     * Shared by all group rows; it opens the detail for a tapped member product.
     */
    private SubProductHandler subProductHandler;

    public SaleProductAdapter2(Context context) {
        this.context = context;
        products = new CopyOnWriteArrayList<>();
        // addAll copies the element references. The adapter's size and order are therefore fixed
        // by this snapshot.
        products.addAll(AmountConfig.sellingManager.groupProducts);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        subtotalLabel = ResUtil.getString(R.string.subtotal);

        // The context must be a BaseActivity, or this cast throws ClassCastException and the
        // adapter cannot be built.
        subProductHandler = new SubProductHandler((BaseActivity) context);
    }

    @Override
    public int getCount() {
        // Returns zero when the list is null, so an empty sale draws no rows.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the GroupProduct. getView reads the entry
        // straight from products.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position must be in range for the snapshot list; get throws otherwise.
        GroupProduct groupProduct = products.get(position);

        Logger.info("SaleList3Adapter getView");

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_main_sale_product, parent, false);
        }

        // A freshly inflated view has no tag yet, so a holder is created for it here.
        ProductViewHolder viewHolder = (ProductViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ProductViewHolder();
        }
        // Rebound on every call, as an item's quantity or price can change in place. Views are
        // looked up again on every rebind, so the holder always points at the children of the
        // view it is tagged on.
        viewHolder.findViews(convertView);
        viewHolder.bind(position, groupProduct);
        convertView.setTag(viewHolder);

        return convertView;
    }

    private class ProductViewHolder {
        TextView passProductMarkTv;
        TextView promotionTv;
        TextView originalPriceTv;
        TextView pluNameTv;
        TextView pluNumTv;
        ImageView delIv;
        TextView priceTv;
        PredicateLayout tagPl;
        PredicateLayout guiderPl;

        TextView tagTv;
        TextView remarkTv;
        TextView subtotalTv;

        TextView qtyTv;
        GroupProduct product;

        NonScrollListView groupProductLs;

        public void findViews(View view) {
            passProductMarkTv = view.findViewById(R.id.pass_product_mark_tv);
            promotionTv = view.findViewById(R.id.promotion_tv);
            pluNameTv = view.findViewById(R.id.plu_name_tv);
            qtyTv = view.findViewById(R.id.qty_tv);
            priceTv = view.findViewById(R.id.price_tv);
            originalPriceTv = view.findViewById(R.id.original_price_tv);
            delIv = view.findViewById(R.id.del_iv);

            tagPl = view.findViewById(R.id.tag_pl);
            guiderPl = view.findViewById(R.id.guider_pl);
            tagTv = view.findViewById(R.id.tag_tv);
            subtotalTv = view.findViewById(R.id.subtotal_tv);
            remarkTv = view.findViewById(R.id.remark_tv);
            groupProductLs = view.findViewById(R.id.group_product_ls);
        }

        public void bind(final int position, final GroupProduct groupProduct) {
            product = groupProduct;
            final Product mainProduct = groupProduct.getMainProduct();
            // The listener is replaced on every bind. A recycled view therefore reports the
            // position it shows now, not the one it was first bound to.
            delIv.setOnClickListener(v -> onDeleteClick(position, v));

            // A null main product marks a group entry, which the else branch draws instead.
            if (mainProduct != null) {
                bindPromotion(mainProduct);
                bindTags(mainProduct);
                bindRemark(mainProduct);
                bindGuiders(mainProduct);


                SdkProduct sdkProduct = mainProduct.getSdkProduct();
                // A non-empty spec is joined to the name with a dash: name "Latte" and spec
                // "Large" give "Latte-Large".
                String spec = Marker.getSpec(mainProduct.getSdkProduct());

                StringBuilder stringBuilder = new StringBuilder(sdkProduct.getName());
                if (!TextUtils.isEmpty(spec)) {
                    stringBuilder.append("-").append(spec);
                }

                pluNameTv.setText(stringBuilder.toString());
                //商品数量
                if (sdkProduct.isTimeProduct()) {
                    qtyTv.setText(mainProduct.covertQty2Time());
                    qtyTv.setTextSize(24f);
                } else {
                    // For shop type 7 the quantity is shown with its base unit on the "uepay"
                    // channel, and through formatWithPadding with "0" and 3 on any other channel.
                    // AppConfig.channel must be non-null here, or equals throws.
                    if (AppConfig.shopType== 7) {
                        if (AppConfig.channel.equals("uepay")) {
                            String unit = mainProduct.getSdkProduct().getBaseUnitName();
                            qtyTv.setText(QuantityUtil.format(unit, mainProduct.getQty()));
                        } else {
                            qtyTv.setText(AmountUtils.formatWithPadding(mainProduct.getQty(), "0", 3));
                        }
                    } else {
                        qtyTv.setText(AmountUtils.format(mainProduct.getQty()));
                    }
                }

                //商品单价
                priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.format(mainProduct.getPriceAfterDiscount()));

                BigDecimal amount;
                // compareTo ignores scale, so a quantity of 1.00 also counts as one and hides the
                // subtotal. Any other quantity shows it, zero and fractions included.
                if (mainProduct.getQty().compareTo(BigDecimal.ONE) != 0) {
                    amount = mainProduct.getAmount();
                    if (amount != null) {
                        subtotalTv.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.format(amount));
                    } else {
                        // When the product has no stored amount, the subtotal is worked out from
                        // the base sell price, not the discounted price. Quantity 2 at sell price
                        // 3.50 gives 7.00.
                        amount = mainProduct.getQty().multiply(mainProduct.getSdkProduct().getSellPrice());
                        subtotalTv.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.format(amount));
                    }

                    subtotalTv.setVisibility(View.VISIBLE);
                } else {
                    subtotalTv.setVisibility(View.GONE);
                }

                // The icon shows a decrease sign only when the quantity is above one. Quantity 1
                // or 0.5 shows the clear icon.
                if (mainProduct.getQty().compareTo(BigDecimal.ONE) > 0) {
                    delIv.setImageResource(R.drawable.ic_qty_cut_f16);
                } else {
                    delIv.setImageResource(R.drawable.ic_text_clear_f16);
                }

                // A recycled view may last have shown a group, so its nested member list is
                // detached and hidden.
                groupProductLs.setAdapter(null);
                groupProductLs.setVisibility(View.GONE);
            } else {
                // A group row shows no tags, guiders or remark of its own. Those belong to the
                // members, which the nested list shows.
                String groupName = groupProduct.getGroupName();

                pluNameTv.setText(groupName);
                qtyTv.setText(AmountUtils.format(groupProduct.getGroupQty()));
                tagPl.setVisibility(View.GONE);
                guiderPl.setVisibility(View.GONE);
                remarkTv.setVisibility(View.GONE);

                BigDecimal originalPrice = groupProduct.getGroupOriginalPrice();
                BigDecimal groupSubtotal = groupProduct.getGroupSubtotal();
                priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.format(originalPrice));
                // The subtotal line holds text only when the group's subtotal differs from its
                // original price. When they are equal, the text is emptied but the view stays
                // visible.
                if (originalPrice.compareTo(groupSubtotal) != 0) {
                    subtotalTv.setText(subtotalLabel + ": " + DeviceUtil.currencySymbol + AmountUtils.format(groupProduct.getGroupSubtotal()));
                } else {
                    subtotalTv.setText("");
                }
                subtotalTv.setVisibility(View.VISIBLE);

                delIv.setImageResource(R.drawable.ic_text_clear_f16);

                final List<Product> groupProducts = groupProduct.getGroupProducts();
                // Promotion and pass marks for the group come from its first member. The group
                // must have at least one member, or get(0) throws.
                bindPromotion(groupProducts.get(0));

                // A new member adapter is made on each bind, over the group's own member list.
                SubProductAdapter subProductAdapter = new SubProductAdapter(groupProducts);

                groupProductLs.setAdapter(subProductAdapter);
                groupProductLs.setVisibility(View.VISIBLE);
                groupProductLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int subPosition, long id) {
                        // Rapid repeat taps are dropped, so the detail cannot open twice.
                        if (SystemUtil.isFastDoubleClick()) {
                            return;
                        }


                        // The member list is fetched again when the tap happens, rather than
                        // reusing the list captured at bind time.
                        Product subProduct = groupProduct.getGroupProducts().get(subPosition);
                        Logger.info("subProduct = " + subProduct);
                        // Passes the member, its index in the group, the group name, the outer row
                        // position and a fixed 0 to the handler.
                        subProductHandler.showDetail(subProduct, subPosition, groupName, position, 0);
                    }
                });
            }
        }

        private void bindGuiders(Product product) {
            // Old chips are cleared first. Without this, a recycled row would pile up guider chips
            // from earlier binds.
            guiderPl.removeAllViews();
            guiderPl.setViewMargin(0, 0, 4, 4);
            List<SdkGuider> guiders = product.getSdkGuiders();
            if (CollectionUtil.isNotEmpty(guiders)) {
                TextView guiderTv;
                int guiderCnt = guiders.size();

                for (int i = 0; i < guiderCnt; i++) {
                    // Each chip is inflated with no parent and then added to the PredicateLayout,
                    // which handles its placement.
                    guiderTv = (TextView) inflater.inflate(R.layout.adapter_main_sale_list_tag_ll, null);
                    guiderTv.setText(guiders.get(i).getName());
                    guiderPl.addView(guiderTv);
                }

                guiderPl.setVisibility(View.VISIBLE);
            } else {
                guiderPl.setVisibility(View.GONE);
            }
        }

        private void bindPromotion(Product mainProduct) {
            List<DiscountType> discountTypes = mainProduct.getDiscountTypes();
            // Marks are shown unless the discount list is empty or holds NONE alone. [NONE] hides
            // them; [NONE, another type] shows them. The list must be non-null.
            if (!discountTypes.isEmpty() && !(discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                promotionTv.setVisibility(View.VISIBLE);

                // When a discount applies, the undiscounted sell price is shown beside the
                // discounted price.
                originalPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.format(mainProduct.getSdkProduct().getSellPrice()));
                originalPriceTv.setVisibility(View.VISIBLE);
                // The activated flag lets the price view's state-based styling tell discounted
                // prices from normal ones.
                priceTv.setActivated(true);
            } else {
                promotionTv.setVisibility(View.GONE);
                originalPriceTv.setVisibility(View.GONE);
                priceTv.setActivated(false);
            }

            // The pass mark needs both the pass feature switched on and a pass cost on the
            // product.
            if (ProductUtil.isPassEnabled()) {
                if (mainProduct.getSdkCustomerPassProductCost() != null) {
                    passProductMarkTv.setVisibility(View.VISIBLE);
                } else {
                    passProductMarkTv.setVisibility(View.GONE);
                }
            } else {
                passProductMarkTv.setVisibility(View.GONE);
            }
        }

        private void bindRemark(Product mainProduct) {

            String remark = mainProduct.getRemarks();
            if (AttributeUtil.hasText(remark)) {
                // The localized remark label is placed directly before the remark text.
                remarkTv.setText(ManagerApp.getInstance().getText(R.string.self_order_remark) + remark);
                remarkTv.setVisibility(View.VISIBLE);
            } else {
                remarkTv.setText("");
                remarkTv.setVisibility(View.GONE);
            }
        }

        private void bindTags(Product mainProduct) {
            // Cleared for the same reason as the guider chips: recycled rows would keep old tags.
            tagPl.removeAllViews();
            tagPl.setViewMargin(0, 0, 4, 4);
            List<SdkProductAttribute> attributes = mainProduct.getTags();
            if (CollectionUtil.isNotEmpty(attributes)) {
                TextView attributeTv;
                int attributeCnt = attributes.size();
                for (int i = 0; i < attributeCnt; i++) {
                    StringBuilder tagText = new StringBuilder(20);
                    SdkProductAttribute attribute = attributes.get(i);
                    BigDecimal attributeValue = AmountUtils.parse(attribute.getAttributeValue());
                    BigDecimal originalPrice = AmountUtils.parse(attribute.getOriginalAttributeValue());

                    StringBuilder valueText = new StringBuilder(32).append("(")
                            .append(AmountUtils.formatPlain(attributeValue))
                            .append(")");
                    // Each chip reads as the attribute name followed by its formatted current
                    // value in parentheses.
                    tagText.append(attribute.getAttributeName() + valueText);

                    // A count is added only for attributes chosen more than once. An attribute
                    // chosen twice gets "X2" after its value.
                    if (attribute.getSelectedQty() > 1) {
                        tagText.append("X");
                        tagText.append(attribute.getSelectedQty());
                    }

                    attributeTv = (TextView) inflater.inflate(R.layout.adapter_main_sale_list_tag_ll, null);
                    attributeTv.setText(tagText.toString());
                    tagPl.addView(attributeTv);
                }

                tagPl.setVisibility(View.VISIBLE);
            } else {
                tagPl.setVisibility(View.GONE);
            }
        }

        /**
         * Holds the group's member list by reference, not as a copy, so the rows follow that list
         * as it is when they are drawn.
         */
        class SubProductAdapter extends BaseAdapter {

            private List<Product> products;

            SubProductAdapter(List<Product> products) {
                this.products = products;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Product product = products.get(position);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
                }
                SubProductViewHolder viewHolder = (SubProductViewHolder) convertView.getTag();
                if (viewHolder == null) {
                    viewHolder = new SubProductViewHolder();
                }
                // Rebound on every call, like the outer rows: a member's quantity or tags can
                // change in place.
                viewHolder.findViews(convertView);
                viewHolder.bind(product);
                convertView.setTag(viewHolder);

                Logger.info("SubProductAdapter getView");

                return convertView;
            }

            @Override
            public int getCount() {
                return products.size();
            }

            @Override
            public Object getItem(int position) {
                // Unlike the outer adapter, this one returns the member Product itself.
                return products.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            class SubProductViewHolder {

                TextView pluNameTv;
                TextView pluNumTv;
                TextView tagTv;
                Product product;

                public void findViews(View view) {
                    pluNameTv = view.findViewById(R.id.plu_name_tv);
                    pluNumTv = view.findViewById(R.id.plu_num_tv);
                    tagTv = view.findViewById(R.id.tag_tv);
                }

                /**
                 * The member row shows the display name, the quantity and one combined line of
                 * remark and tags.
                 */
                public void bind(Product product) {
                    this.product = product;
                    pluNameTv.setText(Marker.getDisplayName(product.getSdkProduct()));

                    pluNumTv.setText(AmountUtils.format(product.getQty()));

                    bindTags();
                }

                /**
                 * 功能：绑定标签信息
                 */
                private void bindTags() {
                    StringBuffer productTags = new StringBuffer(20);
                    List<SdkProductAttribute> attributes = product.getTags();
                    if (CollectionUtil.isNotEmpty(attributes)) {
                        int attributeCnt = attributes.size();
                        for (int i = 0; i < attributeCnt; i++) {
                            SdkProductAttribute attribute = attributes.get(i);
                            BigDecimal currentValue = AmountUtils.parse(attribute.getAttributeValue());
                            BigDecimal originalValue = AmountUtils.parse(attribute.getOriginalAttributeValue());
                            // Each tag shows its original value, then the change from it. A rise
                            // adds '+' and the difference. A fall adds the formatted difference
                            // with no added sign. No change adds nothing, so equal values give
                            // only the original value in parentheses.
                            BigDecimal diffValue = currentValue.subtract(originalValue);
                            final StringBuilder tagText = new StringBuilder(32);
                            tagText.append("(");
                            tagText.append(AmountUtils.format(originalValue));

                            if (diffValue.compareTo(BigDecimal.ZERO) < 0) {

                                tagText.append(AmountUtils.format(diffValue));
                            } else if (diffValue.compareTo(BigDecimal.ZERO) > 0) {
                                tagText.append('+');
                                tagText.append(AmountUtils.format(diffValue));
                            }
                            tagText.append(")");

                            productTags.append(attribute.getAttributeName() + tagText);

                            // Tags are separated by commas, with no comma after the last.
                            if (i != attributeCnt - 1) {
                                productTags.append(",");
                            }
                        }
                    }

                    // The remark goes first and the tags follow, joined by ", ". The line is
                    // hidden when both are empty.
                    StringBuilder text = new StringBuilder(20);
                    String remark = product.getRemarks();
                    if (!AttributeUtil.isBlank(remark)) {
                        if (text.length() > 0) {
                            text.append(", ");
                        }
                        text.append(remark);
                    }

                    if (productTags.length() > 0) {
                        if (text.length() > 0) {
                            text.append(", ");
                        }
                        text.append(productTags.toString());
                    }

                    if (text.length() > 0) {
                        tagTv.setText(text.toString());
                        tagTv.setVisibility(View.VISIBLE);
                    } else {
                        tagTv.setText("");
                        tagTv.setVisibility(View.GONE);
                    }
                }
            }


        }

        /**
         * 功能：删除点击处理
         */
        private void onDeleteClick(int position, View v) {
            //防抖
            if (SystemUtil.isFastDoubleClick()) {
                // Drops a repeat tap that comes too soon after the last one, so one item is not
                // deleted or decreased twice.
                return;
            }

            // With no listener set, the tap does nothing.
            if (itemClickListener != null) {
                itemClickListener.onItemDelete(position);
            }
        }

    }

    /**
     * The listener is read when a tap happens, not at bind time, so it can be set after rows are
     * drawn.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
