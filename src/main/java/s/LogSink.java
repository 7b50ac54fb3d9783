package s;

import android.util.Log;

import cn.valririo.www.vo.SdkLog;

/**
 * Where important SDK log lines are forwarded: the system log, under the tag "sdk".
 */
public class LogSink {
    public static final LogSink instance = new LogSink();

    public void send(SdkLog sdkLog) {
        Log.w("sdk", sdkLog.getTime() + " " + sdkLog.getLogData());
    }
}
