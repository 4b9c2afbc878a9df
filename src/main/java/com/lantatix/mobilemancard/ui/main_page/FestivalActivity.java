/*
 * Loads the user's festival records on a background task, turns the flat string list it gets back
 * into Festival objects, and shows them in a RecyclerView, or shows an empty image when there are
 * none or the request fails. The same activity instance handles clicks and touches for the bottom
 * navigation bar, where the report tab is kept highlighted. Help and profile requests run through
 * callback tasks. When the festival, help or profile request returns a token code, a retry flag is
 * set and RefreshTokenTask runs. That task stores the new tokens and reruns the flagged request.
 * All tasks share one progressDialog field, which is created only when null and is dismissed and
 * set back to null when a task finishes.
 */
package com.lantatix.mobilemancard.ui.main_page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;
import com.lantatix.mobilemancard.ui.wallet_report.AccountBillActivity;

import java.util.ArrayList;
import java.util.List;

import a6.AsyncTaskHelper;
import a6.TaskCallback;
import helpers.CreditViewUpdater;

import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;

import model.Festival;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.ui.profile.UserProfileActivity;

import adapter.FestivalAdapter;

/**
 * Implements both listener interfaces so one instance serves every navigation button and layout,
 * and its switch statements tell them apart by view id.
 */
public class FestivalActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points to the instance being destroyed.
     */
    public static Activity activity;
    public Button helpButton, reportButton, profileButton, accountBillButton, homeButton;
    public Typeface typeface;
    public TextView profileLabel, accountBillLabel, reportLabel, homeLabel;
    public LinearLayout profileLayout, accountBillLayout, reportLayout, homeLayout;
    public View progressOverlay;
    public ImageView emptyImage;
    public RecyclerView festivalList;
    /**
     * Filled by FestivalTask in the order the server returns records, and handed as-is to the
     * adapter in setupAdapter.
     */
    public ArrayList<Festival> festivals = new ArrayList<>();
    public FestivalAdapter festivalAdapter;
    public Context context;

    public SessionStore session = SessionStore.getInstance();
    /**
     * Passed to HelpRequest as the type of help being asked for.
     */
    public String requestType = "festival";
    /**
     * Each flag is set just before a token refresh, so RefreshTokenTask knows which request to
     * rerun once the new tokens are stored.
     */
    public boolean retryHelp = false, retryFestival = false, retryProfile = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere on the screen resets the help icon before normal dispatch goes on.
        helpButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_help));
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival);

        // Both must be assigned before initViews, because drawables and the typeface are loaded
        // through context.
        context = this;
        activity = this;

        Intent appLinkIntent = getIntent();
        appLinkIntent.getAction();
        appLinkIntent.getData();

        Toolbar toolbar = findViewById(R.id.toolbar);

        Button backButton = findViewById(R.id.back_button);
        backButton.setBackground(ContextCompat.getDrawable(context, R.drawable.new_back_button));

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });
        }

        LinearLayout backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Called after setContentView, so getSupportActionBar returns the toolbar just installed.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // initViews must run before setListeners, which attaches listeners to the fields it fills.
        // The festival request starts last, so the views it touches in onPostExecute already
        // exist.
        initViews();
        setListeners();

        new FestivalTask().execute();
    }

    @Override
    public void onDestroy() {
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The overlay is shown behind the error message screen. Hiding it here clears the dim when
        // the user comes back.
        progressOverlay.setVisibility(View.GONE);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface, Typeface.BOLD);


        // Repaints the bar so the report tab is the active one. This undoes highlights that
        // onTouch may have left on the other tabs.
        profileButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item2));
        profileLabel.setTextColor(Color.parseColor("#7d7d7d"));
        accountBillButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item3));
        accountBillLabel.setTextColor(Color.parseColor("#7d7d7d"));
        reportButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item4_active));
        reportLabel.setTextColor(Color.parseColor("#e99a00"));
        homeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item5));
        homeLabel.setTextColor(Color.parseColor("#7d7d7d"));
    }

    public void initViews() {
        // Loaded once here, then reused for the labels and for the toolbar title in onResume.
        typeface = AppUtils.getTypeface(context, Typeface.NORMAL);

        helpButton = findViewById(R.id.help_button);
        helpButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_help));

        emptyImage = findViewById(R.id.empty_image);

        festivalList = findViewById(R.id.festival_list);

        accountBillLabel = findViewById(R.id.account_bill_label);
        profileLabel = findViewById(R.id.profile_label);
        reportLabel = findViewById(R.id.report_label);
        homeLabel = findViewById(R.id.home_label);
        accountBillLabel.setTypeface(typeface, Typeface.BOLD);
        profileLabel.setTypeface(typeface, Typeface.BOLD);
        reportLabel.setTypeface(typeface, Typeface.BOLD);
        homeLabel.setTypeface(typeface, Typeface.BOLD);

        profileButton = findViewById(R.id.profile_button);
        profileButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item2));
        accountBillButton = findViewById(R.id.accountBill_button);
        accountBillButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item3));
        reportButton = findViewById(R.id.report_button);
        reportButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item4));
        homeButton = findViewById(R.id.home_button);
        homeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item5));

        profileLayout = findViewById(R.id.profile_layout);
        accountBillLayout = findViewById(R.id.accountBill_layout);
        reportLayout = findViewById(R.id.report_layout);
        homeLayout = findViewById(R.id.home_layout);

        progressOverlay = findViewById(R.id.progress_overlay);
        // Alpha runs from 0 to 255, so 200 leaves the overlay about 78 percent opaque.
        progressOverlay.getBackground().setAlpha(200);
    }

    /**
     * Each navigation item has both listeners. onTouch returns false, so a tap still reaches
     * onClick after the highlight changes.
     */
    public void setListeners() {
        helpButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        accountBillButton.setOnClickListener(this);
        accountBillLayout.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        homeLayout.setOnClickListener(this);

        profileButton.setOnTouchListener(this);
        profileLayout.setOnTouchListener(this);
        accountBillButton.setOnTouchListener(this);
        accountBillLayout.setOnTouchListener(this);
        reportButton.setOnTouchListener(this);
        reportLayout.setOnTouchListener(this);
        homeButton.setOnTouchListener(this);
        homeLayout.setOnTouchListener(this);
    }

    public void setupAdapter() {
        // A new adapter is built over the shared festivals list on each call.
        festivalAdapter = new FestivalAdapter(this, this, festivals);
        festivalList.setAdapter(festivalAdapter);
    }

    /**
     * Shared by all four tasks. A task creates a dialog only when this is null, and each finishing
     * path dismisses it and sets it to null. The token-refresh paths leave it showing, so the
     * rerun task reuses it instead of opening a second one.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Requests festival data off the main thread and builds the list on the main thread in
     * onPostExecute.
     */
    public class FestivalTask extends AsyncTask<Void, Void, Void> {
        public List<String> response = new ArrayList<>();
        /**
         * Collects 11 consecutive entries, the fields of one festival, and is cleared after each
         * one is built.
         */
        public List<String> festivalBatch = new ArrayList<>();

        public FestivalTask() {
        }

        @Override
        public void onPreExecute() {
            // A dialog is opened only when none is showing. A failure to show it is ignored so the
            // request still runs.
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }

        }

        @Override
        public Void doInBackground(Void... voids) {
            // Uses the phone number kept in the session. The result replaces the empty default
            // list.
            response = session.festival(session.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                // A null response gets only a toast. The empty image is not shown in this case.
                if (response == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.we_have_problem));
                    return;
                }
                // The first three entries form a header. Index 0 is checked against the token
                // codes, index 1 is the error flag, and index 2 is passed to the error message
                // screen.
                if (response.size() >= 3) {
                    // response.get(1) holds the error flag
                    if (!Boolean.parseBoolean(response.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // A header with nothing after it means no festivals. The empty image is
                        // shown and no adapter is set.
                        if (response.size() == 3) {
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyImage.setBackgroundResource(R.drawable.ic_empty);
                        } else {
                            // every festival spans 11 consecutive entries after the header
                            for (int i = 3; i < response.size(); i++) {
                                // Example: with 25 entries, 22 follow the header. Entries 3 to 13
                                // build the first festival and 14 to 24 the second. With 27
                                // entries, the last 2 stay in the batch and are never used.
                                if (festivalBatch.size() < 11) {
                                    festivalBatch.add(response.get(i));
                                    if (festivalBatch.size() == 11) {
                                        // Constructor arguments follow the order of the 11 entries
                                        // in the batch.
                                        Festival festivals_model = new Festival(festivalBatch.get(0), festivalBatch.get(1), festivalBatch.get(2), festivalBatch.get(3),
                                                festivalBatch.get(4), festivalBatch.get(5), festivalBatch.get(6), festivalBatch.get(7),
                                                festivalBatch.get(8), festivalBatch.get(9), festivalBatch.get(10));
                                        festivals.add(festivals_model);
                                        festivalBatch.clear();
                                    }
                                }
                            }
                            // Runs once, after every complete batch has been added.
                            setupAdapter();
                        }
                    } else {
                        // The dialog stays open because the refresh will rerun this task, which
                        // reuses it.
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            retryFestival = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // Dims the list behind the message screen. onResume hides it again.
                            progressOverlay.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,  "unsuccessful", "", getString(R.string.un_successful_message), response.get(2));
                            // Replaces the default transition with a slide from the top for the
                            // message screen.
                            overridePendingTransition(R.anim.anim_slide_in_top, R.anim.anim_slide_out_top);
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyImage.setBackgroundResource(R.drawable.ic_empty);
                        }
                    }
                    // response too short
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setBackgroundResource(R.drawable.ic_empty);
                    progressOverlay.setVisibility(View.GONE);
                    AppUtils.showToast(context, getString(R.string.we_have_problem));
                }
            } catch (Exception e) {
                // Catches anything thrown while parsing or building Festival objects, and falls
                // back to the same empty view and toast as a short response.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                emptyImage.setVisibility(View.VISIBLE);
                emptyImage.setBackgroundResource(R.drawable.ic_empty);
                progressOverlay.setVisibility(View.GONE);
                AppUtils.showToast(context, getString(R.string.we_have_problem));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no connection, a click does nothing at all, not even a message.
        if (AppUtils.checkingInternetConnection(context)) {
            switch (v.getId()) {
                case R.id.help_button:
                    new HelpTask().execute();
                    break;
                case R.id.report_layout:

                    break;
                case R.id.report_button:

                    break;
                case R.id.profile_layout:
                case R.id.profile_button:
                    new UserProfileTask().execute();
                    break;
                case R.id.accountBill_layout:
                case R.id.accountBill_button:
                    // This session flag is set before AccountBillActivity starts, so that activity
                    // can read it.
                    session.setValue("getReportList", "true");
                    startActivity(new Intent(context, AccountBillActivity.class));
                    break;
                case R.id.home_layout:
                case R.id.home_button:
                    Intent intent = new Intent(this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and
                    // removes the activities above it, this one included.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }
        }
    }


    /**
     * Not an AsyncTask. execute opens the shared dialog and starts the connector's HelpRequest
     * with this object as the callback, and the result arrives in onTaskComplete.
     */
    public class HelpTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper connector = new AsyncTaskHelper(context);
        public CreditViewUpdater uiUpdater = new CreditViewUpdater(context);

        public HelpTask() {
        }

        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            connector.new HelpRequest(context, this, requestType).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // An empty result skips the token check and goes straight to the updater, the same as
            // a normal reply.
            if (result.size() > 0) {
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                    retryHelp = true;
                    new RefreshTokenTask().execute();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // The updater is given the raw result list and decides what to show.
                    uiUpdater.updateGetHelpUI(result);
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                uiUpdater.updateGetHelpUI(result);
            }
        }
    }

    /**
     * Has the same shape as HelpTask but starts UserProfileRequest. It opens the profile screen
     * only when the updater accepts the result.
     */
    public class UserProfileTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper connector = new AsyncTaskHelper(context);
        public CreditViewUpdater uiUpdater = new CreditViewUpdater(context);

        public UserProfileTask() {
        }

        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            connector.new UserProfileRequest(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            if (result.size() > 0) {
                if (result.get(0).equals("21") || result.get(0).equals("not_active_token")) {
                    retryProfile = true;
                    // The retry flag makes RefreshTokenTask run a fresh UserProfileTask after the
                    // tokens are renewed.
                    new RefreshTokenTask().execute();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // UserProfileActivity starts only when the updater returns true for this
                    // result.
                    if (uiUpdater.updateGetUserProfileUI(result)) {
                        startActivity(new Intent(context, UserProfileActivity.class));
                    }
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (uiUpdater.updateGetUserProfileUI(result)) {
                    startActivity(new Intent(context, UserProfileActivity.class));
                }
            }
        }
    }

    /**
     * Renews the tokens with the stored refresh token, then reruns the request whose retry flag is
     * set.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();

        public RefreshTokenTask() {
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Intent... params) {
            // Runs off the main thread with the phone number and the encoded refresh token from
            // the session.
            response = session.getRefreshToken(session.getValue("cellphoneNumber"), session.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                // "false" at index 1 marks success. Indexes 3, 4 and 6 then hold the access token,
                // its expiry and the new refresh token, so a successful reply has at least 7
                // entries.
                if (response.get(1).equals("false")) {
                    session.setValueEncoded("access_token", response.get(3));
                    session.setValue("expires_in", response.get(4));
                    session.setValueEncoded("refresh_token", response.get(6));
                    // The checks run in the order help, festival, profile, and only the first set
                    // flag is cleared and rerun. Any other flag that is also set stays set.
                    if (retryHelp) {
                        retryHelp = false;
                        new HelpTask().execute();
                    } else if (retryFestival) {
                        retryFestival = false;
                        new FestivalTask().execute();
                    } else if (retryProfile) {
                        retryProfile = false;
                        new UserProfileTask().execute();
                    }
                } else {
                    // This code means the refresh token was refused. The login flag is cleared,
                    // registration opens, and this activity finishes.
                    if (response.get(0).equals("pod.invalid_grant")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        session.setValue("haveBeenLoggedInBefore", "false");
                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();
                        AppUtils.showToast(context, "لطفا مجددا ورود کنید.");
                    } else {
                        // Any other error ends the flow with a toast, and no retry happens.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showToast(context, "خطا در ارتباط با سرور");
                    }
                }
            } catch (Exception e) {
                // Also covers a null or short response, whose get calls throw here, and gives the
                // same dismissal and toast.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, "خطا در ارتباط با سرور");
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Touching profile or account bill first turns off the report highlight. That tab then
        // stays off until onResume repaints it.
        int pressed;

        switch (v.getId()) {
            case R.id.profile_layout:
            case R.id.profile_button:
                reportButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item4));
                reportLabel.setTextColor(Color.parseColor("#7d7d7d"));

                pressed = motionEvent.getAction();
                // ACTION_DOWN shows the pressed colors, and UP or CANCEL restores the normal ones.
                // Other actions, such as MOVE, change nothing.
                if (pressed == MotionEvent.ACTION_DOWN) {
                    profileButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item2_active));
                    profileLabel.setTextColor(Color.parseColor("#e99a00"));
                    profileLabel.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if ((pressed == MotionEvent.ACTION_CANCEL) || (pressed == MotionEvent.ACTION_UP)) {
                    profileButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item2));
                    profileLabel.setTextColor(Color.parseColor("#7d7d7d"));
                    profileLabel.setInputType(InputType.TYPE_NULL);
                }
                break;
            case R.id.accountBill_layout:
            case R.id.accountBill_button:
                reportButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item4));
                reportLabel.setTextColor(Color.parseColor("#7d7d7d"));

                pressed = motionEvent.getAction();
                if (pressed == MotionEvent.ACTION_DOWN) {
                    accountBillButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item3_active));
                    accountBillLabel.setTextColor(Color.parseColor("#e99a00"));
                    accountBillLabel.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if ((pressed == MotionEvent.ACTION_CANCEL) || (pressed == MotionEvent.ACTION_UP)) {
                    accountBillButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item3));
                    accountBillLabel.setTextColor(Color.parseColor("#7d7d7d"));
                    accountBillLabel.setInputType(InputType.TYPE_NULL);
                }
                break;
            case R.id.report_layout:
            case R.id.report_button:
                pressed = motionEvent.getAction();
                if (pressed == MotionEvent.ACTION_DOWN) {
                    reportButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item4_active));
                    reportLabel.setTextColor(Color.parseColor("#e99a00"));
                    reportLabel.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if ((pressed == MotionEvent.ACTION_CANCEL) || (pressed == MotionEvent.ACTION_UP)) {
                    reportButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item4_active));
                    reportLabel.setTextColor(Color.parseColor("#e99a00"));
                    reportLabel.setInputType(InputType.TYPE_NULL);
                }
                break;
            case R.id.home_layout:
            case R.id.home_button:
                pressed = motionEvent.getAction();
                if (pressed == MotionEvent.ACTION_DOWN) {
                    homeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item5_active));
                    homeLabel.setTextColor(Color.parseColor("#e99a00"));
                    homeLabel.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if ((pressed == MotionEvent.ACTION_CANCEL) || (pressed == MotionEvent.ACTION_UP)) {
                    homeButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_item5));
                    homeLabel.setTextColor(Color.parseColor("#7d7d7d"));
                    homeLabel.setInputType(InputType.TYPE_NULL);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap.
        return false;
    }
}
