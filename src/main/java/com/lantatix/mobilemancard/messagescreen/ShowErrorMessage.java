package com.lantatix.mobilemancard.messagescreen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

import common.AppUtils;
import common.SessionStore;

/**
 * Handles the server's error answers that call for more than a message: an app version the
 * server no longer accepts (the update dialog) and a user the server no longer knows (the
 * message, and the session marked logged out so the next start goes to registration). Returns
 * false for every other answer, which the caller then shows as a plain failure.
 * The answer is the list a server call returns: code, hasError, message, ...
 */
public class ShowErrorMessage {

    private static final String VERSION_NOT_VALID = "version_is_not_valid";
    private static final String[] USER_GONE = {"not_found_user", "inactiveted_user", "not_matched_token_username", "not_found_wallet"};

    public final Activity activity;
    public final Context context;

    public ShowErrorMessage(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public static boolean ShowErrorMessage(Activity activity, Context context, List<String> result) {
        if (result == null || result.isEmpty()) return false;
        return handle(activity, context, result.get(0), result.size() > 2 ? result.get(2) : "");
    }

    public boolean ShowErrorMessage(Activity activity, Context context, String code, String message, View transparentLayout) {
        boolean handled = handle(activity, context, code, message);
        if (handled && transparentLayout != null) transparentLayout.setVisibility(View.VISIBLE);
        return handled;
    }

    private static boolean handle(Activity activity, Context context, String code, String message) {
        if (code == null) return false;
        if (code.equals(VERSION_NOT_VALID)) {
            AppUtils.showUpdateRequired(activity);
            return true;
        }
        for (String gone : USER_GONE) {
            if (code.equals(gone)) {
                SessionStore.getInstance().setValue("login", "false");
                AppUtils.showMessage(context, message);
                return true;
            }
        }
        return false;
    }
}
