/*
 * Shows the bill categories and sends each tap to the screen that handles that bill, usually
 * passing a billType extra; a help button fetches help content from the server. The help flow runs
 * through BillHelpLoader: its GetHelpTask result goes either to CreditViewUpdater or, when it
 * reports an inactive token, to RefreshTokenTask, which stores new tokens and runs the loader
 * again. progressDialog, retryAfterRefresh and the SessionStore settings are shared by the
 * activity and both inner classes. bindViews must run in onCreate before the listeners are
 * attached and before onResume reads loadingOverlay.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

public class GhabzinoBillActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned the instance being created in onCreate; because it is static, it keeps that
     * reference after the activity is finished until the next onCreate.
     */
    public static Activity activity;
	public Button            helpButton;
	/**
	 * The label numbering does not follow the layout order: billLabel9 holds the MTN label, and
	 * billLabel5 to billLabel8 hold rightel, phone, barcode and renovation.
	 */
	public TextView          billLabel1, billLabel2, billLabel3, billLabel4, billLabel5, billLabel6, billLabel7, billLabel8, billLabel9;
	public Typeface          billTypeface;
	public LinearLayout      electricBillLayout, waterBillLayout, gasBillLayout, mciBillLayout, mtnBillLayout, rightelBillLayout, fixedPhoneBillLayout, barcodeBillLayout, renovationBillLayout;
	/**
	 * Unlike the labels, the icon numbers follow the layout order, from electric (1) to renovation
	 * (9).
	 */
	public ImageView         iconView1, iconView2, iconView3, iconView4, iconView5, iconView6, iconView7, iconView8, iconView9;
	public CustomProgressDialog          progressDialog;
	public Context           context;
	public SessionStore      settings   = SessionStore.getInstance();
	/**
	 * Sent to GetHelpTask on every help load as the help request type.
	 */
	public String            requestType    = "paying_bill";
	/**
	 * Set to true before a token refresh, so that RefreshTokenTask runs BillHelpLoader again after
	 * it saves the new tokens.
	 */
	public boolean           retryAfterRefresh = false;
	public View              loadingOverlay;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch anywhere in the window resets the help button background, and the event is
		// then passed on unchanged.
		helpButton.setBackground(ContextCompat.getDrawable(context, 2131231121));
		return super.dispatchTouchEvent(ev);
	}

	public void bindViews() {
		// context must already be set, because this method and the getDrawable calls below use it;
		// onCreate assigns it before calling bindViews.
		billTypeface = AppUtils.getTypeface(context, 0);
		helpButton     = findViewById(R.id.bill_help);
		helpButton.setBackground(ContextCompat.getDrawable(context, 2131231121));
		billLabel1     = findViewById(R.id.txtLabel_electricBill);
		billLabel2     = findViewById(R.id.txtLabel_waterBill);
		billLabel3     = findViewById(R.id.txtLabel_gazBill);
		billLabel4     = findViewById(R.id.txtLabel_mciBill);
		billLabel9     = findViewById(R.id.txtLabel_mtnBill);
		billLabel5     = findViewById(R.id.txtLabel_rightel);
		billLabel6     = findViewById(R.id.txtLabel_phoneBill);
		billLabel7     = findViewById(R.id.txtLabel_barcode);
		billLabel8     = findViewById(R.id.txtLabel_renovation);

		billLabel1.setTypeface(billTypeface);
		billLabel2.setTypeface(billTypeface);
		billLabel3.setTypeface(billTypeface);
		billLabel4.setTypeface(billTypeface);
		billLabel9.setTypeface(billTypeface);
		billLabel5.setTypeface(billTypeface);
		billLabel6.setTypeface(billTypeface);
		billLabel7.setTypeface(billTypeface);
		billLabel8.setTypeface(billTypeface);

		iconView1 = findViewById(R.id.icon_electricBill);
		iconView2 = findViewById(R.id.icon_waterBill);
		iconView3 = findViewById(R.id.icon_gazBill);
		iconView4 = findViewById(R.id.icon_mciBill);
		iconView5 = findViewById(R.id.icon_mtnBill);
		iconView6 = findViewById(R.id.icon_rightel);
		iconView7 = findViewById(R.id.icon_phoneBill);
		iconView8 = findViewById(R.id.icon_barcode);
		iconView9 = findViewById(R.id.icon_renovation);

		iconView1.setBackground(ContextCompat.getDrawable(context, 2131231105));
		iconView2.setBackground(ContextCompat.getDrawable(context, 2131231117));
		iconView3.setBackground(ContextCompat.getDrawable(context, 2131231107));
		iconView4.setBackground(ContextCompat.getDrawable(context, 2131231109));
		iconView5.setBackground(ContextCompat.getDrawable(context, 2131231111));
		iconView6.setBackground(ContextCompat.getDrawable(context, 2131231114));
		iconView7.setBackground(ContextCompat.getDrawable(context, 2131231113));
		iconView8.setBackground(ContextCompat.getDrawable(context, 2131231427));
		iconView9.setBackground(ContextCompat.getDrawable(context, 2131231040));

		electricBillLayout   = findViewById(R.id.layout_electricBill);
		waterBillLayout      = findViewById(R.id.layout_waterBill);
		gasBillLayout        = findViewById(R.id.layout_gazBill);
		mciBillLayout        = findViewById(R.id.layout_mciBill);
		mtnBillLayout        = findViewById(R.id.layout_mtnBill);
		rightelBillLayout    = findViewById(R.id.layout_rightel);
		fixedPhoneBillLayout = findViewById(R.id.layout_fixedPhoneBill);
		barcodeBillLayout    = findViewById(R.id.layout_barcodeBill);
		renovationBillLayout = findViewById(R.id.layout_renovationBill);
		loadingOverlay = findViewById(R.id.loading_overlay_view);
		// An alpha of 200 out of 255 leaves the overlay background partly transparent.
		loadingOverlay.getBackground().setAlpha(200);
	}

	@Override
	public void onClick(View v) {
		// This shared intent is used only by the carrier and utility cases, which each add their
		// own billType; the barcode and renovation cases build their own intents.
		Intent intent = new Intent(context, GhabzinoBillAddNewReceiptActivity.class);
		intent.putExtra("currentActivity", "GhabzinoBillActivity");
		switch(v.getId()){
			case R.id.bill_help : {
				// A help tap starts the fetch, progress dialog and token-refresh flow in
				// BillHelpLoader.
				new BillHelpLoader().execute();
				break;
			}
			case R.id.layout_electricBill : {
				AppUtils.firebaseEvent(context, "electric_bill_click", "", "");
				AppUtils.metrixEvent("mjbrq", "", "");
				intent.putExtra("billType", SessionStore.BillType.BillType_EL.toString());
				startActivity(intent);
				break;
			}
			case R.id.layout_waterBill : {
				AppUtils.firebaseEvent(context, "water_bill_click", "", "");
				AppUtils.metrixEvent("mjiku", "", "");
				intent.putExtra("billType", SessionStore.BillType.BillType_WA.toString());
				startActivity(intent);
				break;
			}
			case R.id.layout_gazBill : {
				AppUtils.firebaseEvent(context, "gaz_bill_click", "", "");
				AppUtils.metrixEvent("nkmmm", "", "");
				// Gas sends the BILL_ID variant instead of BillType_GA; the details screen gives
				// both the same gas title.
				intent.putExtra("billType", SessionStore.BillType.BillType_GA_BILL_ID.toString());
				startActivity(intent);
				break;
			}
			case R.id.layout_mciBill : {
				AppUtils.firebaseEvent(context, "MCI_bill_click", "", "");
				AppUtils.metrixEvent("lszah", "", "");
				intent.putExtra("billType", SessionStore.BillType.BillType_MCI.toString());
				startActivity(intent);
				break;
			}
			case R.id.layout_mtnBill : {
				AppUtils.firebaseEvent(context, "irancell_bill_click", "", "");
				AppUtils.metrixEvent("oyxga", "", "");
				intent.putExtra("billType", SessionStore.BillType.BillType_MTN.toString());
				startActivity(intent);
				break;
			}
			case R.id.layout_rightel : {
				AppUtils.firebaseEvent(context, "rightel_bill_click", "", "");
				AppUtils.metrixEvent("fuxht", "", "");
				intent.putExtra("billType", SessionStore.BillType.BillType_RGHTL.toString());
				startActivity(intent);
				break;
			}
			case R.id.layout_fixedPhoneBill : {
				AppUtils.firebaseEvent(context, "fixedPhone_bill_click", "", "");
				AppUtils.metrixEvent("kmhyx", "", "");
				intent.putExtra("billType", SessionStore.BillType.BillType_TC.toString());
				startActivity(intent);
				break;
			}
			case R.id.layout_barcodeBill : {
				AppUtils.firebaseEvent(context, "bill_click", "", "");
				AppUtils.metrixEvent("hnbyt", "", "");
				// The barcode case opens BillingActivity with an empty barcodeData extra instead
				// of going to the receipt screen.
				Intent intent2 = new Intent(context, BillingActivity.class);
				intent2.putExtra("selectedActivityForCamera", "BillingActivity") ;
				intent2.putExtra("barcodeData", "");
				startActivity(intent2);
				break;
			}
			case R.id.layout_renovationBill : {
				AppUtils.firebaseEvent(context, "renovation_bill_click", "", "");
				AppUtils.metrixEvent("lqlpl", "", "");
				// The renovation screen is started with no extras.
				startActivity(new Intent(context, GhabzinoBillRenovationTollActivity.class));
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492928);
		// Both references are set before bindViews and the listeners need them.
		context  = this;
        activity = this;
		Toolbar mToolbar     = (Toolbar) findViewById(R.id.tb);
		Button back = (Button)findViewById(R.id.layOut_back_tv);
		back.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
		if(back!=null){
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		((LinearLayout)findViewById(R.id.layOut_back_container)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		bindViews();

		String tehran_municipality_building_bill_service_enabled = settings.getValue("tehran_municipality_building_bill_service_enable");
		// Boolean.parseBoolean returns true only for "true", ignoring case, and false for null or
		// any other text; the renovation entry is hidden unless the setting is exactly that.
		boolean tehran_municipality_building_bill_service_enable = Boolean.parseBoolean(tehran_municipality_building_bill_service_enabled);
		if(!tehran_municipality_building_bill_service_enable)
			renovationBillLayout.setVisibility(View.GONE);

		// These listeners depend on bindViews having filled the fields; the hidden renovation
		// layout still gets a listener but cannot be tapped while GONE.
		helpButton    .setOnClickListener(this);
		electricBillLayout  .setOnClickListener(this);
		waterBillLayout     .setOnClickListener(this);
		gasBillLayout       .setOnClickListener(this);
		mciBillLayout       .setOnClickListener(this);
		mtnBillLayout       .setOnClickListener(this);
		rightelBillLayout   .setOnClickListener(this);
		fixedPhoneBillLayout.setOnClickListener(this);
		barcodeBillLayout.setOnClickListener(this);
		renovationBillLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The overlay is hidden again on every resume, including when the user returns from a
		// screen started here.
		loadingOverlay.setVisibility(View.GONE);
		TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
		// The toolbar title typeface is applied again on each resume, using the typeface loaded in
		// bindViews.
		mTitle.setTypeface(billTypeface, Typeface.BOLD);
	}

	/**
	 * Fetches the help content behind a progress dialog and, on an inactive-token reply, hands
	 * control to RefreshTokenTask, which creates a new loader to try again.
	 */
	public class BillHelpLoader implements TaskCallback<List<String>> {

		public AsyncTaskHelper requestTask;
		public CreditViewUpdater helpUpdater;

		public BillHelpLoader() {
			// Each loader has its own helper and updater, so a retry after a token refresh builds
			// fresh ones.
			this.requestTask = new AsyncTaskHelper(context);
			this.helpUpdater = new CreditViewUpdater(context);
		}

		public void execute() {
			// A dialog is created only when none exists, so a retry reuses the dialog that stayed
			// open during the token refresh.
			if (progressDialog == null) {
				progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
				progressDialog.show();
			}
			// GetHelpTask delivers its result list to onTaskComplete on this loader.
			requestTask.new GetHelpTask(context, BillHelpLoader.this, requestType).execute();
		}

		@Override
		public void onTaskComplete(List<String> result) {
			if(result.size() > 0) {
				// A first element of "21" or "not_active_token" means the access token must be
				// refreshed; the dialog stays open for the retry.
				if(result.get(0).equals("21") || result.get(0).equals("not_active_token")){
					retryAfterRefresh = true;
					RefreshTokenTask refreshTokenTask = new RefreshTokenTask();
					refreshTokenTask.execute();
				} else{
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						// Clearing the field lets the next execute create and show a new dialog.
						progressDialog = null;
					}
					helpUpdater.updateGetHelpUI(result);
				}
			} else{
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog = null;
				}
				// An empty result list also dismisses the dialog and is passed to updateGetHelpUI.
				helpUpdater.updateGetHelpUI(result);
			}
		}

	}


	/**
	 * Refreshes the access token off the main thread, then either saves the new tokens or handles
	 * the failure on the main thread.
	 */
	public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {

		public List<String> tokenResult;

		public RefreshTokenTask() {
			this.tokenResult = new ArrayList<>();
		}

		@Override
		public void onPreExecute(){}

		@Override
		public Void doInBackground(Intent... intent) {
			// Runs in the background, sending the stored phone number and the encoded refresh
			// token.
			tokenResult = settings.getRefreshToken(settings.getValue("cellphoneNumber"), settings.getValueEncoded("refresh_token"));
			return null;
		}

		@Override
		public void onPostExecute(Void v) {
			try {
				// Index 1 equal to "false" means success; the new access token is then at index 3,
				// expires_in at 4 and the refresh token at 6.
				if (tokenResult.get(1).equals("false")) {
					settings.setValueEncoded("access_token", tokenResult.get(3));
					settings.setValue("expires_in", tokenResult.get(4));
					settings.setValueEncoded("refresh_token", tokenResult.get(6));
					// Only with the retry flag set does the help load run again, now with the new
					// token.
					if(retryAfterRefresh)
						new BillHelpLoader().execute();
				} else {
					// An invalid grant clears the logged-in flag, opens registration and finishes
					// this screen; index 2 holds the message shown in the toast.
					if (tokenResult.get(0).equals("pod.invalid_grant")) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						settings.setValue("haveBeenLoggedInBefore", "false");
						startActivity(new Intent(context, RegisterActivity.class));
						finish();
						AppUtils.showToast(context, tokenResult.get(2));
					} else {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						// Any other error code closes the dialog and shows a generic server-error
						// toast.
						AppUtils.showToast(context,  "خطا در ارتباط با سرور");
					}
				}
			}catch (Exception e){
                // A result list too short for the indices read above throws here, ending with the
                // same dialog cleanup and toast.
                e.printStackTrace();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				AppUtils.showToast(context, "خطا در ارتباط با سرور");
			}
		}

	}

}
