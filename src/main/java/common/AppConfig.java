package common;

/**
 * The server the app talks to (its mode) and the base address the wallet card images are loaded from, which the card
 * list sets from the mode.
 */
public final class AppConfig {
    public enum ServerMode { OPERATIONAL, TEST, STAGE }

    public static ServerMode serverMode = ServerMode.STAGE;
    public static String baseUrl = "";

    private AppConfig() {
    }

    /** The wallet (obmemex) can be used: it holds at least one card. The splash screen's error screen then offers it. */
    public static boolean isObmemexEnabled() {
        return !new com.lantatix.mobilemancard.database.DatabaseHelper(com.lantatix.mobilemancard.G.context()).getObmemexCards().isEmpty();
    }

    /** Keeps the server mode chosen on the splash screen's app-mode panel in the session. */
    public static void save() {
        SessionStore.getInstance().setValue("serverMode", serverMode.name());
    }

    /** Puts the saved server mode in force. */
    public static void apply() {
        String mode = SessionStore.getInstance().getValue("serverMode");
        if (mode != null && !mode.isEmpty()) serverMode = ServerMode.valueOf(mode);
    }
}
