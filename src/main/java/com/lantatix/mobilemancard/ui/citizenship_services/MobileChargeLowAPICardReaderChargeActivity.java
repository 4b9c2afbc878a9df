/*
 * Runs a screen that charges a card over NFC. The charge amount and identifier come from the
 * launching intent. While the screen is in the foreground it claims dispatch of MIFARE Classic and
 * ISO-DEP tags, and it hands a tag to a background task that asks the card API to apply the
 * charge. The task's integer result picks what is shown: the success panel with amount and
 * remaining credit, the failure panel with a message, or a separate message screen. The
 * cardReadState flag decides whether a new tag is processed. The progressDialog field is shared
 * between the task's start and its finish.
 */
package com.lantatix.mobilemancard.ui.citizenship_services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import common.AppUtils;
import common.SessionStore;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TransactionResponse;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.services.CardAPI;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import androidx.core.content.ContextCompat;

/**
 * Lint's API-level check is silenced for the whole class; the version-dependent PendingIntent
 * flags are chosen by explicit SDK_INT checks in onCreate.
 */
@SuppressLint("NewApi")
public class MobileChargeLowAPICardReaderChargeActivity extends AppCompatActivity {

	/**
	 * Null on a device without NFC, in which case enabling foreground dispatch in onResume throws
	 * and is only printed.
	 */
	private NfcAdapter mAdapter;
	public LinearLayout cardLayout, failLayout, okLayout;
	public Context context;
	public TextView successfulChargeLabel;
	public TextView cardReaderLabel;
	public TextView remainingCreditTextView;
	public TextView chargeAddedLabel;
	public TextView failChargeLabel, failChargeLabel2;
	public LottieAnimationView animationView;
	public Typeface tf;
	public Typeface tf_bold;
	public SessionStore storage = SessionStore.instance;
	/**
	 * Stays null when the AMOUNT extra is missing, and is then passed as null to the card API.
	 */
	public String chargeID = null;
	/**
	 * The -1 sentinel means no AMOUNT extra was supplied; it also gates reading the UID extra in
	 * onCreate.
	 */
	public int amount = -1;
	public JsonCustomProgressDialog progressDialog;
	public RealtimeBlurView transparentLayout;
	/**
	 * Written from the response before the result is examined, so every success branch can format
	 * it.
	 */
	public int remained = -1;
	/**
	 * True means the next tag intent may start a charge; onNewIntent clears it before starting the
	 * task.
	 */
	public boolean cardReadState;
	/**
	 * Together with mFilters and mTechLists, built once in onCreate and passed to
	 * enableForegroundDispatch on every resume.
	 */
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;

	/**
	 * Must run after setContentView, and after context is assigned, because getTypeface receives
	 * context.
	 */
	public void initUI() {
		tf = AppUtils.getTypeface(0, context);
		tf_bold = AppUtils.getTypeface(1, context);
		cardLayout = (LinearLayout) findViewById(R.id.card_layout);
		okLayout = (LinearLayout) findViewById(R.id.ok_layout);
		failLayout = (LinearLayout) findViewById(R.id.fail_layout);

		remainingCreditTextView = (TextView) findViewById(R.id.charge_added_label2);
		remainingCreditTextView.setTypeface(tf);

		successfulChargeLabel = (TextView) findViewById(R.id.successful_charge_label);
		successfulChargeLabel.setTypeface(tf);

		animationView = (LottieAnimationView) findViewById(R.id.animationView);

		chargeAddedLabel = (TextView) findViewById(R.id.charge_added_label);
		chargeAddedLabel.setTypeface(tf);
		cardReaderLabel = (TextView) findViewById(R.id.card_reader_label);
		cardReaderLabel.setTypeface(tf);

		failChargeLabel = (TextView) findViewById(R.id.fail_charge_label);
		failChargeLabel.setTypeface(tf);
		failChargeLabel2 = (TextView) findViewById(R.id.fail_charge_label2);
		failChargeLabel2.setTypeface(tf);

		transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
	}

	/**
	 * Any result returned to this screen, whatever its code, closes it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	/**
	 * Runs the default back handling, then finishes explicitly and applies the slide animation to
	 * the exit.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_charge_card_reader_charge);
		// Portrait is forced only on versions below O.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		context = this;
		cardReadState = true;
		// Without the extra, amount stays -1 and the UID extra is never read.
		amount = getIntent().getIntExtra("AMOUNT", -1);
		if (amount != -1) {
			chargeID = getIntent().getStringExtra("UID");
		}
		// Placed after context is set, since initUI depends on it.
		initUI();

		try {
			mAdapter = NfcAdapter.getDefaultAdapter(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// From S on, a PendingIntent must declare its mutability; it is mutable so the NFC
				// system can add tag extras to the intent, and SINGLE_TOP routes it to onNewIntent
				// on this instance.
				mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
			} else {
				// Below S no mutability flag is needed, so no flags are passed.
				mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			}
			IntentFilter ndef;
			ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

			try {
				// A wildcard type accepts tags carrying any MIME data; the checked exception is
				// rewrapped and then caught and printed by the outer catch.
				ndef.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}
			mFilters = new IntentFilter[] {
					ndef,
			};

			// Each inner array lists technologies that must all be present, and the outer array is
			// a list of alternatives. A tag therefore matches if it supports MifareClassic or
			// IsoDep.
			mTechLists = new String[][] {
					new String[] { MifareClassic.class.getName() },
					new String[] { IsoDep.class.getName() } };
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (!cardReadState) {
			return;
		}
		cardReadState = false;
		// The flag is cleared before the task starts and only result 12 sets it back, so otherwise
		// only the first tag delivered to this activity instance is processed; later taps return
		// here without effect.
		new CustomTask().execute(intent);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Hidden on each resume, so the blur left by a branch that shows it is cleared when the
		// screen returns to the foreground.
		transparentLayout.setVisibility(View.GONE);
		TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
		txtToolbarText.setText(storage.getValue("onlineChargeName"));
		txtToolbarText.setTypeface(tf_bold);
		try {
			// Dispatch is enabled here on every resume, so tag intents reach this activity ahead
			// of other apps while it is in the foreground.
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Picks the prompt text by the stored card name; a name matching none of the three leaves
		// the layout's own text.
		if (storage.getValue("onlineChargeName").equals("من کارت")) {
			chargeAddedLabel.setText(getString(R.string.put_your_card_mashhad));
		}
		else if (storage.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
			chargeAddedLabel.setText(getString(R.string.put_your_card_qazvin));
		}
		else if (storage.getValue("onlineChargeName").equals("شهروند کارت کرمان")) {
			chargeAddedLabel.setText(getString(R.string.put_your_card_kerman));
		}

		// Applies the same prompt, chosen the same way, to the card reader label.
		if (storage.getValue("onlineChargeName").equals("من کارت")) {
			cardReaderLabel.setText(getString(R.string.put_your_card_mashhad));
		}
		else if (storage.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
			cardReaderLabel.setText(getString(R.string.put_your_card_qazvin));
		}
		else if (storage.getValue("onlineChargeName").equals("شهروند کارت کرمان")) {
			cardReaderLabel.setText(getString(R.string.put_your_card_kerman));
		}
	}

	/**
	 * Created and executed in onNewIntent; the pre and post steps run on the UI thread and the API
	 * call runs on a background thread.
	 */
	public class CustomTask extends AsyncTask<Intent, Void, Void> {
		/**
		 * Set in doInBackground and read in onPostExecute.
		 */
		public TransactionResponse response = null;

		private CustomTask() {}

		@Override
		public void onPreExecute() {
			try {
				// A new dialog is created only when none is held, so a dialog still held from an
				// earlier run is reused rather than duplicated.
				if (progressDialog == null) {
					progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
					progressDialog.show();
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		@Override
		public Void doInBackground(Intent... params) {
			// Passes the tag intent, charge mode, charge identifier and stored phone number; the
			// result is read only after the task completes.
			response = storage.cardApi.resolveIntent(params[0], CardAPI.CHARGED_MODE, chargeID, storage.getValue("cellphoneNumber"));
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			try {
				// If the API returned null, this line throws and the catch shows the
				// network-failure message instead of any panel.
				remained = response.getRemainedCredit();
				int state = response.getResult();
				// Every result, 12 included (no token refresh runs here), dismisses the dialog and
				// clears the field so the next onPreExecute can create a new one.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// Result 12 has no case of its own, so it re-enables tag reading and then falls to
				// default. For example, a result of 12 shows the failure panel, and the next tap
				// starts a fresh attempt.
				if (state == 12) {
					cardReadState = true;
				}
				// Result codes are translated into notSupported's own numbering. For example, 9
				// becomes 10, which notSupported treats like 2, so results 7 and 9 show the same
				// text.
				switch (state) {
					case 13:
						notSupported(13);
						break;
					case 0:
						chargeSuccessful();
						break;
					case 1:
						chargeSuccessfulAckNotSent();
						break;
					case 9:
						notSupported(10);
						break;
					case 7:
						notSupported(2);
						break;
					case 4:
						notSupported(1);
						break;
					case 8:
						notSupported(3);
						break;
					case 3:
						notSupported(0);
						break;
					case 6:
						chargeAlreadyUsed();
						break;
					case 10:
						// Results 10 and 11 hide the card panel, blur the screen and open a
						// message screen with an error text instead of the failure panel.
						cardLayout.setVisibility(View.INVISIBLE);
						transparentLayout.setVisibility(View.VISIBLE);
						MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
								"podNotComplete", getString(R.string.error),
								"لطفا اطلاعات کاربری خود را کامل کنید.");
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						break;
					case 11:
						cardLayout.setVisibility(View.INVISIBLE);
						transparentLayout.setVisibility(View.VISIBLE);
						MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
								"userNotFound", getString(R.string.error),
								"در انجام عملیات مشکلی پیش آمده است. لطفا با پشتیبانی تماس بگیرید.");
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						break;
					default:
						chargeFailed();
						break;
				}
			} catch (Exception exception) {
				// Catches both a null response and any exception from the view updates; the dialog
				// is still dismissed so the screen is not left blocked.
				exception.printStackTrace();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				AppUtils.showMessage(context, getString(R.string.network_failed));
			}
		}
	}

	/**
	 * Shows the failure panel with the retry image, and sets the label texts by num. Only 0, 1, 2,
	 * 3, 10 and 13 are handled; any other value keeps whatever texts the labels already hold.
	 */
	private void notSupported(int num) {
		cardLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.retry_image).setVisibility(View.VISIBLE);
		if (num == 0) {
			((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.version0_not_supported));
			((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.version0_activate));
			((TextView) findViewById(R.id.fail_charge_label2)).setGravity(Gravity.CENTER);

			((TextView) findViewById(R.id.fail_charge_label)).setTypeface(AppUtils.getTypeface(1, context));
			((TextView) findViewById(R.id.fail_charge_label2)).setTypeface(AppUtils.getTypeface(1, context));
		}
		else if (num == 1) {
			((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.card_not_supported_for_charge));
			((TextView) findViewById(R.id.fail_charge_label)).setTypeface(AppUtils.getTypeface(1, context));
			((TextView) findViewById(R.id.fail_charge_label2)).setText("");
		}
		else if (num == 2 || num == 10) {
			((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.error));
			((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.version23_not_yet));
			((TextView) findViewById(R.id.fail_charge_label2)).setTypeface(AppUtils.getTypeface(1, context));
		}
		else if (num == 3) {
			((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.error));
			((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.session_expired));
			((TextView) findViewById(R.id.fail_charge_label2)).setTypeface(AppUtils.getTypeface(1, context));
		}
		else if (num == 13) {
			((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.error));
			((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.user_level_low));
			((TextView) findViewById(R.id.fail_charge_label2)).setTypeface(AppUtils.getTypeface(1, context));
		}
	}

	/**
	 * Swaps panels without changing the label texts, so the failure panel shows whatever they
	 * already contain.
	 */
	private void chargeFailed() {
		cardLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.fail_charge_label)).setTypeface(AppUtils.getTypeface(1, context));
	}

	/**
	 * Unlike the other failure paths, this hides the retry image.
	 */
	private void chargeAlreadyUsed() {
		cardLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.retry_image).setVisibility(View.GONE);
		((TextView) findViewById(R.id.fail_charge_label)).setText(getText(R.string.charge_already_used));
		((TextView) findViewById(R.id.fail_charge_label2)).setText(getText(R.string.charge_already_used2));
	}

	/**
	 * The remaining credit line is set only for the three known card names. The charged amount is
	 * multiplied by ten before formatting; for example, an amount of 2500 is shown as 25000
	 * followed by the currency string.
	 */
	private void chargeSuccessful() {
		if (storage.getValue("onlineChargeName").equals("من کارت")) {
			remainingCreditTextView.setText(getString(R.string.remain_credit_mashhad) + ": " + AppUtils.formatNumber(remained) + " " + getString(R.string.rial));
		}
		else if (storage.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
			remainingCreditTextView.setText(getString(R.string.remain_credit_qazvin) + ": " + AppUtils.formatNumber(remained) + " " + getString(R.string.rial));
		}
		else if (storage.getValue("onlineChargeName").equals("شهروند کارت کرمان")) {
			remainingCreditTextView.setText(getString(R.string.remain_credit_kerman) + ": " + AppUtils.formatNumber(remained) + " " + getString(R.string.rial));
		}
		successfulChargeLabel.setText(AppUtils.formatNumber(amount * 10) + getString(R.string.rial));
		cardLayout.setVisibility(View.GONE);
		okLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the same success panel as chargeSuccessful, then blurs the screen and opens an error
	 * message screen chosen by card name. An unknown name shows the panel but no message screen.
	 */
	private void chargeSuccessfulAckNotSent() {
		transparentLayout.setVisibility(View.VISIBLE);
		if (storage.getValue("onlineChargeName").equals("من کارت")) {
			remainingCreditTextView.setText(getString(R.string.remain_credit_mashhad) + ": " + AppUtils.formatNumber(remained) + " " + getString(R.string.rial));
		}
		else if (storage.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
			remainingCreditTextView.setText(getString(R.string.remain_credit_qazvin) + ": " + AppUtils.formatNumber(remained) + " " + getString(R.string.rial));
		}
		else if (storage.getValue("onlineChargeName").equals("شهروند کارت کرمان")) {
			remainingCreditTextView.setText(getString(R.string.remain_credit_kerman) + ": " + AppUtils.formatNumber(remained) + " " + getString(R.string.rial));
		}
		cardLayout.setVisibility(View.GONE);
		successfulChargeLabel.setText(AppUtils.formatNumber(amount * 10) + getString(R.string.rial));
		okLayout.setVisibility(View.VISIBLE);
		// Replaces the panel background with the green rounded shape, a step chargeSuccessful does
		// not take.
		okLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_round_button_green));

		if (storage.getValue("onlineChargeName").equals("من کارت")) {
			MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
					"", getString(R.string.error), getString(R.string.charge_added_ack_not_send_mashhad));
		}
		else if (storage.getValue("onlineChargeName").equals("شهروند کارت قزوین")) {
			MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
					"", getString(R.string.error), getString(R.string.charge_added_ack_not_send_qazvin));
		}
		else if (storage.getValue("onlineChargeName").equals("شهروند کارت کرمان")) {
			MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
					"", getString(R.string.error), getString(R.string.charge_added_ack_not_send_kerman));
		}
		// Applies the slide-up animation to the transition into the message screen.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}
}
