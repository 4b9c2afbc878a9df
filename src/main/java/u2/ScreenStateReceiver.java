package u2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorredex.push.PushConnection;

/** Keeps the realtime connection told whether the screen is on. */
public class ScreenStateReceiver extends BroadcastReceiver {
    final PushConnection connection;

    public ScreenStateReceiver(PushConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushConnection.setScreenOn(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
    }
}
