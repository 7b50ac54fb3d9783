package selling;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionCombo;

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
    /** 0 not asked yet, 1 exchange products accepted, -1 refused. */
    public int exProductState;
    public boolean exProductChecked;
    /** The lines of the combo being chosen. */
    public List<SdkPromotionCombo> comboOptions;
}
