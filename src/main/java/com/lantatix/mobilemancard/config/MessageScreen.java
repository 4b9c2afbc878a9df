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
        // the card screens open the switch's registration page when this prompt returns under request code 10
        if (errorResult.equals("browserShaparakRegister")) activity.startActivityForResult(messageScreenIntent, 10);
        else activity.startActivity(messageScreenIntent);
    }
}
