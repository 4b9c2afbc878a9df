// Stand-in for a class of the InTrack push SDK (not served by the registry): it holds the kinds of push service a token
// comes from.
package ir.beltetra.android.sdk;

public final class InTrack {
    private InTrack() {}

    public enum PushProvider {
        FCM,
        HMS
    }

    /** Signs the user out of the push service (the stand-in has no session to end). */
    public static void logout() {
    }

    /** Shows a push message if it is the SDK's own; answers whether it was (the stand-in shows none). */
    public static Boolean handlePushMessage(android.content.Context context, java.util.Map<String, String> data, String channelId) {
        return false;
    }
}
