/*
 * Shows the self-checkout cart lines with a name, quantity, subtotal, unit price and discount,
 * plus plus and minus buttons. Button clicks find the line by the position stored in the button's
 * tag and change it in AmountConfig.sellingManager, not in this adapter's list. A minus click at
 * quantity one removes the line. A plus click needs stock for one more unit and a quantity below
 * the limit. The discount icon is refreshed on every getView call.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.printer.setup.AmountConfig;
import app.printer.setup.DeviceUtil;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.SelfMainActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FlagUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品列表适配器
 */
public class SelfSaleAdapter extends BaseAdapter {

    private List<Product> products;
    private LayoutInflater inflater;
    private Context context;

    public SelfSaleAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Product product = products.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_self_sale_product, parent, false);
        }
        // The holder is cached in the view tag and created on first use.
        SelfSaleViewHolder selfSaleViewHolder = (SelfSaleViewHolder) convertView.getTag();
        if (selfSaleViewHolder == null) {
            selfSaleViewHolder = new SelfSaleViewHolder();
        }
        Product prevProduct = selfSaleViewHolder.product;
        // Views and data are rebound only for a different Product object, so button position tags
        // are written only on a rebind.
        if (prevProduct == null || prevProduct != product) {
            selfSaleViewHolder.bindViews(convertView);
            selfSaleViewHolder.bind(position, product);
            convertView.setTag(selfSaleViewHolder);
        }
        // The discount icon is refreshed even when the row is not rebound.
        selfSaleViewHolder.hasDiscount(product);
        return convertView;
    }

    private class SelfSaleViewHolder {
        TextView nameTv;
        TextView subtotalTv;
        TextView priceTv;
        TextView discountTv;
        TextView numTv;
        ImageView addBtn;
        ImageView subBtn;
        ImageView discountIcon;
        Product product;

        /**
         * These values are stored under tag_type so the shared listener can tell the two buttons
         * apart.
         */
        final int decrementType = -1;
        final int incrementType = 1;
        /**
         * One listener serves both buttons and edits the line at the tagged position in
         * sellingManager.sellingData.products.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat clicks are dropped.
                if (FlagUtil.isFastClick()){
                    return;
                }
                // A view without a position or type tag is ignored.
                Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }
                Integer type = (Integer) v.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }
                BigDecimal num = AmountConfig.sellingManager.sellingData.products.get(position).getQty();
                if (type == decrementType) {
                    // A decrement happens only at quantity one or more: 1 becomes 0 and the line
                    // is deleted, 3 becomes 2 and the line is updated. Below one, nothing changes.
                    if (num.compareTo(BigDecimal.ONE) >= 0) {
                        num = num.subtract(BigDecimal.ONE);
                        if (num.compareTo(BigDecimal.ZERO) == 0) {//数量为0,移除商品
                            AmountConfig.sellingManager.deleteProduct(position);
                        } else {
                            Product p = AmountConfig.sellingManager.sellingData.products.get(position);
                            p.setQty(num);
                            AmountConfig.sellingManager.updateProduct(p, position, true, true);

                        }
                    }
                } else if (type == incrementType) {
                    // One is added only below the limit, so the quantity never passes it.
                    if (num.compareTo(AmountUtils.MAX_QTY) < 0) {//商品数量未超过上限
                        Product product = AmountConfig.sellingManager.sellingData.products.get(position);

                        // Stock must cover one more unit; the line is then updated and
                        // SelfMainActivity is told a product was added.
                        if (AmountConfig.sellingManager.hasEnoughStock(product.getSdkProduct(), BigDecimal.ONE)) {
                            num = num.add(BigDecimal.ONE);
                            product.setQty(num);
                            AmountConfig.sellingManager.updateProduct(product, position, true, true);
                            SelfMainActivity.onProductAdded(product, context);
                        } else {//库存不足
                            num = num.add(BigDecimal.ONE);
                            Product p = product.deepCopy();
                            p.setQty(num);
                            // Only the toast is shown; the line stored in the selling manager
                            // keeps its quantity.
                            ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                        }
                    }
                }
            }
        };

        /**
         * The icon shows when the list holds any type besides a lone NONE: [] and [NONE] hide it,
         * [NONE, other] shows it. The result mirrors the icon state.
         */
        private boolean hasDiscount(Product p) {
            List<DiscountType> discountTypes = p.getDiscountTypes();
            if (!discountTypes.isEmpty() && !(discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                discountIcon.setVisibility(View.VISIBLE);
                return true;
            } else {
                discountIcon.setVisibility(View.GONE);
                return false;
            }
        }

        /**
         * View lookups are repeated on every rebind.
         */
        public void bindViews(View convertView) {
            nameTv = convertView.findViewById(R.id.name_tv);
            numTv = convertView.findViewById(R.id.num_tv);
            subtotalTv = convertView.findViewById(R.id.subtotal_tv);
            priceTv = convertView.findViewById(R.id.price_tv);
            discountTv = convertView.findViewById(R.id.discount_tv);
            subBtn = convertView.findViewById(R.id.sub_tv);
            addBtn = convertView.findViewById(R.id.add_tv);
            discountIcon = convertView.findViewById(R.id.discount_iv);
        }

        public void bind(int position, Product p) {
            this.product = p;
            SdkProduct sdkProduct = p.getSdkProduct();

            nameTv.setText(p.getSdkProduct().getName());
            numTv.setText(p.getQty() + "");

            // With no stored amount, the subtotal is quantity times sell price, for example 2 ×
            // 3.50 = 7.00 before formatting.
            BigDecimal amount = p.getAmount();

            if (null != amount) {
                subtotalTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(amount));
            } else {
                subtotalTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(p.getQty().multiply(p.getSdkProduct().getSellPrice())));
            }

            priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(sdkProduct.getSellPrice()));

            BigDecimal discount = p.getPromotionDiscount();
            // The promotion discount is formatted by FlagUtil, then divided by "100" through
            // AmountUtils for display.
            discountTv.setText(AmountUtils.divide(FlagUtil.formatDiscount(discount), "100"));

            // These are the position and type tags the click listener reads.
            subBtn.setTag(R.id.tag_position, position);
            subBtn.setTag(R.id.tag_type, decrementType);
            subBtn.setOnClickListener(clickListener);
            addBtn.setTag(R.id.tag_position, position);
            addBtn.setTag(R.id.tag_type, incrementType);
            addBtn.setOnClickListener(clickListener);
        }
    }
 }
