/*
 * Lists products as editable rows that show quantity, gift quantity, supplier and purchase-price
 * details. getView reuses row views through a ViewHolder kept in the view tag. A holder bound to
 * another product is fully rebound, while a holder still on the same product only refreshes
 * prices, gift quantity and supplier. Taps on the minus, plus, quantity, gift and supplier
 * controls reach one listener per holder through position and type tags. The listener edits the
 * entry at that position in AmountConfig.sellingManager.products, calls notifyDataSetChanged and
 * posts a SaleEvent of type 4. Picking a supplier may first fetch supplier ranges from ProductApi,
 * and the matching range then supplies the buy price and last buy price.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PriceEditHelper;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductSupplierRange;
import cn.valririo.www.vo.SdkProductSupplierRangeSearch;
import cn.valririo.www.vo.SdkSupplier;

import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;

import dao.ProductDataSource;
import dao.ProductPriceTable;
import db.ProductSupplierRangeDataSource;
import log.Logger;

import api.ProductApi;

/**
 * 商品列表适配器（数量、赠送数量、供应商可编辑）
 */
public class SearchFlowProductAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows read this list by position. The click listener edits
     * AmountConfig.sellingManager.products at the same position and does nothing when that
     * position is beyond either list's size.
     */
    private List<Product> products;

    public SearchFlowProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getView reads products directly, so neither getItem nor getItemId is used for lookup
        // here; they return null and 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Product product = products.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_flow_product, parent, false);
        }

        // A newly inflated view has no tag, so it gets a new holder; a recycled view brings back
        // the holder stored earlier.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder();
        }

        // Compares by identity. A recycled view that shows a different product instance is rebound
        // in full: fresh view lookups, data, tags and listeners. The same instance only has its
        // changing fields refreshed.
        if (vh.product == null || vh.product != product) {
            vh.bindViews(convertView);
            vh.bind(position, product);
            convertView.setTag(vh);
        } else {
            //同一商品，只刷新显示数据

            // 刷新数据
            vh.refreshPrices(position);

            // compareTo ignores scale, so text "2" against 2.00 counts as equal and the gift text
            // is left alone. The text is rewritten only when the values differ.
            if (AmountUtils.toBigDecimal(vh.giftQtyTv.getText().toString()).compareTo(product.getGiftUnitQuantity()) != 0)
                vh.refreshGiftQty(position);

            vh.refreshSupplier(position);
        }

        return convertView;
    }

    /**
     * Holds one row's views, the product last bound to it, and a keyboard reused across taps in
     * that row. Its listener and supplier helpers call the adapter's notifyDataSetChanged after
     * edits.
     */
    private class ViewHolder {
        TextView barcodeTv;
        TextView pluNameTv;

        TextView goodsNumberTv;
        TextView supplierTv;
        TextView categoryTv;
        TextView unitTv;
        TextView mfdTv;
        TextView expiryDateTv;
        TextView shelfLifeTv;
        TextView flowInPriceTv;
        TextView flowInLastPriceTv;
        AppCompatTextView pluNumTv;
        ImageButton subtractButton;
        ImageButton addButton;
        TextView subtotalTv;
        AppCompatTextView giftQtyTv;
        LinearLayout supplierLayout;

        /**
         * The product this holder was last bound to; getView compares against it to choose between
         * a full rebind and a refresh.
         */
        Product product;

        /**
         * Created on the first quantity or gift tap, then retargeted with setInputView, so one
         * keyboard instance serves both fields of the row. The input type is set only when it is
         * created.
         */
        private PriceEditHelper keyboard;
        /**
         * Type tags set in bind: -1 minus, 1 plus, 0 quantity text, giftQtyType for the gift text
         * and supplierType for the supplier layout.
         */
        final int giftQtyType = 2;
        final int supplierType = 3;


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The position comes from the tag written at bind time, not from the current list
                // state. That is why it is checked against both this adapter's list and the shared
                // selling list.
                final Integer position = (Integer) view.getTag(R.id.tag_position);
                if (position == null || position >= products.size()) {
                    return;
                }

                if (position >= AmountConfig.sellingManager.products.size()) {
                    return;
                }

                Integer type = (Integer) view.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                // Quantity and gift taps open the keyboard on the tapped text view. The dismiss
                // listener is replaced on each tap, so it uses this tap's position and type.
                if (type == 0 || type == giftQtyType) {
                    if (keyboard == null) {
                        keyboard = new PriceEditHelper((TextView) view);
                        keyboard.setInputType(0);
                    } else {
                        keyboard.setInputView((TextView) view);
                    }

                    keyboard.setOnDismissListener(new PriceEditHelper.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The keyboard writes into the tapped view, so its text holds the
                            // entered value when the keyboard is dismissed.
                            String qtyStr = ((TextView) view).getText().toString();
                            Logger.info("keyboard position = " + position);
                            Logger.info("keyboard qtyStr = " + qtyStr);
                            if (!AttributeUtil.isNullOrEmpty(qtyStr)) {
                                BigDecimal qty = AmountUtils.toBigDecimal(qtyStr);
                                if (type == 0) {
                                    // On the quantity field, entering 0 removes the row, while
                                    // entering 2.5 sets the quantity to 2.5 and writes the product
                                    // back at the same index.
                                    if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                        AmountConfig.sellingManager.products.remove((int) position);
                                    } else {
                                        Product product = AmountConfig.sellingManager.products.get(position);
                                        product.setQty(qty);
                                        AmountConfig.sellingManager.products.set(position, product);
                                    }

                                } else {
                                    // The gift path stores any entered value, zero included, and
                                    // never removes the row.
                                    Product product = AmountConfig.sellingManager.products.get(position);
                                    product.setGiftUnitQuantity(qty);
                                }

                                notifyDataSetChanged();
                                SaleEvent event = new SaleEvent();
                                event.setType(4);
                                BusProvider.getInstance().i(event);
                            } else {
                                // Rechecked because the selling list may have shrunk while the
                                // keyboard was open.
                                if (position >= AmountConfig.sellingManager.products.size()) {
                                    return;
                                }

                                // Empty input on the quantity field removes the row. On the gift
                                // field it sets the gift quantity to zero on the holder's bound
                                // product rather than on the entry at position.
                                if (type == 0) {
                                    AmountConfig.sellingManager.products.remove((int) position);
                                } else {
                                    product.setGiftUnitQuantity(BigDecimal.ZERO);
                                }


                                notifyDataSetChanged();
                                SaleEvent event = new SaleEvent();
                                event.setType(4);
                                BusProvider.getInstance().i(event);
                            }
                        }
                    });

                    keyboard.show();
                } else if (type == supplierType) {
                    // Supplier taps start from the AmountConfig.suppliers array; loadSuppliers
                    // decides whether server ranges narrow it first.
                    loadSuppliers(AmountConfig.suppliers, position);
                } else {
                    // The remaining types are the minus and plus buttons, and both start from the
                    // stored quantity, not the shown text.
                    BigDecimal qty = AmountConfig.sellingManager.products.get(position).getQty();
                    if (type == -1) {
                        // Minus acts only at quantity 1 or more. For example, 2.5 becomes 1.5, 1
                        // becomes 0 and removes the row, and 0.5 ignores the tap.
                        if (qty.compareTo(BigDecimal.ONE) >= 0) {
                            qty = qty.subtract(BigDecimal.ONE);
                            if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                AmountConfig.sellingManager.products.remove((int) position);
                            } else {
                                Product product = AmountConfig.sellingManager.products.get(position);
                                product.setQty(qty);
                                AmountConfig.sellingManager.products.set(position, product);
                            }

                            notifyDataSetChanged();
                            SaleEvent event = new SaleEvent();
                            event.setType(4);
                            BusProvider.getInstance().i(event);
                        }
                    } else if (type == 1) {
                        // Each tap adds one whole unit. A quantity above AmountUtils.MAX_QTY
                        // ignores the tap without a message.
                        if (qty.compareTo(AmountUtils.MAX_QTY) <= 0) {
                            qty = qty.add(BigDecimal.ONE);
                            Product product = AmountConfig.sellingManager.products.get(position);
                            product.setQty(qty);
                            AmountConfig.sellingManager.products.set(position, product);

                            notifyDataSetChanged();
                            SaleEvent event = new SaleEvent();
                            event.setType(4);
                            BusProvider.getInstance().i(event);
                        }
                    }
                }

            }
        };

        /**
         * 显示供应商选择框，选中后更新进货价与上次进价
         */
        private void showSupplierSelector(int position, final SdkSupplier[] suppliers, Product product, List<SdkProductSupplierRange> configs) {
            // The popup preselects the product's current supplier. The listener below runs when
            // the user picks one, with the configs passed in by the caller.
            final SdkProduct sdkProduct = product.getSdkProduct();
            PopupProductSupplierSelector popupProductSupplierSelector = PopupProductSupplierSelector.newInstance(suppliers, sdkProduct.getSdkSupplier());
            popupProductSupplierSelector.setOnSupplierSelectedListener(supplier -> {
                // Picking the same supplier uid changes nothing, not even the supplier text.
                if (sdkProduct.getSdkSupplier() != null
                        && sdkProduct.getSdkSupplier().getUid() == supplier.getUid()) {
                    //供应商没有变更 不做处理
                    return;
                }

                // Prices are copied only from the range entry whose supplier uid matches the pick.
                // With no match, or with no configs, prices stay as they are and only the supplier
                // changes. For example, with ranges for uid 10 (buy price 3.50) and uid 20 (no buy
                // price), picking 20 copies the locally stored buy price and the uid 20 entry's
                // last buy price.
                if (CollectionUtil.isNotEmpty(configs)) {
                    for (SdkProductSupplierRange config : configs) {
                        if (config.getSupplierUid() == supplier.getUid()) {
                            // buyPrice
                            if (config.getBuyPrice() != null) {
                                sdkProduct.setBuyPrice(config.getBuyPrice());
                            } else {
                                // When the range entry has no buy price, the buy price falls back
                                // to the one on the product stored locally for this uid.
                                SdkProduct storedProduct = ProductDataSource.getInstance().queryProduct(sdkProduct.getUid());
                                sdkProduct.setBuyPrice(storedProduct.getBuyPrice());
                            }
                            // last buy price
                            product.setLastBuyPrice(config.getLastBuyPrice());

                            notifyDataSetChanged();
                            SaleEvent event = new SaleEvent();
                            event.setType(4);
                            BusProvider.getInstance().i(event);
                            // Only the first matching entry is applied.
                            break;
                        }
                    }
                }

                // Runs after the loop for any pick that differs from the current supplier, so the
                // supplier is replaced even when no range matched.
                sdkProduct.setSdkSupplier(supplier);
                refreshSupplier(position);
            });

            ((BaseActivity) context).showFragment(popupProductSupplierSelector);
        }

        /**
         * 刷新赠送数量
         */
        private void refreshGiftQty(final int position) {
            // Reads the entry at position in products, not the holder's bound product.
            Product product = products.get(position);
            giftQtyTv.setText(AmountUtils.formatNumber(product.getGiftUnitQuantity()));
        }

        /**
         * 刷新供应商
         */
        private void refreshSupplier(final int position) {
            // Reads the supplier from the entry at position; with no supplier the text is cleared.
            Product rowProduct = products.get(position);
            SdkSupplier supplier = rowProduct.getSdkProduct().getSdkSupplier();
            if (supplier != null) {
                // The log line names the holder's bound product, while the supplier shown comes
                // from the entry at position.
                Logger.infoJoined("XXXX product=", product.getSdkProduct().getName(), ", supplier = ", supplier.getName());
                supplierTv.setText(supplier.getName());
            } else {
                supplierTv.setText("");
            }
        }

        /**
         * 本地有该商品的供应商范围配置时，从服务端获取配置再选择；否则直接用传入的供应商选择
         */
        private void loadSuppliers(final SdkSupplier[] suppliers, final int position) {
            final Product product = products.get(position);
            final SdkProduct sdkProduct = product.getSdkProduct();

            // Local ranges for this product with sourceType "1" and a non-zero supplier uid decide
            // whether the server is asked at all.
            List<SdkProductSupplierRange> configs = ProductSupplierRangeDataSource.getInstance()
                    .query("productUid=? AND sourceType=? AND supplierUid <>0",
                            new String[]{sdkProduct.getUid() + "", "1"});

            // A loading view stays up until the success or error callback dismisses it.
            if (CollectionUtil.isNotEmpty(configs)) {
                ((BaseActivity) context).showLoading();
                ProductApi.service.fetchSupplierRanges(sdkProduct.getUid(), 1, 1, null)
                        .onSuccess(data -> onSupplierRangesLoaded(suppliers, position, product, data))
                        .onError(e -> onSupplierRangesError(e));
            } else {
                // Without local ranges, the full supplier array is offered, and the configs passed
                // on hold no entries, so a pick changes only the supplier and not the prices.
                showSupplierSelector(position, suppliers, product, configs);
            }
        }

        /**
         * Dismisses the loading view, then narrows the supplier list to those named by the
         * returned ranges and opens the selector with those ranges.
         */
        private void onSupplierRangesLoaded(
                final SdkSupplier[] suppliers,
                final int position,
                final Product product,
                ApiRespondData data) {
            ((BaseActivity) context).dismissLoading();
            // A response flagged as not successful shows its message and opens no selector.
            if (data.isSuccess()) {
                List<SdkProductSupplierRange> configs = ((SdkProductSupplierRangeSearch) data.getResult()).getSdkProductSupplierRanges();
                // If the server returns no ranges, no selector opens even though local ranges
                // existed.
                if (CollectionUtil.isNotEmpty(configs)) {
                    // 供应商集合
                    final List<SdkSupplier> configSuppliers = new ArrayList<>();
                    // The nested loop keeps range order, so ranges for uids 20 then 10 yield
                    // suppliers 20 then 10. A supplier named by two ranges appears twice, and
                    // suppliers named by no range are left out.
                    for (int j = 0; j < configs.size(); j++) {
                        SdkProductSupplierRange config = configs.get(j);
                        for (SdkSupplier supplier : suppliers) {
                            if (supplier.getUid() == config.getSupplierUid()) {
                                configSuppliers.add(supplier);
                            }
                        }
                    }

                    showSupplierSelector(position, configSuppliers.toArray(new SdkSupplier[0]), product, configs);
                }
            } else {
                ManagerApp.getInstance().showMessage(data.getMessage());
            }
        }

        /**
         * A network failure dismisses the loading view and shows a toast; nothing is selected.
         */
        private void onSupplierRangesError(VolleyError e) {
            ((BaseActivity) context).dismissLoading();
            ManagerApp.getInstance().showToast(R.string.net_error_warning);
        }

        /**
         * 绑定view
         *
         * @param view 列表项视图
         */
        public void bindViews(View view) {
            // The lookups are repeated on each full rebind, since a recycled view may reach this
            // holder bound to another product.
            barcodeTv = view.findViewById(R.id.barcode_tv);
            pluNameTv = view.findViewById(R.id.plu_name_tv);
            goodsNumberTv = view.findViewById(R.id.goods_number_tv);
            supplierTv = view.findViewById(R.id.supplier_tv);
            categoryTv = view.findViewById(R.id.category_tv);
            unitTv = view.findViewById(R.id.unit_tv);
            mfdTv = view.findViewById(R.id.mfd_tv);
            expiryDateTv = view.findViewById(R.id.expiry_date_tv);
            shelfLifeTv = view.findViewById(R.id.shelf_life_tv);
            flowInPriceTv = view.findViewById(R.id.flow_in_price_tv);
            flowInLastPriceTv = view.findViewById(R.id.flow_in_last_price_tv);
            pluNumTv = view.findViewById(R.id.plu_num_tv);
            giftQtyTv = view.findViewById(R.id.gift_qty_tv);
            subtotalTv = view.findViewById(R.id.subtotal_tv);
            subtractButton = view.findViewById(R.id.subtract_ib);
            addButton = view.findViewById(R.id.add_ib);
            supplierLayout = view.findViewById(R.id.supplier_ll);
        }

        /**
         * 根据自定义设置显示或隐藏字段
         */
        public void applyFieldVisibility() {
            // 赠送数量
            if (AppConfig.showGiftQty)
                giftQtyTv.setVisibility(View.VISIBLE);
            else
                giftQtyTv.setVisibility(View.GONE);

            // 商品编码
            if (AppConfig.showGoodsNumber)
                goodsNumberTv.setVisibility(View.VISIBLE);
            else
                goodsNumberTv.setVisibility(View.GONE);

            // 供应商
            if (AppConfig.showSupplier)
                supplierLayout.setVisibility(View.VISIBLE);
            else
                supplierLayout.setVisibility(View.GONE);

            // 类别
            if (AppConfig.showCategory)
                categoryTv.setVisibility(View.VISIBLE);
            else
                categoryTv.setVisibility(View.GONE);

            // 小计
            if (AppConfig.showSubtotal)
                subtotalTv.setVisibility(View.VISIBLE);
            else
                subtotalTv.setVisibility(View.GONE);

            // 单位
            if (AppConfig.showUnit)
                unitTv.setVisibility(View.VISIBLE);
            else
                unitTv.setVisibility(View.GONE);

            // 生产日期
            if (AppConfig.showMfd)
                mfdTv.setVisibility(View.VISIBLE);
            else
                mfdTv.setVisibility(View.GONE);

            // 到期时间
            if (AppConfig.showExpiryDate)
                expiryDateTv.setVisibility(View.VISIBLE);
            else
                expiryDateTv.setVisibility(View.GONE);

            // 保质期
            if (AppConfig.showShelfLife)
                shelfLifeTv.setVisibility(View.VISIBLE);
            else
                shelfLifeTv.setVisibility(View.GONE);

            // 上次进价
            if (AppConfig.showLastBuyPrice)
                flowInLastPriceTv.setVisibility(View.VISIBLE);
            else
                flowInLastPriceTv.setVisibility(View.GONE);
        }

        /**
         * Records data as the holder's product, which getView compares against, then fills every
         * field. It tags each clickable view with the current position and type and attaches the
         * shared listener. Tags are rewritten on each bind because a recycled view can land at a
         * new position.
         */
        public void bind(final int position, Product data) {
            product = data;
            SdkProduct sdkProduct = product.getSdkProduct();

            // 条形码
            barcodeTv.setText(sdkProduct.getBarcode());

            // 商品
            pluNameTv.setText(sdkProduct.getName());

            // 数量
            pluNumTv.setText(AmountUtils.formatNumber(product.getQty()));

            // 商品编码
            goodsNumberTv.setText(sdkProduct.getAttribute4());

            // 供应商
            refreshSupplier(position);

            // 类别
            SdkCategory sdkCategory = sdkProduct.getSdkCategory();
            // A product with no category shows blank text.
            if (sdkCategory != null) {
                categoryTv.setText(sdkCategory.getName());
            } else {
                categoryTv.setText("");
            }

            // 生产日期
            mfdTv.setText(AttributeUtil.isNullOrEmpty(sdkProduct.getProductionDate()) ? "" : TimeUtil.formatDate(sdkProduct.getProductionDate()));

            // 保质期
            shelfLifeTv.setText(sdkProduct.getShelfLife() != 0 ? sdkProduct.getShelfLife() + "" : "");

            // 赠送数量
            giftQtyTv.setText(AmountUtils.formatNumber(product.getGiftUnitQuantity()));

            // 小计 进货价
            refreshPrices(position);

            // 赠送数量
            refreshGiftQty(position);

            //需要根据配置更新显示隐藏
            applyFieldVisibility();

            // Each tap target carries its own position and type, and the listener reads both tags
            // from the tapped view.
            subtractButton.setTag(R.id.tag_position, position);
            subtractButton.setTag(R.id.tag_type, -1);
            subtractButton.setOnClickListener(clickListener);

            addButton.setTag(R.id.tag_position, position);
            addButton.setTag(R.id.tag_type, 1);
            addButton.setOnClickListener(clickListener);

            pluNumTv.setTag(R.id.tag_position, position);
            pluNumTv.setTag(R.id.tag_type, 0);
            pluNumTv.setOnClickListener(clickListener);

            // The gift text and the supplier layout share the same listener, which branches on
            // these type tags.
            giftQtyTv.setTag(R.id.tag_type, giftQtyType);
            giftQtyTv.setTag(R.id.tag_position, position);
            giftQtyTv.setOnClickListener(clickListener);

            supplierLayout.setTag(R.id.tag_type, supplierType);
            supplierLayout.setTag(R.id.tag_position, position);
            supplierLayout.setOnClickListener(clickListener);

        }

        /**
         * Redraws quantity, unit, buy price, last buy price and subtotal from the entry at
         * position. Subtotal is quantity × buy price, so 3 × 2.50 shows 7.50; a missing buy price
         * shows "--", and so does a missing buy price in flowInPriceTv.
         */
        public void refreshPrices(int position) {
            final Product product = products.get(position);

            // 数量
            pluNumTv.setText(AmountUtils.formatNumber(product.getQty()));

            // 单位
            String unitName = product.getProductUnitName();
            if (AttributeUtil.isNullOrEmpty(unitName)) {
                unitTv.setText("");
            } else {
                unitTv.setText(unitName);
            }

            final SdkProduct sdkProduct = product.getSdkProduct();

            // 进货价
            flowInPriceTv.setText(AmountUtils.formatNumberOrDefault(sdkProduct.getBuyPrice(), "--"));
            // Without this authority, the three price fields show "**" and no price lookup runs.
            if (AmountConfig.hasAuth(1376879633495704861L)) {
                // 上次进价
                boolean lastPriceMissing = true;
                // Last buy price lookup order is the range entry for the current supplier, then
                // the product price table, then blank. lastPriceMissing stays true until the first
                // source yields a non-null price.
                if (sdkProduct.getSdkSupplier() != null) {
                    // 尝试从供应商范围表中拿上次进价
                    List<SdkProductSupplierRange> configs = ProductSupplierRangeDataSource.getInstance()
                            .query("productUid=? AND supplierUid=? AND sourceType=?",
                                    new String[]{sdkProduct.getUid() + "", sdkProduct.getSdkSupplier().getUid() + "", "1"});
                    // Only the first matching range entry is read. If its last buy price is null,
                    // the price-table lookup below runs instead.
                    if (CollectionUtil.isNotEmpty(configs)) {
                        // 有供应商范围表配置 拿上次进价
                        BigDecimal lastBuyPrice = configs.get(0).getLastBuyPrice();
                        if (lastBuyPrice != null) {
                            lastPriceMissing = false;
                            flowInLastPriceTv.setText(AmountUtils.formatNumber(lastBuyPrice));
                            // 小计
                            subtotalTv.setText(sdkProduct.getBuyPrice() == null ? "--" : AmountUtils.formatNumber(product.getQty().multiply(sdkProduct.getBuyPrice())));
                        }
                    }
                }
                if (lastPriceMissing) {
                    // 没有供应商 或者 没有对应供应商的上次进价 尝试拿商品上次进价
                    ArrayList<SyncProductPrice> prices = ProductPriceTable.getInstance().query("productUid=?", new String[]{sdkProduct.getUid() + ""});
                    if (CollectionUtil.isNotEmpty(prices)) {
                        BigDecimal lastBuyPrice = prices.get(0).getLastBuyPrice();
                        // 单位
                        Long productUnitUid = product.getProductUnitUid();
                        // The table price is converted to the row's unit when the unit uid is
                        // non-null and non-zero. A price from a range entry is shown as stored,
                        // without conversion.
                        if (productUnitUid != null && productUnitUid != 0) {
                            lastBuyPrice = sdkProduct.getConvertUnitBuyPrice(0L, productUnitUid, lastBuyPrice);
                        }

                        flowInLastPriceTv.setText(AmountUtils.formatNumber(lastBuyPrice));

                    } else {
                        // 也没有就 显示为空
                        flowInLastPriceTv.setText("");
                    }
                    // 小计
                    subtotalTv.setText(sdkProduct.getBuyPrice() == null ? "--" : AmountUtils.formatNumber(product.getQty().multiply(sdkProduct.getBuyPrice())));
                }
            } else {
                // Masked because the authority check failed; the buy price set above is
                // overwritten too.
                flowInLastPriceTv.setText("**");
                flowInPriceTv.setText("**");
                subtotalTv.setText("**");
            }

        }
    }
}
