package com.lorredex.push.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The push SDK's backup agent, created, attached and told of a finished restore as Android's backup manager does. */
@RunWith(RobolectricTestRunner.class)
public class BackupAgentTest {

    @Test
    public void aFinishedRestoreClearsThePushPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(ChabokBackupAgent.PREFERENCES_CLASS_NAME, Context.MODE_PRIVATE).edit().putString("installationId", "restored").commit();
        app.getSharedPreferences(ChabokBackupAgent.NO_BACKUP_PREFERENCES_CLASS_NAME, Context.MODE_PRIVATE).edit().putString("token", "old").commit();

        ChabokBackupAgent agent = new ChabokBackupAgent();
        agent.attach(app);
        agent.onCreate();
        agent.onRestoreFinished();
        agent.onDestroy();
        ShadowLooper.idleMainLooper();

        assertTrue(app.getSharedPreferences(ChabokBackupAgent.PREFERENCES_CLASS_NAME, Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences(ChabokBackupAgent.NO_BACKUP_PREFERENCES_CLASS_NAME, Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
