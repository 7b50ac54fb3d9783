/*
 * Opens a read-only dialog with the details of one member of a cart group.
 */
package app.adapter;

import android.app.AlertDialog;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import resource.ResUtil;
import selling.Marker;

/**
 * Shows one member of a cart group: the group's name over the member's name, quantity and
 * attributes.
 */
public class SubProductHandler {
    private final BaseActivity activity;

    public SubProductHandler(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * subPosition is the member's row in the group at groupPosition; mode 0 only shows it.
     */
    public void showDetail(Product product, int subPosition, String groupName, int groupPosition, int mode) {
        // The message is the display name, " x" and the quantity as AmountUtils formats it.
        // Remarks go on a second line only when they are not null.
        StringBuilder text = new StringBuilder(Marker.getDisplayName(product.getSdkProduct()))
                .append(" x").append(AmountUtils.format(product.getQty()));
        if (product.getRemarks() != null) {
            text.append('\n').append(product.getRemarks());
        }
        // The title counts members from 1, so subPosition 0 shows "(1)". Confirm has no listener,
        // so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(groupName + " (" + (subPosition + 1) + ")")
                .setMessage(text.toString())
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
