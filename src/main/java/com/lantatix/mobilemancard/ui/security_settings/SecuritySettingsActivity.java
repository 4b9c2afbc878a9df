package com.lantatix.mobilemancard.ui.security_settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.mobilemancard.R;

/**
 * The security settings screen the side menu opens (written from its caller, which the first
 * commit has without this class): it is given the minimum amount that needs the password and
 * whether the user has a password.
 */
public class SecuritySettingsActivity extends AppCompatActivity {

    public int minAmountWithPassword;
    public boolean hasPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_settings);

        minAmountWithPassword = getIntent().getIntExtra("minAmountWithPassword", 0);
        hasPassword = getIntent().getBooleanExtra("hasPassword", false);
    }
}
