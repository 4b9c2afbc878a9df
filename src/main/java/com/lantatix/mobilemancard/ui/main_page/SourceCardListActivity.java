/*
 * Shows the user's source cards from the session store, with search filtering and deletion.
 * onCreate wires the toolbar, views and listeners, then posts LoadCardListTask 600 ms later. That
 * task turns the flat string reply into CardItem objects and hands them to a fresh
 * CardListAdapter. A RESULT_OK reply to request code 1 starts DeleteCardTask for cardId, which
 * reloads the list on success. When either task sees "pod_auth_exception" it sets one of two flags
 * and runs RefreshTokenTask, which stores new tokens and reruns whichever task set its flag. All
 * three tasks share the loadingDialog field, so a chain of tasks keeps one dialog open until one
 * of them dismisses it.
 */
package com.lantatix.mobilemancard.ui.main_page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import adapters.CardListAdapter;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import models.CardItem;
import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;

public class SourceCardListActivity extends AppCompatActivity implements View.OnClickListener {

    public ListView cardListView;
    public EditText searchEditText;
    public CardListAdapter cardAdapter;
    /**
     * Backing list of parsed cards; LoadCardListTask clears and refills it on each load before a
     * new adapter is built from it.
     */
    public ArrayList<CardItem> cards = new ArrayList<>();
    public Context context;
    /**
     * Shared by all three tasks: onPreExecute only creates a dialog while this is null, and each
     * dismissal sets it back to null so a later task can show a new one.
     */
    public CustomProgressDialog loadingDialog;
    /**
     * Card targeted by DeleteCardTask, read at the moment the delete runs; this class never
     * assigns it, so it has to be set from outside before the delete is confirmed.
     */
    public String cardId;
    public View transparentLayout;
    public TextView emptyMessageView;
    public RelativeLayout backLayout;
    public LinearLayout cancelLayout;
    /**
     * Copied from the "originActivity" extra and passed to each new CardListAdapter; stays null
     * when the intent carries no extras.
     */
    public String originActivity;
    public Typeface typeface;

    public SessionStore sessionStore = SessionStore.getInstance();

    /**
     * Before RefreshTokenTask starts, exactly one of these two is set to true, telling it whether
     * to retry the list load or the delete once new tokens are stored.
     */
    public boolean reloadCardsAfterRefresh = false;
    public boolean deleteCardAfterRefresh = false;

    public void readExtras(Bundle extras) {
        originActivity = extras.getString("originActivity");
    }

    public void initViews() {
        // Style index 0 from AppUtils; the same typeface bolds the toolbar title in onResume,
        // which relies on it having been set here during onCreate.
        typeface = AppUtils.getTypeface(context, 0);

        searchEditText = findViewById(R.id.edtext_search);
        searchEditText.setTypeface(typeface);
        emptyMessageView = findViewById(R.id.text_view_empty_list_message);
        emptyMessageView.setTypeface(typeface);
        cardListView = findViewById(R.id.list_view_card_list);
        backLayout = findViewById(R.id.layout_back);
        cancelLayout = findViewById(R.id.layout_cancel);
        transparentLayout = findViewById(R.id.layout_transparent);
        // Alpha 200 of 255 leaves the overlay partly see-through; onResume hides it again.
        transparentLayout.getBackground().setAlpha(200);

    }

    /**
     * Runs only after cards has been refilled; a new adapter is created on each successful load
     * and receives this activity, the context, the card list and originActivity.
     */
    public void setupCardAdapter() {
        cardAdapter = new CardListAdapter(SourceCardListActivity.this, context, cards, originActivity);
        cardListView.setAdapter(cardAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK is taken as confirmation to delete cardId; any other code
        // or result leaves the list unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                new DeleteCardTask().execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with a custom transition given as raw animation resource ids; the toolbar back
        // button, layout_toolbar_back and layout_back all route here.
        super.onBackPressed();
        finish();
        overridePendingTransition(2130772002, 2130772003);
    }

    /**
     * Clicks on layout_back leave the screen through onBackPressed.
     */
    @Override
    public void onClick(View v) {
        //#region layout_back
        if (v.getId() == R.id.layout_back) {
            this.onBackPressed();
        }
        //#endregion
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_card_list);
        //#region Lock Screen Rotation!
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //#endregion

        context = this;

        //#region Configure Custom Toolbar
        Toolbar customToolbar = findViewById(R.id.toolbar);
        Button backButton = findViewById(R.id.button_back);

        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.arrow_back);
        backButton.setBackground(drawable);

        if (backButton != null)
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        LinearLayout toolbarBackLayout = findViewById(R.id.layout_toolbar_back);
        toolbarBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(customToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //#endregion

        initViews();

        // Extras are optional, so readExtras runs only when the intent has them.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            readExtras(extras);

        //#region Search Listener
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filtering runs only while the list is showing; in the error and empty states
                // cardAdapter may not exist, because only setupCardAdapter assigns it.
                if (emptyMessageView.getVisibility() != View.VISIBLE) {
                    cardAdapter.getFilter().filter(s.toString());
                    cardListView.setAdapter(cardAdapter);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //#endregion

        backLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        // A no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so the task is started from the UI thread as AsyncTask requires.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                new SourceCardListActivity.LoadCardListTask().execute();
            }
        };
        handler.postDelayed(r, 600);
    }


    /**
     * Fetches the "source" card list off the UI thread and rebuilds the screen from the reply in
     * onPostExecute.
     */
    public class LoadCardListTask extends AsyncTask<Void, Void, Void> {

        public List<String> cardListResult = new ArrayList<>();
        /**
         * Holds the fields of one card at a time; each run uses a new task object, so leftovers
         * never carry over between loads.
         */
        public List<String> pendingCardFields = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                // A dialog still open from an earlier task in the chain is reused rather than
                // stacked.
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // Reply layout as read below: index 0 is compared with "-1" and "pod_auth_exception",
            // index 1 is a flag where false means success, index 2 is a message, and card fields
            // start at index 3.
            cardListResult = sessionStore.getCardList("source");
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // A null reply is reported as a communication error in both the message view and a
                // toast.
                if (cardListResult == null) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    emptyMessageView.setText(getString(R.string.serverCommunicationError));
                    emptyMessageView.setVisibility(View.VISIBLE);
                    cardListView.setVisibility(View.GONE);
                    AppUtils.showToast(context, getString(R.string.serverCommunicationError));
                    return;
                }

                cardListView.setAdapter(null);
                cards.clear();

                // A one-entry reply of "-1" falls to the communication-error branch at the bottom.
                if (cardListResult.size() > 1 || !cardListResult.get(0).equals("-1")) {
                    // Boolean.parseBoolean returns false for any text other than "true" (ignoring
                    // case), so every other flag value counts as success.
                    if (!Boolean.parseBoolean(cardListResult.get(1))) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // Exactly three entries means header only; the empty message is shown
                        // without calling setText, so it keeps whatever text it last had.
                        if (cardListResult.size() == 3) {
                            cardListView.setAdapter(null);
                            cards.clear();
                            emptyMessageView.setVisibility(View.VISIBLE);
                            cardListView.setVisibility(View.GONE);
                        } else {
                            // Each card is sent as seven consecutive fields after the three header entries.
                            for (int i = 3; i < cardListResult.size(); ++i) {
                                // Fields are buffered until seven are collected, then become one
                                // CardItem. Example: 17 entries give 14 fields, so two cards; 12
                                // entries give 9 fields, so one card and two trailing fields that
                                // are never used.
                                if (pendingCardFields.size() < 7) {
                                    pendingCardFields.add(cardListResult.get(i));
                                    if (pendingCardFields.size() == 7) {
                                        CardItem card = new CardItem(pendingCardFields.get(0), pendingCardFields.get(1),
                                                pendingCardFields.get(2), pendingCardFields.get(3), pendingCardFields.get(4),
                                                pendingCardFields.get(5), pendingCardFields.get(6));
                                        cards.add(card);
                                        pendingCardFields.clear();
                                    }
                                }
                            }
                            emptyMessageView.setVisibility(View.GONE);
                            cardListView.setVisibility(View.VISIBLE);
                            setupCardAdapter();
                        }
                    } else if (cardListResult.get(0).equals("pod_auth_exception")) {
                        reloadCardsAfterRefresh = true;
                        deleteCardAfterRefresh = false;
                        new RefreshTokenTask().execute();
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // Any other failure shows the server's message from index 2.
                        emptyMessageView.setText(cardListResult.get(2));
                        emptyMessageView.setVisibility(View.VISIBLE);
                        cardListView.setVisibility(View.GONE);
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    cardListView.setAdapter(null);
                    cards.clear();
                    emptyMessageView.setText(getString(R.string.serverCommunicationError));
                    emptyMessageView.setVisibility(View.VISIBLE);
                    cardListView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                // Exceptions during parsing, such as reading an index the reply lacks, end here;
                // the list is cleared and the message view takes over.
                ex.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                cardListView.setAdapter(null);
                cards.clear();
                // If the reply had fewer than three entries the communication error text is shown.
                emptyMessageView.setText(cardListResult.size() > 2 ? cardListResult.get(2) : getString(R.string.serverCommunicationError));
                emptyMessageView.setVisibility(View.VISIBLE);
                cardListView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Deletes cardId through the session store, then on success reloads through a new
     * LoadCardListTask that reuses the still-open dialog.
     */
    public class DeleteCardTask extends AsyncTask<Void, Void, Void> {

        public List<String> deleteResult = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loadingDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            deleteResult = sessionStore.deleteCard(cardId);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (deleteResult == null) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.serverCommunicationError));
                    return;
                }

                // Replies of one entry or fewer are treated as communication errors; longer
                // replies follow the same index-1 flag rule as the list load.
                if (deleteResult.size() > 1) {
                    if (!Boolean.parseBoolean(deleteResult.get(1))) {
                        // The dialog is left open on success; the reload reuses it and dismisses
                        // it when it finishes.
                        new LoadCardListTask().execute();
                    } else if (deleteResult.get(0).equals("pod_auth_exception")) {
                        deleteCardAfterRefresh = true;
                        reloadCardsAfterRefresh = false;
                        new RefreshTokenTask().execute();
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // The failure screen shows the message from index 2, and its entry
                        // transition is set by raw animation resource ids.
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.fail), deleteResult.get(2));
                        overridePendingTransition(2130772004, 2130772006);
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.serverCommunicationError));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.serverCommunicationError));
            }
        }
    }


    /**
     * Exchanges the stored refresh token and saved cellphone number for new tokens; it is started
     * only from the two auth-exception branches.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {

        public List<String> refreshResult = new ArrayList<>();

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            refreshResult = sessionStore.getRefreshToken(sessionStore.getValue("cellphoneNumber"),
                    sessionStore.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // Unlike the other tasks, success here is the exact string "false" at index 1;
                // indexes 3, 4 and 6 hold the new access token, expires_in and refresh token,
                // stored before the flagged task is retried so that task uses them.
                if (refreshResult.get(1).equals("false")) {
                    sessionStore.setValueEncoded("access_token", refreshResult.get(3));
                    sessionStore.setValue("expires_in", refreshResult.get(4));
                    sessionStore.setValueEncoded("refresh_token", refreshResult.get(6));
                    if (reloadCardsAfterRefresh)
                        new LoadCardListTask().execute();
                    else if (deleteCardAfterRefresh)
                        new DeleteCardTask().execute();
                } else {
                    // An invalid grant clears the logged-in marker, opens RegisterActivity and
                    // closes this screen.
                    if (refreshResult.get(0).equals("pod.invalid_grant")) {
                        sessionStore.setValue("haveBeenLoggedInBefore", "false");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();
                        AppUtils.showToast(context, refreshResult.get(2));
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // Other refresh failures leave the list as it was and only show a
                        // retry-later toast.
                        AppUtils.showToast(context, getString(R.string.tryAgainLater));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.serverCommunicationError));
            }
        }
    }

    /**
     * Hides the overlay each time the screen returns to the foreground and bolds the toolbar title
     * with the typeface from initViews.
     */
    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.text_view_custom_toolbar_title)).setTypeface(typeface, Typeface.BOLD);
    }

}
