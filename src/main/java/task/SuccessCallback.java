/*
 * A single method that receives a task's result of type T, declared non-null.
 */
package task;

import androidx.annotation.NonNull;

/**
 * Hears a task's result.
 */
public interface SuccessCallback<T> {
    void onSuccess(@NonNull T result);
}
