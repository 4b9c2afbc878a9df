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
}
