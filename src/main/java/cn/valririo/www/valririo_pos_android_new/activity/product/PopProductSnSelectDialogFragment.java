/*
 * Lists the serial numbers stored for the line's product in the state that loadChoices picks. A
 * tap writes the chosen number into the line and sets its quantity to one. Factory and Companion
 * give Java callers a Companion.newInstance call, and both setters just route to setListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import java.math.BigDecimal;
import java.util.List;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import data.SnDataService;

/**
 * The serial numbers a line may take: in stock (state 1), or sold (state 2) for a return pass of
 * mode 2. A pick sells that one unit.
 */
public class PopProductSnSelectDialogFragment extends PopProductPickFragment {

    public static class Factory {
        public PopProductSnSelectDialogFragment newInstance(Product product) {
            PopProductSnSelectDialogFragment fragment = new PopProductSnSelectDialogFragment();
            fragment.product = product;
            return fragment;
        }
    }

    public static final Factory Companion = new Factory();

    private List<String> sns;

    public void setSelectCallback(OnProductSelectedListener listener) {
        setListener(listener);
    }

    public void setOnSelectListener(OnProductSelectedListener listener) {
        setListener(listener);
    }

    @Override
    protected List<String> loadChoices() {
        // Sold serials (2) only in mode 2 without reverse; mode 2 with reverse, and every other
        // mode, list stock (1).
        int state = AmountConfig.sellingManager.mode == 2 && !AmountConfig.sellingManager.reverse ? 2 : 1;
        sns = SnDataService.getInstance().query("productUid=? and state=?",
                new String[]{product.getSdkProduct().getUid() + "", state + ""});
        return sns;
    }

    @Override
    protected void apply(int index) {
        product.setProductSn(sns.get(index));
        product.setQty(BigDecimal.ONE);
    }
}
