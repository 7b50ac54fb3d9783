/*
 * Logs the quit together with the unloader flag; for an unloader it also clears
 * AccountSession.account.
 */
package sync;

import app.printer.setup.AccountSession;
import device.SdkLogger;

/**
 * Work done before the user quits: the quit is logged, and an unloading cashier also signs the
 * till out so the next start asks for an account.
 */
public class QuitHelper {

    public static void beforeQuit(boolean unloader) {
        SdkLogger.getInstance().log("退出应用，卸载：" + unloader);
        // Without the unloader flag the signed-in account is kept.
        if (unloader) {
            AccountSession.account = null;
        }
    }
}
