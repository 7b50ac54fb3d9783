/*
 * Read-only pair of the account name and password a registration page returns.
 */
package cn.valririo.www.mo;

/**
 * The account a cloud registration page sends back.
 */
public class ValririoAccount {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
