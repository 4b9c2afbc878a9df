// Stand-in for the AdTrace attribution SDK (io.adtrace.sdk, not served by the registry): keeps the push token the app
// hands it and sends nothing.
package io.adtrace.sdk;

import android.content.Context;

public final class AdTrace {
    public static String pushToken;

    private AdTrace() {}

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }
}
