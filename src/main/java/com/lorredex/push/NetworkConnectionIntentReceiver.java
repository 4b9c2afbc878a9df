package com.lorredex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.util.Log;

import u2.ConnectivityListener;

/**
 * Receiver for android.net.conn.CONNECTIVITY_CHANGE intents.
 */
public class NetworkConnectionIntentReceiver extends BroadcastReceiver {

	public ConnectivityListener callback;
	public Context context;
	public NetworkConnectionIntentReceiver(Context ctx,ConnectivityListener _callback) {
		this.callback = _callback;
		this.context=ctx;
		if(context==null){
			Log.w(AdpPushClient.TAG, "NetworkConnectionIntentReceiver: Context is null");
			return;
		}
		try{
			// Registration on the application context is tried first so the receiver is not tied
			// to a shorter-lived context; the given context is used only if that throws.
			context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}catch(Exception e){
			e.printStackTrace();
			try{
				context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}catch(Exception ee){
				ee.printStackTrace();
			}
		}
	}

	@Override
	public void onReceive(Context _context, Intent intent) {
		/*
		 * We protect against the phone switching off by requesting a wake lock
		 * - we request the minimum possible wake lock - just enough to keep the
		 * CPU running until we've finished.
		 */
		PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running for the callback only; if the callback throws,
		// the lock is not released here.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BROKER");
		wl.acquire();
		callback.onChange(_context, intent);
		wl.release();
	}

	public void unregister() {
		try {
			// Unregisters from the application context first, as registered above; the stored
			// context is tried if that throws. Failures are only printed.
			context.getApplicationContext().unregisterReceiver(this);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				context.unregisterReceiver(this);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}
}
