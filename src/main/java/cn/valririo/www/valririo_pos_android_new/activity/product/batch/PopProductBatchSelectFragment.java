/*
 * Lists the product's batches as the batch number followed by the quantity left, and hides empty
 * batches unless showEmpty is set. The listed batches are kept in batches in the same order as the
 * choices. A pick replaces the line's batches with a single entry that takes the line's whole
 * quantity from the chosen batch. With addToCart set, the host screen then puts the line into the
 * sale, before the base class calls the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.batch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductPickFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkProductBatch;
import data.ProductDataService;

/**
 * The product's batches, with what is left in each (empty ones only with showEmpty). A pick takes
 * the line's quantity from that batch; with addToCart the line then goes into the sale.
 */
public class PopProductBatchSelectFragment extends PopProductPickFragment {

    public static class Factory {
        public PopProductBatchSelectFragment newInstance(Product product, boolean showEmpty, boolean addToCart) {
            PopProductBatchSelectFragment fragment = new PopProductBatchSelectFragment();
            fragment.product = product;
            fragment.showEmpty = showEmpty;
            fragment.addToCart = addToCart;
            return fragment;
        }
    }

    public static final Factory Companion = new Factory();

    private boolean showEmpty;
    private boolean addToCart;
    private final List<SyncProductBatch> batches = new ArrayList<>();

    public void setCallback(OnProductSelectedListener listener) {
        setListener(listener);
    }

    @Override
    protected List<String> loadChoices() {
        List<String> choices = new ArrayList<>();
        for (SyncProductBatch batch : ProductDataService.getInstance().queryBatches(product.getSdkProduct().getUid())) {
            // signum above zero keeps only batches with stock left; zero and negative quantities
            // drop out unless showEmpty is set.
            if (showEmpty || batch.getQty().signum() > 0) {
                // A batch is added only when it is shown, so batches and choices share the same
                // indexes.
                batches.add(batch);
                choices.add(batch.getBatchNo() + " (" + AmountUtils.format(batch.getQty()) + ")");
            }
        }
        return choices;
    }

    @Override
    protected void apply(int index) {
        // A line of 3 that picks batch B ends up with one batch entry, B with 3, and any earlier
        // batch entries are gone.
        product.setProductBatches(new ArrayList<>(Collections.singletonList(new SdkProductBatch(batches.get(index), product.getQty()))));
        // The cast needs a BaseActivity host.
        if (addToCart) {
            ((BaseActivity) requireActivity()).addProduct(product);
        }
    }
}
