package com.lantatix.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lantatix.dialogs.AlertActivity;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.update.UpdateActivity;

import common.AppUtils;
import updates.AppUpdateFlags;

/**
 * The update step of the charge app's screens (written from its callers: AboutAppActivity and UpdateService). The modes
 * are UpdateService's message numbers: 1 asks for a check, 2 is the user's yes to the offered update (the answer to
 * request 100), 3 the user's no. versionCode and forceVersion are compared as UpdateService compares the forced
 * version with the installed one; 0 for versionCode takes the installed version. What is newer comes from the app's
 * own version check (updates.AppUpdateFlags, which the splash screen sets from the server), and the update offered is
 * the app's own: its forced-update dialog, or its screen of download addresses. Nothing is downloaded here.
 */
public final class UpdateChecker {

    private static Context context;

    private UpdateChecker() {}

    public static Context getContext() {
        return context;
    }

    public static void handleUpdate(Activity activity, int mode, int versionCode, int forceVersion) {
        context = activity.getApplicationContext();
        if (versionCode == 0) {
            try {
                versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if (mode == 1) {
            if (AppUpdateFlags.forceUpdate || forceVersion > versionCode) {
                AppUtils.showForceUpdate(activity);
            } else if (AppUpdateFlags.updateNeeded) {
                AlertActivity.showForResult(activity, activity.getString(R.string.shared_update),
                        activity.getString(R.string.version_need_update), 100);
            } else {
                Toast.makeText(context, R.string.update_up_to_date, Toast.LENGTH_LONG).show();
            }
        } else if (mode == 2) {
            activity.startActivity(new Intent(activity, UpdateActivity.class));
        }
        // mode 3: the user said no; the offer comes again on the next check
    }
}
