/*
 * Receives either a go-ahead for camera scanning or a message saying why not.
 */
package callback;

/**
 * Told whether scanning with the camera may start.
 */
public interface ScanCallback {
    void success();

    void error(String msg);
}
