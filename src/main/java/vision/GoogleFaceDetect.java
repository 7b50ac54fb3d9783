/*
 * Runs ML Kit face detection on the caller's thread and reports exactly once: an exception from
 * the client goes to failure and ends the call, otherwise the found faces go to success.
 */
package vision;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;

import java.util.List;

import task.FailureCallback;
import task.SuccessCallback;

/**
 * Face detection with ML Kit, on the calling thread.
 */
public class GoogleFaceDetect {

    public static void detect(InputImage image, SuccessCallback<List<Face>> success, FailureCallback failure) {
        List<Face> faces;
        try {
            faces = FaceDetection.getClient().process(image);
        } catch (Exception e) {
            failure.onFailure(e);
            return;
        }
        // Called outside the try, so an exception thrown by the success callback reaches the
        // caller instead of being routed to failure.
        success.onSuccess(faces);
    }
}
