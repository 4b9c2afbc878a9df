/*
 * Collects an activation code and returns it to the calling activity as a result. A text watcher
 * enables the confirm button only once the trimmed input reaches five characters. confirmClick
 * then rejects an empty field; otherwise it builds a result intent under "activationCode", sets
 * RESULT_OK and closes through onBackPressed. The static methods at the end forward to the private
 * click handlers so code outside the class can reach them. Leaving through the back button sets no
 * result, so the caller gets the default canceled result.
 */
package com.lantatix.mobilemancard.ui.obmemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.DialogClickListener;
import com.lantatix.mobilemancard.model.obmemex.ObmemexClickListener;
import com.lantatix.mobilemancard.base.BaseActivity;

import common.AppUtils;
import a.DimensionUtils;
import helpers.ActivityHelper;
import helpers.ScreenTracker;

public class ObmemexActivationCodeActivity extends BaseActivity {


	public Activity activity;
	public Context context;
	public Button btnConfirm, btnBack;
	public EditText activationCodeEditText;


	/**
	 * Closes with the slide-up animation pair, unlike onBackPressed, which uses the slide-from-top
	 * pair. Any exception here is swallowed.
	 */
	private void backClickButton() {
		try {
			finish();
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		} catch (Exception e) {
		}

	}

	private void confirmClick(View v) {
		// Only emptiness is checked here, because the watcher below already keeps the button
		// disabled under five trimmed characters.
		if (activationCodeEditText.getText().length() == 0) {
			AppUtils.showMessage(context, getString(R.string.enter_activation_code));
		} else {
			Intent out = new Intent();
			// Passes the edit text, the result intent and the key "activationCode" to
			// DimensionUtils.putTextExtra.
			DimensionUtils.putTextExtra(activationCodeEditText, out, "activationCode");
			// The result must be set before onBackPressed finishes the activity, or the caller
			// would not receive it.
			setResult(RESULT_OK, out);
			onBackPressed();
		}
	}

	private void backClick(View v) {
		backClickButton();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Called after finishing so that this exit uses the slide-from-top animation pair in place
		// of the default one.
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obmemex_activation_code);

		if (Build.VERSION.SDK_INT < 26) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		context = this;
		activity = this;
		new ActivityHelper(activity).apply();

		btnConfirm = findViewById(R.id.btnConfirm);
		btnBack = findViewById(R.id.btnBack);
		activationCodeEditText = findViewById(R.id.activationCodeEditText);

		btnConfirm.setOnClickListener(new DialogClickListener(this, 4));

		activationCodeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Example: "  1234 " trims to four characters and keeps the button disabled,
					// while "12345" enables it. Leading and trailing spaces never count toward the
					// five.
					if (s.toString().trim().length() >= 5) {
						btnConfirm.setEnabled(true);
					} else {
						btnConfirm.setEnabled(false);
					}
				} catch (Exception ignored) {
				}
			}
		});

		btnBack.setOnClickListener(new ObmemexClickListener(this, 3));

	}

	@Override
	public void onResume() {
		super.onResume();

		new ScreenTracker(context).trackScreen(getClass().getName());

	}

	// Entry points for the shared click listeners
	public static void confirmClick(ObmemexActivationCodeActivity activity, View v) {
		activity.confirmClick(v);
	}

	public static void backClick(ObmemexActivationCodeActivity activity, View v) {
		activity.backClick(v);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
