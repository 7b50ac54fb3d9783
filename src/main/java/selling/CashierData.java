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
    /** When the cashier signed in, "yyyy-MM-dd HH:mm:ss". */
    public String loginDatetime;

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }
}
