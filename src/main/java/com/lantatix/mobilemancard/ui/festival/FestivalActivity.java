/*
 * Shows a list of festivals in a RecyclerView. When the intent carries a data URI,
 * FestivalLoadTask fetches the list after a 700 ms delay, using the stored cellphone number.
 * Otherwise the list is decoded from the flat string list under "result" in the extras. Both
 * sources share one layout: index 1 is a failure flag, index 2 a message, and every 14 values from
 * index 3 form one festival. A static field exposes the live instance, and each creation records a
 * "festival" event with AnalyticsTracker.
 */
package com.lantatix.mobilemancard.ui.festival;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import adapter.FestivalAdapter;

import com.lantatix.mobilemancard.config.MessageScreen;

import common.SessionStore;
import common.AppUtils;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import helpers.ActivityHelper;
import helper.AnalyticsTracker;

import model.Festival;

public class FestivalActivity extends AppCompatActivity {

    /**
     * Points at the running instance from onCreate until that same instance is destroyed.
     * bindViews reads it, so it must be set before bindViews runs.
     */
    public static Activity instance;
    Context context;
    Typeface typeface;

    LinearLayout activityLayout;

    public RealtimeBlurView transparentLayout;

    SessionStore apiService = SessionStore.getInstance();
    CustomProgressDialog progressDialog;

    RecyclerView festivalRecyclerView;
    FestivalAdapter festivalAdapter;

    /**
     * Filled by parseFestivals, which appends without clearing.
     */
    ArrayList<Festival> festivals = new ArrayList<>();

    List<String> resultList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival);
        // Portrait is forced only on API levels below 26.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = FestivalActivity.this;
        instance = FestivalActivity.this;


        new ActivityHelper(this).init();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bindViews();

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // When a data URI is present, the load waits 700 ms on a main-thread Handler before the
        // task starts.
        if (data != null) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    new FestivalLoadTask().execute();
                }

            }, 700);
        } else {
            // Without a URI, the list comes ready-made in the caller's extras and no network call
            // is made.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                loadExtras(extras);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // This check keeps a newer instance's reference in place when an older instance is
        // destroyed after the newer one was created.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the blur overlay that the task's error branch shows before opening the message
        // screen.
        transparentLayout.setVisibility(View.GONE);
        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        // The typeface comes from bindViews, and the BOLD style is applied on top of it.
        toolbarText.setTypeface(typeface, Typeface.BOLD);
    }

    void loadExtras(Bundle extras) {
        resultList = extras.getStringArrayList("result");
        parseFestivals(resultList);
    }

    /**
     * Skips the three header values and builds one Festival per full run of 14. Positions 11 and
     * 12 of a run become booleans, true only for "true" in any case. A trailing partial run is
     * dropped: 3 + 30 values give two festivals and two leftovers.
     */
    void parseFestivals(List<String> resultList) {
        List<String> info = new ArrayList<>();

        for (int i = 3; i < resultList.size(); i++) {
            if (info.size() < 14) {
                info.add(resultList.get(i));
                if (info.size() == 14) {
                    Festival f = new Festival(
                            info.get(0),
                            info.get(1),
                            info.get(2),
                            info.get(3),
                            info.get(4),
                            info.get(5),
                            info.get(6),
                            info.get(7),
                            info.get(8),
                            info.get(9),
                            info.get(10),
                            Boolean.parseBoolean(info.get(11)),
                            Boolean.parseBoolean(info.get(12)),
                            info.get(13)
                    );
                    festivals.add(f);
                    info.clear();
                }
            }
        }
        setupAdapter();
    }

    void bindViews() {
        typeface = AppUtils.getTypeface(context, 0);

        ImageView imgFestival = (ImageView) findViewById(R.id.gifImgFestival);
        festivalRecyclerView = (RecyclerView) findViewById(R.id.rvFestival);

        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        // Uses instance, which onCreate assigns before calling bindViews.
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(instance, true, 0, 0, 0));

        // Runs on every bindViews call, so an event is recorded each time this activity is
        // created.
        AnalyticsTracker tracker = new AnalyticsTracker(context);
        tracker.track("festival");

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * A new adapter is attached each time, over the same festivals list.
     */
    void setupAdapter() {
        festivalAdapter = new FestivalAdapter(this, this, festivals);
        festivalRecyclerView.setAdapter(festivalAdapter);
    }

    /**
     * Unlike the card list screen, this leaves the festival list as it is. It hides the overlay,
     * closes the dialog and nulls it so that the next task can create one, then shows the network
     * failure message.
     */
    void showNetworkError() {

        transparentLayout.setVisibility(View.GONE);


        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * Fetches the festival list for the stored cellphone number. A result needs at least three
     * values, and a flag at index 1 that is not "true" means success.
     */
    private class FestivalLoadTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            result = apiService.getFestivalList(apiService.getStoredValue("cellphoneNumber"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result == null) {
                    showNetworkError();
                    return;
                }
                // With fewer than three values there is no message to show, so the reply counts as
                // a network failure.
                if (result.size() >= 3) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Exactly three values is a successful reply that carries only a message
                        // and no festivals.
                        if (result.size() == 3) {
                            AppUtils.showMessage(context, result.get(2));
                        } else {
                            // Passes the whole result; parseFestivals skips the header values
                            // itself.
                            parseFestivals(result);
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // context holds this activity, so the cast succeeds.
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error),
                                result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            // A dialog already on screen is reused, and errors while creating one are ignored.
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
