/*
 * Shows the Tehran traffic debt for the license plate stored in User, lets the user pick debt
 * items, and pays the picked ones from the wallet. onCreate builds the screen and plate display;
 * onResume starts the wallet-credit request and, after a short delay, the debt-detail request,
 * each as an AsyncTask whose onPostExecute updates the views. The selected items and their sum
 * live in the static tmpValues and totalAmount, which the detail task fills, isCheckedCheckBoxItem
 * adjusts, the pay task sends, and onPause resets. When a request reports an expired token, a
 * retry flag is set and getRefreshTokenCustomTask re-runs the flagged tasks after storing new
 * tokens.
 */
package com.lantatix.mobilemancard.ui.ui_paytoll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datatypes.TehranTrafficDataItem;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.TehranTrafficInfoAdapter;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.google.firebase.crash.FirebaseCrash;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShowingTehranTrafficDetailActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Shared session store: every request reads tokens, phone number and the '#'-separated plate
	 * from it, and results such as credit and accountBalance are written back to it.
	 */
	User user = User.getInstance();
	Context context;
	/**
	 * Static handle to the live instance, set in onCreate.
	 */
	public static Activity showingTehranTrafficDetailActivity;

	TextView licensePlateText1, licensePlateText2, licensePlateText3, licensePlateText4, iranLicensePlateText, vehicleTypeText, noDetailText, walletCreditText;
	static TextView totalAmountText;
	Button refreshCreditButton, payFromWalletButton;
	ImageView plateImage2;
	ListView tollDetailListView;
	ArrayList<TehranTrafficDataItem> trafficItems = new ArrayList<>();
	/**
	 * Semi-transparent overlay made visible before a result or message screen slides over this
	 * one; static and public, like the overlay of TehranTrafficSelectVehicleTypeActivity that
	 * onBackPressed hides.
	 */
	public static View transparentLayout;
	ProgressBar creditProgress;
	LinearLayout payingFromWalletLayout, creditLayout, mainTehranTrafficLayout;
	RelativeLayout tehranTrafficLayout, tehranTrafficDetailListLayout;
	/**
	 * One dialog shared by the detail and pay tasks: it is created only while null, and every
	 * dismiss path resets it to null so the next task can show a new one.
	 */
	CustomProgressDialog progressDialog;

	/**
	 * Each flag marks a task that stopped on an expired token and must run again after
	 * getRefreshTokenCustomTask succeeds; all are cleared if the refresh fails.
	 */
	boolean creditRetryPending = false, detailRetryPending = false, payRetryPending = false;
	/**
	 * Sum of the selected items in the server's unit, ten times the value shown; static so
	 * isCheckedCheckBoxItem can change it. For example 50000 here is displayed as 5,000.
	 */
	static int totalAmount;
	/**
	 * Items currently selected for payment; their dates become the bill list sent by
	 * payTehranTrafficCustomTask.
	 */
	public static ArrayList<TehranTrafficDataItem> tmpValues = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showing_tehran_traffic_detail);
		context = this;
		showingTehranTrafficDetailActivity = this;
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		Button rightActionBarButton = (Button) this.findViewById(R.id.rightMenu);
		// The close drawable replaces the button background, and both the button and its
		// surrounding layout close the screen through onBackPressed.
		rightActionBarButton.setBackground(ContextCompat.getDrawable(context, R.drawable.close));
		if (rightActionBarButton != null) {
			rightActionBarButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		LinearLayout rightMenuLayout = (LinearLayout) this.findViewById(R.id.rightMenuLayout);
		rightMenuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// initUI must run first, because setLicensePlateData and the listener calls below use the
		// views it looks up.
		initUI();
		setLicensePlateData();

		refreshCreditButton.setOnClickListener(this);
		payFromWalletButton.setOnClickListener(this);
		// Only tehranTrafficLayout and the two buttons have branches in onClick; these two layouts
		// reach the default branch, but registering them makes them clickable, so they take their
		// own taps instead of leaving them to a parent view.
		payingFromWalletLayout.setOnClickListener(this);
		tehranTrafficLayout.setOnClickListener(this);
		mainTehranTrafficLayout.setOnClickListener(this);
	}

	/**
	 * *******************************************************************************************************
	 * *** inits the screen's UI
	 * *******************************************************************************************************
	 */
	private void initUI() {

		this.licensePlateText1 = (TextView) this.findViewById(R.id.txtLicensePlate_1);
		this.licensePlateText2 = (TextView) this.findViewById(R.id.txtLicensePlate_2);
		this.licensePlateText3 = (TextView) this.findViewById(R.id.txtLicensePlate_3);
		this.licensePlateText4 = (TextView) this.findViewById(R.id.txtLicensePlate_4);
		this.totalAmountText = (TextView) this.findViewById(R.id.txtTehranTrafficAmount);
		this.vehicleTypeText = (TextView) this.findViewById(R.id.txtVehicleType);
		this.noDetailText = (TextView) this.findViewById(R.id.txtNoTehranTrafficDetailExists);
		this.plateImage2 = (ImageView) this.findViewById(R.id.imgLicensePlate_2);
		this.tollDetailListView = (ListView) this.findViewById(R.id.tehranTrafficDetailListView);
		this.tehranTrafficDetailListLayout = (RelativeLayout) this.findViewById(R.id.tehranTrafficDetailListLayout);
		this.walletCreditText = (TextView) this.findViewById(R.id.txtWalletCredit);
		this.walletCreditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.wallet), null);
		this.refreshCreditButton = (Button) this.findViewById(R.id.btnRefreshCredit);
		this.refreshCreditButton.setBackground(ContextCompat.getDrawable(context, R.drawable.refresh_credit));
		this.payFromWalletButton = (Button) this.findViewById(R.id.btnPayingFromWallet);
		this.payingFromWalletLayout = (LinearLayout) this.findViewById(R.id.payingFromWalletLayout);
		this.creditLayout = (LinearLayout) this.findViewById(R.id.creditLayout);
		this.creditProgress = (ProgressBar) this.findViewById(R.id.creditProgress);
		this.tehranTrafficLayout = (RelativeLayout) this.findViewById(R.id.tehranTrafficLayout);
		this.mainTehranTrafficLayout = (LinearLayout) this.findViewById(R.id.mainTehranTrafficLayout);
		this.transparentLayout = (View) this.findViewById(R.id.transparentLayout);
		// Alpha 200 of 255 keeps the overlay mostly opaque while the screen behind stays faintly
		// visible.
		this.transparentLayout.getBackground().setAlpha(200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (SelectVehicleTypeActivity.selectVehicleTypeActivity != null)
			SelectVehicleTypeActivity.selectVehicleTypeActivity.finish();
		if (SelectPayTollActivity.selectPayTollActivity != null)
			SelectPayTollActivity.selectPayTollActivity.finish();
		if (SelectHighwayActivity.selectHighwayActivity != null)
			SelectHighwayActivity.selectHighwayActivity.finish();
		this.onBackPressed();
	}

	@Override
	public void onBackPressed() {

		// After the default back handling this also hides the overlay of the vehicle-type screen
		// and plays a slide-out animation.
		super.onBackPressed();
		if (TehranTrafficSelectVehicleTypeActivity.transparentLayout != null)
			TehranTrafficSelectVehicleTypeActivity.transparentLayout.setVisibility(View.GONE);
		this.finish();
		this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tehranTrafficLayout:
				this.onBackPressed();
				break;
			case R.id.btnRefreshCredit:
				new getCreditCustomTask().execute();
				break;
			case R.id.btnPayingFromWallet:
				// Paying needs a positive sum. A zero sum while noDetailText is hidden means items
				// exist but none is selected; otherwise the second message is shown instead.
				if (totalAmount > 0) {
					new payTehranTrafficCustomTask().execute();
				} else if (totalAmount == 0 && (noDetailText.getVisibility() == View.INVISIBLE || noDetailText.getVisibility() == View.GONE)) {
					Definitions.showToast(context, "موردی انتخاب نشده است.");
				} else {
					Definitions.showToast(context, "این خودرو بدهی ندارد.");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * *****************************************************************************************************
	 * *** getting Credit Custom Task
	 * *****************************************************************************************************
	 */
	private class getCreditCustomTask extends AsyncTask<Intent, Void, Void> {

		List<String> result = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			creditLayout.setVisibility(View.INVISIBLE);
			creditProgress.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Intent... url) {

			// Runs off the main thread; the list returned is only read in onPostExecute.
			result = user.getCredit(user.getValue("access_token"),
					user.getValue("token_issuer"),
					user.getValue("currencyCode"),
					user.getValue("wallet"));
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			try {
				// For this call index 0 is "false" when there is no error, index 2 holds an error
				// code and index 4 holds either the balance or a message; the detail and pay calls
				// use a different layout.
				if (result.size() > 1) {
					if (result.get(0).equalsIgnoreCase("false")) {
						// A balance is present only when the list has more than five entries; a
						// shorter success answer is treated as zero credit.
						if (result.size() > 5) {
							creditLayout.setVisibility(View.VISIBLE);
							creditProgress.setVisibility(View.INVISIBLE);
							refreshCreditButton.setVisibility(View.INVISIBLE);
							// The balance is divided by 10 before it is stored and shown: "125000"
							// becomes 12500, formatted as "12,500" with the currency word
							// appended.
							int returnValue = Integer.parseInt(result.get(4)) / 10;
							String creditValue = String.valueOf(returnValue);
							user.setValue("credit", creditValue);
							DecimalFormat formatter = new DecimalFormat("#,###,###");
							String yourFormattedString = formatter.format(Double.parseDouble(creditValue));
							yourFormattedString += " تومان";
							walletCreditText.setText(yourFormattedString);

						} else {

							creditLayout.setVisibility(View.VISIBLE);
							creditProgress.setVisibility(View.INVISIBLE);
							refreshCreditButton.setVisibility(View.INVISIBLE);
							user.setValue("credit", "0");
							String yourFormattedString = "0 تومان";
							walletCreditText.setText(yourFormattedString);
						}
					} else if (result.get(2).equalsIgnoreCase("21") || result.get(4).contains("client not authenticated.")) {
						creditRetryPending = true;
						new getRefreshTokenCustomTask().execute();
					} else {
						walletCreditText.setText("نیاز به بروزرسانی");
						creditLayout.setVisibility(View.VISIBLE);
						creditProgress.setVisibility(View.INVISIBLE);
						refreshCreditButton.setVisibility(View.VISIBLE);
						Definitions.showToast(context, result.get(4));

					}
				} else {
					walletCreditText.setText("نیاز به بروزرسانی");
					creditLayout.setVisibility(View.VISIBLE);
					creditProgress.setVisibility(View.INVISIBLE);
					refreshCreditButton.setVisibility(View.VISIBLE);

				}

			} catch (Exception ex) {
				// Any parse or index failure falls back to the same retry state as a failed
				// request.
				ex.printStackTrace();
				walletCreditText.setText("نیاز به بروزرسانی");
				creditLayout.setVisibility(View.VISIBLE);
				creditProgress.setVisibility(View.INVISIBLE);
				refreshCreditButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onPause() {
		// Dropping the selection here means a payment is never sent with items from a previous
		// visit; onResume reloads the list and rebuilds tmpValues and totalAmount.
		super.onPause();
		tmpValues.clear();
		totalAmount = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		final Handler handler = new Handler();
		final long delay = 500;
		// The detail request starts 500 ms after resume rather than immediately; it shows the
		// progress dialog and fills the list.
		handler.postDelayed(new Runnable() {
			public void run() {
				tehranTrafficDetailListLayout.setVisibility(View.VISIBLE);
				new getTehranTrafficDetailCustomTask().execute();
			}
		}, delay);

		// Credit is requested only with a network connection; otherwise the refresh button is
		// offered right away.
		if (Definitions.checkingInternetConnection(context))
			new getCreditCustomTask().execute();
		else {
			walletCreditText.setText("نیاز به بروزرسانی");
			refreshCreditButton.setVisibility(View.VISIBLE);
		}

		// Fonts are applied on every resume; iranLicensePlateText is looked up here, not in
		// initUI.
		Typeface tfLight = Definitions.getTypeface(this, 0);

		TextView toolbarTitle = (TextView) findViewById(R.id.txtToolbarText);
		toolbarTitle.setTypeface(tfLight, Typeface.BOLD);

		TextView txtTehranTrafficAmountText = (TextView) this.findViewById(R.id.txtTehranTrafficAmountText);
		txtTehranTrafficAmountText.setTypeface(tfLight);
		iranLicensePlateText = (TextView) this.findViewById(R.id.txtLicensePlate_Iran);
		iranLicensePlateText.setTypeface(tfLight);
		licensePlateText1.setTypeface(tfLight, Typeface.BOLD);
		licensePlateText2.setTypeface(tfLight, Typeface.BOLD);
		licensePlateText3.setTypeface(tfLight, Typeface.BOLD);
		licensePlateText4.setTypeface(tfLight, Typeface.BOLD);
		totalAmountText.setTypeface(tfLight, Typeface.BOLD);
		vehicleTypeText.setTypeface(tfLight);
		noDetailText.setTypeface(tfLight);
		walletCreditText.setTypeface(tfLight);
		payFromWalletButton.setTypeface(tfLight, Typeface.BOLD);

	}

	/**
	 * *******************************************************************************************************
	 * *** getting refresh access_token
	 * *******************************************************************************************************
	 */
	private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

		List<String> result = new ArrayList<>();

		protected void onPreExecute() {

		}

		@RequiresApi(api = android.os.Build.VERSION_CODES.KITKAT)
		@Override
		protected Void doInBackground(Intent... url) {

			result = user.getRefreshToken(user.getValue("cellphoneNumber"),
					user.getValue("refresh_token"));

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			try {
				// Index 1 is "false" on success; indices 3, 4 and 6 carry the new access token,
				// its lifetime and the next refresh token.
				if (result.get(1).equalsIgnoreCase("false")) {
					user.setValue("access_token", result.get(3));
					user.setValue("expires_in", result.get(4));
					user.setValue("refresh_token", result.get(6));

					// A single token refresh can resume both credit and one other task. The credit
					// retry runs independently, but detail takes priority over pay. Each flag is
					// cleared when its retry starts.
					if (creditRetryPending) {
						creditRetryPending = false;
						new getCreditCustomTask().execute();
					}

					if (detailRetryPending) {
						detailRetryPending = false;
						new getTehranTrafficDetailCustomTask().execute();
					} else if (payRetryPending) {
						payRetryPending = false;
						new payTehranTrafficCustomTask().execute();
					}

				} else {
					// On a failed refresh a dialog left open by the detail or pay task is closed,
					// and the credit area goes back to its retry state if credit was waiting.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (creditRetryPending) {
						walletCreditText.setTextSize(14);
						walletCreditText.setText("نیاز به بروزرسانی");
						creditLayout.setVisibility(View.VISIBLE);
						creditProgress.setVisibility(View.INVISIBLE);
						refreshCreditButton.setVisibility(View.VISIBLE);
					}
					creditRetryPending = detailRetryPending = payRetryPending = false;
					Definitions.showToast(context, getString(R.string.error_refresh_token));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (creditRetryPending) {
					walletCreditText.setTextSize(14);
					walletCreditText.setText("نیاز به بروزرسانی");
					creditLayout.setVisibility(View.VISIBLE);
					creditProgress.setVisibility(View.INVISIBLE);
					refreshCreditButton.setVisibility(View.VISIBLE);
				}
				creditRetryPending = detailRetryPending = payRetryPending = false;
				Definitions.showToast(context, getString(R.string.network_failed));
			}
		}
	}

	/**
	 * *******************************************************************************************************
	 * *** این متد مورد استفاده کاربری، پرداخت عوارض را انجام می‌دهد.
	 * *******************************************************************************************************
	 */
	private class payTehranTrafficCustomTask extends AsyncTask<Void, Void, Void> {

		List<String> result = new ArrayList<>();

		protected void onPreExecute() {
			try {
				// Reuses a dialog already opened by the detail task, so a pay retry after a token
				// refresh does not stack a second dialog.
				if (progressDialog == null) {
					progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					progressDialog.show();

				}
			} catch (Exception exception) {
				FirebaseCrash.report(exception);
			}

		}

		@Override
		protected Void doInBackground(Void... url) {

			// Only the date of each selected item is sent; the amount goes as one total.
			String[] billInfo = new String[tmpValues.size()];
			for (int i = 0; i < tmpValues.size(); i++) {
				billInfo[i] = tmpValues.get(i).getDate();
			}
			String licensePlate = user.getValue("licensePlate");
			// The stored plate must have at least four '#'-separated parts; only the first four
			// are sent.
			String[] splitLicensePlate = licensePlate.split("#");
			String[] licensePlateArray = new String[]{splitLicensePlate[0], splitLicensePlate[1], splitLicensePlate[2], splitLicensePlate[3]};
			String totalAmountDebt = String.valueOf(totalAmount);
			result = user.payTehranTraffic(user.getValue("cellphoneNumber"),
					user.getValue("access_token"),
					billInfo,
					licensePlateArray,
					totalAmountDebt,
					user.getValue("product_code_tehran_traffic_program"),
					"",
					"false");

			return null;
		}

		@RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
		@Override
		protected void onPostExecute(Void unused) {

			try {
				if (result.size() > 1) {
					// Index 1 is an error flag, so "false" means the payment went through; index 0
					// holds the error code and index 2 the message.
					if (!Boolean.parseBoolean(result.get(1))) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						transparentLayout.setVisibility(View.VISIBLE);
						Intent messageScreenIntent = new Intent(context, MessageScreenActivity.class);
						messageScreenIntent.putExtra("operationResult", "successfulPayment");
						messageScreenIntent.putExtra("originActivity", "ShowingTollDetailActivity-PayToll");
						messageScreenIntent.putExtra("phoneNumber", user.getValue("cellphoneNumber"));
						messageScreenIntent.putExtra("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));
						messageScreenIntent.putExtra("paymentTrackingCode", user.getValue("licensePlate"));
						messageScreenIntent.putExtra("productName", "");
						// The shown amount uses the same divide-by-10 rule: a total of 50000 is
						// shown as 5000.
						messageScreenIntent.putExtra("invoiceAmount", (totalAmount / 10) + " تومان");
						startActivityForResult(messageScreenIntent, 108);
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

					} else if (result.get(0).equalsIgnoreCase("21") || result.get(0).equalsIgnoreCase("not_active_token")) {
						payRetryPending = true;
						new getRefreshTokenCustomTask().execute();

					} else {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						transparentLayout.setVisibility(View.VISIBLE);


						// Code 12 means the wallet credit is too low. The shortfall is stored for
						// the top-up screen: credit 3000 and total 50000 give 5000 - 3000 = 2000;
						// enough credit stores 0. The selection is kept in this case only.
						if (result.get(0).equalsIgnoreCase("12")) {
							if (Integer.parseInt(user.getValue("credit")) - (totalAmount / 10) < 0) {
								int accountBalance = (totalAmount / 10) - Integer.parseInt(user.getValue("credit"));
								user.setValue("accountBalance", String.valueOf(accountBalance));

							} else
								user.setValue("accountBalance", "0");

							MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "creditIsLow", getString(R.string.error), getString(R.string.increase_credit_alert));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						} else if (result.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
							// For these outcomes the selection is dropped, since the list will be
							// loaded again.
							tmpValues.clear();
							totalAmount = 0;
							MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), result.get(2));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						} else if (result.get(0).equalsIgnoreCase("not_found_user") || result.get(0).equalsIgnoreCase("not_found_wallet")
								|| result.get(0).equalsIgnoreCase("not_matched_token_username") || result.get(0).equalsIgnoreCase("inactiveted_user")) {
							tmpValues.clear();
							totalAmount = 0;
							MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), result.get(2));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						} else {
							tmpValues.clear();
							totalAmount = 0;
							MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						}
					}
				} else {
					// A result with one entry or none is treated as a network failure.
					tmpValues.clear();
					totalAmount = 0;
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					Definitions.showToast(context, getString(R.string.network_failed));
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				tmpValues.clear();
				totalAmount = 0;
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				Definitions.showToast(context, getString(R.string.network_failed));
			}
		}
	}


	/**
	 * *******************************************************************************************************
	 * *** getting Tehran Traffic Detail Custom Task
	 * *******************************************************************************************************
	 */
	private class getTehranTrafficDetailCustomTask extends AsyncTask<Intent, Void, Void> {

		List<String> result = new ArrayList<>();
		List<String> pendingValues = new ArrayList<>();

		@Override
		protected void onPreExecute() {

			try {
				if (progressDialog == null) {
					progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					progressDialog.show();

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Intent... url) {


			String licensePlate = user.getValue("licensePlate");
			String[] splitLicensePlate = licensePlate.split("#");
			String[] licensePlateArray = new String[]{splitLicensePlate[0], splitLicensePlate[1], splitLicensePlate[2], splitLicensePlate[3]};
			// Same plate precondition as the pay task: at least four '#'-separated parts.
			result = user.getDeptDetailTehranTraffic(user.getValue("cellphoneNumber"), licensePlateArray);

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			try {
				if (result.size() > 1) {
					if (!Boolean.parseBoolean(result.get(1))) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						// Old items, adapter and selection are cleared before the new answer is
						// read, so nothing from an earlier load stays in the list.
						noDetailText.setVisibility(View.INVISIBLE);
						tollDetailListView.setAdapter(null);
						trafficItems.clear();
						tmpValues.clear();
						if (result.size() > 3) {
							final DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
							format.applyPattern("#,###,###,###");

							// Index 3 is the total debt: "50000" is shown as "5,000" in US
							// grouping, while totalAmount keeps the full 50000.
							String s = format.format(Integer.parseInt(result.get(3)) / 10);
							totalAmountText.setText(s + " تومان");
							totalAmount = Integer.parseInt(result.get(3));
							// every two consecutive values form one item: date and amount
							for (int i = 4; i < result.size(); i++) {
								if (pendingValues.size() < 4) {
									pendingValues.add(result.get(i));
									if (pendingValues.size() == 2) {
										TehranTrafficDataItem dataItem = new TehranTrafficDataItem(pendingValues.get(0),
												pendingValues.get(1),
												true);
										trafficItems.add(dataItem);
										pendingValues.clear();

									}
								}
							}


							if (trafficItems.size() > 0) {
								// All loaded items start selected: tmpValues receives every item
								// and totalAmount already holds the server total, so paying at
								// once covers the whole debt.
								tmpValues.addAll(trafficItems);
								ArrayList<TehranTrafficDataItem> tmpArrayList = new ArrayList<TehranTrafficDataItem>();
								for (int i = 0; i < tmpValues.size(); i++) {
									tmpArrayList.add(tmpValues.get(i));
								}
								// newest date first
								Collections.sort(tmpArrayList, new Comparator() {
									public int compare(Object obj1, Object obj2) {
										String emp1 = ((TehranTrafficDataItem) obj1).getDate();
										String emp2 = ((TehranTrafficDataItem) obj2).getDate();
										return emp2.compareToIgnoreCase(emp1);
									}
								});

								trafficItems.clear();
								for (int i = 0; i < tmpArrayList.size(); i++) {
									trafficItems.add(tmpArrayList.get(i));
								}
								updateList();

							} else {
								totalAmountText.setText("0 تومان");
								tehranTrafficDetailListLayout.setVisibility(View.VISIBLE);
								noDetailText.setVisibility(View.VISIBLE);
								tollDetailListView.setAdapter(null);

							}
						} else {
							totalAmountText.setText("0 تومان");
							tehranTrafficDetailListLayout.setVisibility(View.VISIBLE);
							noDetailText.setVisibility(View.VISIBLE);
							tollDetailListView.setAdapter(null);
						}
					} else if (result.get(0).equalsIgnoreCase("21") || result.get(0).equalsIgnoreCase("not_active_token")) {
						detailRetryPending = true;
						new getRefreshTokenCustomTask().execute();
					} else {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (result.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
							transparentLayout.setVisibility(View.VISIBLE);
							MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), result.get(2));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						} else if (result.get(0).equalsIgnoreCase("not_found_user") || result.get(0).equalsIgnoreCase("not_found_wallet")
								|| result.get(0).equalsIgnoreCase("not_matched_token_username") || result.get(0).equalsIgnoreCase("inactiveted_user")) {
							transparentLayout.setVisibility(View.VISIBLE);
							MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), result.get(2));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						} else if (result.get(0).equalsIgnoreCase("sepandar.inquery_have_no_debt")) {
							totalAmountText.setText("0 تومان");
							tehranTrafficDetailListLayout.setVisibility(View.VISIBLE);
							noDetailText.setVisibility(View.VISIBLE);
							noDetailText.setText(result.get(2));
							tollDetailListView.setAdapter(null);

						} else {
							totalAmountText.setText("0 تومان");
							tehranTrafficDetailListLayout.setVisibility(View.VISIBLE);
							noDetailText.setVisibility(View.VISIBLE);
							noDetailText.setText(result.get(2));
							tollDetailListView.setAdapter(null);

						}
					}
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					totalAmountText.setText("0 تومان");
					tehranTrafficDetailListLayout.setVisibility(View.VISIBLE);
					noDetailText.setVisibility(View.VISIBLE);
					noDetailText.setText(getString(R.string.network_failed));
					tollDetailListView.setAdapter(null);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				totalAmountText.setText("0 تومان");
				tehranTrafficDetailListLayout.setVisibility(View.VISIBLE);
				noDetailText.setVisibility(View.VISIBLE);
				noDetailText.setText(getString(R.string.network_failed));
				tollDetailListView.setAdapter(null);
			}
		}
	}

	/**
	 * Fills the plate views from the '#'-separated plate: parts 0 to 3 go into the four plate
	 * fields, and a sixth-part plate also shows part 4 as the vehicle type, so "a#b#c#d#e#f" shows
	 * "e".
	 */
	private void setLicensePlateData() {

		String licensePlate = user.getValue("licensePlate");
		String[] splitLicensePlate = licensePlate.split("#");
		licensePlateText1.setText(splitLicensePlate[0]);
		licensePlateText3.setText(splitLicensePlate[2]);
		licensePlateText4.setText(splitLicensePlate[3]);
		// When part 1 equals this word an image replaces the text field for that part of the
		// plate.
		if (splitLicensePlate[1].equalsIgnoreCase("معلولین")) {
			licensePlateText2.setVisibility(View.GONE);
			plateImage2.setVisibility(View.VISIBLE);
			plateImage2.setBackground(ContextCompat.getDrawable(context, R.drawable.maloolin));
		} else {
			plateImage2.setVisibility(View.GONE);
			licensePlateText2.setVisibility(View.VISIBLE);
			licensePlateText2.setText(splitLicensePlate[1]);
		}

		try {
			if (splitLicensePlate.length == 6)
				vehicleTypeText.setText(splitLicensePlate[4]);
			else
				vehicleTypeText.setVisibility(View.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();

			vehicleTypeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds or removes one item from the selection and its amount from totalAmount, then redraws
	 * the total. The quotient is an integer division done before conversion to double, so a total
	 * of 12345 shows as "1,234". An amount that is not an integer leaves the selection and total
	 * unchanged.
	 */
	public static void isCheckedCheckBoxItem(TehranTrafficDataItem dataItem, boolean isChecked) {
		try {
			if (isChecked) {
				tmpValues.add(dataItem);
				totalAmount += Integer.parseInt(dataItem.getAmount());
				DecimalFormat formatter = new DecimalFormat("#,###,###");
				double result = totalAmount / 10;
				String yourFormattedString = formatter.format(Double.parseDouble(String.valueOf(result)));
				totalAmountText.setText(yourFormattedString + " تومان");
			} else if (!isChecked) {
				totalAmount -= Integer.parseInt(dataItem.getAmount());
				// Removal goes by the item's equals; the amount is subtracted before that removal
				// runs.
				tmpValues.remove(dataItem);
				DecimalFormat formatter = new DecimalFormat("#,###,###");
				double result = totalAmount / 10;
				String yourFormattedString = formatter.format(Double.parseDouble(String.valueOf(result)));
				totalAmountText.setText(yourFormattedString + " تومان");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateList() {

		try {
			// The adapter is given this activity and the same trafficItems list, and multiple
			// choice lets several rows be checked at once.
			tollDetailListView.setAdapter(new TehranTrafficInfoAdapter(this, trafficItems, "ShowingTehranTrafficDetailActivity"));
			tollDetailListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			tollDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					final TehranTrafficDataItem item = (TehranTrafficDataItem) parent.getItemAtPosition(position);
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
