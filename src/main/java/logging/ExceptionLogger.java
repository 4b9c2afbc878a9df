package logging;

/** As ErrorLogger.log: a caught exception written to the log under its message's string resource. */
public final class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void log(Object owner, int messageId, String fallback, Throwable e) {
        ErrorLogger.log(owner, messageId, fallback, e);
    }
}
