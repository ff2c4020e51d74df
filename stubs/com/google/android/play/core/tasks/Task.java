/* Stand-in for Play in-app review (com.google.android.play.core), which no registry serves: its flows complete at once, as when the player closes the review card. */
package com.google.android.play.core.tasks;

/** A task that has already completed successfully with its result. */
public class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> completed(T result) {
        return new Task<>(result);
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
