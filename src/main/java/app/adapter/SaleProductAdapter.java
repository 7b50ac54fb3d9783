/*
 * Renders the products of the current sale as list rows and reports delete clicks back to its
 * owner. getView inflates a row or reuses a recycled one, then a ProductViewHolder kept in the
 * row's tag looks up the widgets and fills the row number, name and delete button. The adapter
 * then writes the quantity and unit text and lets the holder set the tag and remark lines. Two
 * layouts of content are chosen by AmountConfig.sellingManager.mode: mode 7 shows discard reasons
 * and batch numbers, and any other mode shows the Marker suffix. Deletes reach the
 * ProductItemListener given to setItemListener as a list position.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.printer.setup.AmountConfig;
import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.util.SystemUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import resource.ResUtil;
import selling.Marker;

import java.util.List;

public class SaleProductAdapter extends BaseAdapter {

    /**
     * Kept as given, without a copy. A null list is shown as an empty list, and row order and
     * numbering follow its indexes.
     */
    private List<Product> products;
    private LayoutInflater inflater;
    /**
     * May stay null, in which case delete clicks do nothing.
     */
    private ProductItemListener itemListener;
    private Context context;

    public SaleProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (products != null) {
            return products.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // getView is only asked for positions below getCount, so this index is within the list.
        Product product = products.get(position);
        ProductViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_sale_product, parent, false);
        }

        // A freshly inflated row has no tag yet, so a holder is created here and stored with
        // setTag below for the row's next reuse.
        viewHolder = (ProductViewHolder) convertView.getTag();

        if (viewHolder == null) {
            viewHolder = new ProductViewHolder();
        }

        // The row is rebound on every call: a recycled row may show the same product at another
        // position, and the row number and delete callback follow the position.
        viewHolder.bindViews(convertView);
        viewHolder.bind(position, product);
        convertView.setTag(viewHolder);

        // The capacity is only an initial size and the builder grows as needed. For example, if
        // formatQty gives "2" and the unit name is "kg", the row reads "2kg".
        StringBuilder amountPriceSb = new StringBuilder(6);
        amountPriceSb.append(NumberFormatUtil.formatQty(product));

        if (!AttributeUtil.isNullOrEmpty(product.getProductUnitName())) {
            amountPriceSb.append(product.getProductUnitName());
        }
        viewHolder.amountPriceTv.setText(amountPriceSb.toString());

        // Must run after bind, because it reads the product that bind stored in the holder.
        viewHolder.updateRemarkAndBatch();

        // View.setMinimumHeight takes pixels, not dp.
        convertView.setMinimumHeight(60);

        return convertView;
    }

    /**
     * A non-static inner class, so its click handler reads the adapter's current itemListener when
     * the click happens.
     */
    private class ProductViewHolder {
        TextView tagTv;
        Product product;
        TextView pluNumTv;
        TextView pluNameTv;
        TextView noTv;
        ImageView discountIcon;
        TextView amountPriceTv;
        TextView remarkTv;
        ImageButton delButton;

        /**
         * Each branch sets the visibility of both tagTv and remarkTv, so a recycled row cannot
         * keep the previous product's lines.
         */
        private void updateRemarkAndBatch() {
            if (AmountConfig.sellingManager.mode == 7) {
                SyncDiscardReason discardReason = product.getSyncDiscardReason();
                if (discardReason != null) {
                    tagTv.setText(discardReason.getDetail());
                    tagTv.setVisibility(View.VISIBLE);
                } else {
                    tagTv.setText("");
                    tagTv.setVisibility(View.GONE);
                }

                List<SdkProductBatch> productBatches = product.getProductBatches();
                if (CollectionUtil.isNotEmpty(productBatches)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(ResUtil.getString(R.string.product_batch));
                    stringBuilder.append(":");
                    for (SdkProductBatch sdkProductBatch : productBatches) {
                        stringBuilder.append(sdkProductBatch.getProductBatch().getBatchNo());
                        stringBuilder.append(",");
                    }

                    // Drops the trailing comma, so batches A1 and B2 give the label, a colon and
                    // "A1,B2". The list is not empty here, so at least one comma exists to remove.
                    String batches = stringBuilder.substring(0, stringBuilder.length() - 1);
                    remarkTv.setVisibility(View.VISIBLE);
                    remarkTv.setText(batches);
                } else {
                    remarkTv.setVisibility(View.GONE);
                }
            } else {
                String saleInfo = Marker.getMarkSuffix(product.getSdkProduct());
                if (!TextUtils.isEmpty(saleInfo)) {
                    tagTv.setText(saleInfo);
                    tagTv.setVisibility(View.VISIBLE);
                } else {
                    tagTv.setVisibility(View.GONE);
                }

                remarkTv.setVisibility(View.GONE);
            }
        }

        public void bindViews(View convertView) {
            discountIcon = convertView.findViewById(R.id.discount_icon);
            noTv = convertView.findViewById(R.id.no_tv);
            pluNameTv = convertView.findViewById(R.id.plu_name_tv);
            pluNumTv = convertView.findViewById(R.id.plu_num_tv);
            amountPriceTv = convertView.findViewById(R.id.amount_price_tv);
            remarkTv = convertView.findViewById(R.id.remark_tv);
            tagTv = convertView.findViewById(R.id.tag_tv);
            delButton = convertView.findViewById(R.id.del_ib);
        }

        public void bind(final int position, Product product) {

            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();

            // Every bind hides the discount icon.
            hideDiscountIcon();

            // Row numbers are one-based: position 0 shows 1.
            noTv.setText(AmountUtils.formatInt(position + 1));

            if (AmountConfig.sellingManager.mode == 7) {
                // In mode 7 a non-empty attribute6 is appended in parentheses, so a name "Tea"
                // with attribute6 "L" shows "Tea(L)".
                if (!TextUtils.isEmpty(sdkProduct.getAttribute6())) {
                    pluNameTv.setText(sdkProduct.getName() + "(" + sdkProduct.getAttribute6() + ")");
                } else {
                    pluNameTv.setText(sdkProduct.getName());
                }
            } else {
                pluNameTv.setText(sdkProduct.getName());
            }

            pluNumTv.setVisibility(View.GONE);
            delButton.setImageResource(R.drawable.qty_delete);
            // Each bind replaces the button's listener, so a click reports the position of the
            // row's latest bind.
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {

                        // 防止快速连续点击
                        if (SystemUtil.isFastClick()) {
                            return;
                        }

                        // The position is the index into products, as the listener receives it for
                        // the removal.
                        itemListener.onItemDelete(position);
                    }
                }
            });

        }

        private void hideDiscountIcon() {
            discountIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Can be set at any time, because clicks read the field only when they occur.
     */
    public void setItemListener(ProductItemListener itemListener) {
        this.itemListener = itemListener;
    }

}
