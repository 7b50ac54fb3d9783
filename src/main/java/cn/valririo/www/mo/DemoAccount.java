/*
 * Describes one sign-in account read from a bundled list, with the store user, cashiers, menu
 * codes, store type and pay methods used after signing in. Fields have getters only, so nothing in
 * the class changes them once they are filled.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkUser;

/**
 * An account the sign-in screen offers for trying the app, with its store's cashiers (the first
 * signs in); the list ships in res/raw/demo_accounts.json.
 */
public class DemoAccount implements Serializable {
    private long uid;
    private String account;
    private String password;
    /**
     * The first cashier is the one that signs in, so a null or empty list leaves no cashier to
     * use.
     */
    private ArrayList<SdkCashier> cashiers;
    private SdkUser user;
    /** The store's settings as the cloud gives them after sign-in: the bar's menu codes, the store type, the pay methods. */
    private List<Integer> menuIds;
    private int storeType;
    private ArrayList<SdkCustomerPayMethod> payMethods;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public ArrayList<SdkCashier> getCashiers() {
        return cashiers;
    }

    /** The store the account belongs to. */
    public SdkUser getUser() {
        return user;
    }

    /**
     * Whether the account can be used: it has a name and a password.
     */
    public boolean isCorrect() {
        // Checks only that both strings are non-null and non-empty; for example, an account with a
        // name but a null password gives false. Cashiers and user are not checked, so an account
        // that passes may still lack them.
        return account != null && !account.isEmpty() && password != null && !password.isEmpty();
    }

    /** The store's user uid in the cloud. */
    public long getUid() {
        return uid;
    }

    public List<Integer> getMenuIds() {
        return menuIds;
    }

    public int getStoreType() {
        return storeType;
    }

    public ArrayList<SdkCustomerPayMethod> getPayMethods() {
        return payMethods;
    }
}
