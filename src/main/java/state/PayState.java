package state;

/** Whether the bimeh pay screen is in front, with the screen and what it holds while it waits for the reader. */
public final class PayState {
    public static boolean running;
    public static Object instance;
    public static Object holder;

    private PayState() {
    }
}
