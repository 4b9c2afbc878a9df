// Stand-in for the Adivery ad SDK's start-up (not served by the registry): keeps the app id it is given and shows no ads.
package ads;

import android.app.Application;

public final class AdiveryAds {
    public static String appId;

    private AdiveryAds() {}

    public static void init(Application application, String id) {
        appId = id;
    }
}
