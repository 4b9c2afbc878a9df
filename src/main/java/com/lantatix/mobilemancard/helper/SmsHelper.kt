package com.lantatix.mobilemancard.helper

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import com.google.android.gms.auth.api.phone.SmsRetriever
import launcher.ActivityLauncher

/**
 * The web page's SMS code receiver: when an SMS arrives it starts the user-consent screen, and
 * once that screen answers the reading is over.
 */
fun smsReceiver2(activity: Activity, activityLauncher: ActivityLauncher<Intent, ActivityResult>, onSmsHandled: () -> Unit): BroadcastReceiver =
    object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
            val consentIntent = intent.getParcelableExtra<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT) ?: return
            activityLauncher.launch(consentIntent) { onSmsHandled() }
        }
    }
