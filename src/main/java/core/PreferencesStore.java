package core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** The push client's own settings: user, topics, credentials and what the device supports. */
public final class PreferencesStore {
    public static final String NAME = "com.lorredex.push.client";

    private PreferencesStore() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setUserId(Context context, String userId) {
        getSharedPreferences(context).edit().putString("userId", userId).apply();
    }

    public static String getUserId(Context context) {
        return getSharedPreferences(context).getString("userId", null);
    }

    public static void removeUserId(Context context) {
        getSharedPreferences(context).edit().remove("userId").apply();
    }

    public static void setReregisteredFrom(Context context, String userId) {
        getSharedPreferences(context).edit().putString("reregisteredFrom", userId).apply();
    }

    public static String getReregisteredFrom(Context context) {
        return getSharedPreferences(context).getString("reregisteredFrom", null);
    }

    public static void setTopics(Context context, Set<String> topics) {
        getSharedPreferences(context).edit().putStringSet("topics", new HashSet<>(topics)).apply();
    }

    public static Set<String> getTopics(Context context, Set<String> defaults) {
        Set<String> topics = getSharedPreferences(context).getStringSet("topics", null);
        return topics == null ? defaults : new HashSet<>(topics);
    }

    public static void removeTopicsFromStorage(Context context) {
        getSharedPreferences(context).edit().remove("topics").apply();
    }

    public static void setUsername(Context context, String username) {
        getSharedPreferences(context).edit().putString("username", username).apply();
    }

    public static void setPassword(Context context, String password) {
        getSharedPreferences(context).edit().putString("password", password).apply();
    }

    public static void setAppId(Context context, String appId) {
        getSharedPreferences(context).edit().putString("appId", appId).apply();
    }

    public static void setIsSupportPlayServices(Context context, boolean supported) {
        getSharedPreferences(context).edit().putBoolean("supportPlayServices", supported).apply();
    }

    public static boolean isSupportPlayServices(Context context) {
        return getSharedPreferences(context).getBoolean("supportPlayServices", true);
    }
}
