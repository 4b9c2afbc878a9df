/*
 * Keeps session tokens fresh in the background with a Runnable that reschedules itself on the
 * service's Handler. onStartCommand makes sure a numeric interval is stored under
 * token_expires_in, then posts the Runnable. The Runnable books its own next run and launches
 * RefreshTokenTask, which calls refreshTokens off the main thread. The task's result either stores
 * new tokens, or sends the user to registration and stops the service, or pulls the next run
 * forward. onDestroy removes any pending run.
 */
package com.lantatix.mobilemancard.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import common.AppUtils;

public class UpdateService extends Service {

    common.SessionStore prefs = common.SessionStore.getInstance();
    Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.d("OniPod", "************ start update service ************");

            // A missing, empty or literal "null" interval is replaced with 360000 ms, so the
            // parseInt in refreshRunnable has a number to read.
            if (prefs.getPref("token_expires_in") == null || prefs.getPref("token_expires_in").equals("") || prefs.getPref("token_expires_in").equals("null"))
                prefs.setPref("token_expires_in", "360000");

            handler.post(refreshRunnable);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("OniPod", "************ updateService ************");
            // The next run is booked before the task starts, so the chain continues whatever the
            // task returns; with the default 360000 the delay is 360000 - 20000 = 340000 ms.
            handler.postDelayed(refreshRunnable, Integer.parseInt(prefs.getPref("token_expires_in")) - 20000);   //timer in milliseconds
            new RefreshTokenTask().execute();
        }
    };

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    private class RefreshTokenTask extends android.os.AsyncTask<Intent, Void, Void> {
        List<String>      responseValues = new ArrayList<>();

        @Override
        protected Void doInBackground(Intent... intent) {
            // onPostExecute reads this list by position: index 1 is the error flag, 0 the error
            // code and 2 a message, while 3, 4 and 6 hold the new access token, expiry and refresh
            // token.
            responseValues = prefs.refreshTokens(prefs.getPref("cellphoneNumber"), prefs.getSecurePref("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void feed) {

            try {
                if (responseValues.get(1).equals("false")) {
                    prefs.setSecurePref("access_token", responseValues.get(3));
                    prefs.setPref("expires_in", responseValues.get(4));
                    prefs.setSecurePref("refresh_token", responseValues.get(6));
                }
                else {
                    // An invalid grant sends the user back to registration; any other failure
                    // moves the timer's next run to 20000 ms from now.
                    if (responseValues.get(0).equals("pod.invalid_grant")) {
                        prefs.setPref("newHaveBeenLoggedInBefore", "false");
                        startActivity(new Intent(UpdateService.this.getApplicationContext(), RegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        // stopSelf leads to onDestroy, which removes the pending refresh run.
                        stopSelf();
                        AppUtils.showToast(getApplicationContext(), responseValues.get(2));
                    } else {
                        handler.removeCallbacks(refreshRunnable);
                        handler.postDelayed(refreshRunnable, 20000);
                    }
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }

    }
}
