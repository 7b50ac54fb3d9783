/*
 * Lists products to pick from, showing barcode, goods number, name, attributes, stock and one
 * price per row. The price depends on wholesale mode, the price type set through setPriceType, and
 * the cost permission. Two permission flags are read once in the constructor. When stock checking
 * is on, a row is enabled only if one unit can be taken from stock.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.printer.setup.DeviceUtil;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ProductUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import dao.ProductPriceTable;

import selling.Marker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger;

import price.PriceType;

//选择商品的时候的商品
public class ProductAdapter2 extends BaseAdapter {
    private List<SdkProduct> products;
    /**
     * Holds a PriceType ordinal and defaults to the sell price.
     */
    private int priceType;
    private boolean showStock;
    private boolean canViewCost;

    public ProductAdapter2(List<SdkProduct> products) {
        this.products = products;
        priceType = PriceType.SELL_PRICE.ordinal();
        // Both permission flags are read once here; a change in permissions takes effect only in a
        // new adapter.
        canViewCost = AmountConfig.hasAuth(1376879633495704861L);
        showStock = AmountConfig.hasAuth(1369619075620456481L);
    }

    /**
     * Does not notify the list; the caller must refresh it for the new prices to show.
     */
    public void setPriceType(int priceType) {
        this.priceType = priceType;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_select_product, null);
        }
        // The holder is cached in the view tag and reused for each later position.
        ProductViewHolder productViewHolder = (ProductViewHolder) convertView.getTag();
        if (productViewHolder == null) {
            productViewHolder = new ProductViewHolder(convertView);
        }
        // The row is rebound on every call, so a refresh shows the current product and price type
        // at the same position.
        productViewHolder.bind(position);
        convertView.setTag(productViewHolder);
        SdkProduct sdkProduct = products.get(position);
        Logger.i("sdkProduct = " + sdkProduct.getName() + ", stock = " + sdkProduct.getStock());
        // The enabled state is set only when stock checking is on; the test asks for stock of one
        // unit.
        if (Marker.isStockCheckEnabled()) {
            //库存足够时才可选
            if (AmountConfig.sellingManager.hasEnoughStock(sdkProduct, BigDecimal.ONE)) {
                convertView.setEnabled(true);
            } else {
                convertView.setEnabled(false);
            }
        }

        return convertView;
    }

    class ProductViewHolder {
        TextView nameTv;
        TextView attrTv;
        TextView sellPriceTv;
        TextView stockTv;
        int position = -1;
        TextView barcodeTv;
        TextView goodsNumberTv;

        /**
         * Goods number and stock visibility are decided once, when the view is inflated; stock
         * shows when stockShowMode is 0 or 2.
         */
        ProductViewHolder(View convertView) {
            barcodeTv = convertView.findViewById(R.id.barcode_tv);
            nameTv = convertView.findViewById(R.id.name_tv);
            attrTv = convertView.findViewById(R.id.attr_tv);

            sellPriceTv = convertView.findViewById(R.id.sell_price_tv);
            goodsNumberTv = convertView.findViewById(R.id.goods_number_tv);
            goodsNumberTv.setVisibility(ProductUtil.showGoodsNumber() ? View.VISIBLE : View.GONE);
            stockTv = convertView.findViewById(R.id.stock_tv);
            stockTv.setVisibility(AppConfig.stockShowMode == 2 || AppConfig.stockShowMode == 0 ? View.VISIBLE : View.GONE);
        }

        void bind(int position) {
            SdkProduct sdkProduct = products.get(position);
            barcodeTv.setText(sdkProduct.getBarcode());
            // A null attribute4 is shown as a single space.
            goodsNumberTv.setText(sdkProduct.getAttribute4() == null ? " " : sdkProduct.getAttribute4());
            nameTv.setText(sdkProduct.getName());
            String displayAttr = Marker.getAttributeText(sdkProduct, false);

            // The attribute line is hidden when there is no attribute text.
            if (!TextUtils.isEmpty(displayAttr)) {
                attrTv.setText(displayAttr);
                attrTv.setVisibility(View.VISIBLE);
            } else {
                attrTv.setText("");
                attrTv.setVisibility(View.GONE);
            }
            String timeUnit = null;
            SyncProductCommonAttribute commonAttribute = sdkProduct.getTimeAttribute();
            // A time-priced product gets a unit suffix: 60 minutes becomes 小时, 1440 becomes 天, and
            // any other value, such as 30, becomes "30分钟". A price of 5 per hour then reads as the
            // currency symbol, the formatted 5 and "/小时".
            if (commonAttribute != null) {
                Integer timeMinute = commonAttribute.getMinutesForSalePrice();
                if (timeMinute == 60) {
                    timeUnit = "小时";
                } else if (timeMinute == 1440) {
                    timeUnit = "天";
                } else {
                    timeUnit = timeMinute + "分钟";
                }
            }
            // Without the stock permission the amount is replaced by "**".
            if (showStock) {
                stockTv.setText(ManagerApp.getInstance().getString(R.string.stock) + " " + AmountUtils.formatAmount(sdkProduct.getStock()));
            } else {
                stockTv.setText((ManagerApp.getInstance().getString(R.string.stock) + "**"));
            }
            // Wholesale mode ignores priceType and always shows sellPrice2.
            if (AmountConfig.useWholesalePrice()) {
                sellPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatPrice(sdkProduct.getSellPrice2())
                        + (timeUnit != null ? "/" + timeUnit : ""));
            } else {
                // Without the cost permission, purchase and last-buy prices show "***", and the
                // method returns before recording the position.
                if (!canViewCost && (priceType == PriceType.PURCHASE_PRICE.ordinal()
                        || priceType == PriceType.LAST_BUY_PRICE.ordinal())) {
                    sellPriceTv.setText("***");
                    return;
                }
                BigDecimal price;
                if (priceType == PriceType.PURCHASE_PRICE.ordinal()) {
                    price = sdkProduct.getBuyPrice();
                } else if (priceType == PriceType.WHOLESALE_PRICE.ordinal()) {
                    price = sdkProduct.getSellPrice2();
                } else if (priceType == PriceType.LAST_BUY_PRICE.ordinal()) {
                    // The last buy price is read from the first ProductPriceTable row for this
                    // product uid.
                    String where = "productUid=?";
                    String[] whereArgs = {"" + sdkProduct.getUid()};
                    ArrayList<SyncProductPrice> prices = ProductPriceTable.getInstance().query(where, whereArgs);
                    if (CollectionUtil.isNotEmpty(prices)) {
                        price = prices.get(0).getLastBuyPrice();

                        List<SdkProductUnit> sdkProductUnits = sdkProduct.getSdkProductUnits();

                        // 0 marks that no base unit was found, and then the stored price is shown
                        // unconverted.
                        long baseUnitId = 0;
                        if (!CollectionUtil.isNullOrEmpty(sdkProductUnits)) {
                            for (int i = 0; i < sdkProductUnits.size(); i++) {
                                SdkProductUnit productUnit = sdkProductUnits.get(i);
                                if (productUnit.isBase()) {
                                    baseUnitId = productUnit.getSyncProductUnit().getUid();
                                    break;
                                }
                            }
                        }

                        if (baseUnitId != 0) {
                            // Converts the stored price from unit id 0 to the base unit.
                            price = sdkProduct.getConvertUnitBuyPrice(0L, baseUnitId, price);
                        }
                    } else {
                        // If no price row exists, the sell price is shown instead.
                        price = sdkProduct.getSellPrice();
                    }
                } else {
                    price = sdkProduct.getSellPrice();
                }

                sellPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatPrice(price)
                        + (timeUnit != null ? "/" + timeUnit : ""));
            }

            // The position is recorded only on a bind that runs to the end.
            this.position = position;
        }

    }
}
