/*
 * Lists four building-related toll bill kinds; tapping one logs two analytics events and opens
 * GhabzinoBillAddNewReceiptActivity with the matching BillType string. The refresh button starts a
 * PaymentInfoLoader, which shows a progress dialog and runs a help request through
 * AsyncTaskHelper, then passes the response list to CreditViewUpdater. When the response marks the
 * token as expired or inactive, TokenRefreshTask trades the stored refresh token for new tokens,
 * saves them in SessionStore and starts a fresh loader. If the refresh grant is rejected, the user
 * is sent to RegisterActivity. The progressDialog field is shared by both inner classes and is set
 * to null whenever it is dismissed.
 */
package com.lantatix.mobilemancard.ui.bill;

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

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;
import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

public class GhabzinoBillRenovationTollActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Session singleton, read and written by both inner task classes.
     */
    public SessionStore storage = SessionStore.getInstance();
    /**
     * Name passed to every HelpRequestTask this screen starts.
     */
    public String requestName = "paying_renovation_bill";
    public Typeface typeface;
    public Context context;
    public TextView titleText;
    public TextView subtitleText;
    public TextView amountText;
    public TextView descriptionText;
    public ImageView firstIcon;
    public ImageView secondIcon;
    public ImageView firstImage;
    public ImageView secondImage;
    public LinearLayout renovationTollLayout;
    public LinearLayout renovationWasteTollLayout;
    public LinearLayout buildingTollLayout;
    public LinearLayout buildingWasteTollLayout;
    public View overlayView;
    /**
     * A null value means no dialog is showing. A loader that starts while one is shown, such as
     * the retry after a token refresh, reuses it instead of opening a second dialog.
     */
    public CustomProgressDialog progressDialog;
    public Button refreshButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghabzino_renovation_toll);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.appBar);
        Button btn_back = (Button) findViewById(R.id.backButton);
        btn_back.setBackground(ContextCompat.getDrawable(context, R.drawable.go_back_icon));
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        LinearLayout linear_back = (LinearLayout) findViewById(R.id.backLayout);
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // initViews must come before these registrations because it assigns refreshButton and the
        // four bill layouts.
        initViews();

        refreshButton.setOnClickListener(this);
        renovationTollLayout.setOnClickListener(this);
        renovationWasteTollLayout.setOnClickListener(this);
        buildingTollLayout.setOnClickListener(this);
        buildingWasteTollLayout.setOnClickListener(this);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Every touch sent to this activity first resets the refresh button to its default
        // background, before any view receives the event.
        refreshButton.setBackground(ContextCompat.getDrawable(context, R.drawable.refresh_btn_bg));
        return super.dispatchTouchEvent( motionEvent );
    }

    public void initViews() {
        typeface = AppUtils.getTypeface(context, 0);

        refreshButton = (Button) findViewById(R.id.refreshButton);
        refreshButton.setBackground(ContextCompat.getDrawable(context, R.drawable.refresh_btn_bg));

        titleText = findViewById(R.id.renovationTitleText);
        subtitleText = findViewById(R.id.renovationSubtitleText);
        amountText = findViewById(R.id.amountText);
        descriptionText = findViewById(R.id.renovationDescriptionText);

        titleText.setTypeface(typeface);
        subtitleText.setTypeface(typeface);
        amountText.setTypeface(typeface);
        descriptionText.setTypeface(typeface);

        firstIcon = findViewById(R.id.firstIcon);
        secondIcon = findViewById(R.id.secondIcon);
        firstImage = findViewById(R.id.firstImage);
        secondImage = findViewById(R.id.secondImage);
        firstIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.renovation_toll_icon));
        secondIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.building_toll_icon));
        firstImage.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back_icon));
        secondImage.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back_icon_second));


        renovationTollLayout = findViewById(R.id.renovationTollLayout);
        renovationWasteTollLayout = findViewById(R.id.renovationWasteTollLayout);
        buildingTollLayout = findViewById(R.id.buildingTollLayout);
        buildingWasteTollLayout = findViewById(R.id.buildingWasteTollLayout);

        overlayView = findViewById(R.id.overlayView);
        // An alpha of 200 out of 255 leaves the overlay's background partly transparent.
        overlayView.getBackground().setAlpha(200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is hidden each time the screen returns to the foreground.
        overlayView.setVisibility(View.GONE);
        final TextView textView = (TextView) findViewById(R.id.main_title);
        textView.setTypeface(typeface, Typeface.BOLD);
    }

    @Override
    public void onClick(View v) {
        // One intent is built per click and shared by the four bill rows, which differ only in the
        // billType extra and their event names; the currentActivity extra tells the next screen
        // which screen started it.
        Intent intent = new Intent(context, GhabzinoBillAddNewReceiptActivity.class);
        intent.putExtra("currentActivity", "GhabzinoBillActivity");
        switch (v.getId()) {
            // specific bill addition
            case R.id.renovationTollLayout:
                AppUtils.firebaseEvent(context, "renovation_toll_bill_click", "", "");
                AppUtils.metrixEvent("pihit", "", "");
                intent.putExtra("billType", SessionStore.BillType.BillType_BUILDING_RT.toString());
                startActivity(intent);
                break;
            case R.id.renovationWasteTollLayout:
                AppUtils.firebaseEvent(context, "renovation_waste_toll_bill_click", "", "");
                AppUtils.metrixEvent("cnvlx", "", "");
                intent.putExtra("billType", SessionStore.BillType.BillType_BUILDING_RWT.toString());
                startActivity(intent);
                break;
            case R.id.buildingTollLayout:
                AppUtils.firebaseEvent(context, "business_toll_bill_click", "", "");
                AppUtils.metrixEvent("ibqoa", "", "");
                intent.putExtra("billType", SessionStore.BillType.BillType_BUILDING_BT.toString());
                startActivity(intent);
                break;
            case R.id.buildingWasteTollLayout:
                AppUtils.firebaseEvent(context, "business_waste_toll_bill_click", "", "");
                AppUtils.metrixEvent("vwdie", "", "");
                intent.putExtra("billType", SessionStore.BillType.BillType_BUILDING_BWT.toString());
                startActivity(intent);
                break;
            case R.id.refreshButton:
                // Each tap creates a new loader; because the dialog is created only when the field
                // is null, a tap while it is showing adds another request under the same dialog.
                new PaymentInfoLoader().execute();
                break;
        }
    }

    /**
     * Runs one help request and handles its reply through onTaskComplete. A new instance is made
     * for each attempt, including the retry after a token refresh.
     */
    public class PaymentInfoLoader implements TaskCallback<List<String>> {
        public AsyncTaskHelper taskRunner = new AsyncTaskHelper(context);
        public CreditViewUpdater helpUiUpdater = new CreditViewUpdater(context);

        public PaymentInfoLoader() {
        }

        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            // HelpRequestTask is an inner class of AsyncTaskHelper, so it is created from this
            // loader's taskRunner; passing this makes onTaskComplete the callback.
            AsyncTaskHelper.HelpRequestTask requestTask = taskRunner.new HelpRequestTask(context, this, requestName);
            requestTask.execute();
        }

        /**
         * Apart from the token case, every result, including an empty list, dismisses the dialog
         * and goes to CreditViewUpdater. In the token case the dialog stays visible so that the
         * retried request keeps showing progress.
         */
        @Override
        public void onTaskComplete(List<String> responses) {
            // an expired or inactive token is refreshed before retrying
            if (responses.size() > 0 && (responses.get(0).equals("21") || responses.get(0).equals("not_active_token"))) {
                new TokenRefreshTask().execute();
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            helpUiUpdater.updateGetHelpUI(responses);
        }
    }

    /**
     * doInBackground calls SessionStore off the main thread, and onPostExecute applies the result
     * on the main thread, where the dialog, toasts and activities can be handled.
     */
    public class TokenRefreshTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Filled by doInBackground and read by position in onPostExecute.
         */
        public List<String> responses = new ArrayList<>();

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Requests new tokens using the stored refresh token
            responses = storage.getRefreshToken(storage.getValue("cellphoneNumber"), storage.getValueEncoded("refresh_token"));
            return null;
        }

        /**
         * Reads the list by position. If index 1 equals "false", the call succeeded and the access
         * token, expiry and refresh token are at indexes 3, 4 and 6. Otherwise "pod.invalid_grant"
         * at index 0 ends the session, and index 2 holds the message shown to the user. A list too
         * short for these reads throws, and the catch below handles that as a server error.
         */
        @Override
        public void onPostExecute(final Void unused) {
            try {
                if (responses.get(1).equals("false")) {// successful
                    // The new tokens are stored before the retry starts, with both tokens written
                    // encoded and the expiry written plain.
                    storage.setValueEncoded("access_token", responses.get(3));
                    storage.setValue("expires_in", responses.get(4));
                    storage.setValueEncoded("refresh_token", responses.get(6));
                    // The retry finds progressDialog still set, so it does not open a second
                    // dialog.
                    new PaymentInfoLoader().execute();
                } else {
                    if (responses.get(0).equals("pod.invalid_grant")) {// refresh token is no longer valid
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Clearing this flag and finishing after starting RegisterActivity takes
                        // the user out of the bill screens and into registration.
                        storage.setValue("haveBeenLoggedInBefore", "false");
                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();
                        AppUtils.showToast(context, responses.get(2));
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Any other failure only closes the dialog and shows a fixed error toast;
                        // no retry is made.
                        AppUtils.showToast(context, "خطا در ارتباط با سرور");
                    }
                }

            } catch (Exception e) {
                // Catches any exception, such as an index out of range in the reads above, and
                // shows the same error toast after dismissing the dialog.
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
