package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.lantatix.mobilemancard.R;
import com.github.mmin18.widget.RealtimeBlurView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import models.CartItem;
import services.PaymentService;
import utils.DateFormatter;
import helpers.DialogHelper;
import helpers.ErrorHandler;
import analytics.AnalyticsLogger;

import dialogs.LoadingDialog;
import dialogs.LoadingDialog2;

public class PaymentActivity
		extends AppCompatActivity implements View.OnClickListener {

	public static RealtimeBlurView blurView;
	static Activity hostActivity;
	int discount;
	int invoiceAmount;
	String paymentType;
	int baseAmount;
	String lastPayDate;
	String merchantUid;
	TextView				labelView;
	LoadingDialog progressDialog;
	LoadingDialog2 progressDialog2;
	String plateLetter;
	Context	context;
	String instituteId;
	TextView				amountLabel;
	String credit;
	String operatorCode;
	CheckBox				cb;
	String productName;
	String buyStatus;
	LinearLayout contentLayout2;
	String driverName2;
	ImageView				logoView;
	TextView				statusView;
	String charityCode;
	String licensePlate1;
	String licensePlate2;
	String licensePlate3;
	String licensePlate4;

	List<String> names = new ArrayList<>();
	List<String> values = new ArrayList<>();

	PaymentService preferences = PaymentService.getInstance();
	String pendingMessage = "";

	List<String> productNames = new ArrayList<>();
	List<String> billTitles = new ArrayList<>(), billKeys = new ArrayList<>();

	String contractId = "", additionalInfo2 = "";

	ArrayList<CartItem> fineItems = new ArrayList<>();
	String vehicleType = "";
	String billId = "";
	String extraCode1 = "";
	String fineDateTime = "";
	String fineType = "";

	public int selectedIndex = 0;
	int contractRequestCodeAlt = 112, planRequestCode = 113;


	/**
	 * Pays a taxi fare through payRialTaxi. The fields used here (names, values, cb, baseAmount,
	 * discount, merchantUid, lastPayDate, contractId, additionalInfo2) must be set before
	 * execute(). Results come back as a list of strings read by position.
	 */
	private class RialTaxiPaymentTask extends AsyncTask<Intent, Void, Void> {
		List<String> results = new ArrayList<>();
		/**
		 * These arrays are sized at construction and then replaced in onPreExecute. The copies
		 * taken there are the ones sent, so later edits to names or values do not reach this
		 * request.
		 */
		String[] keys = new String[names.size()];
		String[] values = new String[PaymentActivity.this.values.size()];
		boolean				checked = false;

		@Override
		protected void onPreExecute() {
			try {

				if (progressDialog == null) {
					progressDialog = (LoadingDialog) LoadingDialog.create(context);
					progressDialog.show();
				}

				keys = Arrays.copyOf(names.toArray(), names.size(), String[].class);
				values = Arrays.copyOf(PaymentActivity.this.values.toArray(), PaymentActivity.this.values.size(), String[].class);
				checked = cb.isChecked();

				// invoiceAmount is reset from baseAmount on every run. Because of this, a value
				// left by an earlier task does not carry into the amount sent.
				invoiceAmount = baseAmount;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Intent... intent) {

			// amount after discount, never below zero
			int actualInvoiceAmount = invoiceAmount - discount;

			if (actualInvoiceAmount < 0)
				actualInvoiceAmount = 0;

			// When the box is checked, the key/value pairs are sent and the discounted-amount
			// argument is 0. When it is unchecked, empty arrays are sent with the discounted
			// amount. For example, baseAmount 50000 and discount 8000 give 42000. A discount of
			// 60000 gives 0, not -10000.
			if (checked) {
				results =
						preferences.payRialTaxi(
								preferences.getValue("cellphoneNumber"),
								merchantUid,
								lastPayDate,
								invoiceAmount,
								false,
								keys,
								values,
								preferences.getValue("passwordForPay"),
								0,
								contractId,
								additionalInfo2
						);
			} else {
				results =
						preferences.payRialTaxi(
								preferences.getValue("cellphoneNumber"),
								merchantUid,
								lastPayDate,
								invoiceAmount,
								false,
								new String[0],
								new String[0],
								preferences.getValue("passwordForPay"),
								actualInvoiceAmount,
								contractId,
								additionalInfo2
						);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				// A list of size 0 or 1 is treated as a network failure. Index 1 holds an error
				// flag, so "false", or any text that is not "true", leads to the success path.
				if(results.size() > 1) {
					if (!Boolean.parseBoolean(results.get(1))) {
						if(progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}

						blurView.setVisibility(View.VISIBLE);

						Intent intent = new Intent(context, ReceiptActivity.class);
						intent.putExtra("originActivity", "RialoTaxiActivity");
						intent.putExtra("operationResult", "successfulPayment");
						intent.putExtra("phoneNumber", preferences.getValue("cellphoneNumber"));
						intent.putExtra("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
						// On success this reads indexes 6 and 8, so the reply must have at least 9
						// entries. A shorter list throws, is caught below, and is shown as a
						// network error even though the payment went through.
						intent.putExtra("paymentTrackingCode", results.get(8));
						intent.putExtra("productName", "\u067e\u0631\u062f\u0627\u062e\u062a \u06a9\u0631\u0627\u06cc\u0647 \u062a\u0627\u06a9\u0633\u06cc");
						// The receipt amount is the server's index-6 value divided by 10 with
						// integer division. For example, "125005" becomes 12500.
						intent.putExtra("invoiceAmount", Integer.parseInt(results.get(6))/10);
						intent.putExtra("driverName", driverName2);
						intent.putExtra("merchantUID", merchantUid);
						startActivityForResult(intent, contractRequestCodeAlt);
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
					} else if(results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
						checkCredit();
					} else {

						// The generic dialog is shown only when ErrorHandler.handleError returns
						// false. The message text comes from index 2.
						if(!ErrorHandler.handleError(hostActivity, context,results)) {
							if(progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}

							blurView.setVisibility(View.VISIBLE);
							DialogHelper.showResultDialog(context,(Activity)context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						}
					}

				} else
					showNetworkError();
			} catch (Exception e) {
				e.printStackTrace();
				showNetworkError();
			}
		}
	}

	/**
	 * Same flow as RialTaxiPaymentTask, but calls payTehranTaxi with plateLetter and instituteId.
	 * invoiceAmount is passed twice.
	 */
	private class TehranTaxiPaymentTask extends AsyncTask<Intent, Void, Void> {
		List<String> results = new ArrayList<>();
		String[] keys = new String[names.size()];
		String[] values = new String[PaymentActivity.this.values.size()];
		boolean				checked = false;
		@Override
		protected void onPreExecute() {
			try {

				if (progressDialog == null) {
					progressDialog = (LoadingDialog) LoadingDialog.create(context);
					progressDialog.show();
				}

				keys = Arrays.copyOf(names.toArray(), names.size(), String[].class);
				values = Arrays.copyOf(PaymentActivity.this.values.toArray(), PaymentActivity.this.values.size(), String[].class);
				checked = cb.isChecked();

				// This reset must happen before doInBackground reads invoiceAmount. It also sets
				// the analytics value and the receipt amount used on success.
				invoiceAmount = baseAmount;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Intent... intent) {

			// amount after discount, never below zero
			int actualInvoiceAmount = invoiceAmount - discount;

			if (actualInvoiceAmount < 0)
				actualInvoiceAmount = 0;

			// A checked box sends the key/value pairs and 0 as the discounted amount. Unchecked
			// sends empty arrays and the discount-clamped amount.
			if (checked) {
				results =
						preferences.payTehranTaxi(
								preferences.getValue("cellphoneNumber"),
								false,
								keys,
								values,
								preferences.getValue("passwordForPay"),
								invoiceAmount,
								invoiceAmount,
								plateLetter,
								instituteId,
								0,
								contractId,
								additionalInfo2
						);
			} else {
				results =
						preferences.payTehranTaxi(
								preferences.getValue("cellphoneNumber"),
								false,
								new String[0],
								new String[0],
								preferences.getValue("passwordForPay"),
								invoiceAmount,
								invoiceAmount,
								plateLetter,
								instituteId,
								actualInvoiceAmount,
								contractId,
								additionalInfo2
						);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				if(results.size() > 1) {
					if (!Boolean.parseBoolean(results.get(1))) {

						AnalyticsLogger.logEvent("fwjyg", String.valueOf(invoiceAmount), "success");

						if(progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}

						blurView.setVisibility(View.VISIBLE);

						Intent intent = new Intent(context, ReceiptActivity.class);
						intent.putExtra("originActivity", "TehranTaxiActivity");
						intent.putExtra("operationResult", "successfulPayment");
						intent.putExtra("phoneNumber", preferences.getValue("cellphoneNumber"));
						intent.putExtra("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
						// The tracking code and issrRn come from indexes 3 and 4, so a successful
						// reply needs at least 5 entries.
						intent.putExtra("paymentTrackingCode", results.get(3));
						intent.putExtra("productName", "\u067e\u0631\u062f\u0627\u062e\u062a \u06a9\u0631\u0627\u06cc\u0647 \u062a\u0627\u06a9\u0633\u06cc \u062a\u0647\u0631\u0627\u0646");
						// Unlike the Rial flow, the shown amount is the local invoiceAmount
						// divided by 10, not a server value. For example, 30000 becomes 3000.
						intent.putExtra("invoiceAmount", invoiceAmount/10);
						intent.putExtra("driverName", driverName2);
						intent.putExtra("issrRn", results.get(4));
						startActivityForResult(intent, contractRequestCodeAlt);
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
					} else if(results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
						checkCredit();
					} else {

						if(!ErrorHandler.handleError(hostActivity, context,results)) {
							if(progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}

							blurView.setVisibility(View.VISIBLE);
							DialogHelper.showResultDialog(context,(Activity)context, "unsuccessful", "", context.getString(R.string.error), results.get(2));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						}
					}

				} else
					showNetworkError();
			} catch (Exception e) {
				e.printStackTrace();
				showNetworkError();
			}
		}
	}

	/**
	 * Pays a traffic fine via payViolation using billId, extraCode1 and operatorCode. It uses
	 * progressDialog2 instead of progressDialog, so the two dialogs are tracked separately.
	 */
	private class ViolationPaymentTask extends AsyncTask<Intent, Void, Void> {
		List<String> results = new ArrayList<>();
		String[] keys = new String[names.size()];
		String[] values = new String[PaymentActivity.this.values.size()];
		/**
		 * Holds four plate parts for "CAR" and two for any other vehicleType. This array is
		 * forwarded to the receipt as licensePlateInfo.
		 */
		String[] licensePlate = null;
		boolean				checked = false;
		
		@Override
		protected void onPreExecute() {
			try {

				if (progressDialog2 == null) {
					progressDialog2 = (LoadingDialog2) LoadingDialog2.create(context, "vehicle");
					progressDialog2.show();
				}

				keys = Arrays.copyOf(names.toArray(), names.size(), String[].class);
				values = Arrays.copyOf(PaymentActivity.this.values.toArray(), PaymentActivity.this.values.size(), String[].class);
				checked = cb.isChecked();

				// vehicleType starts as "" and so takes the two-part branch unless it is set to
				// "CAR". If this line throws, licensePlate stays null and the receipt gets null.
				if (vehicleType.equals("CAR"))
					licensePlate = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
				else
					licensePlate = new String[]{licensePlate1, licensePlate2};

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Intent... intent) {

			// amount after discount, never below zero
			int actualInvoiceAmount = invoiceAmount - discount;

			if (actualInvoiceAmount < 0)
				actualInvoiceAmount = 0;

			if (checked) {
				results =
						preferences.payViolation(
								preferences.getValue("cellphoneNumber"),
								billId,
								extraCode1,
								operatorCode,
								false,
								keys,
								values,
								preferences.getValue("passwordForPay"),
								0,
								contractId,
								additionalInfo2
						);
			} else {
				results =
						preferences.payViolation(
								preferences.getValue("cellphoneNumber"),
								billId,
								extraCode1,
								operatorCode,
								false,
								new String[0],
								new String[0],
								preferences.getValue("passwordForPay"),
								actualInvoiceAmount,
								contractId,
								additionalInfo2
						);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				if(results.size() > 1) {
					if (!Boolean.parseBoolean(results.get(1))) {

						AnalyticsLogger.logEvent("fcbai", String.valueOf(invoiceAmount), "success");

						if(progressDialog2 != null && progressDialog2.isShowing()) {
							progressDialog2.dismiss();
							progressDialog2 = null;
						}

						blurView.setVisibility(View.VISIBLE);

						Intent intent = new Intent(context, ReceiptActivity.class);
						Bundle b = new Bundle();
						// The cast works only because results is an ArrayList when it is returned.
						// The full reply list is passed to the receipt under "result".
						b.putStringArrayList("result", (ArrayList<String>) results);
						b.putString("originActivity", "ViolationPaymentActivity");
						b.putString("operationResult", "successfulPayment");
						b.putString("phoneNumber", preferences.getValue("cellphoneNumber"));
						b.putString("paymentTime", DateFormatter.formatDateTime(new Date()).replace("  ", " | "));
						b.putString("paymentTrackingCode", results.get(3));
						b.putString("productName", "\u067e\u0631\u062f\u0627\u062e\u062a \u062e\u0644\u0627\u0641\u06cc");
						// This amount is in the same unit divided by 10 as the taxi receipts. For
						// example, 200000 becomes 20000.
						b.putInt("invoiceAmount", invoiceAmount/10);
						b.putString("billId", billId);
						b.putString("paymentId", extraCode1);
						b.putString("fineDateTime", fineDateTime);
						b.putString("fineType", fineType);
						b.putStringArray("licensePlateInfo", licensePlate);
						b.putString("selectedVehicleType", vehicleType);
						intent.putExtras(b);
						// Uses planRequestCode (113) rather than contractRequestCodeAlt (112).
						// This lets onActivityResult tell a fine receipt from a taxi receipt.
						startActivityForResult(intent, planRequestCode);
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

					} else if(results.get(0).equals("12") || results.get(0).equals("pod.not_enough_credit")) {
						checkCredit();
					} else {

						if(!ErrorHandler.handleError(hostActivity, context,results)) {
							if(progressDialog2 != null && progressDialog2.isShowing()) {
								progressDialog2.dismiss();
								progressDialog2 = null;
							}

							blurView.setVisibility(View.VISIBLE);
							// This path passes hostActivity where the taxi tasks cast context to
							// Activity. hostActivity is static and must already be set.
							DialogHelper.showResultDialog(context,hostActivity, "unsuccessful", "", context.getString(R.string.error), results.get(2));
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						}
					}

				} else
					showNetworkError();
			} catch (Exception e) {
				e.printStackTrace();
				showNetworkError();
			}
		}
	}

}
