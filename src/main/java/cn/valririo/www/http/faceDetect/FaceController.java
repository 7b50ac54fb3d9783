/*
 * Holds the tuning numbers that face detection reads, and the two actions taken on a found face:
 * sending it to the cloud's face search and saving it to disk. searchFaces compresses the picture
 * to JPEG and Base64-encodes it into the request params. On a successful reply it first posts the
 * matched face id on the event bus and then tells the caller; every other outcome goes only to the
 * caller's error. addCustomerImageRecognition writes a file and logs a failed write instead of
 * throwing.
 */
package cn.valririo.www.http.faceDetect;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import api.UrlBuilder;
import app.settings.AppSettings;
import app.settings.FileUtils;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.ImageFileUtil;
import log.Logger;
import network.ApiCallback;
import network.ApiClient;

/**
 * Face recognition settings and the cloud's face search.
 */
public class FaceController {
    /** The camera frame size faces are looked for in; the camera may change it to a size it has. */
    public static int TARGET_WIDTH = 640;
    /**
     * Paired with TARGET_WIDTH, 640 by 480 is a 4:3 frame. Both are mutable statics shared by
     * every caller, so a change made by one is seen by all.
     */
    public static int TARGET_HEIGHT = 480;
    /** Failed tries before a recognition gives up; 0 does not recognise. */
    public static int DETECT_PHOTO_CNT = 3;
    /** A face narrower than this share of the frame is too far away. */
    public static final float THRESHOLD_CAPTURE_WIDTH_DIV = 0.2f;
    /** The face's centre must be a 1/MARGIN_MIN_DIV of the frame away from its edges. */
    public static final int MARGIN_MIN_DIV = 4;
    /** The least offline score that counts as a match. */
    public static final float DEFAULT_THRESHOLD = 0.8f;

    /**
     * Reads AppSettings on every call and caches nothing here, so a change to the setting applies
     * from the next call.
     */
    public static boolean isValririoOfflineFace() {
        return AppSettings.isValririoOfflineFace();
    }

    /**
     * Searches the cloud's faces for the picture. A match posts InputEvent 8 with its face id and
     * reaches callback.success; no match or a failed request reaches callback.error.
     */
    public static void searchFaces(String requestNumber, Bitmap face, ApiCallback callback) {
        // The buffer lives only in memory, so no stream has to be closed.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Uses quality 90 out of 100; compress writes into the buffer and leaves the bitmap
        // unchanged.
        face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Map<String, Object> params = new HashMap<>();
        params.put("requestNumber", requestNumber);
        // NO_WRAP keeps the Base64 text on one line, without the line breaks the default flag
        // inserts every 76 characters.
        params.put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        // String.class asks for the result as a String, which the success branch casts before
        // posting it.
        ApiClient.request(UrlBuilder.apiUrl + "face/searchFaces", ManagerApp.getAppContext(), params, String.class,
                "searchFaces", null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData<?> response) {
                        // A reply that arrives but is not a success, such as a search with no
                        // match, goes to the caller's error rather than success.
                        if (!response.isSuccess()) {
                            callback.error(response);
                            return;
                        }
                        InputEvent inputEvent = new InputEvent();
                        // Type 8 marks an event that carries a matched face id; it is posted
                        // before callback.success is called.
                        inputEvent.setType(8);
                        inputEvent.setData((String) response.getResult());
                        BusProvider.getInstance().post(inputEvent);
                        callback.success(response);
                    }

                    @Override
                    public void error(ApiRespondData<?> response) {
                        callback.error(response);
                    }
                });
    }

    /** Keeps the recognised picture as faceRecord/<time>_<faceId>.jpg ("0" when no one matched). */
    public static void addCustomerImageRecognition(Bitmap picture, String faceId) {
        // The millisecond timestamp leads the file name, so saved pictures sort by the time they
        // were taken. FileUtils.rootDir is read on each call.
        File file = new File(FileUtils.rootDir + "/faceRecord", System.currentTimeMillis() + "_" + faceId + ".jpg");
        try {
            ImageFileUtil.saveBitmap(picture, file.getAbsolutePath());
        } catch (IOException e) {
            // The failure is logged and swallowed, so the caller gets no sign that the picture was
            // not kept.
            Logger.error(e);
        }
    }
}
