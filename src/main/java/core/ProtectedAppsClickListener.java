package core;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorredex.push.AdpPushClient;

/** Opens the phone's protected-apps screen, so the app may keep running in the background. */
public class ProtectedAppsClickListener implements DialogInterface.OnClickListener {
    final AdpPushClient client;

    public ProtectedAppsClickListener(AdpPushClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            client.getApplicationContext().startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
