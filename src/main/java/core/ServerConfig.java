package core;

/** The push server's host name. */
public final class ServerConfig {
    public static final String HOST = "push.example";

    private ServerConfig() {
    }
}
