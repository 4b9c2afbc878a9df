package com.lantatix.mobilemancard.messagescreen;

import com.lantatix.mobilemancard.ui.MessageScreenActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;

/**
 * Opens the full-screen result message (com.lantatix.mobilemancard.ui.MessageScreenActivity) that tells the user
 * an operation went through or failed, with a title and the server's text.
 */
public class MessageScreen {

    public static final String SCREEN = "com.lantatix.mobilemancard.ui.MessageScreenActivity";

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
        activity.startActivity(messageScreenIntent);
    }
}
