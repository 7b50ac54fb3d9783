package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;

import cn.valririo.www.vo.SdkCashier;

/**
 * An account the sign-in screen offers for trying the app, with its store's cashiers (the first
 * signs in); the list ships in res/raw/demo_accounts.json.
 */
public class DemoAccount implements Serializable {
    private long uid;
    private String account;
    private String password;
    private ArrayList<SdkCashier> cashiers;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public ArrayList<SdkCashier> getCashiers() {
        return cashiers;
    }

    /** The store's user uid in the cloud. */
    public long getUid() {
        return uid;
    }
}
