package com.lorredex.push;

import android.content.Context;

/**
 * The Play Services advertising id. Where the ad-id library of Play Services is not in the app
 * (as in this build), the info has no id and tracking off.
 */
public final class AdvertisingInfoProvider {
    private AdvertisingInfoProvider() {
    }

    public static Info getGooglePlayServicesInfo(Context context) throws Exception {
        Class<?> client;
        try {
            client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException absent) {
            return new Info(null, false);
        }
        Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
        String id = (String) info.getClass().getMethod("getId").invoke(info);
        boolean limited = (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
        return new Info(id, !limited);
    }

    public static final class Info {
        private final String gpsAdid;
        private final boolean trackingEnabled;

        Info(String gpsAdid, boolean trackingEnabled) {
            this.gpsAdid = gpsAdid;
            this.trackingEnabled = trackingEnabled;
        }

        public String getGpsAdid() {
            return gpsAdid;
        }

        public boolean isTrackingEnabled() {
            return trackingEnabled;
        }
    }
}
