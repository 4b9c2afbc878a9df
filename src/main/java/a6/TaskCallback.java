package a6;

/** Receives what a background task produced, on the main thread. */
public interface TaskCallback<T> {
    void onTaskComplete(T result);
}
