/*
 * Lists the trace codes stored for the line's product and, on a tap, adds the chosen code to the
 * line's trace code list. apply builds a new list, skips a code that is already there and then
 * sets the new list on the line, so the line's earlier list object is not changed in place.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.traceCode;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductPickFragment;
import data.ProductDataService;

/**
 * The product's trace codes; a pick adds the code to the line's list.
 */
public class PopProductTraceCodeSelectFragment extends PopProductPickFragment {

    public static class Factory {
        public PopProductTraceCodeSelectFragment newInstance(Product product) {
            PopProductTraceCodeSelectFragment fragment = new PopProductTraceCodeSelectFragment();
            fragment.product = product;
            return fragment;
        }
    }

    public static final Factory Companion = new Factory();

    private List<String> codes;

    public void setCallback(OnProductSelectedListener listener) {
        setListener(listener);
    }

    @Override
    protected List<String> loadChoices() {
        codes = ProductDataService.getInstance().queryTraceCodes(product.getSdkProduct().getUid());
        return codes;
    }

    @Override
    protected void apply(int index) {
        // A line with no list yet starts from an empty one.
        List<String> chosen = product.getTraceCodeList() == null ? new ArrayList<>() : new ArrayList<>(product.getTraceCodeList());
        // A code that was already chosen is not added a second time.
        if (!chosen.contains(codes.get(index))) {
            chosen.add(codes.get(index));
        }
        product.setTraceCodeList(chosen);
    }
}
