/*
 * Lists destination cards and lets the user filter them with a search box. The cards come first
 * from a flat string list passed in the "result" extra, and later from a fresh fetch. buildCards
 * skips three leading entries and turns each following run of 18 strings into a CardDataItem,
 * appending to the shared cards list that showCardList wraps in a new adapter. When request code 1
 * returns RESULT_OK, CardNumberCheckTask checks cardNumber and, if that passes,
 * DestinationCardsTask reloads the list. Both tasks share progressDialog: the first opens it, and
 * the second or showNetworkError closes it.
 */
package com.lantatix.mobilemancard.ui.card2card;

import android.app.Activity;
import android.app.ProgressDialog;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import com.lantatix.mobilemancard.model.DestinationCardInfoAdapter;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import helpers.ActivityHelper;
import com.lantatix.mobilemancard.datatypes.CardDataItem;

public class Card2CardDestinationCardListActivity extends AppCompatActivity implements View.OnClickListener {

    SessionStore prefs = SessionStore.getInstance();
    Context context;
    JsonCustomProgressDialog progressDialog;
    Activity activity;
    /**
     * Set once the adapter holds at least one card; it gates filtering so that text typed before a
     * list exists does not touch a null adapter.
     */
    boolean hasCards = false;

    /**
     * buildCards only appends, so every rebuild must clear this list first.
     */
    ArrayList<CardDataItem> cards = new ArrayList<>();
    ListView cardListView;
    DestinationCardInfoAdapter cardAdapter;
    Typeface fontRegular;
    Typeface fontBold;
    EditText searchEditText;
    TextView searchHintText;
    public String cardNumber;
    LinearLayout activityLayout;
    List<String> resultList = new ArrayList<>();
    /**
     * Blur overlay made visible just before an error message screen is shown, and hidden again in
     * onResume.
     */
    public RealtimeBlurView transparentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_2_card_destination_card_list);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The keyboard starts hidden, and the window resizes instead of being covered when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        new ActivityHelper(this).init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViews();

        Bundle extras = getIntent().getExtras();

        // Without extras the list stays empty and hasCards stays false, so searching does nothing.
        if (extras != null)
            loadExtras(extras);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (hasCards) {
                    // The adapter is set again after filtering so the list view rebinds to the
                    // adapter's current data.
                    cardAdapter.getFilter().filter(s.toString());
                    cardListView.setAdapter(cardAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.finishActivity(activity, context);
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen, for example from the message screen, removes the blur overlay.
        transparentLayout.setVisibility(View.GONE);
        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(fontBold);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainLayout:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Clears the list and the search text before checking the card again; the new card
                // list then comes from DestinationCardsTask.
                if (resultCode == Activity.RESULT_OK) {
                    cardListView.setAdapter(null);
                    searchEditText.setText("");
                    new CardNumberCheckTask().execute();
                }
                break;
        }
    }

    void setupViews() {
        fontRegular = AppUtils.getTypeface(context, 0);
        fontBold = AppUtils.getTypeface(context, 1);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setTypeface(fontBold);
        searchHintText = (TextView) findViewById(R.id.txtToSearch);
        searchHintText.setTypeface(fontRegular);
        cardListView = (ListView) findViewById(R.id.cardListView);
        ViewPager2 viewPager = findViewById(R.id.cardViewPager);
        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    void loadExtras(Bundle extras) {
        // The extra uses the same positional layout that buildCards expects from a card list
        // response.
        resultList = extras.getStringArrayList("result");
        buildCards(resultList);
    }

    void buildCards(List<String> resultList) {
        List<String> responseValue =new ArrayList<>();
        // Worked example: a list of 43 entries skips indices 0 to 2 and builds cards from indices
        // 3 to 20 and 21 to 38. The 4 leftover entries at 39 to 42 are dropped, because a partial
        // group never reaches 18.
        for (int i = 3; i < resultList.size(); i++) {
            if (responseValue.size() < 18) {
                responseValue.add(resultList.get(i));
                if (responseValue.size() == 18) {
                    // Positions 9 and 10 become booleans through Boolean.parseBoolean, which
                    // yields true only for "true" in any letter case; the other 16 stay strings.
                    CardDataItem cardInfo = new CardDataItem(
                            responseValue.get(0),
                            responseValue.get(1),
                            responseValue.get(2),
                            responseValue.get(3),
                            responseValue.get(4),
                            responseValue.get(5),
                            responseValue.get(6),
                            responseValue.get(7),
                            responseValue.get(8),
                            Boolean.parseBoolean(responseValue.get(9)),
                            Boolean.parseBoolean(responseValue.get(10)),
                            responseValue.get(11),
                            responseValue.get(12),
                            responseValue.get(13),
                            responseValue.get(14),
                            responseValue.get(15),
                            responseValue.get(16),
                            responseValue.get(17));
                    cards.add(cardInfo);
                    responseValue.clear();
                }
            }
        }
        // Runs even when no card was built, so the list view always gets a fresh adapter.
        showCardList();
    }

    void showCardList() {
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(activity, true, 0, 0, 0));
        // A new adapter is created on each call, wrapping the shared cards list.
        cardAdapter = new DestinationCardInfoAdapter(this, context, cards, "Card2CardActivity");
        cardListView.setAdapter(cardAdapter);
        if (cardAdapter.getCount() > 0)
            hasCards = true;
    }

    /**
     * Resets the screen after a failed call: it hides the overlay and empties the list. It also
     * nulls progressDialog so the next onPreExecute can open a new one.
     */
    void showNetworkError() {
        transparentLayout.setVisibility(View.GONE);
        cardListView.setAdapter(null);
        cards.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    private class CardNumberCheckTask extends android.os.AsyncTask<Void, Void, Void> {
        List<String>      responseValues = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... longs) {
            responseValues = prefs.checkCardNumber(cardNumber);
            return null;
        }

        @Override
        protected void onPostExecute(Void feed) {
            try {
                // A null response counts as a network failure.
                if (responseValues == null) {
                    showNetworkError();
                    return;
                }
                // At least two entries are needed to read the flag at index 1. A false flag hands
                // over to DestinationCardsTask with the progress dialog still open, while true
                // shows the server message at index 2.
                if (responseValues.size() > 1) {
                    if (!Boolean.parseBoolean(responseValues.get(1)))
                        new DestinationCardsTask().execute();
                    else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), responseValues.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
                else
                    showNetworkError();
            } catch (Exception ex) {
                // Any exception, such as a missing index 2, also ends in showNetworkError.
                ex.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // A dialog is created only when none exists, so one left open by an earlier run is
                // reused. If creating it fails, the failure is ignored and the task runs without a
                // dialog.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

    }

    private class DestinationCardsTask extends android.os.AsyncTask<Void, Void, Void> {
        List<String>      responseValues = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... longs) {
            responseValues = prefs.getCardList("destination");
            return null;
        }

        @Override
        protected void onPostExecute(Void feed) {

            try {
                if (responseValues == null) {
                    showNetworkError();
                    return;
                }

                // The dialog opened by CardNumberCheckTask is closed here, before any branch below
                // runs.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                cards.clear();
                // The list is processed when it has more than one entry or its single entry is not
                // "-1"; a lone "-1" is a network failure. An empty list, or a different single
                // entry, throws on indexing and lands in the catch.
                if (responseValues.size() > 1 || !responseValues.get(0).equals("-1")) {
                    if (!Boolean.parseBoolean(responseValues.get(1))) {
                        // Exactly three entries with a false flag means a header with a message
                        // but no card records, since cards start at index 3; the message is shown
                        // and the screen closes.
                        if (responseValues.size() == 3) {
                            cardListView.setVisibility(View.GONE);
                            AppUtils.showToast(context, responseValues.get(2));
                            onBackPressed();
                        }
                        else
                            buildCards(responseValues);
                    }
                    else {
                        // The overlay goes up before the error screen, the same as in
                        // CardNumberCheckTask.
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), responseValues.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
                else
                    showNetworkError();
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkError();
            }
        }

        @Override
        protected void onPreExecute() {

        }

    }
}
