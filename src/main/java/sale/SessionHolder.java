package sale;

import app.printer.setup.AmountConfig;

/**
 * The signed-in store's session: uid is its user uid in the cloud.
 */
public class SessionHolder {
    public final long uid;

    private SessionHolder(long uid) {
        this.uid = uid;
    }

    public static SessionHolder get() {
        return new SessionHolder(AmountConfig.loginUser == null ? 0 : AmountConfig.loginUser.getUid());
    }
}
