package sunmi.ds.callback;

/**
 * Stand-in for the dual-screen SDK's answer to a file check or delete.
 */
public interface ICheckFileCallback {
    void onCheckFail();

    void onResult(boolean exist);
}
