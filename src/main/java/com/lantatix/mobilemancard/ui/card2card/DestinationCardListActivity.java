/*
 * Shows a list of destination cards built from a flat string list passed in the launching intent,
 * and lets the user filter it through a search box. onCreate binds the views in initUI, then
 * getBundleExtra passes the "result" extra to showDestinationCardList, which groups the entries
 * into CardDataItem objects; updateList then installs a DestinationCardInfoAdapter. When a child
 * activity started with request code 1 returns RESULT_OK, deleteCardCustomTask calls the API's
 * deleteCard with destinationCardId. If that reply's second entry does not parse as true, it
 * chains getCardListCustomTask to fetch and rebuild the list. The two tasks share progressDialog:
 * the delete task shows it, and the list task or an error path dismisses it and sets it back to
 * null.
 */
package com.lantatix.mobilemancard.ui.card2card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import common.AppUtils;
import common.SessionStore;

import helpers.ActivityHelper;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.model.DestinationCardInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class DestinationCardListActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText searchEditText;
    public RealtimeBlurView transparentLayout;
    public LinearLayout activityLayout;
    public JsonCustomProgressDialog progressDialog;
    public TextView txtToSearch;
    public ListView cardListView;
    public ViewPager2 cardViewPager;
    public Typeface tf, tf_bold;
    public DestinationCardInfoAdapter adapter;
    /**
     * Holds the parsed cards that the adapter displays. showDestinationCardList only appends to
     * it, so callers that rebuild the list clear it first.
     */
    public ArrayList<CardDataItem> cardValues = new ArrayList<>();
    public List<String> result = new ArrayList<>();
    public Context context;
    public Activity activity;
    public SessionStore themeMode;
    /**
     * Becomes true once an adapter with at least one item is installed, and nothing shown here
     * resets it. It keeps the search watcher from touching a null adapter.
     */
    public boolean checkCards;
    public String destinationCardId, originActivity;

    public DestinationCardListActivity() {
        // SessionStore.instance is captured at construction, and both background tasks make their
        // server calls through it.
        themeMode = SessionStore.instance;
        checkCards = false;
    }

    /**
     * The "result" extra is kept in the result field and parsed right away, so cardValues and the
     * adapter exist as soon as onCreate finishes.
     */
    public void getBundleExtra(Bundle extra) {
        originActivity = extra.getString("originActivity");
        List<String> destinationCardListResult = extra.getStringArrayList("result");
        result = destinationCardListResult;
        showDestinationCardList(destinationCardListResult);
    }

    /**
     * Relies on setContentView having run, because every lookup goes through findViewById. tf_bold
     * is also used later by onResume for the toolbar title.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setTypeface(tf_bold);
        txtToSearch = (TextView) findViewById(R.id.txtToSearch);
        txtToSearch.setTypeface(tf);
        cardListView = (ListView) findViewById(R.id.cardListView);
        cardViewPager = (ViewPager2) findViewById(R.id.cardViewPager);
        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK starts a delete. Any other result leaves the list as
        // it is.
        if(requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                cardListView.setAdapter(null);
                // Clearing the text fires the watcher. If checkCards is true, the watcher
                // reattaches the old adapter with an empty filter, so the old list stays visible
                // until the reload replaces it.
                searchEditText.setText("");
                new deleteCardCustomTask().execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // AppUtils.prepareToLeave runs before finish, and then a slide transition replaces the
        // default animation.
        AppUtils.prepareToLeave(activity);
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mainLayout) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_card_list);
        if (Build.VERSION.SDK_INT < 26) {
            // Below API 26 the screen is locked to portrait; newer versions keep whatever
            // orientation the manifest or theme sets.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The window resizes for the keyboard, and the keyboard stays hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;
        activity = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        initUI();

        Bundle extras = getIntent().getExtras();
        // With no extras, no adapter is ever created and checkCards stays false, so typing in the
        // search box does nothing.
        if (extras != null) {
            getBundleExtra(extras);
        }

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (checkCards) {
                    // The filter runs asynchronously on the adapter, and setting the adapter again
                    // makes the list pick up the filtered view.
                    adapter.getFilter().filter(s.toString());
                    cardListView.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Error paths show the blur overlay behind a message screen, so it is hidden each time
        // this activity comes back to the front.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * The first three entries are a header that this parser skips. For example, a 39-entry list
     * leaves indices 3 to 38, which is 36 entries and makes two cards. Any trailing group of fewer
     * than 18 entries is dropped.
     */
    public void showDestinationCardList(List<String> result) {
        List<String> card2cardDetail = new ArrayList<>();

        // Every 18 consecutive entries after the first three describe one card
        for (int i = 3; i < result.size(); i++) {
            if (card2cardDetail.size() < 18) {
                card2cardDetail.add(result.get(i));
                if (card2cardDetail.size() == 18) {
                    // Positions 9 and 10 become booleans through Boolean.parseBoolean, which gives
                    // true only for "true" in any letter case. All other positions are passed
                    // through as strings.
                    CardDataItem dataItem = new CardDataItem(
                            card2cardDetail.get(0), card2cardDetail.get(1),
                            card2cardDetail.get(2), card2cardDetail.get(3),
                            card2cardDetail.get(4), card2cardDetail.get(5),
                            card2cardDetail.get(6), card2cardDetail.get(7),
                            card2cardDetail.get(8), Boolean.parseBoolean(card2cardDetail.get(9)),
                            Boolean.parseBoolean(card2cardDetail.get(10)), card2cardDetail.get(11),
                            card2cardDetail.get(12), card2cardDetail.get(13),
                            card2cardDetail.get(14), card2cardDetail.get(15),
                            card2cardDetail.get(16), card2cardDetail.get(17));
                    cardValues.add(dataItem);
                    // Emptying the buffer starts the next card's group, so the size check above
                    // always holds while the loop runs.
                    card2cardDetail.clear();
                }
            }
        }

        updateList();
    }

    /**
     * Resets the screen to an empty list and closes any open progress dialog before showing the
     * network_failed text. It can be called from either task or from its exception handler.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        cardListView.setAdapter(null);
        cardValues.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * Each call builds a new adapter over the shared cardValues list and passes originActivity on
     * to it.
     */
    public void updateList() {
        activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
        adapter = new DestinationCardInfoAdapter(this, context, cardValues, originActivity);
        cardListView.setAdapter(adapter);
        // An empty result leaves checkCards as it was, so the search box stays inactive until some
        // card has been shown.
        if (adapter.getCount() > 0) {
            checkCards = true;
        }
    }

    public class deleteCardCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private deleteCardCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // The dialog is created only when none exists, and a failure while creating or
                // showing it is ignored so that the delete still runs. getCardListCustomTask later
                // dismisses this same instance.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // This runs off the main thread. A null reply is treated in onPostExecute as a network
            // failure.
            result = themeMode.api.deleteCard(destinationCardId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (result.size() > 1) {
                    // Index 1 is read as a flag. When it does not parse as true, the list is
                    // fetched again and the dialog stays open for the next task to close. When it
                    // does parse as true, index 2 holds the message text, and a reply of exactly
                    // two entries throws here and falls into the catch block.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        new getCardListCustomTask().execute();
                    } else {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        // The blur overlay is shown behind the error message screen, and onResume
                        // hides it again when this activity returns.
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    public class getCardListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getCardListCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Asks SessionStore for the "destination" card list on a background thread. The reply
            // uses the same layout that showDestinationCardList parses.
            result = themeMode.getCardList("destination");
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                // cardValues is cleared before parsing because showDestinationCardList only
                // appends to it.
                cardValues.clear();
                // The code goes on when the reply has more than one entry or its first entry is
                // not "-1". For example, ["-1"] gives the network error. A single entry other than
                // "-1" makes result.get(1) throw, and the catch block also shows the network
                // error.
                if (result.size() > 1 || !result.get(0).equals("-1")) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // A reply of exactly three entries with a false flag is read as "no
                        // cards". Its index-2 text is shown, and the activity closes through
                        // onBackPressed.
                        if (result.size() == 3) {
                            cardListView.setVisibility(View.GONE);
                            AppUtils.showMessage(context, result.get(2));
                            onBackPressed();
                        } else {
                            showDestinationCardList(result);
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
