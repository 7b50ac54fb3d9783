package sunmi.ds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import sunmi.ds.callback.ICheckFileCallback;
import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.IReceiveCallback;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.callback.ISendFilesCallback;
import sunmi.ds.data.DataPacket;

/**
 * Stand-in for the dual-screen SDK's kernel: a plain second display. It takes packets, files and
 * commands, keeps the files it was sent by id, and records everything in {@link #records}. Answers
 * come from the display's own thread, as the SDK's come from its service. A run sets
 * {@link #failNext} to have the next sends refused, as a busy display refuses them.
 */
public class DSKernel {
    /** What the display was sent, in order: "data json", "file id path", "files id json", "cmd fileId json", "delete id". */
    public static final List<String> records = Collections.synchronizedList(new ArrayList<>());
    /** Files on the display by id. */
    public static final Map<Long, String> files = new ConcurrentHashMap<>();
    /** The next this many sends are refused. */
    public static volatile int failNext;
    private static final AtomicLong nextId = new AtomicLong(1);

    private final ExecutorService display = Executors.newSingleThreadExecutor();
    /**
     * Receive callbacks are kept but never called, because this display never sends anything back;
     * in the SDK they are given the data that the display side sends.
     */
    private final List<IReceiveCallback> receivers = new ArrayList<>();
    private IConnectionCallback connCallback;

    public static DSKernel newInstance() {
        return new DSKernel();
    }

    /** The package of the app that shows things on the display. */
    public static String getDSDPackageName() {
        return "sunmi.ds.display";
    }

    /**
     * Connects: the local service first, then the display's service and app. As with the SDK's
     * service binding, the answers come on the main thread once it is free.
     */
    public void init(Context context, IConnectionCallback callback) {
        connCallback = callback;
        // The context is ignored, and every ConnState is reported through onConnected, one after
        // another. The SDK reports only the states that its service binding actually reaches.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IConnectionCallback.ConnState state : IConnectionCallback.ConnState.values()) {
                if (connCallback != null) {
                    connCallback.onConnected(state);
                }
            }
        });
    }

    public void addReceiveCallback(IReceiveCallback callback) {
        receivers.add(callback);
    }

    public void removeReceiveCallback(IReceiveCallback callback) {
        receivers.remove(callback);
    }

    public void removeConnCallback(IConnectionCallback callback) {
        if (connCallback == callback) {
            connCallback = null;
        }
    }

    public void onDestroy() {
        display.shutdown();
    }

    public void sendData(DataPacket packet) {
        display.execute(() -> {
            if (refused(packet.getCallback())) {
                return;
            }
            records.add("data " + packet.getData());
            packet.getCallback().onSendSuccess(nextId.getAndIncrement());
        });
    }

    public void sendFile(String recPackageName, String path, ISendCallback callback) {
        sendFile(recPackageName, null, path, callback);
    }

    /** Keeps the file under a new id; a missing file is refused. */
    public void sendFile(String recPackageName, String json, String path, ISendCallback callback) {
        display.execute(() -> {
            if (refused(callback)) {
                return;
            }
            File file = new File(path);
            if (!file.isFile()) {
                callback.onSendFail(-4, "file not found: " + path);
                return;
            }
            long id = nextId.getAndIncrement();
            files.put(id, path);
            records.add("file " + id + " " + path + (json == null ? "" : " " + json));
            callback.onSendProcess(file.length(), file.length());
            callback.onSendSuccess(id);
        });
    }

    /** Keeps the set under one id, shown in turn as the json says. */
    public void sendFiles(String recPackageName, String json, List<String> paths, ISendFilesCallback callback) {
        display.execute(() -> {
            if (failNext > 0) {
                failNext--;
                callback.onSendFaile(-1, "display busy");
                return;
            }
            for (String path : paths) {
                File file = new File(path);
                if (!file.isFile()) {
                    callback.onSendFileFaile(path, -4, "file not found");
                    return;
                }
                callback.onSendProcess(path, file.length(), file.length());
                callback.onSendSuccess(path, nextId.get());
            }
            long id = nextId.getAndIncrement();
            files.put(id, String.join(",", paths));
            records.add("files " + id + " " + json + " " + paths.size());
            callback.onAllSendSuccess(id);
        });
    }

    public void sendCMD(String recPackageName, String json, long fileId, ISendCallback callback) {
        display.execute(() -> {
            if (refused(callback)) {
                return;
            }
            records.add("cmd " + fileId + " " + json);
            callback.onSendSuccess(nextId.getAndIncrement());
        });
    }

    public void checkFileExist(long fileId, ICheckFileCallback callback) {
        display.execute(() -> callback.onResult(files.containsKey(fileId)));
    }

    public void deleteFileExist(long fileId, ICheckFileCallback callback) {
        display.execute(() -> {
            records.add("delete " + fileId);
            callback.onResult(files.remove(fileId) != null);
        });
    }

    private boolean refused(ISendCallback callback) {
        if (failNext > 0) {
            failNext--;
            callback.onSendFail(-1, "display busy");
            return true;
        }
        return false;
    }
}
