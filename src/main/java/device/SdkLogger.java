/*
 * Collects log lines on caller threads into an unbounded blocking queue and writes them from a
 * single worker thread. appendLog joins the parts, clips them to 2048 characters when asked,
 * stamps the time and queues the entry. run() takes each entry, forwards it to LogSink when its
 * level is 1, or when its level is 0 and AppConfig.forwardInfoLog is set, then appends it to a
 * per-day file under FileUtils.sdkLogPath. Entries wait in the queue until start() has launched
 * the worker. The business helpers only format text and pass it to log or logVerbose.
 */
package device;

import android.text.TextUtils;

import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;

import app.settings.DeviceStatus;
import app.settings.FileUtils;
import app.printer.setup.AppConfig;
import s.LogSink;
import log.Logger;

public class SdkLogger implements Lifecycle, Runnable {
    public static SdkLogger getInstance() {
        return SdkLoggerHolder.sdkLogger;
    }

    /**
     * The holder class is loaded only on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class SdkLoggerHolder {
        private static final SdkLogger sdkLogger = new SdkLogger();
    }

    /**
     * Volatile because stop() writes it from another thread while the worker reads it.
     */
    private volatile boolean running = true;
    private Thread worker;
    /**
     * Unbounded, so offer never blocks or fails; entries still queued when stop() runs are never
     * written.
     */
    private LinkedBlockingQueue<SdkLog> logQueue = new LinkedBlockingQueue<>();

    private SdkLogger() {
    }


    @Override
    public void start() {
        running = true;
        worker = new Thread(this);
        worker.start();
    }

    public void logInfo(Object... info) {
        appendLog(0, true, info);
    }

    /**
     * Level 0 like logInfo, but the text is never clipped.
     */
    public void logVerbose(Object... info) {
        appendLog(0, false, info);
    }

    /**
     * Level 1 entries are always forwarded to LogSink, whatever forwardInfoLog says.
     */
    public void logImportant(Object... info) {
        appendLog(1, true, info);
    }

    public void logImportantNoTruncate(Object... info) {
        appendLog(1, false, info);
    }

    public void log(Object... info) {
        appendLog(0, true, info);
    }

    private void appendLog(int level, boolean clip, Object... info) {
        StringBuilder sb = new StringBuilder(1024);
        for (Object part : info) {
            sb.append(part);
        }

        String val = sb.toString();
        // Length is counted in UTF-16 chars, so a 3000-char message keeps only its first 2048.
        if (clip && val.length() > 2048) {
            val = val.substring(0, 2048);
        }

        SdkLog sdkLog = new SdkLog(
                val,
                level
        );
        sdkLog.setTime(TimeUtil.getDateTimeStr());
        logQueue.offer(sdkLog);
        Logger.debug("LogFun>>>>", val);
    }

    /**
     * Cycles 0 to 100 and pruning runs only at 0, so it happens on the 1st write and then on every
     * 101st write.
     */
    private int clearCount = 0;

    private void clean() {
        if (clearCount == 0) {
            File path = new File(FileUtils.sdkLogPath);
            if (path.exists() && path.isDirectory()) {
                File[] filelist = path.listFiles();
                if (filelist != null && filelist.length > 0) {
                    // Sorts oldest first; the comparator returns only the sign of the long
                    // difference instead of casting it to int, which could overflow.
                    Arrays.sort(filelist, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            long diff = f1.lastModified() - f2.lastModified();
                            if (diff > 0) {
                                return 1;
                            } else if (diff == 0) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });

                    // With 12 files and a limit of 10, the two oldest are deleted; the result of
                    // delete is ignored.
                    if (filelist.length > AppConfig.maxLogFileCount) {
                        int toDelete = filelist.length - AppConfig.maxLogFileCount;
                        for (int i = 0; i < toDelete; i++) {
                            filelist[i].delete();
                        }
                    }
                }
            }
        }

        clearCount++;
        if (clearCount > 100) {
            clearCount = 0;
        }
    }

    /**
     * Cached target file, replaced when the date-based name changes or the file has disappeared.
     */
    File logFile;
    String lastLogFileName;

    /**
     * Synchronized because it is public and may run on a caller thread while the worker is writing
     * too.
     */
    public synchronized void writeLogToFile(SdkLog sdkLog) {
        String logData = sdkLog.getTime() + ":  " + sdkLog.getLogData() + "\r\n";

        clean();

        boolean nameChanged = false;
        // One file per day, named from TimeUtil.getDateStr() plus "-out".
        String logFileName = TimeUtil.getDateStr() + "-out";

        if (!logFileName.equals(lastLogFileName)) {
            lastLogFileName = logFileName;
            nameChanged = true;
        }

        if (logFile == null || nameChanged || !logFile.exists()) {
            logFile = new File(FileUtils.sdkLogPath + "/" + logFileName);
        }

        // Mode "rw" creates a missing file but not a missing directory; then the exception is
        // printed and the entry is lost.
        try (RandomAccessFile randomFile = new RandomAccessFile(logFile, "rw")) {
            long fileLength = randomFile.length();
            // 将写文件指针移到文件尾。
            randomFile.seek(fileLength);
            // getBytes() uses the platform default charset.
            randomFile.write(logData.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (running) {
            SdkLog sdkLog = null;
            try {
                // An interrupt from stop() leaves sdkLog null, and the loop then checks running
                // again.
                sdkLog = logQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (sdkLog != null) {
                if (sdkLog.getLevel() == 1) {
                    forwardLog(sdkLog);
                } else if (sdkLog.getLevel() == 0 && AppConfig.forwardInfoLog) {
                    forwardLog(sdkLog);
                }
                // Every entry taken from the queue is written to file, whether or not it was
                // forwarded.
                writeLogToFile(sdkLog);
            }
        }
    }

    @Override
    public void stop() {
        running = false;
        // Wakes the worker from take() so it sees running == false and ends.
        if (worker != null) {
            worker.interrupt();
        }
    }


    private void forwardLog(SdkLog sdkLog) {
        LogSink.instance.send(sdkLog);
    }


    // SDK操作相关方法
    public void logStackTrace() {
        // A Throwable that is never thrown captures the current call stack.
        Throwable exception = new Throwable();
        StringBuilder stackTrance = new StringBuilder();
        StackTraceElement[] stackTraceElements = exception.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            // Keeps only frames whose class name contains "valririo", dropping framework and JDK
            // frames.
            if (stackTraceElement.getClassName() != null && stackTraceElement.getClassName().contains("valririo")) {
                stackTrance.append(" |----" + stackTraceElement.toString() + "\n");
            }
        }
        // Goes through log, so a long trace is clipped to 2048 characters.
        log(stackTrance.toString());
    }

    public void logPaymentRequest(String paymentId, String tag) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SDK发起支付");
        stringBuilder.append("，paymentId是" + paymentId);

        if (!TextUtils.isEmpty(tag)) {
            stringBuilder.append(", 备注：" + tag);
        }

        log(stringBuilder.toString());
    }

    public void logRefundRequest(String paymentId, String tag) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SDK发起退货");
        stringBuilder.append("，paymentId是" + paymentId);

        if (!TextUtils.isEmpty(tag)) {
            stringBuilder.append(", 备注：" + tag);
        }

        log(stringBuilder.toString());
    }

    public void logReverseDetail(String paymentId, String tag) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SDK发起反结账");
        stringBuilder.append("，paymentId是" + paymentId);

        if (!TextUtils.isEmpty(tag)) {
            stringBuilder.append(", 备注：" + tag);
        }

        log(stringBuilder.toString());
    }

    public void logPaymentCancel(String clientNO, Long paymentId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SDK取消支付");

        // clientNO takes priority over paymentId; when both are null only the label is logged.
        if (clientNO != null) {
            stringBuilder.append("，localOrderNo是" + clientNO);
        } else if (paymentId != null) {
            stringBuilder.append("，paymentId是" + paymentId);
        }

        log(stringBuilder.toString());
    }

    public void logPaymentReturn(String tag) {
        String log = "SDK支付返回：" + tag;
        logVerbose(log);
    }

    public void logRefundRequest(String tag) {
        String log = "SDK发起退货，" + tag;
        logVerbose(log);
    }

    public void logReverseRequest(String tag) {
        String log = "SDK发起反结账，" + tag;
        logVerbose(log);
    }

    public void logQueryRequest(String tag) {
        String log = "SDK发起查询，" + tag;
        logVerbose(log);
    }

    public void logPaymentStart(String tag) {
        String log = "SDK发起支付，" + tag;
        logVerbose(log);
    }

    public void logDeviceEvent(DeviceEvent deviceEvent, int lastStatusCode) {
        String log = "设备事件：" + deviceEvent + "，上一次状态码：" + lastStatusCode;
        // getInstance() is this same singleton, so this is the same as calling log directly.
        getInstance().log(log);

        // Events with device code 5 add a second entry holding DeviceStatus.describe().
        if (deviceEvent.getDevice() == 5) {
            getInstance().log(DeviceStatus.describe());
        }
    }
}
