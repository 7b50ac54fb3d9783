/*
 * One shared instance reads AmountConfig.cashierData.cashiers on every call. It holds no state of
 * its own, so it always reflects whatever list is stored there.
 */
package cashierstaff;

import java.util.List;

import app.printer.setup.AmountConfig;
import cn.valririo.www.vo.SdkCashier;

/**
 * The store's cashiers, as signed in.
 */
public class CashierManager {
    private static final CashierManager instance = new CashierManager();

    public static CashierManager getInstance() {
        return instance;
    }

    public List<SdkCashier> getCashiers() {
        return AmountConfig.cashierData.cashiers;
    }
}
