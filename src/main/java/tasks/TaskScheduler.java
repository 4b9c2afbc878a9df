package tasks;

/**
 * Runs SDK work now or after a delay in milliseconds.
 */
public interface TaskScheduler {
    void schedule(long delay, Runnable runnable);

    void execute(Runnable runnable);
}
