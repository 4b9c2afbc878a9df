/*
 * Passes an incoming push notification on to AlertActivity as a single alert. It sends the text
 * from "msg", a fixed push title and OK button text, and the wrapped intent under
 * "android.intent.extra.INTENT". It also sets HAS_URL from whether "HasLink" equals "yes". It sets
 * no layout of its own and finishes right after starting AlertActivity.
 */
package com.lantatix.mobilemancard.ui.ui_mainpage;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.AlertActivity;

public class NotificationScreenActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An Intent carried in the launching intent, passed on to AlertActivity under the same
		// key.
		Intent notifIntent = getIntent().getParcelableExtra("android.intent.extra.INTENT");
		String notifBody = getIntent().getStringExtra("msg");
		String haslink = getIntent().getStringExtra("HasLink");

		boolean link_exists = false;

		// Only the exact string "yes" counts; null or any other value leaves link_exists false.
		if (haslink != null && haslink.equals("yes")) {
			link_exists = true;
		}

		Log.d("AlertActivity", "execAlert");

		Intent intent = new Intent(this,AlertActivity.class);

		intent.putExtra("Countly",true);

		intent.putExtra("TITLE",getString(R.string.push_notif));
		intent.putExtra("ALERT_TEXT",notifBody);
		// The message line is left empty, so all of the notification text goes into ALERT_TEXT.
		intent.putExtra("ALERT_MESSAGE","");
		intent.putExtra("TWO_BUTTON_MODE",12);
		intent.putExtra("BUTTON_TEXT",getString(R.string.ok));
		intent.putExtra("android.intent.extra.INTENT",notifIntent);

		if (link_exists) {
			intent.putExtra("HAS_URL", true);
		} else {
			intent.putExtra("HAS_URL", false);
		}

		startActivityForResult(intent,0);

		// Finishing right away keeps this activity off the back stack, so the user sees only
		// AlertActivity.
		finish();
	}
}
