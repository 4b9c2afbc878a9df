package com.lantatix.mobilemancard.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import common.SessionStore;

/**
 * The base of the wallet and insurance screens: each registers itself with the session as the
 * screen in front when it is created and when it comes back.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register();
    }

    @Override
    protected void onResume() {
        super.onResume();
        register();
    }

    private void register() {
        SessionStore session = SessionStore.getInstance();
        session.setContext(getApplicationContext());
        session.activity = this;
        session.currentActivity = this;
    }

    public void logException(String message, Exception e) {
        logging.ErrorLogger.log(message, e);
    }

    /** An error of the screen, logged with the text of the given string resource. */
    public void reportError(int messageId, Exception e) {
        logException(getString(messageId), e);
    }
}
