/*
 * Shows the user's saved source cards in a reorderable, searchable list, with a strip of active
 * bank logos that scrolls by itself, and sends the user on to the transfer, add, edit and report
 * screens. Server calls run in AsyncTask inner classes whose onPostExecute steps start further
 * tasks; delete, edit and card info each end in a card list reload, which feeds showCardList and
 * then updateList. The tasks share the activity's fields: cardId, replaceId, gateway, holder,
 * transactionId and the other strings carry input between callbacks and tasks. One progressDialog
 * is reused along a chain of tasks and dismissed when it ends. Server replies are flat string
 * lists in which index 1 is a flag where "false" means success, index 2 holds the error text, and
 * records follow from index 3 in fixed-size groups.
 */
package com.lantatix.mobilemancard.ui.card2card;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import common.AppUtils;
import common.SessionStore;

import helpers.ActivityHelper;
import helpers.HelpDialog;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.model.Card2CardInfoAdapter;
import com.lantatix.mobilemancard.model.cardIcon.CardInfo;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the adapter's Onlick callback so list rows can open the transfer screen or the add
 * screen; setCardDataForEdit is public so edit requests can reach it too.
 */
public class CardListActivity extends AppCompatActivity implements View.OnClickListener, Card2CardInfoAdapter.Onlick {

    /**
     * Backing list for the adapter. showCardList appends to it without clearing, so reload paths
     * clear it first, as getCardListCustomTask and showNetworkErrorMessage do.
     */
    public ArrayList<CardDataItem> values = new ArrayList<>();
    /**
     * Raw card-list reply from the launching intent, parsed by showCardList.
     */
    public List<String> result = new ArrayList<>();
    /**
     * Reply of getCardInfoCustomTask; showCardList reads indices 3, 4 and 5 as the source card id,
     * number and holder when getPublicKeyWithCardInfo is set.
     */
    public List<String> cardInfoResult = new ArrayList<>();
    public SessionStore session = SessionStore.instance;
    /**
     * Scratch state shared between callbacks and tasks: cardId and replaceId feed the delete, edit
     * and transfer calls, transactionId and registrationAddress come from enrollment, and hidden
     * starts as "0" and is sent with each edit.
     */
    public String originActivity, cardNumber = "", cardId = "", transactionId = "", registrationAddress = "", replaceId = "",
            expirationMonth = "", expirationYear = "", holder = "", hidden = "0", bankId, helpDescription,
            sourceCardId = "", sourceCardNumber = "", sourceCardHolder = "", gateway = "";
    public LinearLayout activityLayout;
    public Context context;
    public Activity activity;
    public Card2CardInfoAdapter adapter;
    public JsonCustomProgressDialog progressDialog;
    public TextView txtActiveBankListText, txtAddCardText, txtSelectCardText, txtCard2CardReportButton;
    public ImageView imgAddCardIcon;
    public EditText searchEditText;
    public RecyclerView cardViewPager;
    public RealtimeBlurView transparentLayout;
    public HorizontalScrollView scrollView;
    public LinearLayout.LayoutParams layoutParams;
    public LinearLayout activeBankIconLayout;
    public Typeface tf, tf_bold;
    /**
     * Screen density from the display metrics, used to turn dp sizes into pixels.
     */
    public float scale;
    public RelativeLayout addCardLayout;
    /**
     * -1 means no position yet; onMove overwrites fromPosition and toPosition on each move step.
     */
    public int selectedValue = -1, fromPosition = -1, toPosition = -1;
    /**
     * getPublicKeyWithCardInfo makes the next showCardList open the transfer screen; checkCards
     * enables search filtering once the adapter has rows.
     */
    public boolean hasShaparakData = false, hasPayPodData = false, getPublicKeyWithCardInfo = false, checkCards = false;
    /**
     * Active bank records of five strings each, filled by getActiveBankListCustomTask.
     */
    public ArrayList<CardInfo> cardInfoList = new ArrayList<>();
    /**
     * Bank logo records of four strings each; passed to child screens as the "cardInfo" parcelable
     * list.
     */
    public ArrayList<CardInfo> bankLogoList = new ArrayList<>();
    /**
     * Bound to the thread that constructs the activity, the main thread, and drives the repeating
     * logo scroll.
     */
    private final Handler scrollHandler = new Handler();
    /**
     * dragging is true while a row is held; reloadAfterDrag holds back a card list reload that a
     * transfer reply asked for until the row is dropped, so the list is not replaced under the
     * user's finger.
     */
    private boolean dragging = false, reloadAfterDrag = false;
    /**
     * Kept so autoSmoothScroll can remove the listener it added on the previous call before adding
     * a new one.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    // keeps scrolling the active bank icons every two seconds
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable posts itself again before scrolling, so it repeats every two seconds
            // until the activity is destroyed.
            scrollHandler.postDelayed(this, 2000);
            // autoSmoothScroll schedules its own scroll 2000 ms later, so each tick's scroll lands
            // about when the next tick is posted.
            autoSmoothScroll();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        // Orientation is locked to portrait only on releases older than Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = CardListActivity.this;
        context = CardListActivity.this;
        session.activity = CardListActivity.this;
        new ActivityHelper(CardListActivity.this).setup();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar is installed as the action bar and then hidden, so getSupportActionBar is
        // non-null here.
        actionBar.hide();
        // initUI must run before getBundleExtra, because showCardList uses cardViewPager and
        // transparentLayout, which initUI looks up.
        initUI();
        // Without extras no list is shown until a later reload, and no help dialog appears.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // filter your list from your input
                if (checkCards) {
                    adapter.getFilter().filter(s.toString());
                    // Setting the adapter again after filtering rebinds the list.
                    cardViewPager.setAdapter(adapter);
                }
            }
        });
        txtCard2CardReportButton.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);
        // Both bank tasks run without a progress dialog and fill the logo strip and bankLogoList
        // independently of the card list.
        new getActiveBankListCustomTask().execute();
        new getActiveBankImagesListCustomTask().execute();
    }

    /**
     * Reads the launch extras: the initial card-list reply under "result", which is parsed at
     * once, and the help text, which is shown in a HelpDialog whenever the activity is created
     * with extras.
     */
    public void getBundleExtra(Bundle extras) {
        originActivity = extras.getString("originActivity");
        result = extras.getStringArrayList("result");
        showCardList(result);
        helpDescription = extras.getString("helpDescription");

        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.show(helpDescription);
    }

    /**
     * Looks up views, applies the regular and bold typefaces, attaches drag support to the card
     * list and sizes the bank icons; it only prepares views and starts no work.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        txtActiveBankListText = findViewById(R.id.txtActiveBankListText);
        txtAddCardText = findViewById(R.id.txtAddCardText);
        txtSelectCardText = findViewById(R.id.txtSelectCardText);
        txtActiveBankListText.setTypeface(tf_bold);
        txtAddCardText.setTypeface(tf_bold);
        txtSelectCardText.setTypeface(tf_bold);
        txtCard2CardReportButton = findViewById(R.id.txtCard2CardReportButton);
        txtCard2CardReportButton.setTypeface(tf_bold);
        txtCard2CardReportButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_report_card), null);
        imgAddCardIcon = findViewById(R.id.imgAddCardIcon);
        imgAddCardIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_add));
        searchEditText = findViewById(R.id.searchEditText);
        searchEditText.setTypeface(tf_bold);
        cardViewPager = findViewById(R.id.cardViewPager);
        cardViewPager.setLayoutManager(new LinearLayoutManager(this));
        // Drag callbacks in itemCallback report moves to the server; the swipe directions are 0,
        // so rows can't be swiped away.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemCallback);
        itemTouchHelper.attachToRecyclerView(cardViewPager);
        scrollView = findViewById(R.id.horiscroll);
        activeBankIconLayout = findViewById(R.id.image_container);
        scale = getResources().getDisplayMetrics().density;
        // 45 dp converted to pixels with rounding: at density 2.0, 45 * 2.0 + 0.5 = 90.5, which
        // truncates to 90 px. One params object is shared by every logo ImageView.
        layoutParams = new LinearLayout.LayoutParams((int) (45 * scale + 0.5f), (int) (45 * scale + 0.5f));
        addCardLayout = findViewById(R.id.addCardLayout);
        activityLayout = findViewById(R.id.activityLayout);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The custom animation pair replaces the default exit transition.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is handled here, 2 comes from adding
        // a card, 100 from editing a card, and 10 from the registration prompt.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Deletes the card whose id is currently held in cardId.
            new deleteCardCustomTask().execute();

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The add screen sets getService to ask for a reload; without it the list is left as
            // it is.
            if (data.getBooleanExtra("getService", false)) {
                new getCardListCustomTask().execute();
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            // When the edit screen did not ask for a reload, its returned fields are copied into
            // the shared fields that the enrollment or edit task reads in doInBackground.
            if (!data.getBooleanExtra("getService", false)) {
                cardId = data.getStringExtra("cardId");
                cardNumber = data.getStringExtra("cardNumber");
                expirationMonth = data.getStringExtra("expirationMonth");
                expirationYear = data.getStringExtra("expirationYear");
                holder = data.getStringExtra("holder");
                // gateway is taken from the card chosen for editing, so the edit path runs
                // unless gateway holds "shaparak".
                if (gateway.equals("shaparak")) {
                    new cardEnrollmentCustomTask().execute();
                } else {
                    new editCardCustomTask().execute();
                }
            }
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            // Opens registrationAddress, saved by cardEnrollmentCustomTask from reply index 5,
            // with the browser package set below; if that browser is not installed, a fixed
            // message is shown instead.
            if (AppUtils.isChromeInstalled(context)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.android.chrome");
                    intent.setData(Uri.parse(registrationAddress));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessage(context, e.getMessage());
                }
            } else {
                AppUtils.showMessage(context, "\u062c\u0633\u062a\u062c\u0648\u06af\u0631 \u06a9\u0631\u0648\u0645 \u0631\u0648\u06cc \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0641\u0639\u0627\u0644 \u0646\u06cc\u0633\u062a.");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Click handling stops here when AppUtils.isAllowed refuses.
        if (!AppUtils.isAllowed(context, ""))
            return;
        Intent intent;
        switch (v.getId()) {
            case R.id.txtCard2CardReportButton:
                // The overlay shown before each launch is hidden again in onResume when the user
                // comes back.
                transparentLayout.setVisibility(View.VISIBLE);
                intent = new Intent(context, Card2CardReportActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.addCardLayout:
                transparentLayout.setVisibility(View.VISIBLE);
                intent = new Intent(context, AddNewCardActivity.class);
                intent.putExtra("originActivity", "CardListActivity");
                intent.putExtra("addNewCardType", "addNewCard");
                intent.putExtra("helpDescription", helpDescription);
                // Request code 2 is matched in onActivityResult, which reloads the list when the
                // add screen asks for it.
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
        }
    }

    @Override
    public void cardNumberLayoutClicked(CardDataItem cardDataItem) {
        transparentLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(context, Card2CardActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("sourceCardNumber", cardDataItem.getCardNumber());
        intent.putExtra("sourceCardId", cardDataItem.getCardID());
        intent.putExtra("sourceCardHolder", cardDataItem.getHolder());
        intent.putExtra("gateway", cardDataItem.getGateway());
        intent.putExtra("hasShaparakData", cardDataItem.isHasShaparakData());
        intent.putExtra("hasPayPodData", cardDataItem.isHasPaypodData());
        bundle.putParcelableArrayList("cardInfo", bankLogoList);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Stores bankId, holder and gateway for the return path, then opens the add screen in edit
     * mode with request code 100. onActivityResult uses gateway to choose enrollment or update,
     * and the enrollment message uses bankId.
     */
    public void setCardDataForEdit(CardDataItem cardDataItem) {
        transparentLayout.setVisibility(View.VISIBLE);
        bankId = cardDataItem.getBankID();
        holder = cardDataItem.getHolder();
        gateway = cardDataItem.getGateway();
        Intent intent = new Intent(context, AddNewCardActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("addNewCardType", "editCard");
        intent.putExtra("cardNumber", cardDataItem.getCardNumber());
        intent.putExtra("cardId", cardDataItem.getCardID());
        intent.putExtra("expirationDate", cardDataItem.getExpirationDate());
        intent.putExtra("cardHolder", cardDataItem.getHolder());
        intent.putExtra("helpDescription", helpDescription);
        bundle.putParcelableArrayList("cardInfo", bankLogoList);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void addNewCard() {
        transparentLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, AddNewCardActivity.class);
        intent.putExtra("originActivity", "CardListActivity");
        intent.putExtra("addNewCardType", "addNewCard");
        intent.putExtra("helpDescription", "");
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Parses a card-list reply into values. It skips the three header entries and builds one
     * CardDataItem from each full group of 18 strings, parsing fields 9 and 10 of each group as
     * booleans. For example, a reply of 39 strings yields two cards, and a reply of 40 also yields
     * two, because the single leftover string never completes a group. After the adapter is
     * refreshed, it opens the transfer screen if the key fetch path set getPublicKeyWithCardInfo.
     */
    public void showCardList(List<String> result) {
        ArrayList<String> tmpTotalResult = new ArrayList<>();
        ArrayList<String> tmpResult = new ArrayList<>();
        // Three or fewer strings means the reply is a header only, so the list gets a single
        // placeholder row whose second field is the add-card label.
        if (result.size() <= 3) {
            values.add(new CardDataItem("", "+ \u0627\u0641\u0632\u0648\u062f\u0646 \u06a9\u0627\u0631\u062a \u062c\u062f\u06cc\u062f", "", "", "", "", "", "", "", false, false, "", "", "", "", "", "", ""));
        }
        for (int i = 3; i < result.size(); i++) {
            // tmpResult is cleared after each full group, so it never holds more than 18 entries.
            if (tmpResult.size() < 18) {
                tmpResult.add(result.get(i));
                if (tmpResult.size() == 18) {
                    CardDataItem c2cDI = new CardDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3), tmpResult.get(4), tmpResult.get(5), tmpResult.get(6), tmpResult.get(7), tmpResult.get(8), Boolean.parseBoolean(tmpResult.get(9)), Boolean.parseBoolean(tmpResult.get(10)), tmpResult.get(11), tmpResult.get(12), tmpResult.get(13), tmpResult.get(14), tmpResult.get(15), tmpResult.get(16), tmpResult.get(17));
                    values.add(c2cDI);
                    tmpResult.clear();
                }
            }
        }
        updateList();
        if (getPublicKeyWithCardInfo) {
            // The flag is reset first so later reloads do not open the transfer screen again.
            getPublicKeyWithCardInfo = false;
            transparentLayout.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, Card2CardActivity.class);
            // Indices 3 to 5 of the card info reply give the source card id, number and holder.
            intent.putExtra("sourceCardId", cardInfoResult.get(3));
            intent.putExtra("sourceCardNumber", cardInfoResult.get(4));
            intent.putExtra("sourceCardHolder", cardInfoResult.get(5));
            intent.putExtra("gateway", gateway);
            intent.putExtra("hasShaparakData", hasShaparakData);
            intent.putExtra("hasPayPodData", hasPayPodData);
            bundle.putParcelableArrayList("cardInfo", bankLogoList);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Builds a new adapter over values on each call and shows the list; the -1 and the two empty
     * arrays are passed as given. checkCards becomes true once the adapter reports any rows, the
     * placeholder row included, and nothing here sets it back to false.
     */
    public void updateList() {
        cardViewPager.setVisibility(View.VISIBLE);
        adapter = new Card2CardInfoAdapter(activity, context, values, originActivity,
                -1, new String[0], new String[0], CardListActivity.this);
        cardViewPager.setAdapter(adapter);
        if (adapter.getItemCount() > 0) {
            checkCards = true;
        }
    }

    /**
     * Allows dragging in all four directions and no swiping. Each move step reports the new place
     * to the server and swaps the rows locally at once.
     */
    public ItemTouchHelper.SimpleCallback itemCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Adapter positions of the dragged row and of the row it is over; both are used as
            // indices into values.
            fromPosition = viewHolder.getAdapterPosition();
            toPosition = target.getAdapterPosition();

            // replaceId is the id sent along with the moved card, and dropping on the last index
            // sends -1. A downward move reads the id two places after the start, and an upward
            // move reads the one just before it. For example, moving index 1 to 2 in a five-row
            // list sends the id at index 3.
            if (fromPosition < toPosition) {
                if ((values.size() - 1) == toPosition)
                    replaceId = String.valueOf(-1);
                else
                    replaceId = String.valueOf(values.get(fromPosition + 2).getCardID());
            } else {
                if ((values.size() - 1) == toPosition)
                    replaceId = String.valueOf(-1);
                else
                    replaceId = String.valueOf(values.get(fromPosition - 1).getCardID());
            }

            // cardId and replaceId are fields the transfer task copies when it is started, so a
            // later move does not change them.
            cardId = values.get(fromPosition).getCardID();
            new transferCardCustomTask().execute();
            // Swapping values keeps it in step with the notified move, so the next onMove reads
            // the rows in their new order.
            Collections.swap(values, fromPosition, toPosition);
            recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only the drag state sets dragging; clearView resets it when the row is released.
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG)
                dragging = true;
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            dragging = false;
            // A reload that a transfer reply asked for during the drag runs once here, after the
            // row is dropped.
            if (reloadAfterDrag) {
                reloadAfterDrag = false;
                new getCardListCustomTask().execute();
            }
        }
    };

    /**
     * Deletes the card in cardId. On success it hands off to a card list reload that keeps the
     * same progress dialog; otherwise it dismisses the dialog and shows the server's error text
     * from index 2.
     */
    public class deleteCardCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();

        private deleteCardCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // The shared dialog is created only when no earlier task in the chain left one
                // open, so chained tasks show a single dialog.
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(CardListActivity.this.context, "card2card");
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... waste) {
            // Runs on a worker thread; cardId is read at this moment, not when the task was
            // created.
            result = session.api.deleteCard(cardId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showMessage(context, getString(R.string.network_failed));
                }
                // A reply with at most one entry carries no flag and is treated as a network
                // error.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        new getCardListCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                getString(R.string.error), result.get(2));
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

    /**
     * Fetches the source card list and rebuilds the screen from it through showCardList; the
     * delete, edit, transfer, card info and add-result paths all reload through this task.
     */
    public class getCardListCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getCardListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(CardListActivity.this.context, "card2card");
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... waste) {
            result = session.getCardList("source");
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // The adapter is detached and values cleared before parsing, because showCardList
                // appends.
                cardViewPager.setAdapter(null);
                values.clear();
                // A single "-1" entry marks a failed call.
                if (result.size() <= 1 && result.get(0).equals("-1")) {
                    showNetworkErrorMessage();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Exactly three entries means a successful header with no card records.
                        if (result.size() == 3) {
                            // user doesn't have any credit card
                            AppUtils.showMessage(context, "\u06a9\u0627\u0631\u062a\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.");
                            showCardList(result); // show add card page
                        } else {
                            showCardList(result);
                        }
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // On a server error, the select-card heading is hidden as well as the
                        // error screen being shown.
                        txtSelectCardText.setVisibility(View.GONE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends a reorder without a progress dialog. On success it reloads the list, holding the
     * reload back through reloadAfterDrag while a drag is still in progress; on any other reply
     * nothing is shown.
     */
    public class transferCardCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        private String moveCardId, moveReplaceId;

        private transferCardCustomTask() {
        }

        @Override
        public void onPreExecute() {
            moveCardId = cardId;
            moveReplaceId = replaceId;
        }

        @Override
        public Void doInBackground(Void... waste) {
            result = session.api.transferCard(moveCardId, moveReplaceId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // Null, short or error replies leave the local order as the user dragged it.
                if (result != null && result.size() > 1 && !Boolean.parseBoolean(result.get(1))) {
                    if (dragging)
                        reloadAfterDrag = true;
                    else
                        new getCardListCustomTask().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the edited expiry, holder and hidden value for cardId; on success it reloads the list,
     * and otherwise it shows the error text at index 2.
     */
    public class editCardCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();

        private editCardCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(CardListActivity.this.context, "card2card");
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... waste) {
            result = session.api.updateCard(cardId, expirationMonth, expirationYear, holder, hidden);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        new getCardListCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                getString(R.string.error), result.get(2));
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

    /**
     * Runs for cards whose gateway is "shaparak" and starts an enrollment for holder. On success
     * it keeps transactionId and registrationAddress from reply indices 4 and 5 and shows a
     * message screen of type browserShaparakRegister, built with the bank name for bankId. On
     * failure it shows the server's error text.
     */
    public class cardEnrollmentCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();

        private cardEnrollmentCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(CardListActivity.this.context, "card2card");
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... waste) {
            result = session.api.cardEnrollment("android", holder);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (result.size() <= 1 && result.get(0).equals("-1")) {
                    showNetworkErrorMessage();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Both fields outlive the task: registrationAddress is opened on request
                        // 10, and transactionId is sent by the key and card info tasks.
                        transactionId = result.get(4);
                        registrationAddress = result.get(5);
                        String errorMessage = "\u0628\u0631\u0627\u06cc \u0627\u0646\u062c\u0627\u0645 \u062a\u0631\u0627\u06a9\u0646\u0634 \u0628\u0627 \u06a9\u0627\u0631\u062a " + AppUtils.getBankName(bankId) + " \u0644\u0627\u0632\u0645 \u0627\u0633\u062a \u0627\u0628\u062a\u062f\u0627 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u0627\u0631\u062a \u0631\u0627 \u062f\u0631 \u0633\u0627\u0645\u0627\u0646\u0647 \u0634\u0627\u067e\u0631\u06a9 \u062b\u0628\u062a \u06a9\u0646\u06cc\u062f.";
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "browserShaparakRegister",
                                getString(R.string.error), errorMessage);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Loads active banks as five-string records and keeps the first record for each title. It adds
     * a logo view to the strip for each title outside the excluded set, then starts the
     * auto-scroll 3000 ms later.
     */
    public class getActiveBankListCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>(), tmpResult = new ArrayList<>();

        private getActiveBankListCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... waste) {
            result = session.api.getActiveBankList();
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (result.size() >= 3) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Three entries means there are no banks; a fixed message is shown and no
                        // scrolling starts.
                        if (result.size() != 3) {
                            for (int i = 3; i < result.size(); i++) {
                                if (tmpResult.size() < 5) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 5) {
                                        CardInfo cardInfo = new CardInfo(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3), tmpResult.get(4));
                                        cardInfoList.add(cardInfo);
                                        tmpResult.clear();
                                    }
                                }
                            }
                            // The set drops later duplicates by title, while the list keeps
                            // first-seen order for the icons.
                            Set<String> uniqueTitles = new HashSet<>();
                            List<CardInfo> distinctTitlesList = new ArrayList<>();

                            for (CardInfo cardInfo : cardInfoList) {
                                if (!uniqueTitles.contains(cardInfo.getTitle())) {
                                    uniqueTitles.add(cardInfo.getTitle());
                                    distinctTitlesList.add(cardInfo);
                                }
                            }

                            for (int i = 0; i < distinctTitlesList.size(); i++) {
                                if (!distinctTitlesList.get(i).getTitle().equals("kosar-inst") && !distinctTitlesList.get(i).getTitle().equals("ghavamin") &&
                                        !distinctTitlesList.get(i).getTitle().equals("ansar") && !distinctTitlesList.get(i).getTitle().equals("hekmat iranian")) {
                                    // 5 dp margins on the shared params; at density 2.0 this is 10
                                    // px on each side, set again on every pass with the same
                                    // values.
                                    layoutParams.setMargins((int) (5 * scale + 0.5f), (int) (5 * scale + 0.5f), (int) (5 * scale + 0.5f), (int) (5 * scale + 0.5f));
                                    layoutParams.gravity = Gravity.CENTER;
                                    ImageView imageView = new ImageView(context);
                                    // Glide loads the logo from its URL into the view
                                    // asynchronously, so the view is added before the image
                                    // arrives.
                                    Glide.with(context).load(distinctTitlesList.get(i).getLogo_url()).into(imageView);
                                    imageView.setLayoutParams(layoutParams);
                                    activeBankIconLayout.addView(imageView);
                                }
                            }

                            // Starts only after the icons exist; onDestroy removes this callback.
                            scrollHandler.postDelayed(timerRunnable, 3000);
                        } else {
                            AppUtils.showMessage(context, "\u0628\u0627\u0646\u06a9 \u0641\u0639\u0627\u0644\u06cc \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a.");
                        }
                    } else {
                        AppUtils.showMessage(context, result.get(2));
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

    /**
     * Scrolls the logo strip right by 500 px two seconds after each call, and jumps back to the
     * start two seconds after the strip reaches its right end.
     */
    public void autoSmoothScroll() {
        // Removing the previous listener first keeps only one end-of-strip listener attached
        // across repeated calls.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView != null) {
                    // The strip's right edge is the last child's right plus the right padding; the
                    // end is reached when the scroll position plus the visible width equals it.
                    // For example, content ending at 1200 px in a 700 px wide view reaches the end
                    // at scrollX 500.
                    int lastView = scrollView.getChildAt(scrollView.getChildCount() - 1).getRight();
                    int scrollEnds = lastView + scrollView.getPaddingRight();
                    int visibleWidth = scrollView.getWidth();
                    if (scrollEnds - (scrollView.getScrollX() + visibleWidth) == 0) {
                        // The reset is delayed so the last icons stay visible for two seconds.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, 0);
                            }
                        }, 2000);
                    }
                }
            }
        });

        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollBy(500, 0);
            }
        }, 2000);
    }

    /**
     * Loads bank logo records of four strings into bankLogoList, which is passed as the "cardInfo"
     * list whenever the transfer or edit screens open. The list is filled in one step here, so
     * opening those screens before this finishes passes an empty list.
     */
    public class getActiveBankImagesListCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>(), tmpResult = new ArrayList<>();

        private getActiveBankImagesListCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... waste) {
            result = session.getActiveBankImages();
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (result.size() >= 3) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "\u0628\u0627\u0646\u06a9 \u0641\u0639\u0627\u0644\u06cc \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a.");
                        } else {
                            for (int i = 3; i < result.size(); i++) {
                                if (tmpResult.size() < 4) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 4) {
                                        CardInfo cardInfo = new CardInfo(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3));
                                        bankLogoList.add(cardInfo);
                                        tmpResult.clear();
                                    }
                                }
                            }
                        }
                    } else {
                        AppUtils.showMessage(context, result.get(2));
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

    /**
     * Started from onResume when the session's run path is fromShaparak. It fetches a key using
     * transactionId and the session's shaparakKeyId.
     */
    public class getShaparakPublicKeyCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getShaparakPublicKeyCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(CardListActivity.this.context, "card2card");
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... waste) {
            result = session.api.getShaparakPublicKey(transactionId, session.get("shaparakKeyId"));
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (result.size() > 1) {
                    // The key (index 2) is stored in the session. With Shaparak data present, the
                    // transfer screen opens directly. Otherwise card info is fetched first, and the
                    // list reload then opens it.
                    session.put("shaparakKeyData", result.get(2));
                    if (hasShaparakData) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(context, Card2CardActivity.class);
                        intent.putExtra("sourceCardId", sourceCardId);
                        intent.putExtra("sourceCardNumber", sourceCardNumber);
                        intent.putExtra("sourceCardHolder", sourceCardHolder);
                        intent.putExtra("gateway", gateway);
                        intent.putExtra("hasShaparakData", hasShaparakData);
                        intent.putExtra("hasPayPodData", hasPayPodData);
                        bundle.putParcelableArrayList("cardInfo", bankLogoList);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        getPublicKeyWithCardInfo = true;
                        new getCardInfoCustomTask().execute();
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

    /**
     * Fetches card info for transactionId into the shared cardInfoResult. On success it reloads
     * the card list, and showCardList then opens the transfer screen from indices 3 to 5, because
     * getPublicKeyWithCardInfo is set.
     */
    public class getCardInfoCustomTask extends AsyncTask<Void, Void, Void> {

        private getCardInfoCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... waste) {
            // Writes the activity field directly, so showCardList can read it after the reload.
            cardInfoResult = session.api.getCardInfo(transactionId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (cardInfoResult == null) {
                    showNetworkErrorMessage();
                }
                if (cardInfoResult.size() <= 1 && cardInfoResult.get(0).equals("-1")) {
                    showNetworkErrorMessage();
                } else {
                    if (!Boolean.parseBoolean(cardInfoResult.get(1))) {
                        new getCardListCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                getString(R.string.error), cardInfoResult.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Shared failure path: it hides the overlay and heading, empties the list and dismisses the
     * shared dialog before showing the failure text, so the next task creates a fresh dialog.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        txtSelectCardText.setVisibility(View.GONE);
        values.clear();
        cardViewPager.setAdapter(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay that was shown before another screen was launched, now that this one
        // is visible again.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
        // The flag is cleared before the task starts, so coming back to this screen again does not
        // repeat the fetch.
        if (session.get("runAppPath").equals("fromShaparak")) {
            session.put("runAppPath", "");
            new getShaparakPublicKeyCustomTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating timerRunnable; otherwise it would keep posting itself after the
        // activity is gone.
        scrollHandler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    @Override
    public void inTrackEvent() {
    }
}
