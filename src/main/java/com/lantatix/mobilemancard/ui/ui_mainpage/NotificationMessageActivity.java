/*
 * Displays one notification message from the intent extras. The first line of "Body" becomes the
 * title, the rest becomes the body, and "DateTime" is shown as given. A button opens "URL" when
 * that string is longer than five characters. finish is overridden so each close returns RESULT_OK
 * with the message's "Occurance", which NotificationInboxActivity uses to mark the message as
 * read.
 */
package com.lantatix.mobilemancard.ui.ui_mainpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;

public class NotificationMessageActivity extends AppCompatActivity {
	TextView titleView;
	TextView dateTimeView;
	TextView bodyView;
	Button showUrlButton;

	Context context;

	/**
	 * Read from the extras in onCreate and returned to the caller from finish.
	 */
	long ts_occurance;

	@Override
	public void finish() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("Occurance", ts_occurance);
		setResult(RESULT_OK, returnIntent);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		context = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		Button btnRightMenu = (Button) findViewById(R.id.rightMenu);
		btnRightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
		if (btnRightMenu != null) {
			btnRightMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NotificationMessageActivity.this.onBackPressed();
				}
			});
		}
		LinearLayout rightMenu = (LinearLayout) findViewById(R.id.rightMenuLayout);
		rightMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationMessageActivity.this.onBackPressed();
			}
		});

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		titleView = (TextView) findViewById(R.id.textViewMsgTitle);
		dateTimeView = (TextView) findViewById(R.id.textViewMsgDateTime);
		bodyView = (TextView) findViewById(R.id.textViewMsgBody);

		showUrlButton = (Button) findViewById(R.id.showUrl);
		showUrlButton.setTypeface(Definitions.getTypeface(this, 1));

		// getLong returns 0 when the key is missing.
		ts_occurance = getIntent().getExtras().getLong("Occurance");

		String message = getIntent().getExtras().getString("Body");
		final String url = getIntent().getExtras().getString("URL");

		// The length check hides short values: "a.com" has five characters and gets no button,
		// while "ab.com" gets one.
		if (url != null && url.length() > 5) {
			showUrlButton.setVisibility(Button.VISIBLE);
			showUrlButton.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_VIEW lets the system choose an app that handles the parsed URI.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			});
		}

		// first line of the message is the title, the rest is the body
		String title = message.split("\n")[0];
		titleView.setText(title);

		Log.d("NotifMessageActivity", "t " + title.length() + " b " + message.length());

		dateTimeView.setText(getIntent().getExtras().getString("DateTime"));

		// For "Hi\nthere", the index is 2 and the body is "\nthere", newline kept; for the single
		// line "Hi", 2 >= 2 resets the index to 0, so the body repeats the whole message.
		int index = title.length();
		if (index >= message.length())
			index = 0;
		String body = message.substring(index);
		bodyView.setText(body);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Typeface splashFaceNormal = Definitions.getTypeface(context, 0);
		TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
		txtToolbarText.setTypeface(splashFaceNormal, Typeface.BOLD);

		// The typefaces are applied again on every resume.
		titleView.setTypeface(splashFaceNormal);
		dateTimeView.setTypeface(splashFaceNormal);
		bodyView.setTypeface(splashFaceNormal);
	}
}
