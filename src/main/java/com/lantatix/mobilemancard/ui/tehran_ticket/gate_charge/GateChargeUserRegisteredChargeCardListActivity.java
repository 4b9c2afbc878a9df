/*
 * Lists the user's registered gate charge cards and lets them add or delete one. The screen is
 * opened either from a URI, whose "pi" query parameter gives productId and whose cards are loaded
 * by LoadChargeCardsTask, or with extras carrying a flat card string list, productId and help
 * text. Card data is a flat list of strings in which index 1 is an error flag, index 2 a message,
 * and from index 3 on, each pair makes one card. The add screen is opened through addCardLauncher,
 * and an OK result reloads the list. An OK result for request code 1 runs DeleteChargeCardTask
 * with the serial and owner name held in the session, and a successful delete reloads the list.
 * Both tasks share progressDialog.
 */
package com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import launcher.ActivityLauncher;

import helpers.ActivityHelper;
import helpers.HelpDialog;

import common.SessionStore;
import common.AppUtils;

import com.lantatix.mobilemancard.datatypes.TehranTicketGateChargeRegisteredCardDataItem;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;

import adapters.ChargeCardAdapter;

public class GateChargeUserRegisteredChargeCardListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shown before another screen opens or an error screen appears; onResume hides it.
     */
    public RealtimeBlurView transparentLayout;
    Typeface descriptionTypeface, titleTypeface;
    CustomProgressDialog progressDialog;
    RelativeLayout addChargeCardLayout;
    ImageView addChargeCardIcon;
    ListView chargeCardListView;
    Activity activity;
    Context context;
    TextView addChargeCardText, selectChargeCardText;
    /**
     * From the URI only productId is set, so helpDescription stays null and is passed as null to
     * the add screen.
     */
    String productId, helpDescription;
    List<String> cardNumbers = new ArrayList<>();
    /**
     * Rebuilt from scratch on each load: cleared before buildChargeCards appends the parsed pairs,
     * then handed to the adapter.
     */
    List<TehranTicketGateChargeRegisteredCardDataItem> chargeCards = new ArrayList<>();
    SessionStore session = SessionStore.getInstance();


    /**
     * The result callback is supplied with each launch in onClick rather than here.
     */
    protected final ActivityLauncher<Intent, ActivityResult> addCardLauncher = ActivityLauncher.register(this);

    private void onAddCardResult(final ActivityResult result) {
        // Any result other than RESULT_OK, such as a cancelled add, leaves the shown list
        // unchanged.
        if (result.getResultCode() == RESULT_OK) {
            new LoadChargeCardsTask().execute();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gate_charge_user_registered_charge_card_list);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;
        context = this;

        session.setActivity(this);

        new ActivityHelper(context).setup();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        Intent intent = getIntent();

        intent.getAction();
        Uri data = intent.getData();

        // A URI in the intent takes precedence: the extras are then ignored and no help dialog is
        // shown.
        if (data != null) {
            productId = data.getQueryParameter("pi");

            // The Handler is created on the main thread in onCreate, so the load task is started
            // there 400 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoadChargeCardsTask().execute();
                }
            }, 400);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The extras path builds the list from the supplied strings without a server call.
                applyExtras(bundle);
            }
        }

        addChargeCardLayout.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish(); // close this activity and return to preview activity (if there is any)
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addChargeCardLayout) {
            // Shown while the add screen is open; onResume hides it again.
            transparentLayout.setVisibility(View.VISIBLE);

            Intent intent = new Intent(context, GateChargeAddChargeCardActivity.class);
            intent.putExtra("helpDescription", helpDescription);
            intent.putExtra("productId", this.productId);
            addCardLauncher.launch(intent, result -> this.onAddCardResult(result));
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK starts a delete; the card to delete is read from the
        // session keys "cardSerialIdForDelete" and "cardOwnerNameForDelete", not from this intent.
        switch (requestCode) {
            case 1:
                if (requestCode == 1 && resultCode == RESULT_OK) {
                    new DeleteChargeCardTask().execute();
                }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);

        TextView toolbarTitle = findViewById(R.id.txtToolbarText);
        // The toolbar title uses descriptionTypeface, which here is AppUtils.getTypeface index 1.
        toolbarTitle.setTypeface(descriptionTypeface);
    }


    void applyExtras(Bundle extras) {
        // "result" must be in the same flat layout the load task receives, since buildChargeCards
        // skips its first three entries.
        cardNumbers = extras.getStringArrayList("result");
        productId = extras.getString("productId");
        helpDescription = extras.getString("helpDescription");

        new HelpDialog(context).show(helpDescription);

        // The adapter is detached and the list emptied before rebuilding, so cards from an earlier
        // load are not kept.
        chargeCardListView.setAdapter(null);
        chargeCards.clear();
        buildChargeCards(cardNumbers);
    }


    void initViews() {
        titleTypeface = AppUtils.getTypeface(context, 0);
        descriptionTypeface = AppUtils.getTypeface(context, 1);

        addChargeCardText = findViewById(R.id.txtAddChargeCardText);
        selectChargeCardText = findViewById(R.id.txtSelectChargeCardText);

        addChargeCardText.setTypeface(descriptionTypeface);
        selectChargeCardText.setTypeface(titleTypeface);

        addChargeCardIcon = findViewById(R.id.imgAddChargeCardIcon);
        addChargeCardIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_add));

        chargeCardListView = findViewById(R.id.chargeCardListView);
        addChargeCardLayout = findViewById(R.id.addChargeCardLayout);

        transparentLayout = findViewById(R.id.transparentLayout);
    }


    void showNetworkError() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }


    /**
     * Expects the flat response layout: entries 0 to 2 are header fields and are skipped. Example:
     * [h0, h1, h2, s1, n1, s2, n2, x] gives two cards, (s1, n1) and (s2, n2); the unpaired x is
     * left in single_card and dropped, and a list of three or fewer entries gives no cards.
     */
    void buildChargeCards(List<String> cards) {
        List<String> single_card;
        single_card = new ArrayList<>();

        // From index 3 on, every two consecutive entries make up one card
        for (int i = 3; i < cards.size(); i++) {
            if (single_card.size() < 2) {
                single_card.add(cards.get(i));
                // single_card is cleared as soon as it holds two entries, so it only ever holds a
                // partial pair between iterations.
                if (single_card.size() == 2) {
                    TehranTicketGateChargeRegisteredCardDataItem card = new TehranTicketGateChargeRegisteredCardDataItem(single_card.get(0), single_card.get(1));
                    this.chargeCards.add(card);
                    single_card.clear();
                }
            }
        }

        updateCardList();
    }


    /**
     * The list height steps with the card count: 1 to 2 cards use R.integer._135, 3 to 5 use _305,
     * and 6 or more use _410; with 0 cards the layout params are left unchanged.
     */
    void updateCardList() {
        if (chargeCards.size() > 0) {
            if (chargeCards.size() <= 2){
                chargeCardListView.setLayoutParams(AppUtils.createLayoutParams(
                        activity,
                        false,
                        getResources().getInteger(R.integer._135),
                        0, 0
                ));
            } else if (chargeCards.size() > 2 && chargeCards.size() <= 5){
                chargeCardListView.setLayoutParams(AppUtils.createLayoutParams(
                        activity,
                        false,
                        getResources().getInteger(R.integer._305),
                        0, 0
                ));
            } else if (chargeCards.size() >= 6){
                chargeCardListView.setLayoutParams(AppUtils.createLayoutParams(
                        activity,
                        false,
                        getResources().getInteger(R.integer._410),
                        0, 0
                ));
            }
        }

        // An adapter is set even for an empty list, and it gets productId along with the cards.
        ChargeCardAdapter adapter = new ChargeCardAdapter(this, this, this.chargeCards, this.productId);
        chargeCardListView.setAdapter(adapter);
    }


    /**
     * Loads the user's cards from the session using the stored cellphone number off the main
     * thread, then rebuilds the list on the main thread.
     */
    private class LoadChargeCardsTask extends AsyncTask<Void, Void, Void> {
        List<String> responseValues = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                // A dialog still held from DeleteChargeCardTask is reused, so it stays on screen
                // through delete followed by reload.
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {

            }
        }


        @Override
        protected Void doInBackground(Void... params) {
            responseValues = session.getChargeCards(
                    session.getValue("cellphoneNumber")
            );

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // A null result takes the network error path, which also dismisses the dialog.
                if (responseValues == null) {
                    showNetworkError();
                    return;
                }

                if (responseValues.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    chargeCardListView.setAdapter(null);
                    chargeCards.clear();

                    // Index 1 parsed as "false" means no error; exactly three entries means the
                    // header came back with no cards, so a fixed message is shown instead of an
                    // empty list.
                    if (!Boolean.parseBoolean(responseValues.get(1))) {
                        if (responseValues.size() == 3) {
                            AppUtils.showMessage(context, "کارت بلیتی یافت نشد.");
                        } else {
                            buildChargeCards(responseValues);
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);

                        // The generic error screen with the message at index 2 appears only when
                        // the helper returns false.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, responseValues)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), responseValues.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // Fewer than two entries means there is no error flag to read, so this is
                    // reported as a network failure.
                    showNetworkError();
                }
            } catch (Exception e) {
                e.printStackTrace();

                showNetworkError();
            }
        }
    }


    /**
     * Sends the delete for the card whose serial and owner name were stored in the session
     * beforehand, using the stored cellphone number.
     */
    private class DeleteChargeCardTask extends AsyncTask<Intent, Void, Void> {
        List<String> responseValues = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {

            }
        }


        @Override
        protected Void doInBackground(Intent ... params) {
            responseValues = session.deleteChargeCard(
                    session.getValue("cellphoneNumber"),
                    session.getValue("cardSerialIdForDelete"),
                    session.getValue("cardOwnerNameForDelete")
            );

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (responseValues.size() > 1) {
                    // The flag is compared here as the exact string "false"; on success the dialog
                    // is kept open and the load task reuses it for the refresh.
                    if (responseValues.get(1).equals("false")) {
                        new LoadChargeCardsTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, responseValues)) {
                            // As in the load task, the generic screen with the message at index 2
                            // appears only when the helper returns false.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), responseValues.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkError();
                }
            } catch (Exception e) {
                // Any exception during handling, such as a missing index 2, ends in the network
                // error message and dismisses the dialog.
                e.printStackTrace();

                showNetworkError();
            }
        }
    }
}
