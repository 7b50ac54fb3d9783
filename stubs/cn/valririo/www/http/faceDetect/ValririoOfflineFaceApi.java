package cn.valririo.www.http.faceDetect;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.mlkit.vision.face.FaceDetector;
import com.pospalface.bean.Face;
import com.pospalface.bean.Location;
import com.pospalface.bean.request.FaceRecognize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.valririo.www.util.ImageFileUtil;
import offlineface.FaceDetectCallback;
import task.SuccessCallback;

/**
 * Stand-in for the offline face SDK. Its library knows each face by the mean brightness (luma) of
 * the face; detect finds the face as the ML Kit stand-in does and scores every library face by how
 * close its brightness is (1 equal, 0 at 100 levels apart).
 */
public class ValririoOfflineFaceApi {
    public static final ValririoOfflineFaceApi INSTANCE = new ValririoOfflineFaceApi();

    private final Map<String, Integer> library = new ConcurrentHashMap<>();

    public void addFace(String faceId, int brightness) {
        library.put(faceId, brightness);
    }

    /** Answers the library's face ids when a callback is given. */
    public void queryAllFaceInfo(SuccessCallback<List<String>> callback) {
        if (callback != null) {
            callback.onSuccess(new ArrayList<>(library.keySet()));
        }
    }

    public void detect(byte[] data, int width, int height, FaceDetectCallback callback) {
        if (data == null || data.length < width * height * 3 / 2) {
            callback.onFailure(false, "invalid frame");
            return;
        }
        Bitmap frame = ImageFileUtil.yuvToBitmap(data, width, height);
        Rect box = FaceDetector.findBox(data, width, height);
        List<Face> faces = new ArrayList<>();
        List<Location> locations = new ArrayList<>();
        if (box != null) {
            long sum = 0;
            for (int j = box.top; j < box.bottom; j++) {
                for (int i = box.left; i < box.right; i++) {
                    sum += data[j * width + i] & 0xff;
                }
            }
            int brightness = (int) (sum / ((long) box.width() * box.height()));
            for (Map.Entry<String, Integer> entry : library.entrySet()) {
                float score = Math.max(0f, 1f - Math.abs(entry.getValue() - brightness) / 100f);
                faces.add(new Face(entry.getKey(), score));
            }
            faces.sort((a, b) -> Float.compare(b.score, a.score));
            locations.add(new Location(box.left, box.top, box.right, box.bottom));
        }
        callback.onSuccess(new FaceRecognize(faces, locations, frame));
    }

    /** The face's part of the picture; expand adds a fifth of its size on each side, within the picture. */
    public Bitmap getCutBitmap(Location location, Bitmap bitmap, boolean expand) {
        Rect rect = new Rect(location.left, location.top, location.right, location.bottom);
        if (expand) {
            rect.inset(-rect.width() / 5, -rect.height() / 5);
            rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }
}
