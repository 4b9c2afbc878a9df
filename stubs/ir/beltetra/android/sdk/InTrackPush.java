// Stand-in for the InTrack push SDK's entry point (not served by the registry): keeps the push token the app hands it
// and sends nothing.
package ir.beltetra.android.sdk;

public final class InTrackPush {
    public static String token;
    public static InTrack.PushProvider provider;

    private InTrackPush() {}

    /** Registers the device's push token with the given provider. */
    public static void registerPushToken(String pushToken, InTrack.PushProvider pushProvider) {
        token = pushToken;
        provider = pushProvider;
    }
}
