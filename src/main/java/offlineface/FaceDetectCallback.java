/*
 * Success always brings a non-null FaceRecognize; a failure's message may be null.
 */
package offlineface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pospalface.bean.request.FaceRecognize;

/**
 * Hears one offline face detection: the faces found, or why it failed (byRetry when it failed on a
 * retry of the same frame).
 */
public interface FaceDetectCallback {
    void onSuccess(@NonNull FaceRecognize faceRecognize);

    void onFailure(boolean byRetry, @Nullable String message);
}
