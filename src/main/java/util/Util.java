package util;

/**
 * Counter arithmetic for the SDK's flow counters: each method folds two operands and a unit step into a
 * counter reduced modulo m (only the parity of the result steers the flow checks).
 */
public final class Util {
    private Util() {
    }

    public static int combine(int a, int b, int c, int m) {
        return (a - b - c) % m;
    }

    /** The bimeh intro pager's form: logs a caught error under the message its string resource names. */
    public static void log(Object owner, int messageId, String fallback, Throwable e) {
        logging.ErrorLogger.log(owner, messageId, fallback, e);
    }
}
