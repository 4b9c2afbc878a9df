/*
 * Shows a searchable list of destination cards for cash-out. Cards come from one of two places.
 * The first is a flat string list that the launching intent passes under "result". The second is a
 * two-step reload that runs after a child activity returns OK for request code 1: CardLoadTask
 * checks the customer and, only on success, chains DestinationLoadTask to fetch the card list.
 * Both paths decode the same layout: index 1 is a failure flag, index 2 a message, and every 18
 * values from index 3 form one card. The fields progressDialog, cashOutCards and hasCards, and the
 * blur overlay, carry state between the tasks and the shared error handler.
 */
package com.lantatix.mobilemancard.ui.cashout;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import com.lantatix.mobilemancard.model.DestinationCardInfoAdapter;

import com.lantatix.mobilemancard.config.MessageScreen;

import common.SessionStore;
import common.AppUtils;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import helpers.ActivityHelper;

import com.lantatix.mobilemancard.datatypes.CardDataItem;

public class CashOutCardListActivity extends AppCompatActivity {

    Activity activity;
    Context context;

    Typeface regularTypeface;
    Typeface boldTypeface;
    CustomProgressDialog progressDialog;

    /**
     * Blur overlay that is made visible just before the error message screen opens and hidden
     * again in onResume when this activity returns to the front.
     */
    public RealtimeBlurView transparentLayout;

    /**
     * Shared session instance that both background tasks call, for the customer check and for the
     * destination card list.
     */
    SessionStore apiService = SessionStore.getInstance();

    LinearLayout activityLayout;

    TextView selectCardText;
    TextView toSearchText;
    EditText searchEditText;

    ListView cardListView;

    /**
     * Built in setupAdapter. It stays null when the activity starts without extras and no reload
     * has finished, which is why the search listener checks hasCards first.
     */
    DestinationCardInfoAdapter cashOutAdapter;

    float density;

    /**
     * Cards decoded from the result lists. parseCards appends to it, while DestinationLoadTask and
     * showNetworkError empty it first.
     */
    ArrayList<CardDataItem> cashOutCards = new ArrayList<>();
    List<String> resultList = new ArrayList<>();

    /**
     * Set to true by setupAdapter once the adapter holds at least one card. Nothing in this class
     * sets it back to false, so after one non-empty load the search listener keeps filtering.
     */
    boolean hasCards = false;

    /**
     * Passed to the customer check in CardLoadTask; this class reads it but does not assign it.
     */
    public String customerId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out_card_list);
        // Portrait is forced only on API levels below 26.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = CashOutCardListActivity.this;
        context = CashOutCardListActivity.this;

        new ActivityHelper(this).init();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // bindViews must run before loadExtras, because parsing ends in setupAdapter, which uses
        // activityLayout and cardListView.
        bindViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loadExtras(extras);
        }

        // Each edit re-runs the adapter's filter on the whole text and reattaches the adapter, so
        // a list detached by a reload shows again as soon as the text changes.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // This guard keeps the filter off a null adapter when no cards have ever been
                // shown.
                if (hasCards) {
                    cashOutAdapter.getFilter().filter(cs.toString());
                    cardListView.setAdapter(cashOutAdapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the blur overlay that the tasks' error branches make visible before opening the
        // message screen, so the overlay is gone when the user comes back here.
        transparentLayout.setVisibility(View.GONE);
        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(boldTypeface);
    }

    @Override
    public void onBackPressed() {
        // DestinationLoadTask also calls this when the server returns a message with no cards, so
        // that case closes the screen the same way the back key does.
        super.onBackPressed();
        AppUtils.handleBack(activity, context);
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload the card list after a successful result
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            cardListView.setAdapter(null);
            searchEditText.setText("");
            new CardLoadTask().execute();
        }
    }

    /**
     * Reads the flat result list that the caller put under "result" and decodes it straight away.
     */
    void loadExtras(Bundle extras) {
        resultList = extras.getStringArrayList("result");
        parseCards(resultList);
    }

    /**
     * Skips the three header values and groups the rest into runs of 18, building one card per
     * full run. Positions 9 and 10 of a run become booleans through Boolean.parseBoolean, which
     * yields true only for "true" in any case. A trailing run shorter than 18 is dropped: a list
     * of 40 values leaves 37 card values, giving two cards and one leftover.
     */
    void parseCards(List<String> resultList) {
        List<String> info = new ArrayList<>();

        for (int i = 3; i < resultList.size(); i++) {
            if (info.size() < 18) {
                info.add(resultList.get(i));
                // The run is emptied after each card so that the next 18 values start a new one.
                if (info.size() == 18) {
                    CardDataItem c = new CardDataItem(
                            info.get(0),
                            info.get(1),
                            info.get(2),
                            info.get(3),
                            info.get(4),
                            info.get(5),
                            info.get(6),
                            info.get(7),
                            info.get(8),
                            Boolean.parseBoolean(info.get(9)),
                            Boolean.parseBoolean(info.get(10)),
                            info.get(11),
                            info.get(12),
                            info.get(13),
                            info.get(14),
                            info.get(15),
                            info.get(16),
                            info.get(17)
                    );
                    cashOutCards.add(c);
                    info.clear();
                }
            }
        }
        // setupAdapter runs even when no card was built, which attaches an empty list.
        setupAdapter();
    }

    void bindViews() {
        regularTypeface = AppUtils.getTypeface(context, 0);
        boldTypeface = AppUtils.getTypeface(context, 1);

        selectCardText = (TextView) findViewById(R.id.txtSelectCardText);
        toSearchText = (TextView) findViewById(R.id.txtToSearch);
        selectCardText.setTypeface(boldTypeface);
        toSearchText.setTypeface(regularTypeface);

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setTypeface(boldTypeface);

        cardListView = (ListView) findViewById(R.id.cardListView);
        final ViewPager2 viewPager2 = (ViewPager2) findViewById(R.id.cardViewPager);

        density = getResources().getDisplayMetrics().density;
        final float scale = density;
        // Converts 45 dp to pixels with rounding. At density 3.0 this is (int)(135 + 0.5) = 135
        // px.
        LinearLayout.LayoutParams indScale = new LinearLayout.LayoutParams((int) ((45.0f * scale) + 0.5f), (int) ((45.0f * scale) + 0.5f));
        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }


    /**
     * Replaces any previous adapter with a new one over cashOutCards. It sets hasCards only when
     * the adapter reports at least one item. The layout params from AppUtils are reapplied on
     * every call.
     */
    @SuppressLint("ResourceType")
    void setupAdapter() {
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(activity, true, 0, 0, 0));
        cashOutAdapter = new DestinationCardInfoAdapter(this, context, cashOutCards, "CashOutDetailsActivity");
        cardListView.setAdapter(cashOutAdapter);

        if (cashOutAdapter.getCount() > 0) {
            hasCards = true;
        }
    }

    /**
     * Shared failure handler for both tasks. It hides the overlay, empties the list and its data,
     * closes the progress dialog and shows the network failure message. Setting progressDialog to
     * null matters because onPreExecute creates a dialog only when the field is null.
     */
    void showNetworkError() {

        transparentLayout.setVisibility(View.GONE);

        cardListView.setAdapter(null);
        cashOutCards.clear();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * First step of a reload. It runs the customer check off the main thread. In onPostExecute, a
     * list whose index 1 is not "true" counts as success and starts DestinationLoadTask; a "true"
     * flag opens the error screen with the message at index 2.
     */
    private class CardLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Replaced by the check's return value; null means the call failed and leads to
         * showNetworkError.
         */
        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            result = apiService.checkCustomer(customerId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result == null) {
                    showNetworkError();
                    return;
                }

                // With fewer than two values there is no flag to read, so the reply counts as a
                // network failure.
                if (result.size() > 1) {

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // The progress dialog stays open here. DestinationLoadTask closes it, and
                        // that task's onPreExecute creates none.
                        new DestinationLoadTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // The overlay is shown behind the error screen and hidden again in
                        // onResume on return.
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error),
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
            // Only one dialog exists at a time: a dialog already showing is reused, and errors
            // while creating it are ignored so the task still runs.
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Second step of a reload. It fetches the "destination" card list and rebuilds cashOutCards
     * from it, using the same 18-value layout as parseCards.
     */
    private class DestinationLoadTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();
        /**
         * Holds the current run of up to 18 values. As a field, it lives for this one task
         * instance.
         */
        List<String> info = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            result = apiService.getCardList("destination");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (result == null) {
                    showNetworkError();
                    return;
                }

                // After the null check, the dialog is closed before the result is judged; on the
                // null path, showNetworkError closes it instead.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The list is emptied before any branch so that old cards never mix with new ones.
                cashOutCards.clear();

                // A single "-1" value marks a failed call. An empty list throws on get(0), and a
                // one-value list holding anything else throws on get(1); both land in the catch
                // and also show the network error.
                if (result.size() <= 1 && result.get(0).equals("-1")) {
                    showNetworkError();
                } else if (!Boolean.parseBoolean(result.get(1))) {

                    // Exactly three values means a successful reply with a message but no cards.
                    // The list is hidden, the message shown, and the screen closed through
                    // onBackPressed.
                    if (result.size() == 3) {
                        cardListView.setVisibility(View.GONE);

                        AppUtils.showMessage(context, result.get(2));

                        onBackPressed();
                    } else {
                        // Same decoding as parseCards: for 3 + 36 values, two cards are added and
                        // setupAdapter rebuilds the adapter.
                        for (int i = 3; i < result.size(); i++) {
                            if (info.size() < 18) {
                                info.add(result.get(i));
                                if (info.size() == 18) {
                                    CardDataItem c = new CardDataItem(
                                            info.get(0),
                                            info.get(1),
                                            info.get(2),
                                            info.get(3),
                                            info.get(4),
                                            info.get(5),
                                            info.get(6),
                                            info.get(7),
                                            info.get(8),
                                            Boolean.parseBoolean(info.get(9)),
                                            Boolean.parseBoolean(info.get(10)),
                                            info.get(11),
                                            info.get(12),
                                            info.get(13),
                                            info.get(14),
                                            info.get(15),
                                            info.get(16),
                                            info.get(17)
                                    );
                                    cashOutCards.add(c);

                                    info.clear();
                                }
                            }
                        }
                        setupAdapter();
                    }
                } else {
                    // A "true" flag at index 1 opens the error screen with the message at index 2,
                    // as in CardLoadTask.
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error),
                            result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }
        }

        /**
         * Creates no dialog; the one opened by CardLoadTask is still showing when this task
         * starts.
         */
        @Override
        protected void onPreExecute() {
        }
    }
}
