/*
 * Android Service that controls the shared PushConnection. onCreate gives the connection its Wi-Fi
 * and alarm services, restores cached ids, registers connectivity and screen receivers, creates
 * the client and starts it. Callers send actions through performAction, and onStartCommand passes
 * each one to the connection. Destroy, low memory and task removal all shut the connection down.
 * Whether the system restarts the service is decided by AdpPushClient.shouldBeSticky after each
 * start command.
 */
package com.lorredex.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import java.util.Set;

import u2.ChabokLogger;
import u2.ConnectionChangeListener;
import core.NetworkUtils;
import core.PreferencesStore;
import u2.ScreenStateReceiver;

public class PushService extends Service {

	public final static String TAG = PushService.class.getName();

	public static boolean isRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches on class name over every running service reported; Integer.MAX_VALUE sets no
		// limit on the list.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (PushService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static void performAction(Context context, String action) {
		// When the SDK is disabled, no intent is built and the action is dropped.
		if(AdpPushClient.isDisabledSdk()){
			return;
		}
		Intent intent = new Intent(context, PushService.class);
		intent.setAction(action);
		ChabokLogger.d(TAG, "PushService action " + action);
		try {
			// Android O and later refuse startService from the background, so the action is
			// dropped unless AdpPushClient reports the app in the foreground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (!AdpPushClient.get().isForeground()) {
					return;
				}
			}
			context.startService(intent);
		} catch (Exception e) {
			ChabokLogger.w(TAG, "Couldn't start service in foreground (" + AdpPushClient.get().isForeground() + ") with action " + action);
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ChabokLogger.d(TAG, "Creating Chabok PushService");
		// Each lifecycle method fetches the connection again through getInstance(this) instead of
		// keeping it in a field.
		PushConnection pushConnection = PushConnection.getInstance(this);
		pushConnection.initialize();
		pushConnection.wifiManager = (WifiManager) pushConnection.context.getSystemService(Context.WIFI_SERVICE);
		pushConnection.alarmManager = (AlarmManager) pushConnection.context.getSystemService(Context.ALARM_SERVICE);
		pushConnection.resetState();
		pushConnection.cancelReconnect();

		// Ids saved in shared preferences under "dataCache" are added to the static set; when
		// nothing is stored, nothing is added.
		Set<String> ids = PreferencesStore.getSharedPreferences(pushConnection.context).getStringSet("dataCache", null);
		if(ids!=null){
			PushConnection.dataCache.addAll(ids);
		}
		
		pushConnection.eventBus.register(pushConnection);
		pushConnection.monitor = pushConnection.new ConnectionMonitor<>(pushConnection);


        /* register connectivity change listener */
		if (pushConnection.networkReceiver == null)
			pushConnection.networkReceiver = new NetworkConnectionIntentReceiver(pushConnection.context, new ConnectionChangeListener(pushConnection));

        /* register screen state listener */
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // One receiver hears both screen-on and screen-off broadcasts.
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        pushConnection.screenReceiver = new ScreenStateReceiver(pushConnection);
        // Like the connectivity receiver, it registers on the application context first and falls
        // back to the stored context; failures are only printed.
        if (pushConnection.context != null) {
            try {
                pushConnection.context.getApplicationContext().registerReceiver(pushConnection.screenReceiver, screen);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    pushConnection.context.registerReceiver(pushConnection.screenReceiver, screen);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }


		// An existing static client is kept, and only a warning is logged.
		if (PushConnection.client == null) {
			PushConnection.client = pushConnection.new ConnectionClient();
		} else {
			ChabokLogger.w(PushConnection.TAG, "Already have a connection? Is this service being created twice?");
		}

		// Runs last, after the event bus, monitor, receivers and client are in place.
		pushConnection.start();
	}

	@Override
	public void onDestroy() {
		ChabokLogger.i(TAG, "destroying push service");
		PushConnection.getInstance(this).shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLowMemory() {
		ChabokLogger.w(TAG, "push service low memory...");
		PushConnection.getInstance(this).shutdown();
		// Low memory shuts down the connection and also dismisses the client.
		AdpPushClient.get().dismiss();
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ChabokLogger.i(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ onStartCommand " + flags + ", " + startId);
		// A sticky restart delivers a null intent, so null or missing actions are treated like
		// "START" and connect.
		if (intent == null || intent.getAction() == null) {
			ChabokLogger.i(TAG, "Start PushService with empty action");
			PushConnection.getInstance(this).connect();
		} else {
			ChabokLogger.i(TAG, "PushService action " + intent.getAction() + ", foreground:" + AdpPushClient.get().isForeground()+", screenOn:"+PushConnection.isScreenOn());
			switch (intent.getAction()) {
			case "KEEP_ALIVE":
				PushConnection p = PushConnection.getInstance(this);
				// The keepalive is sent only over a connected client. It runs on the thread-pool
				// executor because service callbacks run on the main thread.
				if (PushConnection.client.isConnected()) {
					ChabokLogger.i(PushConnection.TAG, "send keepalive");
					p.new KeepAliveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
				} else {
					ChabokLogger.w(PushConnection.TAG, "Don't send keepalive, not connected.");
				}
				break;
			case "RESTART":
				p = PushConnection.getInstance(this);
				// A restart is ignored while the SDK is disabled, realtime is off, or the device
				// is offline.
				if(AdpPushClient.isDisabledSdk() || AdpPushClient.get().isEnabledRealtime()==false){
					break;
				}
				if (NetworkUtils.isConnected(p.context) == false) {
					ChabokLogger.d(PushConnection.TAG, "We are not online, Don't restart!");
					break;
				}
				// A client that is connecting or connected is disconnected first, so the restart
				// task begins from a closed connection.
				if (PushConnection.client != null && (PushConnection.client.isConnecting() || PushConnection.client.isConnected())) {
					ChabokLogger.w(PushConnection.TAG, "Attempt to disconnect existing client first");
					PushConnection.client.disconnectExistingClient();
				}
				ChabokLogger.d(PushConnection.TAG, "Restart connection");
				p.new RestartTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
				break;
			case "BackgroundTimeExceeded":
				PushConnection.getInstance(this).shutdown();
				break;
			case "RECONNECT":
				PushConnection.getInstance(this).reconnect();
				break;
			// Stops reconnect attempts and closes the client, but leaves the service itself
			// running.
			case "DISCONNECT":
				PushConnection.getInstance(this).cancelReconnect();
				PushConnection.getInstance(this).resetState();
				if (PushConnection.client != null) PushConnection.client.disconnectExistingClient();
				break;
			case "START":
				PushConnection.getInstance(this).connect();
				break;
			default:
				ChabokLogger.w(TAG, "Unrecognized action " + intent.getAction());
				break;
			}
		}
		// Checked after every command, so the current setting decides what the system does if it
		// kills the service.
		if (AdpPushClient.get().shouldBeSticky()) {
			ChabokLogger.d(TAG, "service is sticky");
			return START_STICKY;
		}
		ChabokLogger.d(TAG, "service is not sticky");
		return START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Removing the app's task shuts the connection down and dismisses the client, as on low
		// memory.
		ChabokLogger.w(TAG, "PushService removed: " + rootIntent.getAction() + rootIntent);
		PushConnection.getInstance(this).shutdown();
		AdpPushClient.get().dismiss();
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onTrimMemory(int level) {
		// Memory trimming is only logged and does not shut anything down.
		ChabokLogger.w(TAG, "push service trim memory " + level);
		super.onTrimMemory(level);
	}

}
