/*
 * Reads a card's remaining credit over NFC, using the same foreground-dispatch setup and
 * single-tap guard as the charge screen. The first tag starts RemainedCreditCardTask, which passes
 * only the intent to the shared User instance off the main thread. Result code 0 stores the credit
 * in amount and shows it. Code 5 returns an ERROR=CONNECTION result to the caller and finishes.
 * Codes with no case in the switch leave the card layout on screen.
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
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.User;
import common.AppUtils;
import com.lantatix.mobilemancard.R;

/**
 * Activity that reads the remaining credit of a card over NFC.
 * This implementation uses foreground dispatch (via
 * {@link NfcAdapter#enableForegroundDispatch})
 * to grab tags.
 * 
 */
@SuppressLint({ "NewApi", "NewApi" })
public class LowAPICardReaderActivityRemainedCredit extends
		AppCompatActivity {

	// Null when the device has no NFC adapter; onPause checks for this before disabling dispatch.
	private NfcAdapter nfcAdapter;
	// Relaunches this activity with SINGLE_TOP, so tags arrive through onNewIntent.
	private PendingIntent pendingIntent;
	private IntentFilter[] techFilters;
	private String[][] techLists;
	TextView cardReaderLabel, failChargeLabel,
			failChargeLabel2, chargeAddedLabel2;
	LinearLayout okLayout, failLayout, cardLayout;
	WebView gifView;
	User transactionClient = User.getInstance();
	int okCode = 0, failCode = 1;
	// Starts as the AMOUNT extra or -1; on result code 0 it is overwritten with the card's
	// remaining credit, which showSuccess prints.
	int amount = -1;
	// Read from the UID extra only when AMOUNT is present.
	String uid=null;
// Lets only the first tag of this instance start a read; nothing here resets it, so later taps are
// ignored.
boolean readPending;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("CardActivRemained", "starting");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_reader_remained_credit);
		amount = getIntent().getIntExtra("AMOUNT", -1);
		if (amount != -1)
			uid = getIntent().getStringExtra("UID");
		readPending = true;
		okLayout = (LinearLayout) findViewById(R.id.ok_layout);
		failLayout = (LinearLayout) findViewById(R.id.fail_layout);
		cardLayout = (LinearLayout) findViewById(R.id.card_layout);
		failChargeLabel = (TextView) findViewById(R.id.fail_charge_label);
		failChargeLabel2 = (TextView) findViewById(R.id.fail_charge_label2);
		chargeAddedLabel2 = (TextView) findViewById(R.id.charge_added_label2);
		LinearLayout View = (LinearLayout) findViewById(R.id.card_reader_layout);
		// Taps outside the inner layouts close the activity; the inner layouts consume their own
		// touches.
		View.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LowAPICardReaderActivityRemainedCredit.this.finish();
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
		gifView.loadUrl("file:///android_asset/gif.html");
		cardReaderLabel = (TextView) findViewById(R.id.card_reader_label);
		// A switch with only a default branch, so the NFC setup runs for every amount, including
		// -1.
		switch (amount) {
		default:
			try {
				nfcAdapter = NfcAdapter.getDefaultAdapter(this);
				pendingIntent = PendingIntent.getActivity(this, 0,
						new Intent(this, getClass())
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
				IntentFilter tech = new IntentFilter(
						NfcAdapter.ACTION_TECH_DISCOVERED);
				try {
					// Any RuntimeException from here reaches the outer catch, which logs it and
					// shows the fail layout.
					tech.addDataType("*/*");
				} catch (MalformedMimeTypeException e) {
					throw new RuntimeException("fail", e);
				}
				techFilters = new IntentFilter[] { tech, };
				techLists = new String[][] {
						new String[] { MifareClassic.class.getName() },
						new String[] { IsoDep.class.getName() } };
			} catch (Exception e) {
				Log.e("CardActivRemained", "NFC setup failed", e);
				showFailLayout();
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.card_reader, menu);
		return true;
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Cleared before the task starts, so no second read runs in parallel.
		if (readPending) 
		{ readPending=false;
		Log.i("", "Discovered tag with intent: " + intent);
		new RemainedCreditCardTask()
		.execute(intent);
		}
	}

	@Override
	protected void onPause() {
		// Foreground dispatch must be disabled before the activity leaves the foreground.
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
			Log.e("CardActivRemained", "enabling foreground dispatch failed", e);
			showFailLayout();
		}

		Typeface type = AppUtils.getTypeface(this);
		cardReaderLabel.setTypeface(type);
		failChargeLabel.setTypeface(type);
		failChargeLabel2.setTypeface(type);
		chargeAddedLabel2.setTypeface(type);
		Log.d("CardActivRemained", "resumed");
	}

	private class RemainedCreditCardTask extends
			AsyncTask<Intent, Void, Void> {
		CustomProgressDialog progressDialog;
		TransactionResponse response;
		
		@Override
		protected Void doInBackground(Intent... intent) {
			// Only the intent is passed, unlike the charge call, which also takes a uid.
			response = transactionClient.resolveIntentRemainedCredit(intent[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				}catch(Exception e){progressDialog=null;}
			int code = response.getResult();
			Log.d("CardActivRemained", "returned code=" + String.valueOf(code));
			// There is no default branch, so a code without a case (such as 1, 6 or 8) only
			// dismisses the dialog and leaves the card layout shown.
			switch (code) {
			case 7:
				showFailure(2);
				break;
			case 2:
				showFailLayout();
				break;
			case 5:
				returnConnectionError();
				break;
			case 0:
				// amount is reused as the display value for showSuccess.
				amount=response.getRemainedCredit();
				showSuccess();
				break;
			case 3:
				showFailure(0);
				break;
			case 4:
				showFailure(1);
				break;
			case 9:
				showFailure(10);
				break;
			}
		}
		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the background read starts.
			progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(LowAPICardReaderActivityRemainedCredit.this);
			progressDialog.show();
		}
	}

	// Picks the fail texts by failureCode; 2 and 10 share texts, 1 empties the second label, and
	// other values keep the layout's texts.
	private void showFailure(int failureCode) {
		cardLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		ImageView v = (ImageView) findViewById(R.id.retry_image);
		v.setVisibility(View.GONE);
		if (failureCode == 0) 
		{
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
		}
	}

	// Keeps whatever texts the fail layout already holds.
	private void showFailLayout() {
		cardLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);

	}
	// Hands the caller RESULT_OK with the extra ERROR set to "CONNECTION", so it can tell this
	// case from a normal close, then finishes.
	private void returnConnectionError(){
		Intent intent = new Intent();
		intent.putExtra("ERROR", "CONNECTION");
		setResult(RESULT_OK, intent);
		finish();
	}

	// With amount 1200, the label reads the remaining-credit text, ": 1200 " and the money unit.
	private void showSuccess() {
		cardLayout.setVisibility(View.GONE);
		okLayout.setVisibility(View.VISIBLE);
		chargeAddedLabel2.setText(getResources().getString(
				R.string.remaining_credit)
				+ ": "
				+ String.valueOf(amount)
				+ " "
				+ getResources().getString(R.string.money_unit));
	}

}
