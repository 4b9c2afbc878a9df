/*
 * Collects a personnel code, checks membership through the API client, then fetches a covenant
 * text and opens FarhangianAgreementActivity with both. A press on the confirm button runs
 * confirmClickButton, which starts memberShipInquiryCustomTask. Only when that inquiry succeeds
 * does it replace personnelCode with the server's value and start getCovenantCustomTask, so the
 * covenant call always follows the inquiry. Both tasks share the activity's progressDialog,
 * transparentLayout and personnelCode fields: the first task opens the dialog, and the second task
 * or an error path closes it. Server replies are string lists in which index 1 is an error flag
 * and index 2 an error message.
 */
package com.lantatix.mobilemancard.ui.farhangian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import helpers.ActivityHelper;
import helpers.HelpDialog;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class FarhangianPersonnelCodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it keeps pointing at the most recently created instance; hideKeyboard and the
     * error screens reach the screen through it.
     */
    public static Activity activity;
    public Typeface tf, tf_bold;
    public Context context;
    /**
     * Filled from the edit text in onPreExecute, then overwritten with reply index 3 after a
     * successful inquiry, so the value passed to the agreement screen is the server's one.
     */
    public String personnelCode;
    public Button btnConfirmPersonnelCode;
    public EditText personnelCodeEditText;
    public RealtimeBlurView transparentLayout;
    /**
     * Shared by both tasks; null means no dialog is open, which lets onPreExecute skip opening a
     * second one on a repeated press.
     */
    public CustomProgressDialog progressDialog;
    public ImageView imgSandoogh, imgNovin, imgPasargad;
    public TextView txtUserInformationText, txtFacilityPlanText, txtPersonnelCodeText, txtRulesAddress
            , txtKippKart;
    /**
     * Session-wide store: its cellphoneNumber entry is sent as the app key and its apiClient
     * performs the calls.
     */
    public SessionStore appStorage = SessionStore.appAccess;

    // running when creating the activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farhangian_personnel_code);

        // Portrait is locked only below API 26; on later versions orientation is not set here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        // The layout resizes for the keyboard, and the keyboard stays hidden when the screen
        // opens.
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = this;
        context = this;

        ActivityHelper helper = new ActivityHelper(this);
        helper.setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        // Captured once, right after initUI; every ACTION_UP compares the touch point against
        // these fixed values, not against any later position of the button.
        final float viewX = btnConfirmPersonnelCode.getX();
        final float viewY = btnConfirmPersonnelCode.getY();
        btnConfirmPersonnelCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float motionX = motionEvent.getX();
                float motionY = motionEvent.getY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmPersonnelCode.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        // Example: with viewX 0 and width 300, a release at x 150 passes, while
                        // one at x 320 only restores the normal background.
                        if (motionX >= viewX && motionX <= (viewX + btnConfirmPersonnelCode.getWidth()))
                            if (motionY >= viewY && motionY <= (viewY + btnConfirmPersonnelCode.getHeight()))
                                confirmClickButton();

                        btnConfirmPersonnelCode.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's default touch
                // handling still runs.
                return false;
            }
        });

        txtRulesAddress.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay the tasks show before moving to a result or error screen, so it is
        // gone when the user returns.
        transparentLayout.setVisibility(View.GONE);

        TextView title= findViewById(R.id.txtToolbarText);
        title.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so the closing uses the slide-to-top animation.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtRulesAddress:
                // The rules URL is read from the session store under education_box_rules and
                // parsed as given.
                Intent rulesLink = new Intent(Intent.ACTION_VIEW, Uri.parse(appStorage.getString("education_box_rules")));
                startActivity(rulesLink);
                break;
        }
    }

    public void confirmClickButton() {

        // Only empty input is rejected; any other length or content goes straight to the inquiry.
        if (personnelCodeEditText.getText().length() == 0)
        {
            AppUtils.showMessage(context, "لطفا کد پرسنلی را وارد کنید.");
        }
        else {
            new memberShipInquiryCustomTask().execute();
        }
        // Runs on both branches, so the keyboard closes whether or not a request starts.
        AppUtils.hideKeyboard(FarhangianPersonnelCodeActivity.activity);
    }

    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        imgSandoogh = findViewById(R.id.imgSandoogh);
        imgSandoogh.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_sandogh_logo));

        imgNovin = findViewById(R.id.imgNovin);
        imgNovin.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_farayand_novin_logo));

        imgPasargad = findViewById(R.id.imgPasargad);
        imgPasargad.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_bank_logo_farhangian));

        txtKippKart = findViewById(R.id.txtKippKart);
        txtFacilityPlanText = findViewById(R.id.txtFacilityPlanText);
        txtUserInformationText = findViewById(R.id.txtUserInformationText);
        txtPersonnelCodeText = findViewById(R.id.txtPersonnelCodeText);
        txtRulesAddress = findViewById(R.id.txtRulesAddress);

        txtKippKart.setTypeface(tf_bold);
        txtFacilityPlanText.setTypeface(tf);
        txtUserInformationText.setTypeface(tf);
        txtPersonnelCodeText.setTypeface(tf);
        txtRulesAddress.setTypeface(tf);

        personnelCodeEditText = findViewById(R.id.personnelCodeEditText);
        personnelCodeEditText.setTypeface(tf_bold);

        btnConfirmPersonnelCode = findViewById(R.id.btnConfirmPersonnelCode);
        btnConfirmPersonnelCode.setTypeface(tf_bold);

        // initialize help dialog
        HelpDialog helpDialog = new HelpDialog(context);
        // The help content is selected by the cultural_fund key.
        helpDialog.init("cultural_fund");

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Runs the membership inquiry and, on success, hands off to getCovenantCustomTask without
     * closing the progress dialog.
     */
    public class memberShipInquiryCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private memberShipInquiryCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if(progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // Read on the UI thread here because doInBackground must not touch views.
                personnelCode = personnelCodeEditText.getText().toString();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            String appKey = appStorage.getString("cellphoneNumber");
            // The reply replaces the empty default list, and a reply of fewer than two items is
            // treated as a network failure in onPostExecute.
            result = appStorage.apiClient.memberShipInquiryFarhangian(appKey, personnelCode);
            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {
            try {
                if (result.size() > 1) {
                    // Boolean.parseBoolean is true only for "true" in any case, so "false" or any
                    // other text counts as success; for example [x, "false", "", "12345"] sets
                    // personnelCode to "12345" and starts the covenant request.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        personnelCode = result.get(3);
                        new getCovenantCustomTask().execute();
                    }
                    else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The overlay is shown first; ShowErrorMessage gets the whole reply, and
                        // only when it returns false is the generic error screen opened with index
                        // 2 as its text.
                        if (!ShowErrorMessage.ShowErrorMessage(FarhangianPersonnelCodeActivity.activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, FarhangianPersonnelCodeActivity.activity, "unsuccessful", "",
                                    getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            }
            catch (Exception exception) {
                // Any exception, such as a success reply with fewer than four items, ends in the
                // network error message.
                exception.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches the covenant with only the app key; its onPreExecute is empty because the dialog
     * opened by memberShipInquiryCustomTask is still showing.
     */
    public class getCovenantCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private getCovenantCustomTask() {}

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Intent... intent) {
            String appKey = appStorage.getString("cellphoneNumber");
            result = appStorage.apiClient.getCovenantFarhangian(appKey);
            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {
            try {
                if (result.size() > 1) {
                    // The dialog is closed and cleared before either branch, ending the wait that
                    // began with the inquiry.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent shahrCardActitvity = new Intent(context, FarhangianAgreementActivity.class);
                        shahrCardActitvity.putExtra("personnelCode", personnelCode);
                        // Index 5 carries the covenant text, so a success reply needs at least six
                        // items; a shorter one throws and falls into the catch.
                        shahrCardActitvity.putExtra("covenant", result.get(5));
                        startActivity(shahrCardActitvity);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        if (!ShowErrorMessage.ShowErrorMessage(FarhangianPersonnelCodeActivity.activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, FarhangianPersonnelCodeActivity.activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Hides the overlay, closes and clears the dialog so the next press can open a fresh one, then
     * shows the network_failed text.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
