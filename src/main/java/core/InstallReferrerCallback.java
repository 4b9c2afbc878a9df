package core;

import com.lorredex.push.AdpPushClient;

/** Keeps the store's install referrer (encrypted) with its click and install times. */
public class InstallReferrerCallback {
    final AdpPushClient client;

    public InstallReferrerCallback(AdpPushClient client) {
        this.client = client;
    }

    public void onReferrerReceived(String referrer, long clickSeconds, long installBeginSeconds) {
        if (referrer == null || referrer.isEmpty()) return;
        client.getSharedPreferences().edit()
                .putString("CHK_INSTALL_REFERRER", CryptoHelper.encrypt(client.getApplicationContext(), referrer))
                .putLong("CHK_INSTALL_REF_CLICK_TS_L", clickSeconds)
                .putLong("CHK_INSTALL_REF_BEGIN_TS_L", installBeginSeconds)
                .apply();
    }

    public void onFailure(String reason) {
        u2.ChabokLogger.w(AdpPushClient.TAG, "No install referrer: " + reason);
    }
}
