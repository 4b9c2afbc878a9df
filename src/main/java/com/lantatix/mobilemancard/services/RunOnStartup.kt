/*
 * Starts the splash screen once the device finishes booting, passing a JSON marker string. Any
 * failure is printed and swallowed, so the broadcast is never rethrown.
 */
package com.lantatix.mobilemancard.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity as SplashActivity
import com.google.gson.JsonObject

/**
 * BroadcastReceiver that launches [SplashActivity] when the device finishes booting.
 */
class RunOnStartup : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        try {
            if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
                //start SplashActivity
                SplashActivity.start(context, JsonObject().apply {
                    addProperty("RunOnStartup", true)
                }.toString()).apply {
                    // A receiver's context is not an Activity, so Android needs NEW_TASK to start
                    // an activity from it.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.let{
                    context.startActivity(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
