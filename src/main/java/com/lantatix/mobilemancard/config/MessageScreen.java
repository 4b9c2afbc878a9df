package com.lantatix.mobilemancard.config;

import com.lantatix.mobilemancard.ui.MessageScreenActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


public class MessageScreen {
    public static void successfulMessageScreen(Context context, Activity activity, String operationResult,
                                               String successfulResult, String titleText, String alertText) {
        Intent messageScreenIntent = new Intent(context, MessageScreenActivity.class);
        messageScreenIntent.putExtra("operationResult", operationResult);
        messageScreenIntent.putExtra("successfulResult", successfulResult);
        messageScreenIntent.putExtra("titleText", titleText);
        messageScreenIntent.putExtra("alertText", alertText);
        activity.startActivityForResult(messageScreenIntent, 100);
    }

    public static void unsuccessfulMessageScreen(Context context, Activity activity, String operationResult,
                                                 String errorResult, String titleText, String alertText) {
        Intent messageScreenIntent = new Intent(context, MessageScreenActivity.class);
        messageScreenIntent.putExtra("operationResult", operationResult);
        messageScreenIntent.putExtra("errorResult", errorResult);
        messageScreenIntent.putExtra("titleText", titleText);
        messageScreenIntent.putExtra("alertText", alertText);
        // the prompts the screen answers with RESULT_OK return under request code 10: the card screens then open the switch's
        // registration page, registration the web account's sign-in, the taxi payment goes on with the fare above the maximum
        if (errorResult.equals("browserShaparakRegister") || errorResult.equals("registerUsingWeb") || errorResult.equals("taxiChangeAmountRent"))
            activity.startActivityForResult(messageScreenIntent, 10);
        else activity.startActivity(messageScreenIntent);
    }
}
