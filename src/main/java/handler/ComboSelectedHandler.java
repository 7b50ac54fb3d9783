/*
 * Adds or replaces the sale line for a chosen combo group.
 */
package handler;

import java.math.BigDecimal;
import java.util.List;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;

/**
 * Sells a combo group as one line at the combo price, with its members and its picture.
 */
public class ComboSelectedHandler {
    private final BaseActivity activity;

    public ComboSelectedHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void select(String comboName, List<SdkPromotionCombo> combos, BigDecimal comboPrice, BigDecimal comboPriceMax,
                       int position, String imagePath) {
        // Quantity 1 at the combo price; the member combos and the picture ride on the line.
        Product line = new Product(new SdkProduct(0, comboName, null, 0, comboPrice), BigDecimal.ONE);
        line.setComboItems(combos);
        line.setImagePath(imagePath);
        // A negative position appends through addProduct; any other position replaces the line at
        // that index directly, which bypasses addProduct, so discounts are recalculated by hand.
        if (position < 0) {
            AmountConfig.sellingMrg.addProduct(line);
        } else {
            AmountConfig.sellingMrg.sellingData.salingPlus.set(position, line);
            AmountConfig.sellingMrg.recalculateDiscount();
        }
    }
}
