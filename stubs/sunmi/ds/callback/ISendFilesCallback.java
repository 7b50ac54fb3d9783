package sunmi.ds.callback;

/**
 * Stand-in for the dual-screen SDK's answer to a set of files: each file, then the whole set's id.
 */
public interface ISendFilesCallback {
    void onAllSendSuccess(long fileId);

    void onSendSuccess(String path, long taskId);

    void onSendFaile(int errorId, String errorInfo);

    void onSendFileFaile(String path, int errorId, String errorInfo);

    void onSendProcess(String path, long total, long sent);
}
