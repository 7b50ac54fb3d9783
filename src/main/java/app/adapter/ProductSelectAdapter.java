/*
 * Shows products in a multi-select list, tracks which ones the user has selected, and fills each
 * row with barcode, name, attributes, stock and one price picked by the current price type.
 * getView reuses or inflates a row and rebinds it through ViewHolder. It then sets the row's
 * enabled state from the stock check and its activated state from the selection. toggleSelection,
 * selectAll, getSelectedProducts and getView all share selectedProducts, and only the first two
 * refresh the list. Two permission flags, read once when the adapter is built, decide whether
 * stock and buy prices appear or are masked.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import price.PriceType;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.ProductUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.printer.setup.DeviceUtil;

import selling.Marker;

import dao.ProductPriceTable;

import log.Logger;

public class ProductSelectAdapter extends BaseAdapter {

    /**
     * Kept as the list passed in, not a copy; getCount treats null as zero rows.
     */
    private List<SdkProduct> products;

    /**
     * Kept in the order products were selected; contains and remove use SdkProduct equality, and
     * getSelectedProducts hands out this same list.
     */
    private List<SdkProduct> selectedProducts = new ArrayList<>();

    /**
     * Holds a PriceType ordinal, which bind compares against ordinals; it starts at the sell
     * price.
     */
    private int priceType = PriceType.SELL_PRICE.ordinal();

    private boolean buyPriceAllowed = false;

    private boolean stockVisible = false;

    /**
     * Both permission flags are read only here, so a permission change later has no effect on an
     * existing adapter.
     */
    public ProductSelectAdapter(List<SdkProduct> products) {
        this.products = products;
        buyPriceAllowed = AmountConfig.hasAuth(1376879633495704861L);
        stockVisible = AmountConfig.hasAuth(1369619075620456481L);
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when the list order changes.
        return position;
    }

    /**
     * Flips one product: a selected product is removed and any other is added. Calling this twice
     * with the same product leaves the selection as it was.
     */
    public void toggleSelection(SdkProduct product) {
        if (selectedProducts.contains(product)) {
            selectedProducts.remove(product);
        } else {
            selectedProducts.add(product);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.adapter_multi_select_product, null);
        }
        // A freshly inflated row has no tag, so a holder is built once per new row and reused with
        // that row afterwards.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
        }

        // The row is rebound on every call, so a refresh shows the current product and price type
        // at the same position.
        viewHolder.bind(position);
        view.setTag(viewHolder);

        SdkProduct sdkProduct = products.get(position);
        Logger.info("sdkProduct = " + sdkProduct.getName() + ", stock = " + sdkProduct.getStock());
        // When the stock check is off, the view keeps whatever enabled state it already had.
        if (Marker.isStockCheckEnabled()) {
            // Checks stock for a quantity of one, so a product with no sellable unit shows as a
            // disabled row.
            if (AmountConfig.sellingManager.hasEnoughStock(sdkProduct, BigDecimal.ONE)) {
                view.setEnabled(true);
            } else {
                view.setEnabled(false);
            }
        }
        // Selection state is set on every call.
        view.setActivated(selectedProducts.contains(sdkProduct));

        return view;
    }

    public void selectAll(boolean selected) {
        // Clearing first means selecting all twice never adds duplicates, and passing false leaves
        // the selection empty.
        selectedProducts.clear();
        if (selected) {
            selectedProducts.addAll(products);
        }
        notifyDataSetChanged();
    }

    public List<SdkProduct> getSelectedProducts() {
        return selectedProducts;
    }

    /**
     * This does not refresh the list; rows show the new price type once the list is refreshed.
     */
    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    class ViewHolder {
        ImageView selectImage;
        TextView barcodeText, nameText, attrText, goodsNumberText, sellPriceText, stockText;
        int boundPosition = -1;

        /**
         * Column visibility is set once, when the holder is built, so later config changes do not
         * reach rows already created.
         */
        ViewHolder(View view) {
            selectImage = view.findViewById(R.id.select_iv);
            barcodeText = view.findViewById(R.id.barcode_tv);
            nameText = view.findViewById(R.id.name_tv);
            attrText = view.findViewById(R.id.attr_tv);
            sellPriceText = view.findViewById(R.id.sell_price_tv);
            goodsNumberText = view.findViewById(R.id.goods_number_tv);
            goodsNumberText.setVisibility(ProductUtil.showGoodsNumber() ? View.VISIBLE : View.GONE);
            stockText = view.findViewById(R.id.stock_tv);
            // stock column is shown only for display modes 0 and 2
            stockText.setVisibility(AppConfig.stockShowMode == 2 || AppConfig.stockShowMode == 0 ? View.VISIBLE : View.GONE);
        }

        void bind(int position) {
            SdkProduct productVO = products.get(position);
            barcodeText.setText(productVO.getBarcode());
            // A null attribute4 is shown as a single space instead of being left unset.
            goodsNumberText.setText(productVO.getAttribute4() == null ? " " : productVO.getAttribute4());
            nameText.setText(productVO.getName());
            String attributeText = Marker.getAttributeText(productVO, false);
            if (!TextUtils.isEmpty(attributeText)) {
                attrText.setText(attributeText);
                attrText.setVisibility(View.VISIBLE);
            } else {
                attrText.setText("");
                attrText.setVisibility(View.GONE);
            }

            String timeName = null;

            // A product with a time attribute gets a unit suffix on its price: 60 minutes uses the
            // first fixed label, 1440 the second, and any other count, such as 30, shows the
            // number followed by a minutes label, giving a price like symbol + amount + "/" +
            // label.
            SyncProductCommonAttribute timeAttribute = productVO.getTimeAttribute();
            if (timeAttribute != null) {
                Integer minutes = timeAttribute.getMinutesForSalePrice();

                if (minutes == 60) {
                    timeName = "小时";
                } else if (minutes == 1440) {
                    timeName = "天";
                } else {
                    timeName = minutes + "分钟";
                }
            }
            // Without the stock permission, the label is followed by asterisks instead of the
            // amount.
            if (stockVisible) {
                stockText.setText(ManagerApp.getInstance().getString(R.string.stock) + " " + AmountUtils.format(productVO.getStock()));
            } else {
                stockText.setText(ManagerApp.getInstance().getString(R.string.stock) + "**");
            }
            // Wholesale mode always shows sellPrice2, whatever priceType is set and whether buy
            // prices are allowed.
            if (AmountConfig.useWholesalePrice()) {
                sellPriceText.setText(DeviceUtil.currencySymbol + AmountUtils.format(productVO.getSellPrice2())
                        + (timeName != null ? ("/" + timeName) : ""));
            } else {
                // Without buy-price permission, the purchase and last-buy types are masked, and
                // the early return also leaves boundPosition unchanged.
                if (!buyPriceAllowed && (priceType == PriceType.PURCHASE_PRICE.ordinal() || priceType == PriceType.LAST_BUY_PRICE.ordinal())) {
                    sellPriceText.setText("***");
                    return;
                }
                BigDecimal price;
                if (priceType == PriceType.PURCHASE_PRICE.ordinal()) {
                    price = productVO.getBuyPrice();
                } else if (priceType == PriceType.WHOLESALE_PRICE.ordinal()) {
                    price = productVO.getSellPrice2();
                } else if (priceType == PriceType.LAST_BUY_PRICE.ordinal()) {
                    // Looks up price records by the product uid given as a string, and takes
                    // lastBuyPrice from the first record returned.
                    ArrayList<SyncProductPrice> priceList = ProductPriceTable.getInstance().query("productUid=?", new String[]{productVO.getUid() + ""});
                    if (CollectionUtil.isNotEmpty(priceList)) {
                        price = priceList.get(0).getLastBuyPrice();
                        // Zero means no base unit was found; the loop stops at the first unit
                        // marked as base.
                        long baseUnitUid = 0;
                        List<SdkProductUnit> sdkProductUnits = productVO.getSdkProductUnits();
                        if (!CollectionUtil.isEmpty(sdkProductUnits)) {
                            for (int i = 0; i < sdkProductUnits.size(); i++) {
                                SdkProductUnit sdkProductUnit = sdkProductUnits.get(i);
                                if (sdkProductUnit.isBase()) {
                                    baseUnitUid = sdkProductUnit.getSyncProductUnit().getUid();
                                    break;
                                }
                            }
                        }

                        // The stored last buy price is converted to the base unit only when a base
                        // unit exists; otherwise it is shown unconverted.
                        if (baseUnitUid != 0) {
                            price = productVO.getConvertUnitBuyPrice(0L, baseUnitUid, price);
                        }
                    } else {
                        // If the product has no price record, the row shows the sell price.
                        price = productVO.getSellPrice();
                    }
                } else {
                    // Any other type, including the sell price and unknown ordinals, falls back to
                    // the sell price.
                    price = productVO.getSellPrice();
                }

                sellPriceText.setText(DeviceUtil.currencySymbol + AmountUtils.format(price)
                        + (timeName != null ? ("/" + timeName) : ""));
            }
            // Only reached after a price was written, so a masked row keeps its previous
            // boundPosition.
            boundPosition = position;
        }

    }
}
