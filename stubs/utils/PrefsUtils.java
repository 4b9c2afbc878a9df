// Stand-in for the Fennolin in-app payment SDK (the PSP's library bundled with the app; no file of the first commit
// holds it and the registry does not serve it): the SDK's stored settings.
package utils;

import android.content.Context;

public class PrefsUtils {
    public static String getPref(Context context, String key) {
        return context.getSharedPreferences("fennolin_mpg", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setPref(Context context, String key, String value) {
        context.getSharedPreferences("fennolin_mpg", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
