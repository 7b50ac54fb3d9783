package sunmi.ds.callback;

import sunmi.ds.data.DSData;
import sunmi.ds.data.DSFile;
import sunmi.ds.data.DSFiles;

/**
 * Stand-in for the dual-screen SDK's callback for what the display sends back.
 */
public interface IReceiveCallback {
    void onReceiveData(DSData data);

    void onReceiveFile(DSFile file);

    void onReceiveFiles(DSFiles files);

    void onReceiveCMD(DSData cmd);
}
