/*
 * check expands a combo line into its member products and asks AmountConfig.sellingMrg whether
 * stock covers each one. It keeps only the products that fail, and getCaseProductNames joins their
 * names for a message.
 */
package cn.valririo.www.vo;

import java.util.ArrayList;
import java.util.List;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;

/**
 * The products of a line that the stock cannot cover on top of the sale: a combo line's members,
 * else the line itself.
 */
public class ProductStockCheckResult {
    private final List<Product> caseProducts = new ArrayList<>();

    public static ProductStockCheckResult check(Product product) {
        ProductStockCheckResult result = new ProductStockCheckResult();
        List<Product> products = new ArrayList<>();
        // A null combo list means a plain line, which is checked as itself.
        if (product.getComboItems() == null) {
            products.add(product);
        } else {
            for (SdkPromotionCombo combo : product.getComboItems()) {
                // Each member's quantity is its per-combo qty times the line qty; for example, 2
                // per combo on a line of 3 gives 6 to check.
                products.add(new Product(combo.getSdkProduct(), combo.getQty().multiply(product.getQty())));
            }
        }
        for (Product item : products) {
            if (!AmountConfig.sellingMrg.hasEnoughStock(item)) {
                result.caseProducts.add(item);
            }
        }
        return result;
    }

    public List<Product> getCaseProducts() {
        return caseProducts;
    }

    /** The names of the products short of stock, joined by "、". */
    public String getCaseProductNames() {
        StringBuilder names = new StringBuilder();
        for (Product product : caseProducts) {
            // The separator goes only between names, so one product gives just its name and an
            // empty list gives "".
            if (names.length() > 0) {
                names.append('、');
            }
            names.append(product.getSdkProduct().getName());
        }
        return names.toString();
    }
}
