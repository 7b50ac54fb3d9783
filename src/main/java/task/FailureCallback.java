/*
 * A single method that receives the exception of a failed task, declared non-null.
 */
package task;

import androidx.annotation.NonNull;

/**
 * Hears why a task failed.
 */
public interface FailureCallback {
    void onFailure(@NonNull Exception e);
}
