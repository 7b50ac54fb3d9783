package sunmi.ds.callback;

/**
 * Stand-in for the dual-screen SDK's answer to one send: progress, then success with an id or failure.
 */
public interface ISendCallback {
    void onSendSuccess(long taskId);

    void onSendFail(int errorId, String errorInfo);

    void onSendProcess(long total, long sent);
}
