/*
 * Shows a menu of three buttons; releasing one either opens the questions screen or runs a chain
 * of background requests whose results decide which screen opens next. Every request returns a
 * string list read the same way: it needs more than one entry, index 1 parsed as a boolean flags
 * an error, and index 2 then holds the message. The management button runs the captcha request or
 * the price, portfolio and companies requests, depending on state. The orders-book button runs the
 * symbol-order request and then the companies request. The chained tasks share one progress dialog
 * and the result fields, and two flags tell the final task which screen to open.
 */
package com.lantatix.mobilemancard.ui.saham_edalat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the touch listener itself, so one onTouch handles press and release for all six
 * views.
 */
public class SahamEdalatActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Set to this instance in onCreate and passed to ShowErrorMessage when a request reports an
     * error.
     */
    public static Activity activity;
    public Context context;

    /**
     * Loaded in initUI from AppUtils.getTypeface with 0 and 1. Only the bold one is applied here,
     * to the button labels and the toolbar title.
     */
    public Typeface tf, tf_bold;

    /**
     * Overlay made visible just before another screen or an error screen opens. It is hidden again
     * in onResume and on network failure.
     */
    public RealtimeBlurView transparentLayout;
    public RelativeLayout sahamManagementLayout, sahamOrderBooksLayout, sahamQuestionsLayout;

    public ImageView imgSahamManagement, imgSahamOrdersBook, imgSahamQuestions;

    public TextView txtSahamManagement, txtSahamOrdersBook, txtSahamQuestions;

    /**
     * Read from the launch intent. The state value selects which request the management button
     * starts, and only "registered" and "getPortfolio" start one. firstName and lastName stay
     * empty until getBundleExtra overwrites them.
     */
    public String nationalCode, mobileNumber, state, firstName = "", lastName = "";
    /**
     * Origins of the three button layouts, read once in onCreate and used on release to check that
     * the finger is still inside the button. The pairs with no suffix, with 1 and with 2 belong to
     * management, orders book and questions.
     */
    public float viewX, viewY, viewX1, viewY1, viewX2, viewY2;

    /**
     * Filled by the background tasks and read in their onPostExecute. getCompaniesCustomTask
     * forwards the portfolio or symbol-order list, together with the companies list, to the next
     * screen.
     */
    public List<String> portfolioResult = new ArrayList<>(), symbolOrderResult = new ArrayList<>(),
            companiesResult = new ArrayList<>();
    /**
     * Shared by all tasks. onPreExecute creates it only when it is null, so a chained task reuses
     * the dialog the previous one opened. It is set back to null whenever it is dismissed, so the
     * next chain creates a fresh one.
     */
    public CustomProgressDialog progressDialog;
    public SessionStore session = SessionStore.instance;
    /**
     * Parsed from index 3 of the price-of-symbol-orders result and passed on to the management
     * screen.
     */
    public long totalAmountOfSharesInSalesQueue = 0;
    /**
     * Set in doInBackground of the portfolio and symbol-order tasks, each clearing the other.
     * Exactly one is true by the time getCompaniesCustomTask runs, and it picks the screen that
     * opens.
     */
    public boolean getPortfolio = false, getSymbolOrder = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saham_edalat);

        activity = this;
        context = this;
        new ActivityHelper(this).init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before the position reads and listener setup below, because they use the
        // layouts it looks up.
        initUI();

        // Without extras, the name fields stay empty and the other identity fields stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        // Captured once here and reused by every release check in onTouch.
        viewX = sahamManagementLayout.getX();
        viewY = sahamManagementLayout.getY();

        viewX1 = sahamOrderBooksLayout.getX();
        viewY1 = sahamOrderBooksLayout.getY();

        viewX2 = sahamQuestionsLayout.getX();
        viewY2 = sahamQuestionsLayout.getY();

        // The layout and its icon get the same listener, and onTouch maps either id to the same
        // button, so pressing the icon behaves like pressing the layout.
        sahamManagementLayout.setOnTouchListener(this);
        imgSahamManagement.setOnTouchListener(this);

        sahamOrderBooksLayout.setOnTouchListener(this);
        imgSahamOrdersBook.setOnTouchListener(this);

        sahamQuestionsLayout.setOnTouchListener(this);
        imgSahamQuestions.setOnTouchListener(this);

    }

    @Override
    public void onBackPressed() {
        // The extra finish call and the transition override run after the default back handling,
        // so the screen closes with the slide-from-top animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Copies identity fields from the launch extras. A missing key yields null, which also
     * replaces the empty-string defaults of the name fields.
     */
    public void getBundleExtra(Bundle bundle) {

        firstName = bundle.getString("firstName");
        lastName = bundle.getString("lastName");
        nationalCode = bundle.getString("nationalCode");
        mobileNumber = bundle.getString("mobileNumber");
        state = bundle.getString("state");

    }

    /**
     * Looks up the views, applies the bold typeface to the labels and tints each icon with its
     * resting color. onTouch swaps in the pressed color on press and restores this tint with the
     * same arguments on release.
     */
    public void initUI() {

        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtSahamManagement = findViewById(R.id.txtSahamManagement);
        txtSahamOrdersBook = findViewById(R.id.txtSahamOrdersBook);
        txtSahamQuestions = findViewById(R.id.txtSahamQuestions);

        txtSahamManagement.setTypeface(tf_bold);
        txtSahamOrdersBook.setTypeface(tf_bold);
        txtSahamQuestions.setTypeface(tf_bold);

        imgSahamManagement = findViewById(R.id.imgSahamManagement);
        AppUtils.tintIcon(context, imgSahamManagement, R.drawable.icon_saham_management, 3, "#0f62b2");

        imgSahamOrdersBook = findViewById(R.id.imgSahamOrdersBook);
        AppUtils.tintIcon(context, imgSahamOrdersBook, R.drawable.icon_saham_orders_book, 4, "#0f62b2");

        imgSahamQuestions = findViewById(R.id.imgSahamQuestions);
        AppUtils.tintIcon(context, imgSahamQuestions, R.drawable.icon_saham_questions, 3, "#0f62b2");

        sahamManagementLayout = findViewById(R.id.sahamManagementLayout);
        sahamOrderBooksLayout = findViewById(R.id.sahamOrderBooksLayout);
        sahamQuestionsLayout = findViewById(R.id.sahamQuestionsLayout);

        transparentLayout = findViewById(R.id.transparentLayout);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay that was shown when this screen launched another, so it is cleared
        // once the user comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // get the id of the view which is being touched
        int id = v.getId();
        // The raw action is compared, so only plain down and up events match. Other actions, such
        // as ACTION_MOVE, fall through both branches and are only consumed.
        int action = event.getAction();
        switch (id) {

            case R.id.imgSahamManagement:
            case R.id.sahamManagementLayout:
                if (action == MotionEvent.ACTION_DOWN) {
                    sahamManagementLayout.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.shape_pager_buttons_clicked_background));
                    AppUtils.tintIcon(context, imgSahamManagement, R.drawable.icon_saham_management, 3, "#ffc11a");
                } else if (action == MotionEvent.ACTION_UP) {
                    // Example: with viewX 0 and a width of 300, a release at x 150 passes and one
                    // at x 320 does not. The same test on y uses the height.
                    if (x >= viewX && x <= (viewX + sahamManagementLayout.getWidth())) {
                        if (y >= viewY && y <= (viewY + sahamManagementLayout.getHeight())) {
                            // Any other state value starts no request, but the button still resets
                            // its style below.
                            if (state.equals("registered")) {
                                new getCaptchaCustomTask().execute();
                            } else if (state.equals("getPortfolio")) {
                                new getPriceOfSymbolOrdersCustomTask().execute();
                            }
                        }
                    }
                    // The reset runs whether or not the release was inside, so a release outside
                    // the button also clears the pressed style.
                    sahamManagementLayout.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.shape_pager_buttons_background));
                    AppUtils.tintIcon(context, imgSahamManagement, R.drawable.icon_saham_management, 3, "#0f62b2");
                }
                return true;

            case R.id.imgSahamOrdersBook:
            case R.id.sahamOrderBooksLayout:
                if (action == MotionEvent.ACTION_DOWN) {
                    sahamOrderBooksLayout.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.shape_pager_buttons_clicked_background));
                    AppUtils.tintIcon(context, imgSahamOrdersBook, R.drawable.icon_saham_orders_book, 4, "#ffc11a");
                } else if (action == MotionEvent.ACTION_UP) {
                    if (x >= viewX1 && x <= (viewX1 + sahamOrderBooksLayout.getWidth())) {
                        if (y >= viewY1 && y <= (viewY1 + sahamOrderBooksLayout.getHeight())) {
                            // Starts the symbol-order chain, which continues into
                            // getCompaniesCustomTask and opens the symbol-order screen on success.
                            new getSymbolOrderCustomTask().execute();
                        }
                    }
                    sahamOrderBooksLayout.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.shape_pager_buttons_background));
                    AppUtils.tintIcon(context, imgSahamOrdersBook, R.drawable.icon_saham_orders_book, 4, "#0f62b2");
                }
                return true;

            case R.id.imgSahamQuestions:
            case R.id.sahamQuestionsLayout:
                if (action == MotionEvent.ACTION_DOWN) {
                    sahamQuestionsLayout.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.shape_pager_buttons_clicked_background));
                    AppUtils.tintIcon(context, imgSahamQuestions, R.drawable.icon_saham_questions, 3, "#ffc11a");
                } else if (action == MotionEvent.ACTION_UP) {
                    if (x >= viewX2 && x <= (viewX2 + sahamQuestionsLayout.getWidth())) {
                        if (y >= viewY2 && y <= (viewY2 + sahamQuestionsLayout.getHeight())) {
                            // No request is needed here. The overlay is shown before the questions
                            // screen slides in, and onResume hides it again on return.
                            transparentLayout.setVisibility(View.VISIBLE);
                            startActivity(new Intent(context, SahamEdalatQuestionsActivity.class));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                    sahamQuestionsLayout.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.shape_pager_buttons_background));
                    AppUtils.tintIcon(context, imgSahamQuestions, R.drawable.icon_saham_questions, 3, "#0f62b2");
                }
                return true;

            default:
                return true;
        }
    }

    /**
     * Fetches a captcha for the stored cellphone number. On success it opens the captcha screen
     * with the user's identity and the captcha data at indices 3 and 4.
     */
    @SuppressLint("StaticFieldLeak")
    public class getCaptchaCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        @Override
        public void onPreExecute() {

            try {

                // Reuses an already showing dialog instead of stacking a second one. A failure to
                // build or show it is ignored, and the request still runs.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                // ignore
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            // Runs off the main thread and only stores the list. Every view change waits for
            // onPostExecute.
            result = session.getCaptcha(session.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void param) {

            try {

                // A null list and a list of one entry or fewer both count as a network failure.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);

                    // Boolean.parseBoolean returns true only for "true" in any letter case, so any
                    // other text at index 1, null included, is treated as success.
                    if (!Boolean.parseBoolean(result.get(1))) {

                        Intent intent = new Intent(context, SahamEdalatCaptchaActivity.class);

                        intent.putExtra("originActivity", "SahamEdalatActivity");
                        intent.putExtra("nationalCode", nationalCode);
                        intent.putExtra("mobileNumber", mobileNumber);
                        intent.putExtra("firstName", firstName);
                        intent.putExtra("lastName", lastName);
                        // Success needs at least five entries. A shorter list throws
                        // IndexOutOfBoundsException, which the catch turns into the network error
                        // toast.
                        intent.putExtra("captcha", result.get(3));
                        intent.putExtra("captchaCode", result.get(4));

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {

                        // ShowErrorMessage gets the list first. Only when it returns false is the
                        // generic error screen shown, with the message at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }

                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

    /**
     * Second step of the management chain, started by getPriceOfSymbolOrdersCustomTask. It fetches
     * the portfolio and, on success, hands off to getCompaniesCustomTask without closing the
     * dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public class getPortfolioCustomTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {

            try {

                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                // ignore
            }

        }

        @Override
        public Void doInBackground(Void... params) {

            // The flags are set before the request, so the companies task started from
            // onPostExecute opens the management screen.
            getPortfolio = true;
            getSymbolOrder = false;
            portfolioResult = session.apiClient.getPortfolio(session.getValue("cellphoneNumber"),
                    nationalCode, mobileNumber, "", "");

            return null;

        }

        @Override
        public void onPostExecute(Void param) {

            try {

                if (portfolioResult == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (portfolioResult.size() > 1) {

                    // On success the dialog stays open. getCompaniesCustomTask has an empty
                    // onPreExecute and closes the dialog when it finishes.
                    if (!Boolean.parseBoolean(portfolioResult.get(1))) {
                        new getCompaniesCustomTask().execute();
                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, portfolioResult)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", getString(R.string.error), portfolioResult.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }

                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

    /**
     * First step of the management chain when state is "getPortfolio". It reads the total shares
     * queued for sale and then starts getPortfolioCustomTask.
     */
    @SuppressLint("StaticFieldLeak")
    public class getPriceOfSymbolOrdersCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        @Override
        public void onPreExecute() {

            try {

                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                // ignore
            }

        }

        @Override
        public Void doInBackground(Void... params) {

            // Sends only the cellphone number from the session and the national code from the
            // intent.
            result = session.apiClient.getPriceOfSymbolOrders(session.getValue("cellphoneNumber"), nationalCode);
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

                    if (!Boolean.parseBoolean(result.get(1))) {

                        // Index 3 must parse as a long. A non-numeric or out-of-range value throws
                        // here and ends in the catch, which shows the network error toast and does
                        // not start the portfolio task.
                        totalAmountOfSharesInSalesQueue = Long.parseLong(result.get(3));
                        // The dialog opened by this task stays up through the portfolio and
                        // companies requests.
                        new getPortfolioCustomTask().execute();

                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }

                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

    /**
     * Final step of both chains. It fetches the companies list and opens the management or
     * symbol-order screen according to the flags, bundling the earlier result with it.
     */
    @SuppressLint("StaticFieldLeak")
    public class getCompaniesCustomTask extends AsyncTask<Void, Void, Void> {

        /**
         * Empty because this task only runs after another task has opened the shared dialog.
         */
        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {

            // Sends only the stored cellphone number, so the request is the same whichever chain
            // started it.
            companiesResult = session.apiClient.getCompanies(session.getValue("cellphoneNumber"));
            return null;

        }

        @Override
        public void onPostExecute(Void param) {


            try {

                if (companiesResult == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (companiesResult.size() > 1) {

                    if (!Boolean.parseBoolean(companiesResult.get(1))) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        Bundle bundle = new Bundle();
                        // The cast needs the list to be an ArrayList. Any other List type throws
                        // ClassCastException, which the catch turns into the network error toast;
                        // the same holds for the casts below.
                        bundle.putStringArrayList("companiesResult", (ArrayList<String>) companiesResult);
                        bundle.putString("nationalCode", nationalCode);

                        // The flag set by the chain that started this task picks the destination.
                        // Each setter clears the other flag, so only one branch applies.
                        if (getPortfolio) {

                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, SahamEdalatManagementActivity.class);
                            bundle.putStringArrayList("portfolioResult", (ArrayList<String>) portfolioResult);
                            bundle.putLong("totalAmountOfSharesInSalesQueue", totalAmountOfSharesInSalesQueue);
                            bundle.putString("firstName", firstName);
                            bundle.putString("lastName", lastName);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        } else if (getSymbolOrder) {

                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, SahamEdalatSymbolOrderActivity.class);
                            bundle.putStringArrayList("symbolOrderResult", (ArrayList<String>) symbolOrderResult);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        }

                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, companiesResult)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", getString(R.string.error), companiesResult.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }

                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

    /**
     * Fetches the user's symbol orders and, on success, continues into getCompaniesCustomTask,
     * which opens the symbol-order screen.
     */
    @SuppressLint("StaticFieldLeak")
    public class getSymbolOrderCustomTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {

            try {

                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                // ignore
            }

        }

        @Override
        public Void doInBackground(Void... params) {

            // Clearing getPortfolio matters when the management chain ran earlier on this screen,
            // because the flags persist between presses.
            getPortfolio = false;
            getSymbolOrder = true;
            symbolOrderResult = session.apiClient.getSymbolOrder(session.getValue("cellphoneNumber"), nationalCode);
            return null;

        }

        @Override
        public void onPostExecute(Void param) {

            try {

                if (symbolOrderResult == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (symbolOrderResult.size() > 1) {

                    if (!Boolean.parseBoolean(symbolOrderResult.get(1))) {
                        // As in the portfolio step, the dialog stays open for the companies
                        // request.
                        new getCompaniesCustomTask().execute();
                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, symbolOrderResult)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", getString(R.string.error), symbolOrderResult.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }

                } else {
                    showNetworkErrorMessage();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }

        }
    }

    /**
     * Common failure path for all tasks. It hides the overlay, closes and clears the shared dialog
     * so the next task creates a new one, and shows a toast rather than an error screen.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }
}
