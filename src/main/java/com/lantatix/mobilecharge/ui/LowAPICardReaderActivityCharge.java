/*
 * Charges an NFC card for the amount passed in the AMOUNT extra. onCreate wires the screen and
 * prepares a foreground dispatch that accepts MifareClassic or IsoDep tags. onResume enables the
 * dispatch and onPause disables it, so tags reach onNewIntent only while the activity is in front.
 * The first tag starts ChargeCardTask, which hands the intent and uid to the shared User instance
 * off the main thread. The task then turns the result code into one of the ok or fail layouts,
 * each replacing the card layout.
 */
package com.lantatix.mobilecharge.ui;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.datatypes.TransactionResponse;
import com.lantatix.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.User;
import common.AppUtils;
import com.lantatix.mobilemancard.R;

/**
 * Activity that charges a card read over NFC.
 * This implementation uses foreground dispatch (via
 * {@link NfcAdapter#enableForegroundDispatch})
 * to grab tags.
 * 
 */
@SuppressLint({ "NewApi", "NewApi" })
public class LowAPICardReaderActivityCharge extends AppCompatActivity {

	// Null when the device has no NFC adapter; onPause checks for this before disabling dispatch.
	private NfcAdapter nfcAdapter;
	// Relaunches this same activity with SINGLE_TOP, so a tag is delivered to onNewIntent of the
	// running instance.
	private PendingIntent pendingIntent;
	private IntentFilter[] techFilters;
	// Each inner array is a separate alternative, so a tag matches if it supports either
	// MifareClassic or IsoDep.
	private String[][] techLists;
	TextView cardReaderLabel, successfulChargeLabel, failChargeLabel,
			failChargeLabel2, chargeAddedLabel, chargeAddedLabel2;
	LinearLayout okLayout, failLayout, cardLayout;
	WebView gifView;
	// Shared instance that performs the charge; ChargeCardTask calls it from a background thread.
	User transactionClient = User.getInstance();
	int okCode = 0, failCode = 1;
	// -1 means not set; remainedCredit is filled from the response before either success layout
	// reads it.
	int amount = -1, remainedCredit = -1;
	// Read only when AMOUNT is present; otherwise stays null and is passed as null to
	// resolveIntentCharge.
	String uid = null;
	// Lets only the first tag of this activity instance start a charge; nothing here sets it back
	// to true, so later taps are ignored.
	boolean readPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("CardActivCharge", "starting");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_reader_charge);
		amount = getIntent().getIntExtra("AMOUNT", -1);
		if (amount != -1)
			uid = getIntent().getStringExtra("UID");
		readPending = true;
		okLayout = (LinearLayout) findViewById(R.id.ok_layout);
		failLayout = (LinearLayout) findViewById(R.id.fail_layout);
		cardLayout = (LinearLayout) findViewById(R.id.card_layout);

		successfulChargeLabel = (TextView) findViewById(R.id.successful_charge_label);
		failChargeLabel = (TextView) findViewById(R.id.fail_charge_label);
		failChargeLabel2 = (TextView) findViewById(R.id.fail_charge_label2);
		chargeAddedLabel = (TextView) findViewById(R.id.charge_added_label);
		chargeAddedLabel2 = (TextView) findViewById(R.id.charge_added_label2);

		LinearLayout View = (LinearLayout) findViewById(R.id.card_reader_layout);
		// Touching the outer layout closes the activity; the inner layouts below consume their
		// touches by returning true, so only taps outside them close it.
		View.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LowAPICardReaderActivityCharge.this.finish();
				return false;
			}
		});
		cardLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		okLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		failLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		gifView = (WebView) findViewById(R.id.imageView);
		// Shows the waiting animation from a page in the app's assets.
		gifView.loadUrl("file:///android_asset/gif.html");
		cardReaderLabel = (TextView) findViewById(R.id.card_reader_label);
		try {
			nfcAdapter = NfcAdapter.getDefaultAdapter(this);
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			IntentFilter tech = new IntentFilter(
					NfcAdapter.ACTION_TECH_DISCOVERED);
			try {
				tech.addDataType("*/*");
			} catch (MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}
			techFilters = new IntentFilter[] { tech, };
			techLists = new String[][] { new String[] { MifareClassic.class
					.getName() }, new String[] { IsoDep.class.getName() } };
		} catch (Exception e) {
			// After a failure here, the NFC fields can stay null, so enabling dispatch in onResume
			// fails too.
			Log.e("CardActivCharge", "NFC setup failed", e);
			showFailLayout();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.card_reader, menu);
		return true;
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Cleared before the task starts, so a second tag delivered while the charge runs starts
		// no second task.
		if (readPending) {
			readPending = false;
			Log.i("", "Discovered tag with intent: " + intent);
			new ChargeCardTask().execute(intent);
		}
	}

	@Override
	protected void onPause() {
		// The platform requires foreground dispatch to be disabled before the activity leaves the
		// foreground.
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Throws when nfcAdapter is null; no tag can then be delivered, so the fail layout
			// is shown.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					techFilters, techLists);
		} catch (Exception e) {
			Log.e("CardActivCharge", "enabling foreground dispatch failed", e);
			showFailLayout();
		}

		// Applied on every resume to each label this class holds.
		Typeface type = AppUtils.getTypeface(this);
		cardReaderLabel.setTypeface(type);
		successfulChargeLabel.setTypeface(type);
		failChargeLabel.setTypeface(type);
		failChargeLabel2.setTypeface(type);
		chargeAddedLabel.setTypeface(type);
		chargeAddedLabel2.setTypeface(type);
		Log.d("CardActivCharge", "resumed");
	}

	private class ChargeCardTask extends
			AsyncTask<Intent, Void, Void> {
		CustomProgressDialog progressDialog;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs the second on the UI
		 * thread after the first finishes.
		 */
		TransactionResponse response = null;

		@Override
		protected Void doInBackground(Intent... intent) {
			response = transactionClient.resolveIntentCharge(intent[0], uid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
			if (progressDialog != null && progressDialog.isShowing())
			
				progressDialog.dismiss();
			}catch(Exception e){e.getMessage();progressDialog=null;}
			// Stored before the switch because both success layouts print remainedCredit.
			remainedCredit = response.getRemainedCredit();
			int code = response.getResult();
			Log.d("CardActivCharge", "return code=" + String.valueOf(code));
			// Codes 0 and 1 show success, with 1 also raising an alert. Code 6 shows the
			// already-used texts. Codes 3, 4, 7, 8 and 9 select failure texts, with 9 passed as
			// 10, which showFailure treats like 2. Any other code shows the plain fail layout.
			switch (code) {
			case 0:
				showSuccess();
				break;
			case 1:
				showSuccessWithAck();
				break;
			case 3:
				showFailure(0);
				break;
			case 4:
				showFailure(1);
				break;
			case 6:
				showAlreadyUsed();
				break;
			case 7:
				showFailure(2);
				break;
			case 9:
				showFailure(10);
				break;
			case 8:
				showFailure(3);
				break;
			default:
				showFailLayout();
				break;
			}

		}
		@Override
		protected void onPreExecute() {
			// Created on the UI thread before doInBackground starts, and dismissed in
			// onPostExecute.
			progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(LowAPICardReaderActivityCharge.this);
			progressDialog.show();
		}
	}
	// Hides the retry image and picks both fail texts by failureCode; 1 empties the second label,
	// 2 and 10 share texts, and any other value keeps the texts the layout already has.
	private void showFailure(int failureCode) {
		cardLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		ImageView v = (ImageView) findViewById(R.id.retry_image);
		v.setVisibility(View.GONE);
		if (failureCode == 0) {
			((TextView) findViewById(R.id.fail_charge_label))
					.setText(getResources().getText(
							R.string.version0_not_supported));
			((TextView) findViewById(R.id.fail_charge_label2))
					.setText(getResources().getText(
							R.string.version0_activate));
			((TextView) findViewById(R.id.fail_charge_label2))
					.setGravity(Gravity.CENTER);
		} else if (failureCode == 1) {
			((TextView) findViewById(R.id.fail_charge_label))
					.setText(getResources().getText(
							R.string.card_not_supported));
			((TextView) findViewById(R.id.fail_charge_label2)).setText("");
		} else if (failureCode == 2 || failureCode==10) {
			((TextView) findViewById(R.id.fail_charge_label))
					.setText(getResources().getText(R.string.error));
			((TextView) findViewById(R.id.fail_charge_label2))
					.setText(getResources().getText(
							R.string.version23_not_yet));
		} else if (failureCode == 3) {
			((TextView) findViewById(R.id.fail_charge_label))
					.setText(getResources().getText(R.string.error));
			((TextView) findViewById(R.id.fail_charge_label2))
					.setText(getResources().getText(
							R.string.session_expired));
		}
	}

	// Keeps whatever texts and retry image the fail layout already shows.
	private void showFailLayout() {
		cardLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);

	}

	// With amount 5000, the first label reads formatAmount("5000") followed by the toman string.
	// The second label reads the remaining-credit text, then ": ", remainedCredit and the money
	// unit.
	private void showSuccess() {
		cardLayout.setVisibility(View.GONE);
		okLayout.setVisibility(View.VISIBLE);
		successfulChargeLabel.setText(AppUtils.formatAmount(String
				.valueOf(amount)) + getResources().getString(R.string.toman));
		chargeAddedLabel2.setText(getResources().getString(
				R.string.remaining_credit)
				+ ": "
				+ String.valueOf(remainedCredit)
				+ " "
				+ getResources().getString(R.string.money_unit));
	}

	// Same texts as showSuccess, plus a green background and an alert built from the
	// charge_added_ack_not_send string.
	private void showSuccessWithAck() {
		cardLayout.setVisibility(View.GONE);
		okLayout.setVisibility(View.VISIBLE);
		successfulChargeLabel.setText(AppUtils.formatAmount(String
				.valueOf(amount)) + getResources().getString(R.string.toman));
		chargeAddedLabel2.setText(getResources().getString(
				R.string.remaining_credit)
				+ ": "
				+ String.valueOf(remainedCredit)
				+ " "
				+ getResources().getString(R.string.money_unit));
		okLayout.setBackground(getResources().getDrawable(R.drawable.shape_round_button_green));
		AlertActivity.show(this, getResources().getString(R.string.alert), getResources().getString(R.string.charge_added_ack_not_send));
	}

	// Same layout switch as showFailure, with the charge-already-used texts.
	private void showAlreadyUsed() {
		cardLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		ImageView v = (ImageView) findViewById(R.id.retry_image);
		v.setVisibility(View.GONE);
		((TextView) findViewById(R.id.fail_charge_label))
				.setText(getResources().getText(R.string.charge_already_used));
		((TextView) findViewById(R.id.fail_charge_label2))
				.setText(getResources().getText(R.string.charge_already_used2));
	}
}
