/*
 * Wraps each BackupAgentHelper callback in debug logging and a catch, so a failure in the
 * superclass is logged rather than thrown. When a restore finishes, onRestoreFinished calls
 * doRestore. doRestore empties two SharedPreferences files named after the
 * ChabokNoBackupPreferences and ChabokPreferences classes, so no values restored into them are
 * kept. doRestore is public and static, so any Context can run the same clearing.
 */
package com.lorredex.push.service;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import preferences.ChabokNoBackupPreferences;
import api.ChabokPreferences;

import java.io.File;
import java.io.IOException;

public class ChabokBackupAgent extends BackupAgentHelper {

    public static final String TAG = ChabokBackupAgent.class.getSimpleName();
    /**
     * Both are fully qualified class names, and they double as the SharedPreferences file names
     * cleared after a restore.
     */
    public static final String NO_BACKUP_PREFERENCES_CLASS_NAME = ChabokNoBackupPreferences.class.getCanonicalName();
    public static final String PREFERENCES_CLASS_NAME = ChabokPreferences.class.getCanonicalName();

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate() invoked.");
        super.onCreate();
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        Log.d(TAG, "onBackup() invoked.");
        // Any exception from the superclass, IOException included, is caught and logged, so the
        // framework sees this call return without an exception.
        try {
            super.onBackup(oldState, data, newState);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "super.onBackup() failed.");
        }
    }

    @Override
    public void onFullBackup(FullBackupDataOutput data) throws IOException {
        Log.d(TAG, "onFullBackup() invoked.");
        try {
            super.onFullBackup(data);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "super.onFullBackup() failed.");
        }
    }

    @Override
    public void onQuotaExceeded(long backupDataBytes, long quotaBytes) {
        Log.d(TAG, "onQuotaExceeded() invoked.");
        // Logs the quota first, then the size of the backup that exceeded it.
        Log.d(TAG, "(" + quotaBytes + ") Bytes out of (" + backupDataBytes + ") Bytes");
        try {
            super.onQuotaExceeded(backupDataBytes, quotaBytes);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "super.onQuotaExceeded() failed.");
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        Log.d(TAG, "onRestore() invoked.");
        Log.d(TAG, "version ~> " + appVersionCode);
        try {
            super.onRestore(data, appVersionCode, newState);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "super.onRestore() failed.");
        }
    }

    @Override
    public void onRestoreFile(ParcelFileDescriptor data, long size, File destination, int type, long mode, long mtime) throws IOException {
        Log.d(TAG, "onRestoreFile() invoked.");
        // Logs where the restored file will be written before handing it to the helper.
        Log.d(TAG, "destination ~> " + destination.getAbsolutePath());
        try {
            super.onRestoreFile(data, size, destination, type, mode, mtime);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "super.onRestoreFile() failed.");
        }
    }

    @Override
    public void onRestoreFinished() {
        Log.d(TAG, "onRestoreFinished() invoked.");
        try {
            super.onRestoreFinished();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "super.onRestoreFinished() failed.");
        }

        // Runs even if the superclass call failed, because the catch above lets control continue
        // here.
        doRestore(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() invoked.");
        super.onDestroy();
    }

    /**
     * Needs only a Context, not an agent instance; its one step is clearing the two preference
     * files.
     */
    public static void doRestore(Context context) {
        Log.d(TAG, "doRestore() invoked.");
        removeChabokNoBackupPreferences(context);
    }

    private static void removeChabokNoBackupPreferences(Context context) {
        Log.d(TAG, "removeChabokNoBackupPreferences() invoked.");
        try {
            // clear().apply() empties the file in memory at once and writes it to disk in the
            // background. The no-backup file is cleared first; an exception stops the remaining
            // step and is only logged.
            SharedPreferences.Editor editor = context.getSharedPreferences(NO_BACKUP_PREFERENCES_CLASS_NAME, MODE_PRIVATE).edit();
            if (editor != null) editor.clear().apply();

            editor = context.getSharedPreferences(PREFERENCES_CLASS_NAME, MODE_PRIVATE).edit();
            if (editor != null) editor.clear().apply();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "removeChabokNoBackupPreferences failed!");
        }
    }
}
