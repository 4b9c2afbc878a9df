/*
 * Screen that sets a minimum amount. The user types a four-digit PIN and an amount, and the amount
 * is regrouped with commas as it is typed. After checks in validateAndSubmit, SubmitAmountTask
 * sends the amount through SessionStore on a background thread. A success returns the entered
 * amount to the caller and closes the screen, and failure codes open message screens. Token errors
 * run RefreshTokenTask, which stores new tokens and starts a fresh SubmitAmountTask. Both tasks
 * share the loadingDialog field: it is created only when null and dismissed and nulled on each
 * final path.
 */
package com.lantatix.mobilemancard.ui.security_settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

/**
 * Acts as its own click listener for the submit button, the back layout and the confirm layout.
 */
public class SetMinimumAmountActivity extends AppCompatActivity implements View.OnClickListener {

	public RelativeLayout backLayout;
	public LinearLayout confirmLayout;
	public View overlay;
	public TextView titleText, subtitleText, amountLabel;
	public EditText pinEditText, amountEditText;
	public Button submitButton;
	public Typeface typeface;
	/**
	 * Shared store used both for the network calls and for saved values such as the phone number
	 * and the tokens.
	 */
	public SessionStore serverApi = SessionStore.getInstance();
	/**
	 * Because onPreExecute creates the dialog only when this is null, a resubmit after a token
	 * refresh reuses the dialog that is already showing.
	 */
	public CustomProgressDialog loadingDialog;
	public Context context;
	public Activity activity;

	// click
	@Override
	public void onClick(View view) {
		// confirmLayout is registered too, but its id falls through to default, so its clicks do
		// nothing.
		switch (view.getId()) {
			case R.id.set_amount_back_relativeLayout:
				onBackPressed();
				break;

			case R.id.set_amount_submit_button:
				validateAndSubmit();
				break;
			default:
				break;
		}

	}

	/**
	 * The checks run in order and stop at the first failure. The range check parses the text, so
	 * it must come after the empty check.
	 */
	public void validateAndSubmit() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);

		String amount = amountEditText.getText().toString();
		if (amount.length() == 0) {
			AppUtils.showToast(context,
					getString(R.string.error_amount));
		} else if (Long.parseLong(amount.replace(",", "")) * 10 > Integer.MAX_VALUE) {
			// Reached when the comma-free amount times ten exceeds Integer.MAX_VALUE, the same
			// product doInBackground sends. For example, 300,000,000 gives 3,000,000,000, which is
			// above 2,147,483,647.
			AppUtils.showToast(context,
					"مبلغ وارد شده معتبر نمی باشد.");
		} else if (amount.equals("0")) {
			// Compares the raw field text, so only an amount shown exactly as "0" is caught here.
			AppUtils.showToast(context,
					"مبلغ وارد شده باید بیشتر از 0 باشد.");
		} else if (pinEditText.getText().length() == 0) {
			AppUtils.showToast(context,
					"لطفا رمز خود را وارد کنید.");
		} else {

			// The task reads the PIN and amount fields itself in onPreExecute, on the UI thread.
			new SubmitAmountTask().execute();
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Also used after a successful submit to close the screen with the slide animation.
		this.finish();
		overridePendingTransition(R.anim.slide_left_to_right, R.anim.slide_right_to_left);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_minimum_amount);
		// Portrait is locked only below Android O.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		context = this;
		activity = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.set_amount_toolbar);
		Button toolbarMenuButton = (Button) findViewById(R.id.set_amount_toolbar_nav_menuButton);
		toolbarMenuButton.setBackground(ContextCompat.getDrawable(context, R.drawable.a_back));
		if (toolbarMenuButton != null) {
			toolbarMenuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		LinearLayout toolbarBackImageViewLayout = (LinearLayout) findViewById(R.id.set_amount_toolbar_nav_back_imageViewLayout);
		toolbarBackImageViewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		bindViews();

		// The PIN filter caps the field at four characters, so reaching four moves focus straight
		// to the amount field.
		pinEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 4)
					amountEditText.requestFocus();
			}
		});

		amountEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// The listener is removed while the text is reformatted, because setText would
					// otherwise call this method again and recurse. It is re-added after the parse,
					// and in the catch when a NumberFormatException is thrown.
					amountEditText.removeTextChangedListener(this);
					String amount = s.toString();

					if (amount.contains(",")) {
						amount = amount.replaceAll(",", "");
					}

					if (amount.length() > 0) {
						// The field is capped at 13 characters including commas, so at most 10
						// digits reach this parse; a value above the int range throws. The value
						// is then rewritten with grouping, and the cursor is moved to the end.
						int input = Integer.parseInt(amount);
						amountEditText.setText(AppUtils.changeAmountFormat(input));

						amountEditText.setSelection(amountEditText.getText().length());
						// The amount label is visible only while the field holds digits and is
						// hidden once it is cleared.
						amountLabel.setVisibility(View.VISIBLE);
					}
					else
						amountLabel.setVisibility(View.INVISIBLE);

					amountEditText.addTextChangedListener(this);

				} catch (NumberFormatException exception) {
					// When parsing fails, the text stays as typed and unformatted, but the watcher
					// is still re-attached.
					exception.printStackTrace();
					amountEditText.addTextChangedListener(this);
				}
			}
		});

		// add listener
		submitButton.setOnClickListener(this);

		// Both layouts route through onClick; only the back layout has an action there.
		backLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A failed reply shows this overlay just before a message screen opens, so hiding it on
		// each resume clears it when the user returns.
		overlay.setVisibility(View.GONE);

		TextView mobileNumberTextView = (TextView) findViewById(R.id.set_amount_mobileNumber_textView);
		// typeface is set in bindViews during onCreate, so it is available by the time onResume
		// runs.
		mobileNumberTextView.setTypeface(typeface, Typeface.BOLD);
	}

	public void bindViews() {
		// Loaded first because every view bound below uses it.
		typeface = AppUtils.getTypeface(context, 0);

		titleText = (TextView) findViewById(R.id.set_amount_title_textView);
		titleText.setTypeface(typeface);

		subtitleText = (TextView) findViewById(R.id.set_amount_subtitle_textView);
		subtitleText.setTypeface(typeface);

		amountLabel = (TextView) findViewById(R.id.set_amount_amount_label_textView);
		amountLabel.setTypeface(typeface);

		pinEditText = (EditText) findViewById(R.id.set_amount_pin_editText);
		pinEditText.setTypeface(typeface);
		pinEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

		amountEditText = (EditText) findViewById(R.id.set_amount_editText);
		amountEditText.setTypeface(typeface, Typeface.BOLD);
		amountEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });

		submitButton = (Button) findViewById(R.id.set_amount_submit_button);
		submitButton.setTypeface(typeface, Typeface.BOLD);

		backLayout = (RelativeLayout) findViewById(R.id.set_amount_back_relativeLayout);
		confirmLayout = (LinearLayout) findViewById(R.id.set_amount_title_linearLayout);

		//overlay dialog
		overlay = findViewById(R.id.set_amount_overlay);
		// An alpha of 200 out of 255 leaves the overlay background partly see-through.
		overlay.getBackground().setAlpha(200);
	}

	/**
	 * Submits the amount. It reads the fields on the UI thread, calls the server in the
	 * background, then routes on the reply's code, flag and message.
	 */
	public class SubmitAmountTask extends AsyncTask<Intent, Void, Void> {
		public List<String> responses = new ArrayList<>();
		public String pin = "", amountText = "";

		@Override
		public void onPreExecute() {
			try {
				if (loadingDialog == null) {
					loadingDialog = new CustomProgressDialog(context);
					loadingDialog.show();
				}
				// Commas are removed so that the later Integer.parseInt calls get plain digits.
				pin = pinEditText.getText().toString();
				amountText = amountEditText.getText().toString().replace(",", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Void doInBackground(Intent... params) {
			// Sends the stored phone number, the PIN and ten times the amount; for example, 1,500
			// is sent as 15000.
			responses = serverApi.setMinimumAmount(serverApi.getValue("cellphoneNumber"),
					pin,
					Integer.parseInt(amountText) * 10);
			return null;
		}

		@Override
		public void onPostExecute(Void response) {
			try {
				// A list of one element or fewer has no status flag, so it is treated as a
				// communication failure.
				if (responses.size() <= 1) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					AppUtils.showToast(context,
							getString(R.string.error_communicating_server));
				} else {
					// A second element of "true" takes the failure branch. There, the first
					// element is the code and the third is the message shown.
					if (Boolean.parseBoolean(responses.get(1))) {
						// The dialog is left open on purpose, since the refresh task either
						// resubmits or dismisses it.
						if (responses.get(0).equals("21") || responses.get(0).equals("not_active_token")) {
							new RefreshTokenTask().execute();
						} else {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
							// The overlay is shown before the next screen opens; onResume hides it
							// again.
							overlay.setVisibility(View.VISIBLE);

							if (responses.get(0).equals("version_is_not_valid")) {
								// For this code, the third element is the update address passed to
								// the forced-update screen.
								String url = responses.get(2);
								// Update Screen
								AppUtils.forceUpdateKipod(activity, context, url);
							} else if (responses.get(0).equals("not_complete_pod_profile") ||
									(responses.get(0).equals("999") && responses.get(2).contains("اطلاعات کاربر"))) {
								// Covers the profile-incomplete code, and also code 999 when its
								// message contains the given phrase.
								MessageScreen.unsuccessfulMessageScreen(context,
										activity,
										"unsuccessful",
										"podNotComplete",
										getString(R.string.transfer_pin_fragment_subtitle_unsuccessful),
										responses.get(2));
								overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
							} else if (responses.get(0).equals("not_found_user") ||
									responses.get(0).equals("not_found_wallet") ||
									responses.get(0).equals("not_matched_token_username") ||
									responses.get(0).equals("inactiveted_user")) {
								MessageScreen.unsuccessfulMessageScreen(context,
										activity,
										"unsuccessful",
										"userNotFound",
										getString(R.string.transfer_pin_fragment_subtitle_unsuccessful),
										responses.get(2));
								overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
							} else {
								// Any other failure code opens the generic message screen with the
								// server's message.
								MessageScreen.unsuccessfulMessageScreen(context,
										activity,
										"unsuccessful",
										"",
										getString(R.string.transfer_pin_fragment_subtitle_unsuccessful),
										responses.get(2));
								overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
							}
						}
					} else {
						// A false flag is success: the server message is shown as a toast.
						if (loadingDialog != null && loadingDialog .isShowing()) {
							loadingDialog .dismiss();
							loadingDialog  = null;
						}

						AppUtils.showToast(context,
								responses.get(2));
						Intent intent = new Intent();
						// The "data" extra is the comma-free amount before the tenfold multiply,
						// so 1,500 comes back as 1500.
						intent.putExtra("data", Integer.parseInt(amountText));
						setResult(Activity.RESULT_OK, intent);

						onBackPressed();
					}
				}
			} catch (Exception e) {
				// Any exception lands here, including an index out of range on a reply list that
				// is too short.
				e.printStackTrace();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				AppUtils.showToast(context,
						getString(R.string.error_communicating_server));
			}
		}
	}

	/**
	 * Gets new tokens with the stored refresh token and, on success, retries the submit.
	 */
	public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {
		public List<String> responses = new ArrayList<>();

		@Override
		public void onPreExecute() {
		}

		@Override
		public Void doInBackground(Intent... params) {
			responses = serverApi.getRefreshToken(
					serverApi.getValue("cellphoneNumber"),
					serverApi.getValueEncoded("refresh_token"));
			return null;
		}

		@Override
		public void onPostExecute(Void response) {
			try {
				// A flag of "false" means success. Elements 3, 4 and 6 are the new access token,
				// its expiry and the new refresh token, and they are saved before the resubmit.
				if (responses.get(1).equals("false")) {
					serverApi.setValueEncoded("access_token", responses.get(3));
					serverApi.setValue("expires_in", responses.get(4));
					serverApi.setValueEncoded("refresh_token", responses.get(6));

					// loadingDialog is still set here, so the new task does not open a second
					// dialog.
					new SubmitAmountTask().execute();
				} else {
					// This code clears the logged-in flag, sends the user to RegisterActivity and
					// closes this screen.
					if (responses.get(0).equals("pod.invalid_grant")) {
						serverApi.setValue("haveBeenLoggedInBefore", "false");
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						startActivity(new Intent(context, RegisterActivity.class));
						finish();
						AppUtils.showToast(context,
								"لطفا مجددا ورود کنید.");
					} else {
						// Any other refresh failure shows an authorization error and leaves the
						// user on this screen.
						if (loadingDialog != null && loadingDialog .isShowing()) {
							loadingDialog .dismiss();
							loadingDialog  = null;
						}
						AppUtils.showToast(context,
								getString(R.string.error_authorization));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null && loadingDialog .isShowing()) {
					loadingDialog .dismiss();
					loadingDialog  = null;
				}
				AppUtils.showToast(context,
						getString(R.string.error_communicating_server));
			}
		}

	}

}
