/*
 * Lists the suppliers given to newInstance by name and puts a check mark before the one whose uid
 * matches current. A tap pops the back stack and then passes the supplier at that position to the
 * listener. The array and the current supplier are held in plain fields rather than in arguments,
 * and newInstance is the only place that sets them.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkSupplier;

/**
 * Picks a goods-in line's supplier from the suppliers given, the current one marked; a tap hands
 * the supplier to the listener and closes the list.
 */
public class PopupProductSupplierSelector extends Fragment {

    public interface OnSupplierSelectedListener {
        void onSupplierSelected(SdkSupplier supplier);
    }

    private SdkSupplier[] suppliers;
    private SdkSupplier current;
    private OnSupplierSelectedListener listener;

    public static PopupProductSupplierSelector newInstance(SdkSupplier[] suppliers, SdkSupplier current) {
        PopupProductSupplierSelector selector = new PopupProductSupplierSelector();
        selector.suppliers = suppliers;
        selector.current = current;
        return selector;
    }

    public void setOnSupplierSelectedListener(OnSupplierSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pop_product_pick, container, false);
        List<String> names = new ArrayList<>();
        for (SdkSupplier supplier : suppliers) {
            // Matching by uid marks the current supplier even when it is a different object; a
            // null current marks no row.
            boolean selected = current != null && supplier.getUid() == current.getUid();
            names.add(selected ? "✓ " + supplier.getName() : supplier.getName());
        }
        ListView list = view.findViewById(R.id.pick_ls);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, row, position, id) -> {
            // popBackStack is asynchronous, so the list is still attached while the listener below
            // runs.
            getParentFragmentManager().popBackStack();
            if (listener != null) {
                // position indexes suppliers directly because names was built from the same array
                // in the same order.
                listener.onSupplierSelected(suppliers[position]);
            }
        });
        return view;
    }
}
