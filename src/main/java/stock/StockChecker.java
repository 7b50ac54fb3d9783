/*
 * Gates adding to a line on the store's stock-below-zero option. When adding is allowed, check
 * gives the product to onStockChecked and returns true. Otherwise it returns false and calls no
 * callback, so reporting the shortage falls to the caller.
 */
package stock;

import android.content.Context;

import java.math.BigDecimal;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;

/**
 * Decides whether a line may take qty more of its product. Where the store lets stock go below
 * zero (no option, or stockBelowZero 0) the line passes and the callback gets it; otherwise check
 * answers false and the caller says the stock is short.
 */
public class StockChecker {

    public abstract static class Callback {
        public abstract void onStockInsufficient(Product product);

        public abstract void onStockChecked(Product product);
    }

    private final Context context;
    private final Callback callback;

    public StockChecker(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** True when the outcome went to the callback. */
    public boolean check(Product product, BigDecimal qty) {
        // A missing user option counts the same as a stockBelowZero value of 0.
        if (AmountConfig.userOption == null || AmountConfig.userOption.getStockBelowZero() == 0) {
            callback.onStockChecked(product);
            return true;
        }
        return false;
    }
}
