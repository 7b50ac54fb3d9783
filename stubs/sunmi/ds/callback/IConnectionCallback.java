package sunmi.ds.callback;

/**
 * Stand-in for the dual-screen SDK's connection callback: the local service, then the display's
 * service and app, report as they connect.
 */
public interface IConnectionCallback {
    enum ConnState {
        AIDL_CONN, VICE_SERVICE_CONN, VICE_APP_CONN
    }

    void onDisConnect();

    void onConnected(ConnState state);
}
