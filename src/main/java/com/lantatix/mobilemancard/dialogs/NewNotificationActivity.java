package com.lantatix.mobilemancard.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import actions.ButtonActionHandler;

/**
 * The server's notice shown over the main screen: its title and body, a confirm button that
 * follows the notice's deep link and a reject button, each shown when the notice has it.
 */
public class NewNotificationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_notification);

        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        TextView txtTitle = findViewById(R.id.txtNotifTitle);
        TextView txtBody = findViewById(R.id.txtNotifBody);
        Button btnConfirm = findViewById(R.id.btnNotifConfirm);
        Button btnReject = findViewById(R.id.btnNotifReject);

        txtTitle.setText(extras.getString("notifTitle", ""));
        txtBody.setText(extras.getString("notifBody", ""));
        btnConfirm.setText(extras.getString("notifConfirmTitle", ""));
        btnReject.setText(extras.getString("notifRejectTitle", ""));
        btnConfirm.setVisibility(extras.getBoolean("notifHasConfirm") ? View.VISIBLE : View.GONE);
        btnReject.setVisibility(extras.getBoolean("notifHasReject") ? View.VISIBLE : View.GONE);

        String deepLink = extras.getString("notifConfirmDeepLink", "");
        btnConfirm.setOnClickListener(v -> {
            ButtonActionHandler.instance.handleDeepLink(this, this, deepLink);
            finish();
        });
        btnReject.setOnClickListener(v -> finish());
    }
}
