package com.lantatix.mobilemancard.ui.security_settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.mobilemancard.R;

import common.AppUtils;
import common.SessionStore;

/**
 * The security settings screen the side menu opens (written from its caller, which the first
 * commit has without this class): it is given the minimum amount that needs the password and
 * whether the user has a password, and leads to the screens that change them as their code
 * expects: the password set ("enablePassword") or changed ("changePassword") with its one-time
 * code, turned off with the password ("disablePassword"), the minimum amount, and the security
 * question, chosen with the password the phone keeps and the minimum amount (the question screen's
 * "enablePassword"). Each returns its result here.
 */
public class SecuritySettingsActivity extends AppCompatActivity implements View.OnClickListener {

    static final int ENABLE = 1, CHANGE = 2, DISABLE = 3, MINIMUM = 4, QUESTION = 5;

    public int minAmountWithPassword;
    public boolean hasPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_settings);

        minAmountWithPassword = getIntent().getIntExtra("minAmountWithPassword", 0);
        hasPassword = getIntent().getBooleanExtra("hasPassword", false);
        for (int id : new int[]{R.id.btnEnablePassword, R.id.btnChangePassword, R.id.btnDisablePassword, R.id.btnMinimumAmount, R.id.btnSecurityQuestion}) {
            findViewById(id).setOnClickListener(this);
        }
        showSettings();
    }

    void showSettings() {
        ((TextView) findViewById(R.id.txtPasswordState)).setText(hasPassword
                ? "رمز پرداخت فعال است، برای پرداخت از " + AppUtils.formatAmount(minAmountWithPassword) + " ریال"
                : "رمز پرداخت فعال نیست");
        findViewById(R.id.btnEnablePassword).setVisibility(hasPassword ? View.GONE : View.VISIBLE);
        for (int id : new int[]{R.id.btnChangePassword, R.id.btnDisablePassword, R.id.btnMinimumAmount, R.id.btnSecurityQuestion}) {
            findViewById(id).setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnEnablePassword) {
            startActivityForResult(new Intent(this, SecuritySetPasswordActivity.class).putExtra("passwordOperation", "enablePassword"), ENABLE);
        } else if (id == R.id.btnChangePassword) {
            startActivityForResult(new Intent(this, SecuritySetPasswordActivity.class).putExtra("passwordOperation", "changePassword"), CHANGE);
        } else if (id == R.id.btnDisablePassword) {
            startActivityForResult(new Intent(this, SecurityEnterPasswordActivity.class).putExtra("passwordOperation", "disablePassword"), DISABLE);
        } else if (id == R.id.btnMinimumAmount) {
            startActivityForResult(new Intent(this, SecuritySetMinimumAmountActivity.class), MINIMUM);
        } else if (id == R.id.btnSecurityQuestion) {
            startActivityForResult(new Intent(this, SecurityQuestionActivity.class).putExtra("passwordOperation", "enablePassword")
                    .putExtra("password", SessionStore.getInstance().getSecureValue("urPss")).putExtra("minimumAmount", minAmountWithPassword), QUESTION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        if ((requestCode == ENABLE || requestCode == QUESTION) && data.getBooleanExtra("enablePassword", false)) {
            hasPassword = true;
            minAmountWithPassword = data.getIntExtra("minimumAmount", minAmountWithPassword);
        } else if (requestCode == DISABLE && data.getBooleanExtra("data", false)) {
            hasPassword = false;
        } else if (requestCode == MINIMUM) {
            minAmountWithPassword = data.getIntExtra("data", minAmountWithPassword);
        }
        showSettings();
    }
}
