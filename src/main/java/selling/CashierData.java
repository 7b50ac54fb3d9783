package selling;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkCashier;

/**
 * The store's cashiers and the one signed in on this till.
 */
public class CashierData {
    public List<SdkCashier> cashiers = new ArrayList<>();
    public SdkCashier loginCashier;

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }
}
