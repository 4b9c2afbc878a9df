/*
 * Shows the user's source cards as a horizontal ViewPager2 carousel with side previews and a
 * search filter. The first list arrives as a flat string list in the "result" extra.
 * displayCardList cuts it into 18-field cards starting at index 3, reverses their order and hands
 * them to updateList, which builds a new adapter. Two background tasks, started from
 * onActivityResult, reload the list or delete the card in cardId, and they share one progress
 * dialog. Server errors open a message screen over a blur overlay, while network failures empty
 * the pager and show a message.
 */
package com.lantatix.mobilemancard.ui.increase_credit;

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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import analytics.AnalyticsLogger;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class SourceCardListActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick {

    public Typeface tf;
    public Typeface tf_bold;
    public EditText searchEditText;
    public RealtimeBlurView transparentLayout;
    public ViewPager2 cardViewPager;

    /**
     * Read from the launching intent and passed to the adapter each time it is rebuilt.
     */
    public String originActivity;
    public String operator;
    public String destinationnumber;
    public String amount;

    public SessionStore userStore = SessionStore.DEFAULT;

    public SourceCardInfoAdapter adapter;

    /**
     * Holds the list from the launching intent; each task keeps its own reply in a field of the
     * same name.
     */
    public List<String> result = new ArrayList<String>();
    public ArrayList<CardDataItem> cardValues = new ArrayList<>();

    public Context context;
    public Activity activity;
    /**
     * Stays false until updateList has bound at least one card; until then typing in the search
     * field does nothing.
     */
    public boolean checkCards = false;
    /**
     * Sent to deleteCard by deleteCardCustomTask.
     */
    public String cardId;
    public CustomProgressDialog progressDialog;

    /**
     * Works only on entries from index 3 on; indices 0 to 2 are read by the tasks as flag and
     * message.
     */
    public void displayCardList(List<String> array) {

        ArrayList<String> cardItems = new ArrayList<String>();
        ArrayList<CardDataItem> currentList = new ArrayList<CardDataItem>();


        // every card is made of 18 consecutive fields, starting at index 3
        for (int i = 3; i < array.size(); i++) {

            // Fills an 18-entry buffer and builds a card each time it is full, so a reply of size
            // 39 (3 + 36) gives two cards; a trailing group of fewer than 18 entries is dropped.
            if (cardItems.size() < 18) {
                cardItems.add(array.get(i));

                if (cardItems.size() == 18) {
                    // Fields 9 and 10 are parsed with Boolean.parseBoolean, so only "true" in any
                    // letter case becomes true.
                    CardDataItem card = new CardDataItem(cardItems.get(0), cardItems.get(1),
                            cardItems.get(2), cardItems.get(3), cardItems.get(4), cardItems.get(5),
                            cardItems.get(6), cardItems.get(7), cardItems.get(8),
                            Boolean.parseBoolean(cardItems.get(9)), Boolean.parseBoolean(cardItems.get(10)),
                            cardItems.get(11), cardItems.get(12), cardItems.get(13), cardItems.get(14),
                            cardItems.get(15), cardItems.get(16), cardItems.get(17));
                    cardValues.add(card);

                    cardItems.clear();
                }
            }
        }

        // Cards are added to whatever cardValues already holds, and the whole list is then
        // reversed: server order A, B becomes B, A.
        for (int i = cardValues.size() - 1; i >= 0; i--) {
            currentList.add(cardValues.get(i));
        }

        cardValues.clear();
        cardValues.addAll(currentList);

        updateList();

    }

    /**
     * Reads the strings for the screen and displays the card list from the intent; onCreate calls
     * it only when extras are present.
     */
    public void getBundleExtra(Bundle bundle) {

        originActivity = bundle.getString("originActivity");
        operator = bundle.getString("operator");
        destinationnumber = bundle.getString("destinationnumber");
        amount = bundle.getString("amount");

        result = bundle.getStringArrayList("result");
        displayCardList(result);

    }

    @Override
    public void cardNumberLayoutClicked(CardDataItem cardData) {

    }

    @Override
    public void addNewCard() {

    }

    @Override
    public void inTrackEvent() {

        // Target stays empty when there is no destination number, is "user" when it matches the
        // session's number, and "other" otherwise.
        String target = "";

        if (destinationnumber != null)
            target = destinationnumber.equals(userStore.getString("cellphoneNumber")) ? "user" : "other";

        // Only operators whose text contains "charge" are logged; amount must parse as an int, or
        // Integer.parseInt throws.
        if (operator.contains("charge")) {

            AnalyticsLogger.logEvent(
                            context.getString(R.string.intrack_charge_payment_wallet_topup_select_card_event),
                            context.getString(R.string.intrack_charge_payment_wallet_topup_select_card_category),
                            context.getString(R.string.intrack_charge_payment_wallet_topup_select_card_code),
                            context.getString(R.string.intrack_charge_payment_wallet_topup_select_card_name),
                            "", "", "", "", "", Integer.parseInt(amount),
                            "", "", "", "",
                            operator, target,
                            "", "", "");
        }

    }

    public void initUI() {

        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setTypeface(tf_bold);

        cardViewPager = (ViewPager2) findViewById(R.id.cardViewPager);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with RESULT_OK deletes the card in cardId; code 2 with RESULT_OK reloads
        // the list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            new deleteCardCustomTask().execute();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            new getCardListCustomTask().execute();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_source_card_list);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;
        new ActivityHelper(this).setup();

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        searchEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Filters the current adapter and then sets it on the pager again, so the pager
                // redraws with the filtered cards.
                if (checkCards) {
                    adapter.getFilter().filter(s.toString());

                    cardViewPager.setAdapter(adapter);
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

    }


    /**
     * Both arguments are dimension resource ids. Each page is shifted toward the centre by
     * (preview + margin) times its position and shrunk in height by a quarter per page. A
     * neighbour at position 1 is shifted left by the full offset and drawn at 0.75 height.
     */
    public void setPreviewBothSide(int previewRight, int pageMargin) {
        float previwRight = getResources().getDimension(previewRight);
        float pageMarginPx = getResources().getDimension(pageMargin);
        float pagerOffset = previwRight + pageMarginPx;

        ViewPager2.PageTransformer pagerTransformer = (view, position) -> {
            view.setTranslationX(-pagerOffset * (position));

            view.setScaleY(1f - Math.abs(position) * 0.25f);
        };

        cardViewPager.setPageTransformer(pagerTransformer);

        // Opens on the last index, which after the reversal in displayCardList is the first card
        // in server order.
        cardViewPager.setCurrentItem(cardValues.size() - 1);
    }

    /**
     * Also removes the adapter and all cards, so the pager is empty after any failure routed here.
     */
    public void showNetworkErrorMessage() {

        transparentLayout.setVisibility(View.GONE);
        cardViewPager.setAdapter(null);
        cardValues.clear();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));

    }

    @SuppressLint("ResourceType")
    public void updateList() {

        cardViewPager.setVisibility(View.VISIBLE);
        // A new adapter is built on every update, so an earlier search filter does not carry over;
        // this activity receives the adapter's callbacks.
        adapter = new SourceCardInfoAdapter(this, context, cardValues, originActivity, -1, new String[0], new String[0], this);
        cardViewPager.setAdapter(adapter);
        // Keeps every card's page alive off screen so the side previews can draw their neighbours.
        cardViewPager.setOffscreenPageLimit(cardValues.size());
        cardViewPager.setClipToPadding(false);
        cardViewPager.setClipChildren(false);

        if(adapter.getItemCount()>0)
            checkCards= true;
        setPreviewBothSide(R.dimen.nextItemVisibleSize, R.dimen.currentItemHorizontalMargin);
    }



    public class getCardListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<String>();

        private getCardListCustomTask() {
        }

        @Override
        public void onPreExecute() {

            try {
                // A dialog still held from a task that chained into this one is kept, so only one
                // dialog is shown.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            result = userStore.getCardList("source");

            return null;
        }

        @Override
        public void onPostExecute(Void param) {

            try {

                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                cardValues.clear();

                // A single-entry reply of "-1" means a network problem. An empty reply makes
                // get(0) throw, which the catch block also turns into a network message.
                if (result.size() > 1 || !result.get(0).equals("-1")) {

                    // Flag true at index 1: the server's message at index 2 opens in a message
                    // screen over the blur overlay, which onResume hides again.
                    if (Boolean.parseBoolean(result.get(1))) {

                            transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {

                        // Exactly three entries means a flag and a message with no card fields, so
                        // the message is shown and the screen closes.
                        if(result.size() == 3){

                            cardViewPager.setVisibility(View.GONE);

                            AppUtils.showMessage(context, result.get(2));
                            onBackPressed();

                        }else {
                            // cardValues was cleared above, so the reloaded cards replace the old
                            // ones rather than being appended.
                            displayCardList(result);
                        }

                }

                } else {
                    // network problem

                    showNetworkErrorMessage();

                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

    public class deleteCardCustomTask extends AsyncTask<Void, Void, Void> {


        public List<String> result = new ArrayList<String>();

        private deleteCardCustomTask() {
        }

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            result = userStore.api.deleteCard(cardId);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {

            try {

                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // A reply needs at least a flag at index 1; anything shorter is a network error.
                if (result.size() > 1) {

                    if (!Boolean.parseBoolean(result.get(1))) {

                        // Success chains into a reload without dismissing the dialog, so the
                        // reload task reuses it and dismisses it when done.
                        new getCardListCustomTask().execute();

                    } else {
                        // unsuccessful
                        // show pop up dialog on error

                        // dismiss progress if it is displaying
                        if(progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }


                            // Shows the blur overlay behind the message screen; onResume hides it
                            // again when this screen returns to the front.
                            transparentLayout.setVisibility(View.VISIBLE);

                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }

                } else {
                    // network error
                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

}
