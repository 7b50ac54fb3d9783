package selling;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionCombo;
import sale.SaleOptions;

/**
 * The lines and parties of the sale being rung up.
 */
public class SellingData {
    /** The sale's lines, in the order they were added. */
    public final List<Product> salingPlus = new ArrayList<>();
    public SdkCustomer customer;
    /** The sale's amount, as SellingManager last summed it. */
    public BigDecimal amount = BigDecimal.ZERO;
    /** The scale's last reading in kg, while a scale is attached. */
    public BigDecimal weighInfo;
    /** The lines under the name the cart lists read. */
    public final List<Product> products = salingPlus;
    /** The sale's once-asked choices; exProductState and exProductChecked read and write them. */
    public final SaleOptions options = new SaleOptions();
    /** The lines of the combo being chosen. */
    public List<SdkPromotionCombo> comboOptions;

    /** 0 not asked yet, 1 exchange products accepted, -1 refused. */
    public int getExProductState() {
        return options.exProductMode;
    }

    public void setExProductState(int exProductState) {
        options.exProductMode = exProductState;
    }

    public boolean getExProductChecked() {
        return options.askExProduct;
    }

    public void setExProductChecked(boolean exProductChecked) {
        options.askExProduct = exProductChecked;
    }

    /** The weighed product waiting for the scale's reading. */
    public Product scaleProduct;
    /** The last product sold with tags, whose tags the next one of it reuses. */
    public Product lastTagProduct;
}
