/*
 * Shows the strings that loadChoices returns in a simple list. A tap calls apply with the row's
 * index, then hands the listener the same product object that apply changed, then dismisses the
 * dialog. Subclasses set product before the view is made, and keep their own list in the same
 * order as the choices so that the index picks the right entry.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;

/**
 * A list of choices for one sale line (serial numbers, batches, trace codes): a tap applies the
 * choice to the line, hands the line to the listener and closes the list.
 */
public abstract class PopProductPickFragment extends BaseDialogFragment {

    public interface OnProductSelectedListener {
        void onSelected(Product product);
    }

    protected Product product;
    private OnProductSelectedListener listener;

    /**
     * Called from onCreateView, so product must already be set when the view is built.
     */
    protected abstract List<String> loadChoices();

    /** Puts the choice at index into the line. */
    protected abstract void apply(int index);

    public void setListener(OnProductSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pop_product_pick, container, false);
        ListView list = view.findViewById(R.id.pick_ls);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, loadChoices()));
        list.setOnItemClickListener((parent, row, position, id) -> {
            apply(position);
            // Without a listener the change to product is still made, but nobody is told of it.
            if (listener != null) {
                listener.onSelected(product);
            }
            dismiss();
        });
        return view;
    }
}
