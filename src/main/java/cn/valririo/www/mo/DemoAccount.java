package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * An account the sign-in screen offers for trying the app; the list ships in res/raw/demo_accounts.json.
 */
public class DemoAccount implements Serializable {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
