/*
 * Shows a snapshot of sale products as rows in an Android list and turns taps on a row into edits
 * of the cart held by AmountConfig.sellingManager. getView reuses a ProductViewHolder per row
 * view: bindViews finds the child views and applies the configured column visibility, then
 * bindProduct fills them and tags each tappable view with its row position and an action type. One
 * RowClickListener per holder reads those tags and opens a keypad, an authorization dialog, a
 * stock check or a picker fragment. Each of these finishes asynchronously through a small callback
 * class that writes the result back by position into sellingManager.products, not into this
 * adapter's own copy.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.leapad.valririo.checkout.discount.DiscountService;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.DiscountRulesSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PriceEditHelper;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductSnSelectDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.batch.PopProductBatchSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.traceCode.PopProductTraceCodeSelectFragment;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.FlagUtil;
import cn.valririo.www.util.ProductUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import app.settings.AppSettings;
import settings.ShoppingCartHelper;

import resource.ResUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import selling.Marker;
import sale.SessionHolder;

import data.ProductDataService;
import data.SnDataService;

import stock.StockChecker;

import log.Logger;

/**
 * 搜索结果-销售商品列表adapter
 */
public class SearchSaleAdapter extends BaseAdapter {
    /**
     * Rows come from this private copy. Quantity, price and removal edits go to
     * AmountConfig.sellingManager.products by the same position index, so the two lists must stay
     * in the same order for a tap to hit the right item.
     */
    private List<Product> products;
    private LayoutInflater inflater;
    /**
     * Whether the price keypad may open without a prompt. It starts from the two privilege checks
     * below and is set to true by DiscountAuthCallback after a successful authorization.
     */
    boolean discountAuthorized;
    MainActivity activity;
    /**
     * Limits from the logged-in cashier, read once when the adapter is built. A null value turns
     * off the matching price-edit check in PriceDialogDismissListener.
     */
    BigDecimal lowestPrice;
    Integer lowestDiscount;

    public SearchSaleAdapter(MainActivity activity, List<Product> products) {
        this.activity = activity;
        // Only the list is copied. The Product objects are shared with the caller, so field
        // changes made elsewhere are visible here.
        this.products = new ArrayList<>(products.size());
        this.products.addAll(products);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The non-short-circuit `|` evaluates both hasAuth calls. The flag is true if either
        // privilege is held.
        discountAuthorized = AmountConfig.hasAuth(1356752322002306705L) | AmountConfig.hasAuth(1356752328991462543L);
        lowestDiscount = AmountConfig.cashierData.getLoginCashier().getLowestDiscount();
        lowestPrice = AmountConfig.cashierData.getLoginCashier().getLowestPrice();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position indexes the adapter's private copy, so the row shows the product as it was
        // when this adapter was built.
        Product product = products.get(position);

        // A recycled row view is reused and only new rows are inflated. Any holder already on the
        // view comes with it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_sale_product, parent, false);
        }

        // The holder is stored as the view's tag once bindProduct has run below. A freshly
        // inflated view has no tag, so a holder is created.
        ProductViewHolder holder = (ProductViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ProductViewHolder();
        }

        // Rebinding happens only when the holder shows a different Product object. A recycled view
        // showing the same object keeps its old text and click tags. bindViews must run before
        // bindProduct: it applies the header visibility that the SN, batch and trace-code updates
        // read as a gate.
        if (holder.product == null || holder.product != product) {
            holder.bindViews(convertView);
            holder.bindProduct(position, product);
            convertView.setTag(holder);
        }

        convertView.setMinimumHeight(60);

        return convertView;
    }

    /**
     * Shows or hides each column view by the sale-screen header settings. Each header code is
     * matched to exactly one view. A view whose code is absent from the list keeps its current
     * visibility. The parameters follow setHeaderVisibility's own naming, for example tvReserve6
     * receives the SN text and tvReserve7 the batch text.
     */
    public void setHeaderVisibility(LinearLayout barcodeLayout, TextView tvBarcode, TextView tvReserve1, TextView tvReserve2, TextView tvPrice, TextView tvStock, TextView tvReserve4, TextView tvReserve6, TextView tvReserve7, TextView tvReserve8, TextView tvReserve9, TextView tvReserve10, TextView tvReserve11, TextView tvTraceCode) {
        // Each entry's isSelect() decides VISIBLE or GONE. Nothing in this adapter is ever set to
        // INVISIBLE here.
        List<SalesModelHeader> headers = AppSettings.getSalesModelHeaders();

        for (SalesModelHeader header : headers) {
            if (SalesModelHeader.HeaderItemType.条码.getCode() == header.getHeaderItemCode()) {
                tvBarcode.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
                // The barcode container may be absent from the layout, so it is only toggled when
                // found.
                if (null != barcodeLayout) {
                    barcodeLayout.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
                }
            } else if (SalesModelHeader.HeaderItemType.单价.getCode() == header.getHeaderItemCode()) {
                tvReserve1.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.折扣.getCode() == header.getHeaderItemCode()) {
                tvReserve2.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.现价.getCode() == header.getHeaderItemCode()) {
                tvPrice.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.库存.getCode() == header.getHeaderItemCode()) {
                tvStock.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.小计.getCode() == header.getHeaderItemCode()) {
                tvReserve4.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.序列号.getCode() == header.getHeaderItemCode()) {
                tvReserve6.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.批次.getCode() == header.getHeaderItemCode()) {
                tvReserve7.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.货号.getCode() == header.getHeaderItemCode()) {
                tvReserve8.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.自定义1.getCode() == header.getHeaderItemCode()) {
                tvReserve9.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.自定义2.getCode() == header.getHeaderItemCode()) {
                tvReserve10.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.自定义3.getCode() == header.getHeaderItemCode()) {
                tvReserve11.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            } else if (SalesModelHeader.HeaderItemType.溯源码.getCode() == header.getHeaderItemCode()) {
                tvTraceCode.setVisibility(header.isSelect() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Holds one row's child views and the Product last bound to them, and owns that row's keypad
     * and click listener. It is created per row view and kept as the view's tag, so its state
     * persists across rebinds of a recycled view.
     */
    class ProductViewHolder {
        /**
         * Action types stored under R.id.tag_type. The values -1, 0 and 1 are used directly for
         * subtract, quantity and add, so these constants start at 2 to stay distinct.
         */
        final int discountTagType = 2;
        final int rulesTagType = 3;
        final int snTagType = 4;
        final int batchTagType = 5;
        final int traceTagType = 6;

        /**
         * Created lazily on the first quantity or price tap and then rebound to whichever text
         * view is being edited. On a rejected edit, the callbacks copy its text back into that
         * view.
         */
        PriceEditHelper numberKeypad;
        Product product;
        /**
         * Recomputed in every bindProduct. When true, quantity taps, minus and plus open the batch
         * picker instead of changing the count.
         */
        boolean batchEnabled;
        TextView discountIcon;
        TextView barcodeText;
        LinearLayout barcodeLayout;
        TextView nameText;
        LinearLayout snLayout;
        LinearLayout batchLayout;
        AppCompatTextView qtyText;
        TextView extraText4; // 小计
        TextView remarkText;
        TextView tagText;
        TextView extraText1; // 单价
        TextView extraText2; // 折扣
        TextView priceText;
        TextView stockText;
        TextView snText;
        TextView batchText;
        TextView attribute4Text;
        TextView attribute1Text;
        TextView attribute2Text;
        TextView attribute3Text;
        LinearLayout traceCodeLayout;
        TextView traceCodeText;
        ImageView traceCodeArrow;
        ImageButton subtractButton;
        ImageButton addButton;
        View subtractView;
        View addView;
        View qtyView;
        /**
         * Built once in the constructor and attached to every tappable view. It tells those views
         * apart by their tags, not by view identity.
         */
        View.OnClickListener clickListener;

        private ProductViewHolder() {
            clickListener = new RowClickListener(this);
        }

        /**
         * Hides the discount badge when the product has no discount types or only
         * DiscountType.NONE, and shows it otherwise. An empty list never reaches the contains
         * check.
         */
        private void updateDiscountIcon() {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            if (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                discountIcon.setVisibility(View.GONE);
                Logger.info("FFFFF 111 = " + product.getDiscountTypes());
            } else {
                discountIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Works only when the batch column is not GONE, that is when the header settings enabled
         * it in bindViews. Products without batches leave the column INVISIBLE so the row's
         * alignment is kept. One selected batch shows its batch number. Several show a count
         * string, for example three batches shows the count form with 3. None shows empty text.
         */
        private void updateBatchInfo(Product product) {
            if (batchLayout.getVisibility() != View.GONE) {
                if (ProductDataService.getInstance().hasBatch(product.getSdkProduct().getUid())) {
                    batchLayout.setVisibility(View.VISIBLE);
                    List<SdkProductBatch> productBatches = product.getProductBatches();
                    if (CollectionUtil.isNotEmpty(productBatches)) {
                        if (productBatches.size() == 1) {
                            batchText.setText(productBatches.get(0).getProductBatch().getBatchNo());
                        } else {
                            batchText.setText(ResUtil.getString(R.string.total_batch_selected, productBatches.size()));
                        }
                    } else {
                        batchText.setText("");
                    }
                } else {
                    batchLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Also gated on the SN column not being GONE. With no SN chosen, the column stays
         * INVISIBLE unless every one of these holds: SN selling is enabled, SN management is on,
         * the product's first synced attribute has enableSN == 1, and at least one SN record
         * exists for the product in the required state. In that case the column is shown empty as
         * a place to pick one. With an SN chosen, the column shows it.
         */
        final void updateSnInfo(Product product) {
            if (snLayout.getVisibility() != View.GONE) {
                if (AttributeUtil.isSnEmpty(product.getProductSn())) {
                    snLayout.setVisibility(View.INVISIBLE);
                    if (AmountConfig.sellingManager.snEnabled && ProductUtil.isSnManaged()) {
                        // Only the first attribute row returned for the product is examined.
                        List<SyncProductCommonAttribute> attributes = ProductDataService.getInstance().querySyncAttributes("productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
                        if (attributes.size() > 0) {
                            Integer enableSN = attributes.get(0).getEnableSN();
                            if (enableSN != null && enableSN == 1) {
                                // The record state to look for is 2 only in mode 2 with reverse
                                // off. Every other combination uses 1.
                                int state = AmountConfig.sellingManager.mode == 2 && !AmountConfig.sellingManager.reverse ? 2 : 1;
                                if (SnDataService.getInstance().query("productUid=? and state=?", new String[]{product.getSdkProduct().getUid() + "", state + ""}).size() > 0) {
                                    snLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else {
                    snLayout.setVisibility(View.VISIBLE);
                    snText.setText(product.getProductSn());
                }
            }
        }

        /**
         * Same gate as the batch and SN columns. For a product with trace codes, the column shows
         * a count of selected codes with an arrow, or empty text without the arrow when none are
         * selected. Other products leave the column INVISIBLE.
         */
        final void updateTraceInfo(Product product) {
            if (traceCodeLayout.getVisibility() != View.GONE) {
                if (ProductDataService.getInstance().hasTraceCode(product.getSdkProduct().getUid())) {
                    traceCodeLayout.setVisibility(View.VISIBLE);
                    List<String> traceCodes = product.getTraceCodeList();
                    if (CollectionUtil.isNotEmpty(traceCodes)) {
                        traceCodeText.setText(ResUtil.getString(R.string.total_trace_code_selected, traceCodes.size()));
                        traceCodeArrow.setVisibility(View.VISIBLE);
                    } else {
                        traceCodeText.setText("");
                        traceCodeArrow.setVisibility(View.GONE);
                    }
                } else {
                    traceCodeLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Builds one line from the remark and the tag list, and hides the line when both are
         * empty. Each tag's attribute value must be a numeric string, because it goes through the
         * BigDecimal constructor and a non-numeric value throws NumberFormatException.
         */
        private void updateRemarks() {
            // The separate tag view is always hidden. Tags are shown inside remarkText.
            tagText.setVisibility(View.GONE);
            if ((product.getRemarks() != null && !product.getRemarks().equals("")) || (product.getTags() != null && product.getTags().size() > 0)) {
                StringBuffer sb = new StringBuffer(20);
                if (product.getTags() != null && product.getTags().size() > 0) {
                    int tagCnt = product.getTags().size();
                    for (int j = 0; j < tagCnt; j++) {
                        SdkProductAttribute tag = product.getTags().get(j);
                        BigDecimal priceBd = new BigDecimal(tag.getAttributeValue());
                        String extraPrice;
                        // Positive amounts get a leading "+", negative ones keep their own minus
                        // sign, and zero amounts add no bracket at all.
                        if (priceBd.signum() == 1) {
                            extraPrice = "(+" + AmountUtils.format(priceBd) + ")";
                        } else if (priceBd.signum() == -1) {
                            extraPrice = "(" + AmountUtils.format(priceBd) + ")";
                        } else {
                            extraPrice = "";
                        }

                        sb.append(tag.getAttributeName() + extraPrice);

                        if (j != tagCnt - 1) {
                            sb.append(",");
                        }
                    }
                }

                // Example: remark "hot" with tags A of "2" and B of "0" gives "hot, A(+formatted
                // 2),B". Without a remark it is just "A(+formatted 2),B". Tags are joined by a
                // bare comma, and the remark by a comma and a space.
                String remarkStr = ((product.getRemarks() != null && !product.getRemarks().equals("")) ? product.getRemarks() + ", " : "") + sb;
                remarkText.setText(remarkStr);
                remarkText.setVisibility(View.VISIBLE);
            } else {
                remarkText.setText("");
                remarkText.setVisibility(View.GONE);
            }
        }

        /**
         * Looks up all child views of a freshly bound or recycled row, then applies the header
         * visibility. Because it runs again on every rebind, the visibility rules are re-read from
         * AppSettings each time a different product lands on the view.
         */
        public void bindViews(View view) {
            discountIcon = view.findViewById(R.id.discount_icon);
            barcodeText = view.findViewById(R.id.barcode_tv);
            barcodeLayout = view.findViewById(R.id.barcode_ll);
            nameText = view.findViewById(R.id.plu_name_tv);
            qtyText = view.findViewById(R.id.plu_num_tv);
            extraText4 = view.findViewById(R.id.adapter_info_4_tv);
            remarkText = view.findViewById(R.id.remark_tv);
            tagText = view.findViewById(R.id.tag_tv);
            extraText1 = view.findViewById(R.id.adapter_info_1_tv);
            extraText2 = view.findViewById(R.id.adapter_info_2_tv);
            subtractButton = view.findViewById(R.id.subtract_ib);
            addButton = view.findViewById(R.id.add_ib);
            subtractView = view.findViewById(R.id.subtract_v);
            addView = view.findViewById(R.id.add_v);
            qtyView = view.findViewById(R.id.plu_num_v);
            priceText = view.findViewById(R.id.adapter_info_3_tv);
            // The price column is forced visible first, so that it shows unless a matching header
            // below hides it.
            priceText.setVisibility(View.VISIBLE);
            stockText = view.findViewById(R.id.adapter_info_5_tv);
            snText = view.findViewById(R.id.adapter_info_6_tv);
            snLayout = view.findViewById(R.id.adapter_info_6_ll);
            batchLayout = view.findViewById(R.id.adapter_info_7_ll);
            batchText = view.findViewById(R.id.adapter_info_7_tv);
            attribute4Text = view.findViewById(R.id.adapter_info_8_tv);
            attribute1Text = view.findViewById(R.id.adapter_info_9_tv);
            attribute2Text = view.findViewById(R.id.adapter_info_10_tv);
            attribute3Text = view.findViewById(R.id.adapter_info_11_tv);
            traceCodeLayout = view.findViewById(R.id.adapter_trace_code_ll);
            traceCodeText = view.findViewById(R.id.adapter_trace_code_tv);
            traceCodeArrow = view.findViewById(R.id.adapter_trace_code_arrow_iv);

            // Header rules are applied to the text views. Each container then copies its text
            // view's visibility, because the update*Info methods test the container, not the text
            // view.
            setHeaderVisibility(barcodeLayout, barcodeText, extraText1, extraText2, priceText, stockText, extraText4, snText, batchText, attribute4Text, attribute1Text, attribute2Text, attribute3Text, traceCodeText);
            snLayout.setVisibility(snText.getVisibility());
            batchLayout.setVisibility(batchText.getVisibility());
            traceCodeLayout.setVisibility(traceCodeText.getVisibility());
        }

        /**
         * Fills every column for the product and tags each tappable view with the position and
         * action type. The SN, batch and trace updates rely on the visibility that bindViews has
         * just set.
         */
        public void bindProduct(int position, Product product) {
            this.product = product;

            SdkProduct sdkProduct = product.getSdkProduct();

            // Batch handling is enabled only when showBatchInfo is on and the product has batches.
            batchEnabled = AppConfig.showBatchInfo && ProductDataService.getInstance().hasBatch(product.getSdkProduct().getUid());

            updateDiscountIcon();
            barcodeText.setText(sdkProduct.getBarcode());

            String productSpecification = Marker.getSpec(product.getSdkProduct());

            // The name shows as "name-spec" when a spec exists, and as the bare name otherwise.
            StringBuilder productName = new StringBuilder(sdkProduct.getName());
            if (!TextUtils.isEmpty(productSpecification)) {
                productName.append("-");
                productName.append(productSpecification);
            }

            nameText.setText(productName.toString());
            qtyText.setText(product.getQty() + "");

            // When no stored amount exists, the subtotal falls back to qty × sell price. For
            // example, 3 at 2.50 gives 7.50. That derived amount is also used for the average
            // price below.
            BigDecimal amount = product.getAmount();

            // 小计处
            if (amount != null) {
                extraText4.setText(AmountUtils.format(amount));
            } else {
                amount = product.getQty().multiply(product.getSdkProduct().getSellPrice());
                extraText4.setText(AmountUtils.format(amount));
            }
            // 单价处
            extraText1.setText(AmountUtils.format(sdkProduct.getSellPrice()));

            // 折扣处
            extraText2.setText(AmountUtils.formatRate(FlagUtil.toPercent(product.getPromotionDiscount()), "100"));

            // The average price is |amount| / |qty| to five places, HALF_UP, so a sign on either
            // value never shows. Example: amount 10 and qty 3 give 3.33333 before formatting. A
            // zero quantity would make the division fail, so that case shows |amount| instead.
            if (product.getQty().abs().compareTo(BigDecimal.ZERO) > 0) { // 平均单价
                priceText.setText(AmountUtils.format(amount.abs().divide(product.getQty().abs(), 5, BigDecimal.ROUND_HALF_UP)));
            } else { // 数量为0，平均单价就是金额
                priceText.setText(AmountUtils.format(amount.abs()));
            }

            // The stock figure is shown only when the logged-in cashier holds this privilege.
            // Otherwise "**" is shown.
            if (AmountConfig.hasAuth(1369619075620456481L)) { // 库存
                stockText.setText(AmountUtils.format(sdkProduct.getStock()));
            } else {
                stockText.setText("**");
            }

            updateSnInfo(product);

            // A product with an SN gets the grey drawable on its plus button. The add branch in
            // onClick also refuses to raise its quantity.
            if (product.getProductSn() != null) {
                addButton.setImageDrawable(ResUtil.getDrawable(activity, R.drawable.gray05_bg));
            } else {
                addButton.setImageResource(R.drawable.list_add);
            }

            updateBatchInfo(product);
            updateTraceInfo(product);

            attribute4Text.setText(sdkProduct.getAttribute4());
            attribute1Text.setText(sdkProduct.getAttribute1());
            attribute2Text.setText(sdkProduct.getAttribute2());
            attribute3Text.setText(sdkProduct.getAttribute3());

            // Each tappable view carries its row position and action type. RowClickListener reads
            // both tags and ignores a view lacking either one.
            subtractView.setTag(R.id.tag_position, position);
            subtractView.setTag(R.id.tag_type, -1);
            subtractView.setOnClickListener(clickListener);

            addView.setTag(R.id.tag_position, position);
            addView.setTag(R.id.tag_type, 1);
            addView.setOnClickListener(clickListener);

            qtyView.setTag(R.id.tag_position, position);
            qtyView.setTag(R.id.tag_type, 0);
            qtyView.setOnClickListener(clickListener);

            priceText.setTag(R.id.tag_position, position);
            priceText.setTag(R.id.tag_type, discountTagType);
            priceText.setOnClickListener(clickListener);

            // The discount badge and the barcode share rulesTagType, so a tap on either opens the
            // discount-rule picker.
            discountIcon.setTag(R.id.tag_position, position);
            discountIcon.setTag(R.id.tag_type, rulesTagType);
            discountIcon.setOnClickListener(clickListener);

            barcodeText.setTag(R.id.tag_position, position);
            barcodeText.setTag(R.id.tag_type, rulesTagType);
            barcodeText.setOnClickListener(clickListener);

            snLayout.setTag(R.id.tag_position, position);
            snLayout.setTag(R.id.tag_type, snTagType);
            snLayout.setOnClickListener(clickListener);

            batchLayout.setTag(R.id.tag_position, position);
            batchLayout.setTag(R.id.tag_type, batchTagType);
            batchLayout.setOnClickListener(clickListener);

            traceCodeLayout.setTag(R.id.tag_position, position);
            traceCodeLayout.setTag(R.id.tag_type, traceTagType);
            traceCodeLayout.setOnClickListener(clickListener);

            updateRemarks();
        }

        /**
         * Runs when the price keypad closes. It turns the typed unit price into a manual discount
         * relative to the product's sell price, captured when the keypad opened. It then applies
         * the discount directly, or first requires an authorization when the cashier's discount or
         * price limits would be crossed.
         */
        class PriceDialogDismissListener implements PriceEditHelper.DismissListener {
            final RowClickListener rowListener;
            final Integer position;
            final BigDecimal sellPrice;

            PriceDialogDismissListener(RowClickListener rowListener, Integer position, BigDecimal sellPrice) {
                this.rowListener = rowListener;
                this.position = position;
                this.sellPrice = sellPrice;
            }

            @Override
            public void onDismiss() {
                // The position indexes the selling manager's list, not this adapter's own copy. If
                // that list has shrunk since the keypad opened, the edit is dropped.
                if (position < AmountConfig.sellingManager.products.size()) {
                    Product product = AmountConfig.sellingManager.products.get(position);

                    // The new price is read back from the price view that the keypad was editing.
                    BigDecimal price = AmountUtils.parse(rowListener.holder.priceText.getText().toString());
                    // discount = price × MAX_PRICE / sellPrice, to five places. For example, price
                    // 8 on sellPrice 10 gives 0.8 × MAX_PRICE. sellPrice cannot be zero here,
                    // because onClick refuses to open the keypad for a zero price.
                    BigDecimal discount = price.multiply(AmountUtils.MAX_PRICE).divide(sellPrice, 5, BigDecimal.ROUND_HALF_UP);

                    // With modifyPriceLimited on, a price above sellPrice (a ratio above
                    // MAX_PRICE) is rejected and the view gets the keypad's text back.
                    if (AppConfig.modifyPriceLimited && discount.compareTo(AmountUtils.MAX_PRICE) > 0) {
                        ManagerApp.getInstance().showToast(R.string.modify_price_limit);
                        this.rowListener.holder.priceText.setText(rowListener.holder.numberKeypad.getText());
                        return;
                    }

                    // Typing the current discounted price back in changes nothing and needs no
                    // authorization.
                    if (price.compareTo(product.getDiscountedSellPrice()) == 0) {
                        return;
                    }

                    // priceCut is the reduction from the list price. For example, sellPrice 10 and
                    // price 7 give 3, and a raise gives a negative cut.
                    BigDecimal priceCut = sellPrice.subtract(price);

                    boolean needAuth = false;
                    // The cashier's lowestDiscount is compared directly with the computed ratio,
                    // so the two are expected on the same scale.
                    if (lowestDiscount != null) {
                        BigDecimal discountLimit = new BigDecimal(lowestDiscount);
                        if (discountLimit.compareTo(discount) > 0) {
                            needAuth = true;
                        }
                    }

                    boolean needPriceAuth = false;
                    if (lowestPrice != null) {
                        if (priceCut.compareTo(lowestPrice) > 0) {
                            needPriceAuth = true;
                        }
                    }

                    // The discount-floor check wins over the price-cut check, so at most one
                    // dialog is shown. If neither limit is crossed, the discount is stored and the
                    // cart item refreshed at once.
                    if (needAuth) {
                        ManagerApp.getInstance().showWarning(ResUtil.getString(R.string.lowest_discount_warning, lowestDiscount + "", AmountUtils.format(discount)));
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222222L);
                        authDialogFragment.setAmount(discount);
                        authDialogFragment.setCallback(new PriceAuthCallback(this));
                        authDialogFragment.show(activity);
                    } else if (needPriceAuth) {
                        ManagerApp.getInstance().showWarning(ResUtil.getString(R.string.lowest_price_warning, lowestPrice + "", AmountUtils.format(priceCut)));
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222223L);
                        authDialogFragment.setAmount(priceCut);
                        authDialogFragment.setCallback(new PriceLimitAuthCallback(this));
                        authDialogFragment.show(activity);
                    } else {
                        product.setManualDiscount(discount);
                        AmountConfig.sellingManager.updateSaleItem(product, position, true, true);
                    }
                }
            }

            /**
             * Applies the price edit once the discount-floor authorization succeeds. The discount
             * is recomputed from the price view's current text, not carried over from onDismiss.
             */
            class PriceAuthCallback implements AuthDialogFragment.Callback {
                final PriceDialogDismissListener listener;

                PriceAuthCallback(PriceDialogDismissListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onSuccess(long privilege, SdkCashier cashier) {
                    // The position is checked again because the cart may have changed while the
                    // dialog was open.
                    if (position < AmountConfig.sellingManager.products.size()) {
                        Product product = AmountConfig.sellingManager.products.get(position);
                        BigDecimal price = AmountUtils.parse(rowListener.holder.priceText.getText().toString());
                        BigDecimal discount = price.multiply(AmountUtils.MAX_PRICE).divide(sellPrice, 5, BigDecimal.ROUND_HALF_UP);
                        product.setManualDiscount(discount);
                        AmountConfig.sellingManager.updateSaleItem(product, position, true, true);
                    }
                }

                @Override
                public void onFail(long privilege) {
                    // On failure, the price view gets the keypad's text back and nothing is
                    // written to the cart.
                    rowListener.holder.priceText.setText(rowListener.holder.numberKeypad.getText());
                    ManagerApp.getInstance().showToast("授权类型：" + AuthDialogFragment.getPrivilegeTxt(privilege) + " 获取失败");
                }
            }

            /**
             * Same flow as PriceAuthCallback, used after the price-cut limit prompt instead of the
             * discount-floor prompt.
             */
            class PriceLimitAuthCallback implements AuthDialogFragment.Callback {
                final PriceDialogDismissListener listener;

                PriceLimitAuthCallback(PriceDialogDismissListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onSuccess(long privilege, SdkCashier cashier) {
                    if (position < AmountConfig.sellingManager.products.size()) {
                        Product product = AmountConfig.sellingManager.products.get(position);
                        BigDecimal price = AmountUtils.parse(rowListener.holder.priceText.getText().toString());
                        BigDecimal discount = price.multiply(AmountUtils.MAX_PRICE).divide(sellPrice, 5, BigDecimal.ROUND_HALF_UP);
                        product.setManualDiscount(discount);
                        AmountConfig.sellingManager.updateSaleItem(product, position, true, true);
                    }
                }

                @Override
                public void onFail(long privilege) {
                    rowListener.holder.priceText.setText(rowListener.holder.numberKeypad.getText());
                    ManagerApp.getInstance().showToast("授权类型：" + AuthDialogFragment.getPrivilegeTxt(privilege) + " 获取失败");
                }
            }
        }

        /**
         * Dispatches every tap on one row by its action-type tag, and holds the quantity-edit
         * logic that the tap handlers and their callbacks share. All edits address
         * sellingManager.products by the tagged position.
         */
        class RowClickListener implements View.OnClickListener {
            final ProductViewHolder holder;

            /**
             * 按输入的数量修改销售商品，数量为0时删除
             * @param qty 新的数量
             * @param position 列表中待售商品的位置
             */
            final void updateQuantity(BigDecimal qty, Integer position) {
                // A quantity of zero removes the item and reports the whole old quantity as
                // removed. Any other value is checked for stock and batches before being written,
                // and the cart is refreshed through updateSaleItem.
                Product product = AmountConfig.sellingManager.products.get(position);
                if (qty.compareTo(BigDecimal.ZERO) == 0) {
                    AmountConfig.sellingManager.removeItem(position);
                    ShoppingCartHelper.notifyQtyChange(product.getSdkProduct().getName(), product.getQty(), true, product);
                } else {
                    // Only the difference is checked against stock. For example, old 2 and new 5
                    // give a change of 3, and a negative change always has enough to spare.
                    BigDecimal qtyChange = qty.subtract(product.getQty());
                    if (!AmountConfig.sellingManager.hasEnoughStock(product.getSdkProduct(), qtyChange)) {
                        Product rawProduct = product.deepCopy();
                        rawProduct.setQty(qty);
                        // Without enough stock, a copy holding the new quantity goes to
                        // StockChecker and the cart is not touched here. A false result means the
                        // check cannot go on, so the label gets the keypad's text back. Otherwise
                        // StockCheckCallback decides later.
                        if (!new StockChecker(activity, new StockCheckCallback(this, position, qtyChange)).check(rawProduct, qtyChange)) {
                            ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                            holder.qtyText.setText(holder.numberKeypad.getText());
                        }
                        return;
                    }

                    // With no batch able to cover the new quantity, the edit is rejected and the
                    // label gets the keypad's text back.
                    if (!Marker.checkBatchAvailable(product, qty)) {
                        holder.qtyText.setText(holder.numberKeypad.getText());
                        ManagerApp.getInstance().showToast(R.string.no_batch_to_sale_current);
                        return;
                    }

                    // Lowering the quantity is reported as the amount removed. Raising it reports
                    // nothing here.
                    if (qtyChange.signum() < 0) {
                        ShoppingCartHelper.notifyQtyChange(product.getSdkProduct().getName(), qtyChange.abs(), true, product);
                    }

                    product.setQty(qty);
                    AmountConfig.sellingManager.updateSaleItem(product, position, true, true);
                }
            }

            /**
             * 减少商品数量
             * @param position 列表中待售商品的位置
             * @param qty 当前数量的绝对值
             * @param negative 当前数量是否为负
             */
            final void decreaseQuantity(Integer position, BigDecimal qty, boolean negative) {
                // qty is the absolute current quantity, and the sign is put back afterwards. For
                // example, -3 passes 3, becomes 2 and is stored as -2. Reaching 0 removes the item
                // instead.
                BigDecimal decreasedQty = qty.subtract(BigDecimal.ONE);
                if (decreasedQty.compareTo(BigDecimal.ZERO) == 0) { // 销售数量为0需要删除
                    AmountConfig.sellingManager.removeItem(position);
                    // In the removal case, the name and quantity reported come from the holder's
                    // bound product, not from the cart entry.
                    ShoppingCartHelper.notifyQtyChange(holder.product.getSdkProduct().getName(), holder.product.getQty(), true, holder.product);
                } else {
                    Product product = AmountConfig.sellingManager.products.get(position);

                    ShoppingCartHelper.notifyQtyChange(product.getSdkProduct().getName(), BigDecimal.ONE, false, product);

                    product.setQty(negative ? decreasedQty.negate() : decreasedQty);
                    // The cart position last changed is recorded on the activity before the cart
                    // is refreshed.
                    activity.lastEditedPosition = position;

                    AmountConfig.sellingManager.updateSaleItem(product, position, true, true);
                }
            }

            /**
             * 检查是否货品有足够的库存，根据check的结果来进行响应的显示和处理
             * @param product 要售卖的商品
             * @param position 列表中待售商品的位置
             * @param qty 商品数量
             */
            final void sellWithStockCheck(Product product, Integer position, BigDecimal qty) {
                // Final step after StockChecker approves a typed quantity. When the user option is
                // missing or stockBelowZero is 0, the item is written at once. Otherwise the
                // quantity must also pass hasEnoughStock, or the label is restored with a toast.
                SyncUserOption syncUserOption = AmountConfig.userOption;
                if (syncUserOption == null || syncUserOption.getStockBelowZero() == 0) {
                    AmountConfig.sellingManager.updateSaleItem(product, position, true, true);
                } else if (AmountConfig.sellingManager.hasEnoughStock(product.getSdkProduct(), qty)) {
                    AmountConfig.sellingManager.updateSaleItem(product, position, true, true);
                } else {
                    holder.qtyText.setText(holder.numberKeypad.getText());
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                }
            }

            /**
             * 选择序列号后刷新显示
             * @param product 选择后的商品
             */
            private void refreshSnInfo(Product product) {
                // Switches the holder to the product returned by the SN picker and redraws only
                // the SN column. The cart itself is not updated here.
                holder.product = product;
                holder.updateSnInfo(product);
            }

            /**
             * 选择溯源码后刷新显示
             * @param product 选择后的商品
             */
            private void refreshTraceInfo(Product product) {
                // Same as refreshSnInfo, for the trace-code picker and the trace column.
                holder.product = product;
                holder.updateTraceInfo(product);
            }

            private void onBatchPicked(Product product) {
            }

            private void openBatchSelect() {
                // Opens the batch picker for the holder's bound product. The tapped position is
                // not passed to it.
                PopProductBatchSelectFragment fragment = PopProductBatchSelectFragment.Companion.newInstance(holder.product, false, false);
                fragment.setCallback(this::onBatchPicked);

                activity.addFragment(fragment);
            }

            RowClickListener(ProductViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                // Taps that come too close together are dropped before any tag is read.
                if (FlagUtil.isFastClick()) {
                    // 防止快速点击
                    return;
                }

                // Views without both tags are ignored, so only views set up by bindProduct react.
                Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }

                Integer type = (Integer) v.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                // While SN selling is enabled, quantity, plus, minus, price and discount-rule taps
                // are refused with a toast. SN, batch and trace taps are still allowed.
                if ((type == -1 || type == 1 || type == 0 || type == discountTagType || type == rulesTagType) && AmountConfig.sellingManager.snEnabled) {
                    ManagerApp.getInstance().showToast(R.string.appointment_cant_modify);
                    return;
                }

                // A tap on the quantity opens the numeric keypad over the quantity view, or the
                // batch picker when batches are enabled.
                if (type == 0) {
                    if (holder.batchEnabled) {
                        openBatchSelect();
                        return;
                    }

                    // The one keypad is created on first use and rebound to the view being edited
                    // afterwards.
                    if (holder.numberKeypad == null) {
                        holder.numberKeypad = new PriceEditHelper(holder.qtyText);
                        holder.numberKeypad.setMode(0);
                    } else {
                        holder.numberKeypad.bindTo(holder.qtyText);
                    }

                    // A fresh callback per tap carries the tapped position to
                    // NumberKeypadCallback.
                    holder.numberKeypad.setCallback(new NumberKeypadCallback(this, position));
                    holder.numberKeypad.show();
                } else if (type == discountTagType) {
                    // A tap on the price: fixed-price products are refused, an unauthorized
                    // cashier gets an authorization prompt, and a zero sell price is refused. Only
                    // then does the keypad open over the price view.
                    if (holder.product.getSdkProduct().isDisableDiscountProduct()) {
                        ManagerApp.getInstance().showToast(R.string.fix_price_product_cant_discount_price);
                        return;
                    }

                    // A successful authorization only sets discountAuthorized, so the user has to
                    // tap the price again to edit it.
                    if (!discountAuthorized) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L);
                        authDialogFragment.setCallback(new DiscountAuthCallback(this));
                        authDialogFragment.show(activity);
                        return;
                    }

                    BigDecimal sellPrice = holder.product.getSdkProduct().getSellPrice().add(BigDecimal.ZERO);

                    // This guard keeps the later division by sellPrice in
                    // PriceDialogDismissListener from dividing by zero.
                    if (sellPrice.compareTo(BigDecimal.ZERO) == 0) {
                        ManagerApp.getInstance().showToast(R.string.price_zero_can_not_discount);
                        return;
                    }

                    if (holder.numberKeypad == null) {
                        holder.numberKeypad = new PriceEditHelper(holder.priceText);
                        holder.numberKeypad.setMode(0);
                    } else {
                        holder.numberKeypad.bindTo(holder.priceText);
                    }

                    holder.numberKeypad.setCallback(new PriceDialogDismissListener(this, position, sellPrice));
                    holder.numberKeypad.show();
                } else if (type == rulesTagType) {
                    // 单商品打折规则
                    if (AmountConfig.sellingManager.mode == 1 && CollectionUtil.isNotEmpty(DiscountService.getInstance().getEnableDiscountRules(SessionHolder.get().uid).getExpectedRuleItems())) {
                        // Opened only in mode 1 when the session's enabled discount rules have
                        // expected items. Otherwise the tap does nothing.
                        DiscountRulesSelectFragment fragment = new DiscountRulesSelectFragment();
                        fragment.show(activity);
                    }
                } else if (type == snTagType) {
                    // 序列号
                    PopProductSnSelectDialogFragment fragment = PopProductSnSelectDialogFragment.Companion.newInstance(holder.product);
                    // The SN picker's choice comes back through refreshSnInfo.
                    fragment.setSelectCallback(this::refreshSnInfo);
                    activity.addFragment(fragment);
                } else if (type == batchTagType) {
                    // 开启Batch弹窗
                    openBatchSelect();
                } else if (type == traceTagType) {
                    // 溯源码
                    PopProductTraceCodeSelectFragment fragment = PopProductTraceCodeSelectFragment.Companion.newInstance(holder.product);
                    // The trace-code picker's choice comes back through refreshTraceInfo.
                    fragment.setCallback(this::refreshTraceInfo);
                    activity.addFragment(fragment);
                } else {
                    // Remaining types, plus and minus. A position past the cart's end is ignored.
                    // The quantity is split into its sign and absolute value so that negative
                    // lines step the same way as positive ones.
                    if (position < AmountConfig.sellingManager.products.size()) {
                        BigDecimal qtyActual = AmountConfig.sellingManager.products.get(position).getQty();
                        boolean qtyIsNegative = qtyActual.compareTo(BigDecimal.ZERO) < 0;
                        BigDecimal qtyAbs = qtyActual.abs();

                        if (type == -1) { // 点击减号
                            if (holder.batchEnabled) {
                                openBatchSelect();
                                return;
                            }

                            // Nothing below 1 in absolute value can be reduced by one, so such
                            // lines are left unchanged.
                            if (qtyAbs.compareTo(BigDecimal.ONE) < 0) {
                                return;
                            }

                            // 销售时减少商品数量需要授权
                            if (AmountConfig.sellingManager.mode == 1 && !AmountConfig.hasAuth(1533391464052506157L)) { // 授权减少数量权限
                                // In mode 1 without the privilege, the decrease waits for
                                // authorization. The amount and sign are captured now and applied
                                // by QuantityAuthCallback.
                                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                                authDialogFragment.setCallback(new QuantityAuthCallback(this, position, qtyAbs, qtyIsNegative));
                                authDialogFragment.show(activity);
                            } else { // 减少数量
                                decreaseQuantity(position, qtyAbs, qtyIsNegative);
                            }
                        } else if (type == 1) { // 点击加号
                            // Quantities already beyond MAX_QTY are not increased any further.
                            if (qtyAbs.compareTo(AmountUtils.MAX_QTY) > 0) {
                                // The existing comment covers this check.
                                return;
                            }

                            // The keypad is rebound to the quantity view even on this path, so
                            // later restores use its text.
                            if (holder.numberKeypad == null) {
                                holder.numberKeypad = new PriceEditHelper(holder.qtyText);
                                holder.numberKeypad.setMode(0);
                            } else {
                                holder.numberKeypad.bindTo(holder.qtyText);
                            }

                            Product product = AmountConfig.sellingManager.products.get(position);
                            // Lines with an SN cannot be raised by the plus button.
                            if (!TextUtils.isEmpty(product.getProductSn())) {
                                return;
                            }

                            if (holder.batchEnabled) {
                                openBatchSelect();
                                return;
                            }

                            // With stock for one more unit, the quantity steps away from zero
                            // while keeping its sign, for example -3 to -4 or 3 to 4. The step
                            // still has to pass the batch check before the cart is updated.
                            if (AmountConfig.sellingManager.hasEnoughStock(product.getSdkProduct(), BigDecimal.ONE)) {
                                BigDecimal qty = qtyAbs.add(BigDecimal.ONE);
                                if (qtyIsNegative) {
                                    qty = qty.negate();
                                }

                                if (Marker.checkBatchAvailable(product, qty)) {
                                    product.setQty(qty);
                                    activity.lastEditedPosition = position;
                                    AmountConfig.sellingManager.updateSaleItem(product, position, true, true);
                                } else {
                                    ManagerApp.getInstance().showToast(R.string.no_batch_to_sale_current);
                                }
                                return;
                            }

                            // Without enough stock, a copy with the stepped quantity goes to
                            // StockChecker. A true result means the checker took over and
                            // PlusStockCallback will finish the step. A false result shows the
                            // out-of-stock toast.
                            BigDecimal qty = qtyAbs.add(BigDecimal.ONE);
                            if (qtyIsNegative) {
                                qty = qty.negate();
                            }
                            Product rawProduct = product.deepCopy();
                            rawProduct.setQty(qty);

                            StockChecker.Callback callback = new PlusStockCallback(this, position);
                            if (new StockChecker(activity, callback).check(rawProduct, BigDecimal.ONE)) {
                                return;
                            }

                            ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                        }
                    }
                }
            }

            /**
             * On keypad close, parses the typed quantity and hands it to updateQuantity, provided
             * the position is still inside the cart.
             */
            class NumberKeypadCallback implements PriceEditHelper.DismissListener {
                final RowClickListener rowListener;
                final Integer position;

                NumberKeypadCallback(RowClickListener rowListener, Integer position) {
                    this.rowListener = rowListener;
                    this.position = position;
                }

                @Override
                public void onDismiss() {
                    if (position < AmountConfig.sellingManager.products.size()) {
                        BigDecimal qty = AmountUtils.parse(rowListener.holder.qtyText.getText().toString());
                        rowListener.updateQuantity(qty, position);
                    }
                }
            }

            /**
             * Result of the prompt shown when the cashier lacks discount rights. Success grants
             * the right for the life of this adapter, and failure only shows the privilege name in
             * a toast.
             */
            class DiscountAuthCallback implements AuthDialogFragment.Callback {
                final RowClickListener rowListener;

                DiscountAuthCallback(RowClickListener rowListener) {
                    this.rowListener = rowListener;
                }

                @Override
                public void onSuccess(long authType, SdkCashier cashier) {
                    discountAuthorized = true;
                }

                @Override
                public void onFail(long authType) {
                    ManagerApp.getInstance().showToast("授权类型：" + AuthDialogFragment.getPrivilegeTxt(authType) + " 获取失败");
                }
            }

            /**
             * Carries the absolute quantity and sign captured at the minus tap. After a successful
             * authorization it runs decreaseQuantity with those values, if the position still
             * exists.
             */
            class QuantityAuthCallback implements AuthDialogFragment.Callback {
                final RowClickListener rowListener;
                final Integer position;
                final BigDecimal qty;
                final boolean negative;

                QuantityAuthCallback(RowClickListener rowListener, Integer position, BigDecimal qty, boolean negative) {
                    this.rowListener = rowListener;
                    this.position = position;
                    this.negative = negative;
                    this.qty = qty;
                }

                @Override
                public void onSuccess(long authType, SdkCashier cashier) {
                    if (position < AmountConfig.sellingManager.products.size()) {
                        rowListener.decreaseQuantity(position, qty, negative);
                    }
                }

                @Override
                public void onFail(long authType) {
                    ManagerApp.getInstance().showToast("授权类型：" + AuthDialogFragment.getPrivilegeTxt(authType) + " 获取失败");
                }
            }

            /**
             * Finishes a typed quantity change that failed the quick stock test. qty holds the
             * change, not the new total, and sellWithStockCheck tests that change again against
             * hasEnoughStock.
             */
            class StockCheckCallback extends StockChecker.Callback {
                final RowClickListener rowListener;
                final Integer position;
                final BigDecimal qty;

                StockCheckCallback(RowClickListener rowListener, Integer position, BigDecimal qty) {
                    this.rowListener = rowListener;
                    this.position = position;
                    this.qty = qty;
                }

                @Override
                public void onStockInsufficient(Product product) {
                    // The quantity label gets the keypad's text back so it stops showing the
                    // rejected entry.
                    rowListener.holder.qtyText.setText(rowListener.holder.numberKeypad.getText());
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                }

                @Override
                public void onStockChecked(Product product) {
                    // The product here is whatever StockChecker hands back. It is passed on to be
                    // written at the original position.
                    sellWithStockCheck(product, position, qty);
                }
            }

            /**
             * Finishes a plus step that failed the quick stock test. The product StockChecker
             * returns is written straight to the cart, with no batch check and no
             * lastEditedPosition update.
             */
            class PlusStockCallback extends StockChecker.Callback {
                final RowClickListener rowListener;
                final Integer position;

                PlusStockCallback(RowClickListener rowListener, Integer position) {
                    this.rowListener = rowListener;
                    this.position = position;
                }

                @Override
                public void onStockInsufficient(Product product) {
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                }

                @Override
                public void onStockChecked(Product product) {
                    AmountConfig.sellingManager.updateSaleItem(product, position, true, true);
                }
            }
        }
    }
}
