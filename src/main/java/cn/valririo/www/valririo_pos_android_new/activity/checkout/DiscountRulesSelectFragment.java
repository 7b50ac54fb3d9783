/*
 * Shows the enabled discount rules for the session's uid, each as its name plus discount percent,
 * and applies the tapped rule to the current sale. Applying sets the rule's discount as the manual
 * discount on each sale line whose product uid matches. It then hands that line and its index to
 * updateSaleItem.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import java.util.List;

import app.printer.setup.AmountConfig;
import cn.leapad.valririo.checkout.discount.DiscountRuleItem;
import cn.leapad.valririo.checkout.discount.DiscountService;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import sale.SessionHolder;

/**
 * The store's single-product discount rules; the one picked sets its discount on the sale's lines
 * of its product.
 */
public class DiscountRulesSelectFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One list, read when the dialog is built, backs both the labels and the taps, so which
        // indexes the rule whose label was tapped.
        final List<DiscountRuleItem> rules = DiscountService.getInstance().getEnableDiscountRules(SessionHolder.get().uid).getExpectedRuleItems();
        String[] names = new String[rules.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = rules.get(i).getName() + " " + AmountUtils.format(rules.get(i).getDiscount()) + "%";
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.discount_rules)
                .setItems(names, (dialog, which) -> apply(rules.get(which)))
                .create();
    }

    private void apply(DiscountRuleItem rule) {
        List<Product> lines = AmountConfig.sellingManager.products;
        // Every matching line is changed: a product on three lines gets the discount on all three,
        // and no match changes nothing.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getSdkProduct().getUid() == rule.getProductUid()) {
                lines.get(i).setManualDiscount(rule.getDiscount());
                AmountConfig.sellingManager.updateSaleItem(lines.get(i), i, true, true);
            }
        }
    }
}
