/*
 * Shows a five-row list for the first product in AmountConfig.sellingManager.products: name, sell
 * price, quantity and subtotal, then a print-count row with minus and plus buttons and a tappable
 * count that opens an input keyboard. The constructor and notifyDataSetChanged both cache that
 * first product and its SdkProduct, and every row reads from this cache, so the shared list must
 * be changed before notifyDataSetChanged is called. Print-count edits write back to the product's
 * print count, which is capped at 5. Dropping the count to zero or below removes the product from
 * the shared list, and the adapter then shows the next product or nothing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PriceEditHelper;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.vo.SdkProduct;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.printer.setup.DeviceUtil;

import selling.Marker;

/**
 * 外包装打印页面适配器
 */

public class PackageLabelAdapter extends BaseAdapter {

    /**
     * Cached first entry of the shared product list, or null when that list is empty. Null makes
     * getCount return 0, so getView never reads a null product.
     */
    private Product product;
    private SdkProduct sdkProduct;
    private LayoutInflater layoutInflater;

    public PackageLabelAdapter(Context context) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (CollectionUtil.isNotEmpty(AmountConfig.sellingManager.products)) {
            product = AmountConfig.sellingManager.products.get(0);
            sdkProduct = product.getSdkProduct();
        } else {
            product = null;
            sdkProduct = null;
        }
    }

    @Override
    public int getCount() {
        if (product == null) {
            return 0;
        } else {
            // Four fixed detail rows at positions 0 to 3, plus the print-count row at position 4.
            return 5;
        }
    }

    @Override
    public Object getItem(int position) {
        // There is no backing list, so the position itself serves as both the item and its id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //position = 4 打印份数
        if (position < 4) {
            // Each call inflates a fresh row and ignores convertView, so a row never carries views
            // or listeners over from an earlier position.
            convertView = layoutInflater.inflate(R.layout.adapter_package_label_print, parent, false);
            TextView keyTv = convertView.findViewById(R.id.key_tv);
            TextView valueTv = convertView.findViewById(R.id.value_tv);
            switch (position) {
                case 0:
                    keyTv.setText(R.string.product_name);
                    valueTv.setText(sdkProduct.getName());
                    break;
                case 1:
                    keyTv.setText(R.string.self_sell_price);
                    // A unit suffix is added only when AppConfig.businessType equals 7 and the
                    // product has a base unit name. For example, a price of 3.5 with unit "kg"
                    // shows the currency symbol, the formatted price, then "/kg".
                    String unitName = AppConfig.businessType == 7 ? sdkProduct.getBaseUnitName() : null;
                    valueTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatPrice(sdkProduct.getSellPrice()) + (AttributeUtil.isNullOrEmpty(unitName) ? "" : "/" + unitName));
                    break;
                case 2:
                    keyTv.setText(R.string.qty);
                    valueTv.setText(NumberFormatUtil.formatQty(product));
                    break;
                case 3:
                    keyTv.setText(R.string.subtotal);
                    // Subtotal is quantity × sell price, rounded by Marker.round with
                    // AppConfig.roundMode before formatting. For example, quantity 2 at 1.25 gives
                    // 2.50 before rounding.
                    valueTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatPrice(Marker.round(AppConfig.roundMode, product.getQty().multiply(sdkProduct.getSellPrice()))));
                    break;
            }
        } else {
            convertView = layoutInflater.inflate(R.layout.adapter_package_label_print_qty, parent, false);
            ImageButton subtractButton = convertView.findViewById(R.id.subtract_ib);
            ImageButton addButton = convertView.findViewById(R.id.add_ib);
            final AppCompatTextView qtyTv = convertView.findViewById(R.id.qty_tv);
            qtyTv.setText(String.valueOf(product.getPrintCnt()));

            // One listener serves all three controls and branches on the clicked view's id. It
            // parses the count shown in qtyTv, not the count stored on the product.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.subtract_ib) {
                        try {
                            Integer printCnt = Integer.valueOf(qtyTv.getText().toString());
                            // At a count of 1 or below, subtracting removes the first product from
                            // the shared list. notifyDataSetChanged then recaches, so the list
                            // shows the next product or no rows.
                            if (printCnt <= 1) {
                                AmountConfig.sellingManager.products.remove(0);
                                notifyDataSetChanged();
                            } else {
                                printCnt--;
                                product.setPrintCnt(printCnt);
                                qtyTv.setText(String.valueOf(printCnt));
                            }
                        } catch (Exception e) {
                            // Text that does not parse as an integer resets both the display and
                            // the stored print count to 1.
                            e.printStackTrace();
                            ManagerApp.getInstance().showToast(R.string.qty_error);
                            qtyTv.setText("1");
                            product.setPrintCnt(1);
                        }
                    } else if (view.getId() == R.id.add_ib) {
                        try {
                            Integer printCnt = Integer.valueOf(qtyTv.getText().toString());
                            printCnt++;
                            // Five is the cap. For example, at 5 a tap computes 6, shows the
                            // max-count toast and leaves the count unchanged.
                            if (printCnt > 5) {
                                ManagerApp.getInstance().showToast(R.string.pack_label_print_max_cnt);
                            } else {
                                product.setPrintCnt(printCnt);
                                qtyTv.setText(String.valueOf(printCnt));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ManagerApp.getInstance().showToast(R.string.qty_error);
                            qtyTv.setText("1");
                            product.setPrintCnt(1);
                        }
                    } else {
                        // Any other id means the count text itself was tapped. A PriceEditHelper
                        // anchored to qtyTv takes the input, and the value is read only when it is
                        // dismissed.
                        PriceEditHelper keyboard = new PriceEditHelper(qtyTv);
                        keyboard.setInputType(1);
                        keyboard.setOnDismissListener(new PriceEditHelper.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                try {
                                    Integer printCnt = Integer.valueOf(qtyTv.getText().toString());
                                    // Entered values above 5 are clamped to 5, so 8 becomes 5 with
                                    // a toast. A value of 0 or below removes the product, as
                                    // subtracting at 1 does.
                                    if (printCnt > 0) {
                                        if (printCnt > 5) {
                                            ManagerApp.getInstance().showToast(R.string.pack_label_print_max_cnt);
                                            printCnt = 5;
                                            qtyTv.setText(String.valueOf(printCnt));
                                        }

                                        product.setPrintCnt(printCnt);
                                    } else {
                                        AmountConfig.sellingManager.products.remove(0);
                                        notifyDataSetChanged();
                                    }

                                } catch (Exception e) {
                                    // Unparseable input shows the input-error toast and resets the
                                    // count to 1.
                                    e.printStackTrace();
                                    ManagerApp.getInstance().showToast(R.string.input_error);
                                    qtyTv.setText("1");
                                    product.setPrintCnt(1);
                                }
                            }
                        });

                        keyboard.setAnchorView(qtyTv);
                        keyboard.show();
                    }
                }
            };

            subtractButton.setOnClickListener(clickListener);
            addButton.setOnClickListener(clickListener);
            qtyTv.setOnClickListener(clickListener);
        }


        return convertView;
    }


    @Override
    public void notifyDataSetChanged() {
        // Recaches before calling super, so rows redrawn by the base notification read the current
        // first product.
        if (CollectionUtil.isNotEmpty(AmountConfig.sellingManager.products)) {
            product = AmountConfig.sellingManager.products.get(0);
            sdkProduct = product.getSdkProduct();
        } else {
            product = null;
            sdkProduct = null;
        }

        super.notifyDataSetChanged();
    }
}
