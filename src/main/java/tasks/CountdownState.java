package tasks;

/** Whether a countdown (BimehCountDownTimer) is running; its onFinish clears it. */
public final class CountdownState {
    public static volatile boolean isRunning;

    private CountdownState() {
    }
}
