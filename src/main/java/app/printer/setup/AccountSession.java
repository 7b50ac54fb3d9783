package app.printer.setup;

import cn.valririo.www.mo.DemoAccount;

/**
 * The signed-in account, set by the sign-in screen.
 */
public class AccountSession {
    public static DemoAccount account;
}
