package com.lorredex.push;

import android.content.Context;
import android.provider.Settings;

/** The advertising id some phones keep in their secure settings, for phones without Play Services. */
public final class FallbackAdIdProvider {
    private FallbackAdIdProvider() {
    }

    public static String getAdId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
    }

    public static boolean isTrackingEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 0;
    }
}
