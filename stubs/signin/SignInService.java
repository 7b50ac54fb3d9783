package signin;

import android.content.Context;

import cn.valririo.www.mo.DemoAccount;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.LoginActivity;

/**
 * Stand-in for the POS cloud's sign-in service: it accepts the demo accounts that ship with the
 * app (res/raw/demo_accounts.json) with their passwords, and refuses any other.
 */
public final class SignInService {

    private SignInService() {
    }

    public static boolean signIn(Context context, String account, String password) {
        for (DemoAccount demo : LoginActivity.Companion.loadDemoAccounts(context)) {
            if (demo.getAccount().equals(account) && demo.getPassword().equals(password)) {
                return true;
            }
        }
        return false;
    }
}
