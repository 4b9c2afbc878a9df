/*
 * Shows the details of one account bill taken from the launching intent's extras: the issuer, the
 * issue date converted by SolarDateTimeConvertor, the amount with digit grouping, and the invoice
 * id. When the invoice id is empty, the description comes straight from the extras. Otherwise a
 * background task asks the shared User singleton for the invoice list, shows a progress dialog
 * meanwhile, and fills the description from the reply. The back button, the toolbar controls and a
 * tap on the root layout all close the screen. Each of them hides AccountBillActivity's static
 * transparentLayout and finishes with a slide animation.
 */
package com.lantatix.mobilemancard.ui.ui_mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountBillDescriptionActivity extends AppCompatActivity {

	/**
	 * Set to this activity in onCreate; the background task uses it for the progress dialog,
	 * toasts and the error message screen.
	 */
	Context context;

	/**
	 * Shared by onPreExecute and onPostExecute: created only when null, then dismissed and set
	 * back to null so a later task can show a fresh one.
	 */
	CustomProgressDialog progressDialog;

	User user = User.getInstance();

	/**
	 * Filled by populateBill and read by the background task as the invoice to look up; an empty
	 * value means no lookup runs.
	 */
	String invoiceId = "";

	TextView txtIssuerName;
	TextView txtDescription;
	TextView txtIssueDate;
	TextView txtAmount;
	TextView txtInvoiceId;

	TextView txtIssuerNameText;
	TextView txtDescriptionText;
	TextView txtIssueDateText;
	TextView txtAmountText;
	TextView txtInvoiceIdText;

	LinearLayout layout;

	/**
	 * Looks up the ten label and value TextViews and gives them one typeface; it must run after
	 * setContentView and before populateBill, which writes to these views.
	 */
	void bindViews()
	{
		Typeface splashFaceNormal = Definitions.getTypeface(this, 0);

		txtIssuerName = findViewById(R.id.txtIssuerName);
		txtDescription = findViewById(R.id.txtDescription);
		txtIssueDate = findViewById(R.id.txtIssueDate);
		txtAmount = findViewById(R.id.txtAmount);
		txtInvoiceId = findViewById(R.id.txtInvoiceId);

		txtIssuerName.setTypeface(splashFaceNormal);
		txtDescription.setTypeface(splashFaceNormal);
		txtIssueDate.setTypeface(splashFaceNormal);
		txtAmount.setTypeface(splashFaceNormal);
		txtInvoiceId.setTypeface(splashFaceNormal);

		txtIssuerNameText = findViewById(R.id.txtIssuerNameText);
		txtDescriptionText = findViewById(R.id.txtDescriptionText);
		txtIssueDateText = findViewById(R.id.txtIssueDateText);
		txtAmountText = findViewById(R.id.txtAmountText);
		txtInvoiceIdText = findViewById(R.id.txtInvoiceIdText);

		txtIssuerNameText.setTypeface(splashFaceNormal);
		txtDescriptionText.setTypeface(splashFaceNormal);
		txtIssueDateText.setTypeface(splashFaceNormal);
		txtAmountText.setTypeface(splashFaceNormal);
		txtInvoiceIdText.setTypeface(splashFaceNormal);

		layout = findViewById(R.id.AccountBillDescriptionActivityLayout);
	}

	void populateBill(Bundle bundle) {
		txtIssuerName.setText(bundle.getString("issuerName"));
		// "issueDateTime" holds epoch milliseconds as a string; Long.valueOf throws if it is
		// missing or not numeric.
		txtIssueDate.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.valueOf(bundle.getString("issueDateTime")))));
		// amount is given in rials; shown in tomans
		String cost = new java.text.DecimalFormat("#,###,###").format(Integer.parseInt(bundle.getString("amount")) / 10);
		// A fixed unit suffix follows the formatted number after a space.
		txtAmount.setText(cost + " \u062a\u0648\u0645\u0627\u0646");

		invoiceId = bundle.getString("invoiceId");

		// Only the empty string takes this branch, and the description then comes from the extras
		// with no network call.
		if (invoiceId.equalsIgnoreCase("")) {
			txtDescription.setText(bundle.getString("description"));
			txtInvoiceId.setText("-");
		}
		else {
			txtInvoiceId.setText(invoiceId);

			// The description stays unset until the task's onPostExecute fills it.
			getInvoiceListCustomTask getInvoiceListCustomTask = new getInvoiceListCustomTask();
			getInvoiceListCustomTask.execute();
		}
	}

	/**
	 * Runs the invoice lookup off the main thread; params are ignored and the reply travels
	 * through the results field, not the return value.
	 */
	private class getInvoiceListCustomTask extends AsyncTask<Intent, Void, Void> {

		/**
		 * The reply is read by position: index 0 is a boolean flag string and index 5 is the text
		 * that gets shown.
		 */
		List<String> results = new ArrayList<>();

		@Override
		protected Void doInBackground(Intent... params) {

			// Passes the stored access token and token issuer, the invoice id, and the fixed
			// arguments "100" and "0".
			results = user.getInvoiceList(user.getValue("access_token"), user.getValue("token_issuer"), invoiceId, "100", "0");

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
					progressDialog = null;
				}

				// A reply with one element or none is treated as a network failure.
				if (results.size() > 1)
				{
					// Boolean.parseBoolean is true only for "true" in any case; any other flag
					// shows index 5 as the description, while "true" shows index 5 as an error
					// message.
					if (!Boolean.parseBoolean(results.get(0))) {
						txtDescription.setText(results.get(5));
					}
					else
					{
						txtDescription.setText("-");

						// Made visible while the error screen is up; onBackPressed sets it to GONE
						// again.
						AccountBillActivity.transparentLayout.setVisibility(View.VISIBLE);

						// The cast works because onCreate sets context to this activity.
						MessageScreen.unsuccessfulMessageScreen(context, (Activity) AccountBillDescriptionActivity.this.context, "unsuccessful", "", getString(R.string.error), results.get(5));
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
					}
				}
				else {
					txtDescription.setText("-");

					Definitions.showToast(context, getString(R.string.network_failed));
				}
			}
			catch(Exception ex)
			{
				// Any exception lands here, for example a reply shorter than six elements or a
				// null reply, and it is handled like a network failure.
				ex.printStackTrace();

				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
					progressDialog = null;
				}

				txtDescription.setText("-");

				Definitions.showToast(context, getString(R.string.network_failed));
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown only when none is held, so overlapping runs share one dialog.
			if (progressDialog == null)
			{
				progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
				progressDialog.show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Reverses the VISIBLE that the error path sets on AccountBillActivity's shared layout.
		AccountBillActivity.transparentLayout.setVisibility(View.GONE);

		finish();
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accout_bill_description);

		// Portrait is locked only below Android O (API 26); from O on, this code does not set the
		// orientation.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		context = this;

		Toolbar toolbar = findViewById(R.id.toolbar);
		Button btnRightMenu = findViewById(R.id.rightMenu);
		btnRightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.close));
		if (btnRightMenu != null) {
			btnRightMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AccountBillDescriptionActivity.this.onBackPressed();
				}
			});
		}
		// The button and the layout that holds it both send clicks to onBackPressed.
		LinearLayout rightMenu = (LinearLayout) findViewById(R.id.rightMenuLayout);
		rightMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountBillDescriptionActivity.this.onBackPressed();
			}
		});

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		bindViews();

		// Without extras, populateBill is skipped and the views keep their layout defaults.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			populateBill(b);
		}

		// A tap anywhere on the root layout closes the screen.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		Typeface splashFaceNormal = Definitions.getTypeface(this, 0);

		TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
		// The bold toolbar typeface is applied again on every resume.
		txtToolbarText.setTypeface(splashFaceNormal, Typeface.BOLD);
	}
}
