package updates;

/** What the server said about a newer version: the splash and activation set these, the main screens read them. */
public final class AppUpdateFlags {
    public static boolean updateNeeded;
    public static boolean forceUpdate;

    private AppUpdateFlags() {}
}
