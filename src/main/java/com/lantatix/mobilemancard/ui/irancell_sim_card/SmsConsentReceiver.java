package com.lantatix.mobilemancard.ui.irancell_sim_card;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.google.android.gms.auth.api.phone.SmsRetriever;

class SmsConsentReceiver extends BroadcastReceiver {

    private final IrancellSimVerifyOTPActivity activity;

    SmsConsentReceiver(IrancellSimVerifyOTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, Intent employeeData) {
        try {
            Intent consentIntent = (Intent) employeeData.getParcelableExtra(SmsRetriever.EXTRA_CONSENT_INTENT);

            // Opens the system consent screen; the SMS body is only delivered if the user allows
            // it there.
            activity.activityLauncher.launch(consentIntent, this::handleConsentResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // fills the OTP from the first SMS line ("...:code") and confirms it after a delay
    private void handleConsentResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            String smsMessage = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
            String[] parts = smsMessage.split(System.getProperty("line.separator"));

            if (parts.length >= 2) {
                // A code the user has already typed is never overwritten by the SMS.
                if (activity.otpEditText.getText().toString().length() == 0) {
                    // Takes the text after the first colon of the first line, e.g. "Code:1234"
                    // gives "1234"; a first line with no colon is ignored.
                    String[] codeParts = parts[0].split(":");
                    if (codeParts.length < 2) {
                        return;
                    }
                    activity.OTP = codeParts[1];
                    activity.otpEditText.setText(activity.OTP.trim());

                    // The five-second delay gives the user time to check the filled code before
                    // autoSubmitRunnable submits it.
                    activity.handler.postDelayed(activity.autoSubmitRunnable, 5000);
                }
            }
        }
    }
}
