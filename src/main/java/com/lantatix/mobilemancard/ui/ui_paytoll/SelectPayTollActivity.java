/*
 * Shows a vehicle's license plate and asks a server how much toll debt is owed on it, then lets
 * the user open the debt details or go on to choose a highway to pay. onCreate fills the plate
 * from a '#'-separated intent extra and, 500 ms later, starts inquiryPayTollCustomTask, which runs
 * the query off the main thread and updates the amount, the refresh button and the shared
 * "inquiryTollPrice" user value. A reply saying the token is expired starts
 * getRefreshTokenCustomTask, which stores new tokens and runs the inquiry again. Both tasks share
 * the progressDialog field, so one dialog stays up from the first inquiry through a token refresh
 * and the retry.
 */
package com.lantatix.mobilemancard.ui.ui_paytoll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectPayTollActivity extends AppCompatActivity implements View.OnClickListener {

    TextView inquiryButtonText, payTollButtonText, tollAmountText, tollAmountFeeText, iranPlateText;
    TextView plateNumberText, plateCategoryText, plateSeriesText, plateCityText;
    ImageView plateCategoryImage;
    Button refreshButton;
    RelativeLayout mainLayout;
    LinearLayout activityLayout;

    Context activityContext;
    CustomProgressDialog progressDialog;
    User user = User.getInstance();

    /**
     * The raw plate extra is kept so it can be passed unchanged to SelectHighwayActivity; it stays
     * empty when the intent has no extras.
     */
    String licensePlateExtra = "";
    /**
     * Holds the amount from the last successful reply; it is divided by ten only after the
     * undivided value has been stored.
     */
    int tollPrice = 0;
    /**
     * Set just before a token refresh so that a successful refresh runs the inquiry again.
     */
    boolean retryAfterRefresh = false;

    /**
     * These static fields let code outside this class reach the most recently created instance and
     * its overlay.
     */
    public static Activity selectPayTollActivity;
    public static View transparentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pay_toll);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        activityContext = this;
        selectPayTollActivity = this;
        Toolbar myToolbar = (Toolbar)findViewById(R.id.toolbar);

        Button rightMenuBtn = (Button) findViewById(R.id.rightMenu);
        rightMenuBtn.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.close));
        if (rightMenuBtn != null) {
            rightMenuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout rightMenuLayout = (LinearLayout)findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // initUI must run before getBundleExtra and the listener setup below, because both use the
        // view fields it assigns.
        initUI();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // get data via the key
            getBundleExtra(bundle);
        }

        // All five views send their taps to this activity's onClick, which tells them apart by
        // view id.
        refreshButton.setOnClickListener(this);
        inquiryButtonText.setOnClickListener(this);
        payTollButtonText.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);

        // The first inquiry is posted to the main thread 500 ms later instead of running at once,
        // and the AsyncTask is started from the main thread.
        Handler refreshBalanceHandler = new Handler();
        refreshBalanceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new inquiryPayTollCustomTask().execute();
            }
        }, 500);
    }

    private void initUI() {

        plateNumberText = (TextView) findViewById(R.id.txtLicensePlate_1);
        plateCategoryText = (TextView) findViewById(R.id.txtLicensePlate_2);
        plateSeriesText = (TextView) findViewById(R.id.txtLicensePlate_3);
        plateCityText = (TextView) findViewById(R.id.txtLicensePlate_4);
        tollAmountText = (TextView) findViewById(R.id.txtInquiryPayTollAmount);
        tollAmountFeeText = (TextView) findViewById(R.id.txtInquiryPayTollAmountFee);
        plateCategoryImage = (ImageView) findViewById(R.id.imgLicensePlate_2);
        refreshButton = (Button) findViewById(R.id.btnRefreshInquiryPayTollAmount);
        refreshButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.refresh_credit));
        inquiryButtonText = (TextView) findViewById(R.id.btnInquiryPayToll);
        payTollButtonText = (TextView) findViewById(R.id.btnPayToll);
        mainLayout = (RelativeLayout)findViewById(R.id.selectPayTollMainLayout);
        activityLayout = (LinearLayout) findViewById(R.id.selectPayTollActivityLayout);
        transparentLayout = (View)findViewById(R.id.transparentLayout);
        // An alpha of 200 out of 255 leaves the overlay partly see-through; it stays hidden until
        // a screen opens on top of this one.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Splits the extra on '#' into number, category, series and city. For "12#X#345#67" the texts
     * become 12, X, 345 and 67. A value with fewer than four parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private void getBundleExtra(Bundle bundle) {

        licensePlateExtra = bundle.getString("licensePlate");
        String[] licensePlate = licensePlateExtra.split("#");
        plateNumberText.setText(licensePlate[0]);
        plateSeriesText.setText(licensePlate[2]);
        plateCityText.setText(licensePlate[3]);
        // One category word is drawn as an image instead of text, and the other view is hidden so
        // only one of the two shows.
        if(licensePlate[1].equalsIgnoreCase("معلولین")) {
            plateCategoryText.setVisibility(View.GONE);
            plateCategoryImage.setVisibility(View.VISIBLE);
            plateCategoryImage.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.maloolin));
        } else {
            plateCategoryImage.setVisibility(View.GONE);
            plateCategoryText.setVisibility(View.VISIBLE);
            plateCategoryText.setText(licensePlate[1]);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(SelectVehicleTypeActivity.transparentLayout != null)
            SelectVehicleTypeActivity.transparentLayout.setVisibility(View.GONE);
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnInquiryPayToll:

                // "inquiryTollPrice" is -1 after a failed inquiry, 0 when nothing is owed, and the
                // undivided amount otherwise, so only a positive value opens the detail screen.
                // That screen receives the undivided amount as invoiceAmount.
                if(Integer.parseInt(user.getValue("inquiryTollPrice"))>0) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent i = new Intent(activityContext, ShowingTollDetailActivity.class);
                    i.putExtra("selectedActivity", "SelectPayTollActivity");
                    i.putExtra("invoiceAmount", user.getValue("inquiryTollPrice"));
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }

                break;
            case R.id.btnRefreshInquiryPayTollAmount:
                new inquiryPayTollCustomTask().execute();
                break;
            case R.id.btnPayToll:
                // Forwards the plate extra exactly as this screen received it.
                Intent intent = new Intent(activityContext, SelectHighwayActivity.class);
                intent.putExtra("licensePlate", licensePlateExtra);
                startActivity(intent);
                break;
            // A tap on the outer layout closes the screen. activityLayout falls through to
            // default, and because it has its own listener, taps inside the content are taken
            // there and do not reach the outer layout.
            case R.id.selectPayTollMainLayout:
                onBackPressed();
            default:
                break;
        }
    }

    /**
     * Asks for the toll debt in the background and applies the reply on the main thread. It can be
     * started from onCreate, from the refresh button or after a token refresh.
     */
    private class inquiryPayTollCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Starts empty, so a reply with one entry or none takes the network-failure branch.
         */
        List<String> inquiryResult = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                // A dialog is made only when none exists. On the retry after a token refresh, the
                // dialog from the first run is still showing and is reused.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(activityContext);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Intent... params) {

            // The plate is read from the stored user value, not from the intent extra, and only
            // its first four '#' parts are sent.
            String[] licensePlate = user.getValue("licensePlate").split("#");
            String[] tollLicensePlate = new String[4];

            tollLicensePlate[0] = licensePlate[0];
            tollLicensePlate[1] = licensePlate[1];
            tollLicensePlate[2] = licensePlate[2];
            tollLicensePlate[3] = licensePlate[3];

            inquiryResult = user.inquiryPayToll(user.getValue("cellphoneNumber"), tollLicensePlate);

            return null;
        }

        @Override
        protected void onPostExecute(Void params) {

            try {
            // Index 0 is a result code, index 1 an error flag, index 2 a message for the user and
            // index 4 the amount.
            if (inquiryResult.size() > 1) {
                // Boolean.parseBoolean returns false for anything except "true" in any letter
                // case, so every such flag value takes this success path.
                if (Boolean.parseBoolean(inquiryResult.get(1)) == false) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    refreshButton.setVisibility(View.GONE);
                    // For a reply amount of 125000, "125000" is stored, and 12500 is shown as
                    // "12,500". Integer division drops any remainder, so 125005 also shows as
                    // "12,500".
                    tollPrice = Integer.parseInt(inquiryResult.get(4));
                    if (tollPrice > 0) {
                        user.setValue("inquiryTollPrice", String.valueOf(tollPrice));
                        tollPrice = tollPrice / 10;
                        // Locale.US fixes the comma as the grouping separator whatever the device
                        // locale is.
                        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        decimalFormat.applyPattern("#,###,###,###");
                        String balanceStr = decimalFormat.format(tollPrice);
                        tollAmountText.setText(String.valueOf(balanceStr));
                        tollAmountFeeText.setVisibility(View.VISIBLE);
                    } else {
                        user.setValue("inquiryTollPrice", "0");
                        tollAmountText.setText("0");
                        tollAmountFeeText.setVisibility(View.VISIBLE);
                    }

                } else {
                    // On "21" or "not_active_token" the dialog is left open, because the refresh
                    // task and the retry use the same one.
                    if (inquiryResult.get(0).equalsIgnoreCase("21") || inquiryResult.get(0).equalsIgnoreCase("not_active_token")){
                        retryAfterRefresh = true;
                        new getRefreshTokenCustomTask().execute();
                    } else {

                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        refreshButton.setVisibility(View.VISIBLE);
                        // The overlay is shown only where a message screen opens on top; a toast
                        // leaves nothing to hide it again.
                        if (inquiryResult.get(0).equalsIgnoreCase("not_complete_pod_profile")) {
                            user.setValue("inquiryTollPrice", "-1");
                            tollAmountFeeText.setVisibility(View.GONE);
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(activityContext,
                                    (Activity)activityContext,
                                    "unsuccessful", "podNotComplete",
                                    getString(R.string.error), inquiryResult.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else if (inquiryResult.get(0).equalsIgnoreCase("not_found_user") ||
                                inquiryResult.get(0).equalsIgnoreCase("not_found_wallet") ||
                                inquiryResult.get(0).equalsIgnoreCase("not_matched_token_username") ||
                                inquiryResult.get(0).equalsIgnoreCase("inactiveted_user")) {
                            user.setValue("inquiryTollPrice", "-1");
                            tollAmountFeeText.setVisibility(View.GONE);
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(activityContext,
                                    (Activity)activityContext,
                                    "unsuccessful", "userNotFound",
                                    getString(R.string.error), inquiryResult.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else if (inquiryResult.get(0).equalsIgnoreCase("sepandar.inquery_have_no_debt")) {
                            user.setValue("inquiryTollPrice", "0");
                            tollAmountText.setText("0");
                            tollAmountFeeText.setVisibility(View.VISIBLE);
                            refreshButton.setVisibility(View.GONE);
                            Definitions.showToast(activityContext, inquiryResult.get(2));
                        } else {
                            user.setValue("inquiryTollPrice", "-1");
                            tollAmountFeeText.setVisibility(View.GONE);
                            Definitions.showToast(activityContext, inquiryResult.get(2));
                        }
                    }
                }
            } else {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                user.setValue("inquiryTollPrice", "-1");
                refreshButton.setVisibility(View.VISIBLE);
                Definitions.showToast(activityContext, getString(R.string.network_failed));
            }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                user.setValue("inquiryTollPrice", "-1");
                refreshButton.setVisibility(View.VISIBLE);
                Definitions.showToast(activityContext, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Gets new tokens with the stored refresh token. If retryAfterRefresh is set, it then repeats
     * the toll inquiry.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> tokenResult = new ArrayList<>();

        @Override
        protected void onPreExecute() {

        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... params) {

            tokenResult = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {

            try {

                // Index 1 equal to "false" means success. Indexes 3, 4 and 6 hold the new access
                // token, its expiry and the new refresh token, and they are stored before the
                // inquiry runs again.
                if (tokenResult.get(1).equalsIgnoreCase("false")) {
                    user.setValue("access_token", tokenResult.get(3));
                    user.setValue("expires_in", tokenResult.get(4));
                    user.setValue("refresh_token", tokenResult.get(6));

                    if (retryAfterRefresh) {
                        new inquiryPayTollCustomTask().execute();
                    }

                } else {

                    // On failure, the dialog opened by the inquiry that asked for this refresh is
                    // closed here.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    Definitions.showToast(activityContext, getString(R.string.error_refresh_token));
                }
            } catch (Exception e) {
                // A reply too short for the indexes above ends up here and is reported as a
                // network failure.
                e.printStackTrace();

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                Definitions.showToast(activityContext, getString(R.string.network_failed));
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // iranPlateText is looked up here and not in initUI, and on each resume the typeface is
        // applied again to every plate and amount view.
        Typeface face = Definitions.getTypeface(activityContext, 0);

        TextView toolbarTextView = (TextView) findViewById(R.id.txtToolbarText);
        toolbarTextView.setTypeface(face, Typeface.BOLD);

        iranPlateText = (TextView) findViewById(R.id.txtLicensePlate_Iran);
        iranPlateText.setTypeface(face);

        plateNumberText.setTypeface(face, Typeface.BOLD);
        plateCategoryText.setTypeface(face, Typeface.BOLD);
        plateSeriesText.setTypeface(face, Typeface.BOLD);
        plateCityText.setTypeface(face, Typeface.BOLD);
        tollAmountText.setTypeface(face, Typeface.BOLD);
        tollAmountFeeText.setTypeface(face);
        inquiryButtonText.setTypeface(face, Typeface.BOLD);
        payTollButtonText.setTypeface(face, Typeface.BOLD);


    }
}
