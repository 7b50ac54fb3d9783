/*
 * Runs face recognition on frames from a USB UVC camera. initCamera hands the shared
 * UVCCameraHelper a frame callback and a camera callback, and opening the camera starts the
 * preview. Frames that arrive in dataCallback are throttled so that one detection runs at a time,
 * on TaskExecutor, using either the offline engine or ML Kit as FaceController chooses. A match
 * ends in a stopped preview, either after FaceController.searchFaces succeeds or after an
 * InputEvent carries the face id. Prompts go out as ToastEvents on the BusProvider bus. The fields
 * detecting, failCount, sessionId and noFaceNotified are shared between the camera callback and
 * worker threads; once failCount reaches DETECT_PHOTO_CNT, detecting is held true and
 * listener.onFinished is called.
 */
package app.adapter;

import vision.GoogleFaceDetect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.SystemUtil;
import cn.valririo.www.util.ImageFileUtil;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.jiangdg.usbcamera.UVCCameraHelper;
import com.pospalface.bean.Location;
import com.pospalface.bean.request.FaceRecognize;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.common.UvcCameraDataCallBack;
import com.serenegiant.usb.widget.CameraViewInterface;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import executor.TaskExecutor;
import offlineface.FaceDetectCallback;
import network.ApiCallback;
import device.SdkLogger;
import face.FaceFilter;
import log.Logger;
import task.FailureCallback;
import task.SuccessCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * USB外接Camera
 */
public class UsbFaceCamera implements FaceCameraControl, CameraViewInterface.Callback {
    /**
     * Also prefixes the request number sent with each ML Kit face search.
     */
    public static final String TAG = "g2";

    private UVCCameraHelper cameraHelper;
    /**
     * Set only by the helper's onStartPreview and onStopPreview callbacks; the stop paths check it
     * before calling stopPreview.
     */
    private boolean previewing;
    /**
     * Set to the current time in milliseconds by reset and startPreview, and cleared by
     * stopCameraPreview. getStatus reports 2 while it is non-null.
     */
    private String sessionId;
    private Activity activity;
    private UVCCameraTextureView cameraView;
    private FaceCameraControl.Listener listener;
    /**
     * Set once in the constructor; while true, the frame callback drops every frame.
     */
    private boolean suspended;
    private boolean useFaceCamera = false;

    /**
     * detecting is set before the task is queued, so frames that arrive while a detection runs are
     * skipped. lastFrameTime advances whenever the 150 ms window has passed, even if no task
     * started. For example, frames at 0, 160 and 200 ms can start work only at 0 and 160, and only
     * if the earlier detection has already cleared detecting.
     */
    private UvcCameraDataCallBack dataCallback = new UvcCameraDataCallBack() {
        @Override
        public void getData(byte[] data) {
            if (suspended || !cameraView.isShown()) {
                return;
            }
            if (System.currentTimeMillis() - lastFrameTime > 150) {
                if (!detecting) {
                    detecting = true;
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (FaceController.isValririoOfflineFace()) {
                                detectFaceValririo(data, FaceController.TARGET_WIDTH, FaceController.TARGET_HEIGHT);
                            } else {
                                detectFaceGoogle(data, FaceController.TARGET_WIDTH, FaceController.TARGET_HEIGHT);
                            }
                        }
                    });
                }
                lastFrameTime = System.currentTimeMillis();
            }
        }
    };
    /**
     * Gate for the frame callback. It is also held true after the failure limit is reached or
     * detection is disabled, which stops all further detection until reset or startPreview clears
     * it.
     */
    private boolean detecting = false;
    private long lastFrameTime = 0;
    /**
     * Makes the no-face prompt appear once per stretch of empty frames. Seeing a face or any other
     * message clears it.
     */
    private boolean noFaceNotified = false;
    /**
     * Counts failed recognitions against FaceController.DETECT_PHOTO_CNT. reset and startPreview
     * zero it.
     */
    private int failCount = 0;
    /**
     * Keeps bus register and unregister paired across surface create and destroy.
     */
    private boolean surfaceRegistered = false;

    private AbstractUVCCameraHandler.CameraCallback cameraCallback = new AbstractUVCCameraHandler.CameraCallback() {

        /**
         * 选取合适的分辨率
         */
        Size chooseResolution(List<Size> lists) {
            // The first pass takes sizes whose aspect ratio exactly equals the target's, with
            // width 640 to 1280, and picks the one whose width is nearest the target width. Only
            // if none qualifies does the second pass ignore the ratio and accept widths above 640
            // up to 1280. On a tie the earlier size stays, because the comparison is strict. For a
            // 1280x720 target, 1280x720 wins over 800x600. A null or empty list, or no fit,
            // returns null.
            Size nearSize = null;
            if (CollectionUtil.isNotEmpty(lists)) {
                int defaultResolutionWidth = FaceController.TARGET_WIDTH;
                Logger.info("cam---->getResolutionSize = default = " + FaceController.TARGET_WIDTH + "*" + FaceController.TARGET_HEIGHT);
                float ratio = (float) FaceController.TARGET_WIDTH / FaceController.TARGET_HEIGHT;
                Logger.info("cam---->getResolutionSize = defaultResolutionWidth = " + defaultResolutionWidth);

                for (Size size : lists) {
                    Logger.info("cam---->getResolutionSize = " + size);
                    int w = size.width;
                    if (ratio == (float) w / size.height && w >= 640 && w <= 1280) {
                        if (nearSize == null || Math.abs(defaultResolutionWidth - w) < Math.abs(defaultResolutionWidth - nearSize.width)) {
                            nearSize = size;
                        }
                    }
                }
                if (nearSize == null) {
                    for (Size size : lists) {
                        Logger.info("cam---->getResolutionSize = " + size);
                        int w = size.width;
                        if (w > 640 && w <= 1280) {
                            if (nearSize == null) {
                                nearSize = size;
                            } else if (Math.abs(defaultResolutionWidth - w) < Math.abs(defaultResolutionWidth - nearSize.width)) {
                                nearSize = size;
                            }
                        }
                    }
                }
            }
            if (nearSize != null) {
                Log.e("使用分辨率:", nearSize.width + "*" + nearSize.height);
            }
            Logger.info("cam---->getResolutionSize  nearSize = " + nearSize);
            return nearSize;
        }

        @Override
        public void onOpen() {
            // Preview starts as soon as the USB camera opens, then a ToastEvent(6) is posted;
            // onClose posts ToastEvent(7).
            startPreview();
            BusProvider.getInstance().post(new ToastEvent(6));
        }

        @Override
        public void onClose() {
            BusProvider.getInstance().post(new ToastEvent(7));
        }

        @Override
        public void onStartPreview() {
            previewing = true;
        }

        @Override
        public void onStopPreview() {
            previewing = false;
        }

        @Override
        public void onStartRecording() {
        }

        @Override
        public void onStopRecording() {
        }

        @Override
        public void onSupportedSize(List<Size> supportedSizeList) {
            // Only the width is compared. A different width rewrites FaceController's static
            // target size, which detection and cropping later read, and updates the helper. A null
            // choice leaves the target unchanged.
            Size size = chooseResolution(supportedSizeList);
            if (null != size) {
                if (size.width != FaceController.TARGET_WIDTH) {
                    FaceController.TARGET_WIDTH = size.width;
                    FaceController.TARGET_HEIGHT = size.height;
                    cameraHelper.updateResolution(FaceController.TARGET_WIDTH, FaceController.TARGET_HEIGHT);
                }
            }
        }

        @Override
        public void onError(Exception e) {
        }
    };

    /**
     * Registers as the view's surface callback and sets the camera up immediately; init repeats
     * that setup.
     */
    public UsbFaceCamera(Activity activity, UVCCameraTextureView cameraView, boolean suspended, boolean useFaceCamera) {
        this.activity = activity;
        this.cameraView = cameraView;
        this.suspended = suspended;
        this.useFaceCamera = useFaceCamera;
        cameraView.setCallback(this);
        initCamera();
    }

    private Bitmap decodeYuvToBitmap(Rect cutRect, Bitmap bitmap, YuvImage yuvImage, ByteArrayOutputStream cutout) {
        // Encodes only cutRect at JPEG quality 80 into cutout and decodes those bytes. The
        // incoming bitmap value is not read.
        yuvImage.compressToJpeg(cutRect, 80, cutout);
        byte[] jdata = cutout.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);
        return bitmap;
    }

    /**
     * Shared by the offline success and failure paths; a null or empty message becomes "". The
     * no_face text is posted only once per stretch of empty frames. Any other text is posted and
     * counts a failure unless byRetry is true. When the count reaches DETECT_PHOTO_CNT, for
     * example on the third counted failure with a limit of 3, detecting stays true and onFinished
     * fires.
     */
    private void handleDetectMessage(boolean byRetry, String message) {
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        if (activity.getString(R.string.no_face).equals(message)) {
            if (!noFaceNotified) {
                BusProvider.getInstance().post(new ToastEvent(8, message));
                noFaceNotified = true;
            }
        } else {
            BusProvider.getInstance().post(new ToastEvent(8, message));
            noFaceNotified = false;
            if (!byRetry) {
                failCount++;
            }
            if (failCount >= FaceController.DETECT_PHOTO_CNT) {
                detecting = true;
                if (listener != null) {
                    listener.onFinished();
                }
                return;
            }
        }
        // The sleep runs on the worker thread, so at least 200 ms pass before the next frame may
        // start a detection.
        SystemClock.sleep(200);
        detecting = false;
    }

    /**
     * Synchronized on this instance, like initCamera. When the camera is not open, detecting is
     * cleared so later frames can try again.
     */
    private synchronized void detectFaceGoogle(final byte[] data, final int width, final int height) {
        if (cameraHelper != null && cameraHelper.isCameraOpened()) {
            Logger.log("cam--->", "detectFaceGoogle");
            final long startTime = System.currentTimeMillis();
            // The frame is read as NV21 at the given size with no rotation.
            InputImage inputImage = InputImage.fromByteArray(
                    data,
                    width,
                    height,
                    0,
                    ImageFormat.NV21
            );
            GoogleFaceDetect.detect(inputImage,
                    new SuccessCallback<List<Face>>() {
                        @Override
                        public void onSuccess(@NonNull List<Face> faces) {
                            Logger.info("google检测耗时：" + (System.currentTimeMillis() - startTime));
                            // cameraHelper is null after release.
                            if (cameraHelper == null) {
                                detecting = false;
                                return;
                            }
                            if (CollectionUtil.isNotEmpty(faces)) {
                                Logger.log("cam--->", "检测到人脸，开始识别");
                                noFaceNotified = false;
                                final Rect bound = faces.get(0).getBoundingBox();
                                // Only the first face is used. A box narrower than width times
                                // THRESHOLD_CAPTURE_WIDTH_DIV only prompts the user to come
                                // closer.
                                if (bound.width() < width * FaceController.THRESHOLD_CAPTURE_WIDTH_DIV) {
                                    Logger.log(TAG, "Face TOO SMALL!");
                                    BusProvider.getInstance().post(new ToastEvent(8, activity.getString(R.string.come_closer)));
                                } else {

                                    int centerX = bound.centerX();
                                    int centerY = bound.centerY();
                                    // The face centre must lie strictly inside the frame,
                                    // excluding 1/MARGIN_MIN_DIV of each edge. If the divisor were
                                    // 4 and the width 1280, centerX would need to fall between 320
                                    // and 960; the division is integer division.
                                    if (centerX > width / FaceController.MARGIN_MIN_DIV && centerX < width * (FaceController.MARGIN_MIN_DIV - 1) / FaceController.MARGIN_MIN_DIV
                                            && centerY > height / FaceController.MARGIN_MIN_DIV && centerY < height * (FaceController.MARGIN_MIN_DIV - 1) / FaceController.MARGIN_MIN_DIV) {
                                        Logger.log(TAG, "Face DETECTING!");

                                        BusProvider.getInstance().post(new ToastEvent(8, activity.getString(R.string.face_identifying)));

                                        // cropFaceBitmap enlarges and clamps bound in place.
                                        Bitmap cutout = cropFaceBitmap(data, width, height, bound);

                                        String requestNumber = TAG + sessionId;

                                        // On success, stopCameraPreview clears sessionId and
                                        // detecting. An error instead counts a failure.
                                        FaceController.searchFaces(requestNumber, cutout, new ApiCallback() {
                                            @Override
                                            public void success(ApiRespondData apiRespondData) {
                                                // 停止检测
                                                stopCameraPreview();

                                                BusProvider.getInstance().post(new ToastEvent(8, ""));
                                            }

                                            @Override
                                            public void error(ApiRespondData apiRespondData) {
                                                Logger.info("识别失败111");

                                                BusProvider.getInstance().post(new ToastEvent(8, ""));
                                                detecting = false;
                                                // Unlike handleDetectMessage, every search error
                                                // counts. Below the limit detection resumes; at the
                                                // limit detecting is set true again so that frames
                                                // stop.
                                                failCount++;
                                                if (failCount >= FaceController.DETECT_PHOTO_CNT) {
                                                    detecting = true;
                                                    if (listener != null) {
                                                        listener.onFinished();
                                                    }
                                                }
                                            }
                                        });
                                        return;

                                    } else {
                                        BusProvider.getInstance().post(new ToastEvent(8, activity.getString(R.string.a_little_in_the_middle)));
                                        Logger.log(TAG, "Face POSITION ERROR!");
                                    }

                                }
                            } else {
                                if (!noFaceNotified) {
                                    noFaceNotified = true;
                                    BusProvider.getInstance().post(new ToastEvent(8, activity.getString(R.string.no_face)));
                                }
                            }
                            detecting = false;
                        }
                    },
                    new FailureCallback() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Logger.log("cam--->", "onFailure" + e.toString());
                            // Cleared before the throttle check, so later frames retry even when
                            // the toast is held back. At most one failure toast is posted per 5
                            // seconds, and the known init failure text is swapped for a fixed
                            // device-support message.
                            detecting = false;
                            String message = e.toString();

                            if (SystemUtil.isTooFrequent("GoogleFaceDetect.onFailure", 5000) || null == message) {
                                return;
                            }

                            if (message.contains("Failed to init thick face detector")) {
                                message = "当前设备cpu架构不支持人脸识别";
                            }
                            BusProvider.getInstance().post(new ToastEvent(message));
                        }
                    }
            );
        } else {
            detecting = false;
        }
    }

    /**
     * 离线人脸检测
     */
    private void detectFaceValririo(byte[] data, int width, int height) {
        // Not synchronized. The offline engine gets the raw frame and reports through
        // FaceDetectCallback.
        final long startTime = System.currentTimeMillis();
        ValririoOfflineFaceApi.INSTANCE.detect(data, width, height, new FaceDetectCallback() {
                    @Override
                    public void onSuccess(@NonNull FaceRecognize faceRecognize) {
                        Logger.info(TAG + "detectFaceOffline总耗时：" + (System.currentTimeMillis() - startTime));
                        // Keeps, in list order, the faces scoring at least DEFAULT_THRESHOLD, and
                        // logs every id and score pair.
                        if (CollectionUtil.isNotEmpty(faceRecognize.getFaceList())) {
                            List<com.pospalface.bean.Face> recallList = new ArrayList<>(1);
                            StringBuilder logSb = new StringBuilder();
                            logSb.append("faceList:");
                            for (com.pospalface.bean.Face f : faceRecognize.getFaceList()) {
                                logSb.append("(").append(f.faceID).append(",").append(f.score).append(") ");
                                if (f.score >= FaceController.DEFAULT_THRESHOLD) {
                                    recallList.add(f);
                                }
                            }
                            SdkLogger.getInstance().log(logSb.toString());
                            String faceId;
                            if (CollectionUtil.isNotEmpty(recallList)) {
                                com.pospalface.bean.Face targetFace = recallList.get(0);
                                // With several candidates, the first that passes
                                // FaceFilter.isValid wins, falling back to the first candidate. A
                                // single candidate is used without the filter.
                                if (recallList.size() > 1) {
                                    for (com.pospalface.bean.Face f : recallList) {
                                        if (FaceFilter.isValid(f.faceID)) {
                                            targetFace = f;
                                            break;
                                        }
                                    }
                                }

                                faceId = targetFace.faceID;

                                // 找到了
                                InputEvent inputEvent = new InputEvent();
                                inputEvent.setType(8);
                                inputEvent.setData(targetFace.faceID);
                                BusProvider.getInstance().post(inputEvent);
                                noFaceNotified = false;
                                stopCameraPreview();
                                BusProvider.getInstance().post(new ToastEvent(8, ""));
                            } else {
                                // With no candidate above the threshold, "0" is recorded as the
                                // face id. The empty message still counts one failure and posts an
                                // empty prompt.
                                faceId = "0";
                                handleDetectMessage(false, "");
                            }

                            // Runs for both matched and unmatched results. It uses the first
                            // location and relies on the location list being non-empty whenever
                            // the face list is.
                            Location location = faceRecognize.getLocationList().get(0);

                            Bitmap cutBitmap = ValririoOfflineFaceApi.INSTANCE.getCutBitmap(location, faceRecognize.getBitmap(), true);
                            FaceController.addCustomerImageRecognition(cutBitmap, faceId);
                        } else {
                            // 未识别人脸
                            handleDetectMessage(false, "");
                        }

                    }

                    @Override
                    public void onFailure(boolean byRetry, @Nullable String message) {
                        // byRetry is passed through so that retried failures do not raise
                        // failCount.
                        handleDetectMessage(byRetry, message);
                    }
                }
        );
    }

    /**
     * 降级转换：先用系统API转换，失败再用工具类转换
     */
    private Bitmap yuvToBitmapFallback(byte[] data, int width, int height, Rect cutRect, Bitmap bitmap,
                                       YuvImage yuvImage, ByteArrayOutputStream cutout) {
        // If the JPEG route throws, the whole frame is converted by ImageFileUtil and then cropped
        // to the same cutRect, so both routes return the same region.
        Bitmap bitmapYuv;
        try {
            bitmapYuv = decodeYuvToBitmap(cutRect, bitmap, yuvImage, cutout);
            Logger.info("yuv2BitmapSystemApi success");
        } catch (Exception e) {
            Logger.info("yuv2BitmapSystemApi fail");
            e.printStackTrace();
            bitmapYuv = ImageFileUtil.yuvToBitmap(data, width, height);
            bitmapYuv = ImageFileUtil.cropBitmap(cutRect, bitmapYuv);
        }
        return bitmapYuv;
    }

    public synchronized void initCamera() {
        // The helper is shared through getInstance. An earlier setup that has not been released is
        // released before the device, frame format and preview size are set again.
        cameraHelper = UVCCameraHelper.getInstance();
        if (cameraHelper != null && !cameraHelper.isReleased()) {
            cameraHelper.release();
        }

        Logger.info("TakePhotoCallbackByUsb init()");

        if (useFaceCamera) {
            // 查找人脸相机Id
            int cameraId = ManagerApp.getCameraId();

            cameraHelper.useFaceCameraDevice(cameraId);
        }
        cameraHelper.setDefaultFrameFormat(1);
        // The preview size comes from FaceController's current target, which onSupportedSize may
        // have changed.
        cameraHelper.setProductPreview(FaceController.TARGET_WIDTH, FaceController.TARGET_HEIGHT);
        // Opening and frames are reported later through cameraCallback and dataCallback.
        cameraHelper.initUSBMonitor(activity, cameraView, dataCallback, cameraCallback);
    }

    public void stopCameraPreview() {
        Logger.debug(TAG, "stopPreview");
        // Stopping is attempted only while previewing on an open camera. sessionId and detecting
        // are cleared in every case, so getStatus drops to 1 while the helper is live.
        if (previewing && cameraHelper.isCameraOpened()) {
            cameraHelper.stopPreview();
        }

        sessionId = null;
        detecting = false;
    }


    /**
     * 拍照
     *
     * @param mTakePhotoPath 拍照路径
     */
    public void takePhoto(String mTakePhotoPath) {
        // The saved path reaches listener.onPhotoSaved asynchronously. If the camera is not open,
        // only a log line is written.
        Logger.info("takePhoto");
        if (cameraHelper != null && cameraHelper.isCameraOpened()) {

            cameraHelper.capturePicture(mTakePhotoPath, new AbstractUVCCameraHandler.OnCaptureListener() {
                @Override
                public void onCaptureResult(String picPath) {
                    Logger.print(TAG, "save path：" + picPath);
                    if (listener != null) {
                        listener.onPhotoSaved(picPath);
                    }

                }
            });
        } else {
            Logger.info("sorry,camera open failed");

        }
    }


    @Override
    public void reset(boolean faceChanged) {
        // Each reset starts a new session with a zero failure count and detection enabled.
        failCount = 0;
        detecting = false;
        sessionId = "" + System.currentTimeMillis();
        // When faceChanged is true, the face data is queried again. In this branch detection stays
        // enabled, and onFinished fires only if a helper exists with no camera open.
        if (faceChanged || FaceController.DETECT_PHOTO_CNT != 0) {
            if (faceChanged) {
                ValririoOfflineFaceApi.INSTANCE.queryAllFaceInfo(null);
            }

            if (cameraHelper != null) {
                if (!cameraHelper.isCameraOpened()) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            }
            return;
        }

        // Reached only when faceChanged is false and DETECT_PHOTO_CNT is 0: detection is switched
        // off and the listener finishes at once.
        detecting = true;
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public void startPreview() {
        Logger.debug(TAG, "startPreview");

        // Called from onOpen and onSurfaceCreated. The session and failure count restart even when
        // the preview cannot start yet.
        failCount = 0;

        sessionId = "" + System.currentTimeMillis();
        // Needs both an open camera and a ready texture. Otherwise onSurfaceCreated starts the
        // preview later.
        if (cameraHelper.isCameraOpened() && cameraView != null && cameraView.getSurfaceTexture() != null) {
            Logger.verbose("cam--->", "startPreview(mUVCCameraView)");
            cameraHelper.startPreview(cameraView);
        }

        // A limit of 0 means detection never starts, so the listener finishes at once.
        if (FaceController.DETECT_PHOTO_CNT == 0) {
            detecting = true;
            if (listener != null) {
                listener.onFinished();
            }
        } else {
            detecting = false;
        }
    }


    @Override
    public void onSurfaceCreated(CameraViewInterface view, Surface surface) {
        Logger.info("surfaceCreated");
        // Restarts the preview when the view's surface returns while the camera is still open.
        if (!previewing && cameraHelper.isCameraOpened()) {
            startPreview();
        }
        // The flag keeps this object registered with the bus at most once, matching the unregister
        // in onSurfaceDestroy.
        if (!surfaceRegistered) {
            BusProvider.getInstance().register(this);
            surfaceRegistered = true;
        }
    }

    @Override
    public void onSurfaceChanged(CameraViewInterface view, Surface surface, final int width, final int height) {
        Logger.info("onSurfaceChanged view = " + view);
    }

    @Override
    public void onSurfaceDestroy(CameraViewInterface view, Surface surface) {
        Logger.info("surfaceDestroyed");
        if (previewing && cameraHelper != null && cameraHelper.isCameraOpened()) {
            cameraHelper.stopPreview();
        }
        if (surfaceRegistered) {
            BusProvider.getInstance().unregister(this);
            surfaceRegistered = false;
        }
    }

    @Override
    public void release() {
        // After release, getStatus returns 0, and any pending ML Kit success sees a null helper
        // and only clears detecting.
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
    }

    public Bitmap cropFaceBitmap(byte[] data, int width, int height, Rect originalRect) {
        // Mutates originalRect and returns null if any step throws.
        Logger.info("originalRect = " + originalRect);

        Bitmap bitmap = null;
        try {


            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);

            Logger.info("yuvImage = " + width + " " + height);
            ByteArrayOutputStream cutout = new ByteArrayOutputStream();
            // Widens the box by a third of its size on each side. A box spanning 300 to 500 (width
            // 200) becomes 234 to 566, since -200/3 is -66.
            originalRect.inset(-originalRect.width() / 3, -originalRect.height() / 3);
            if (originalRect.left < 0) {
                originalRect.left = 0;
            }

            // Clamping uses the target size, and the set below scales from target coordinates to
            // the frame size. The scaling changes nothing when width and height equal the target,
            // as in detectFaceGoogle.
            if (originalRect.right > FaceController.TARGET_WIDTH) {
                originalRect.right = FaceController.TARGET_WIDTH;
            }

            if (originalRect.top < 0) {
                originalRect.top = 0;
            }

            if (originalRect.bottom > FaceController.TARGET_HEIGHT) {
                originalRect.bottom = FaceController.TARGET_HEIGHT;
            }
            Logger.info("cutRect = " + originalRect);
            originalRect.set(originalRect.left * width / FaceController.TARGET_WIDTH,
                    originalRect.top * height / FaceController.TARGET_HEIGHT,
                    originalRect.right * width / FaceController.TARGET_WIDTH,
                    originalRect.bottom * height / FaceController.TARGET_HEIGHT);


            try {
                // RenderScript is tried first. On an exception, the JPEG route and then a plain
                // conversion are tried with the same rectangle.
                bitmap = ImageFileUtil.yuvToBitmapByRenderScript(activity,
                        width, height,
                        data);
                bitmap = ImageFileUtil.cropBitmap(originalRect, bitmap);
                Logger.info("renderScript success");

            } catch (Exception e) {
                Logger.info("renderScript fail");
                e.printStackTrace();

                bitmap = yuvToBitmapFallback(data, width, height, originalRect, bitmap, yuvImage, cutout);
            }

            cutout.close();

        } catch (Exception e) {
            Logger.error(e);
        }
        return bitmap;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getStatus() {
        // Returns 0 without a live helper, 2 while a session id is set, and otherwise 1.
        if (cameraHelper == null || cameraHelper.isReleased()) {
            return 0;
        }
        if (sessionId != null) {
            return 2;
        }
        return 1;
    }

    @Override
    public void init() {
        // Sets the camera up again, as the constructor did.
        initCamera();
    }
}
