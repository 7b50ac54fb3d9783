/*
 * Narrows StockChecker's callback to one method. onStockChecked passes the product on to
 * onProductReady, and onStockInsufficient does nothing, so a subclass implements only
 * onProductReady.
 */
package ui.product;

import android.content.Context;

import cn.valririo.www.mo.Product;
import stock.StockChecker;

/**
 * The stock check of the add chain, told in one callback: onProductReady gets the product when
 * the store lets stock go below zero; otherwise check answers false.
 */
public class ProductStockChecker extends StockChecker {

    public abstract static class Callback extends StockChecker.Callback {
        public abstract void onProductReady(Product product);

        @Override
        public void onStockInsufficient(Product product) {
        }

        @Override
        public void onStockChecked(Product product) {
            onProductReady(product);
        }
    }

    public ProductStockChecker(Context context, Callback callback) {
        super(context, callback);
    }
}
