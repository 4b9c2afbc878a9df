/*
 * Shows an agreement text built from intent extras and, once the user ticks the acceptance box and
 * taps confirm, submits an order through the session's web service on a background task. onCreate
 * sets up the views in initUI before it reads the extras, because the extras step writes the
 * agreement into a view that initUI looks up. The task copies the isin, volume and paymentType
 * lists into arrays and sends them. It then turns the returned string list into an error screen, a
 * success screen or a network-failure message. A blur overlay is made visible before either
 * message screen opens and is hidden again in onResume.
 */
package com.lantatix.mobilemancard.ui.saham_edalat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import a.DimensionUtils;
import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SahamEdalatAgreementActivity extends AppCompatActivity {


    public static Activity activity;
    public Typeface tf;
    public Typeface tf_bold;
    public LinearLayout activityLayout;
    public TextView txtAgreementText;
    public TextView txtAcceptAgreementText;
    public CheckBox acceptAgreementCheckBox;
    public Button btnConfirmAgreement;
    public CustomProgressDialog progressDialog;

    public Context context;

    public RealtimeBlurView transparentLayout;

    /**
     * The shared session singleton supplies both the web service and the stored cellphone number
     * sent with the order.
     */
    public SessionStore apiClient = SessionStore.instance;

    public String nationalCode;
    public String userCommitment;
    public String conditions;
    /**
     * These start as empty lists, but getBundleExtra replaces them with whatever the extras hold,
     * and the task sizes its arrays from them when it is constructed.
     */
    public List<String> isin = new ArrayList<>();
    public List<Integer> volume = new ArrayList<>();
    public List<Integer> paymentType = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The animation call comes after finishing, so this slide replaces the default closing
        // transition.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saham_edalat_agreement);

        // Orientation is locked to portrait only on versions below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The static field keeps the most recently created instance until it is destroyed, which
        // the error and message helpers use.
        activity = this;
        context = this;

        new ActivityHelper(this).setup();

        Toolbar toolbar;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI has to run before the extras are read, since getBundleExtra writes into
        // txtAgreementText.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }


        // The button position is captured once, here in onCreate, in single-element arrays so the
        // anonymous listener can read them.
        final float[] viewX = {btnConfirmAgreement.getX()};
        final float[] viewY = {btnConfirmAgreement.getY()};


        btnConfirmAgreement.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmAgreement.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release counts only when its point lies inside the rectangle that
                        // starts at the captured position and spans the button's current width and
                        // height; any release still restores the normal background below.
                        if (x >= viewX[0] && x <= viewX[0] + btnConfirmAgreement.getWidth() && y >= viewY[0] && y <= viewY[0] + btnConfirmAgreement.getHeight()) {
                            // Without the checkbox ticked, no request is sent and a fixed prompt
                            // is shown instead.
                            if (acceptAgreementCheckBox.isChecked()) {
                                new symbolOrderCustomTask().execute();
                            } else {
                                AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u062a\u0648\u0627\u0641\u0642\u200c\u0646\u0627\u0645\u0647 \u0631\u0627 \u062a\u0627\u06cc\u06cc\u062f \u06a9\u0646\u06cc\u062f.");
                            }
                        }
                        btnConfirmAgreement.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });


    }

    public void getBundleExtra(final Bundle extras) {
        nationalCode = extras.getString("nationalCode");
        userCommitment = extras.getString("userCommitment");
        conditions = extras.getString("conditions");
        isin = extras.getStringArrayList("isin");
        volume = extras.getIntegerArrayList("volume");
        paymentType = extras.getIntegerArrayList("paymentType");

        // The commitment is followed by a blank line and handed with the conditions to
        // DimensionUtils.setAgreementText, which receives the view to fill; a missing
        // userCommitment extra appends the literal text "null".
        StringBuilder builder = new StringBuilder().append(userCommitment).append("\n\n");
        DimensionUtils.setAgreementText(builder, conditions, txtAgreementText);
    }

    public void initUI() {

        // Typeface index 0 is used for body text and index 1 for the button and the toolbar title.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtAgreementText = findViewById(R.id.txtAgreementText);
        // ScrollingMovementMethod lets a long agreement scroll inside the TextView itself.
        txtAgreementText.setMovementMethod(new ScrollingMovementMethod());
        txtAgreementText.setTypeface(tf);

        txtAcceptAgreementText = findViewById(R.id.txtAcceptAgreementText);
        txtAcceptAgreementText.setTypeface(tf);

        acceptAgreementCheckBox = findViewById(R.id.acceptAgreementCheckBox);
        activityLayout = findViewById(R.id.activityLayout);

        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));

        btnConfirmAgreement = findViewById(R.id.btnConfirmAgreement);
        btnConfirmAgreement.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 is handled: it brings SahamEdalatActivity back with CLEAR_TOP and
        // SINGLE_TOP, which reuse an existing instance and remove the activities above it.
        switch (requestCode) {
            case 100:
                Intent intent = new Intent(this, SahamEdalatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();


        // The overlay is shown just before a message screen opens, so hiding it here clears it
        // when the user comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onDestroy() {
        // The static is cleared only if it still points to this instance, so a newer instance
        // keeps its reference when an older one is destroyed.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Reached for a null result, a result with fewer than two entries, and any exception while
     * reading the result; nulling the dialog makes the next task create a fresh one.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    public class symbolOrderCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        /**
         * These arrays are sized when the task is constructed on the UI thread and refilled in
         * onPreExecute.
         */
        public String[] isinData = new String[isin.size()];
        public Integer[] volumeData = new Integer[volume.size()];
        public Integer[] paymentTypeData = new Integer[paymentType.size()];

        @Override
        public void onPreExecute() {
            try {

                // A dialog is created only when the field is null, so a dialog left from an
                // earlier run is reused rather than stacked.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // Arrays.copyOf with a target class turns the Object arrays from toArray into
                // typed arrays; if anything here throws, the empty catch leaves the arrays as
                // constructed, holding only nulls.
                isinData = Arrays.copyOf(isin.toArray(), isin.size(), String[].class);
                volumeData = Arrays.copyOf(volume.toArray(), volume.size(), Integer[].class);
                paymentTypeData = Arrays.copyOf(paymentType.toArray(), paymentType.size(), Integer[].class);

            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs off the main thread with arguments in the order cellphone, national code,
            // payment types, isins, volumes; a null return is treated as a network failure in
            // onPostExecute.
            result = apiClient.webService.symbolOrder(apiClient.getValue("cellphoneNumber"), nationalCode, paymentTypeData, isinData, volumeData);
            return null;
        }

        @Override
        public void onPostExecute(Void soapObject) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Index 1 is read as an error flag; Boolean.parseBoolean gives true only for
                // "true" in any letter case, so any other text, including null, takes the else
                // branch.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage reports whether it handled the result itself; only when
                        // it did not is the generic error screen shown with the text at index 2.
                        boolean errorShown = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                        if (!errorShown) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        // A success screen appears only if index 3 also parses as true; otherwise
                        // the dialog is dismissed and nothing else is shown. A list too short for
                        // the index read here throws, and the catch turns that into the
                        // network-failure message.
                        if (Boolean.parseBoolean(result.get(3))) {
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.successfulMessageScreen(context, activity, "successfulOperation", "", getString(R.string.attention), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception ex) {
                // Any failure while interpreting the result is logged and then reported as a
                // network failure, which also dismisses the dialog.
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }


}
