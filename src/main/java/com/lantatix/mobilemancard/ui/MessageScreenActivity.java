/*
 * Shows the outcome of an operation started on another screen as a success or error message with
 * an icon, and offers follow-up actions chosen by string keys in the launching intent's extras.
 * onCreate looks up the views through initUI, then getBundleExtra fills successfulResult,
 * errorResult and alertText and sets up the two buttons for that case. The btnShare touch handler
 * and onClick then branch on those same strings. Follow-ups that need the server run as inner
 * tasks that share the single progressDialog field and send failures to showNetworkErrorMessage.
 * Leaving after a success stores a "successfulOperation" flag in the shared SessionStore.
 */
package com.lantatix.mobilemancard.ui;

import helpers.ActivityHelper;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianPersonnelCodeActivity;
import com.lantatix.mobilemancard.ui.irantic.IranticGetAllPlacesActivity;
import com.lantatix.mobilemancard.ui.irantic.IranticGetAllSchedulesSeatsActivity;
import com.lantatix.mobilemancard.ui.irantic.IranticPurchasedTicketsActivity;
import com.lantatix.mobilemancard.ui.pay_toll.AddNewVehicleActivity;
import com.lantatix.mobilemancard.ui.pay_toll.FanTollReportPayActivity;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleListActivity;
import com.lantatix.mobilemancard.ui.payment.NewPaymentActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileActivity;
import com.lantatix.mobilemancard.ui.main_page.SupportActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatAddNewNationalCodeActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatChangeMobileNumber;
import com.lantatix.mobilemancard.ui.security_settings.SecuritySetPasswordActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * Implements View.OnClickListener itself, so btnReturn and the two report links share one onClick.
 * btnShare uses a separate touch listener instead.
 */
public class MessageScreenActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView txtToolbarText, txtOperationResult, txtPurchasedIranticTickets, txtFanTollPayReport;
    public Button btnShare, btnReturn;
    public View messageScreenLayout;
    /**
     * getBundleExtra sets one of successfulResult and errorResult from the extras and the other to
     * an empty string, so equals checks on the unused one simply fail.
     */
    public String successfulResult, errorResult, operationResult, titleText, alertText;
    public ImageView imgOperationResult, imgManCardOperationResult;
    public Intent intent;
    public Context context;
    public Activity activity;
    /**
     * Shared by every inner task: null means no dialog is up. Each task creates one only when the
     * field is null, and every dismissal resets it to null, so chained tasks reuse one dialog
     * rather than stacking several.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Shared SessionStore instance: it supplies the api client, the stored cellphone number and
     * national code, and receives the success flag.
     */
    public SessionStore sessionStore = SessionStore.instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_screen);
        // Below Android O the screen is locked to portrait; on newer versions this call is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        context = this;
        new ActivityHelper(this).apply();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The toolbar is installed as the action bar only to be hidden; the screen title is
        // written into txtToolbarText instead.
        getSupportActionBar().hide();
        intent = getIntent();
        // initUI must run before getBundleExtra, which writes into the views that initUI looks up.
        initUI();
        // to get value of key from previous activity
        Bundle bundle = getIntent().getExtras();
        // Without extras getBundleExtra is skipped, and successfulResult and errorResult keep
        // their initial null.
        if (bundle != null)
            getBundleExtra(bundle);

        // Captured once here and used below as the origin of the rectangle that a finger release
        // must fall inside.
        final float viewX = btnShare.getX();
        final float viewY = btnShare.getY();
        btnShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // ACTION_DOWN only swaps in the pressed drawable; the action itself runs on
                // ACTION_UP. Other actions, such as moves, are ignored.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnShare.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release counts only if x lies in viewX..viewX+width and y in
                        // viewY..viewY+height. For example, with viewX 0 and a 300 px wide button,
                        // x = 320 does nothing except restore the normal drawable.
                        if (x >= viewX && x <= viewX + btnShare.getWidth() &&
                                y >= viewY && y <= viewY + btnShare.getHeight()) {
                            // Each branch matches an errorResult value that
                            // initUnsuccessfulBundleExtra gives a label. For other values, and on
                            // success, the button is hidden.
                            if (errorResult.equals("userIncorrectPassword")) {
                                Intent intent = new Intent(context, SecuritySetPasswordActivity.class);
                                intent.putExtra("passwordOperation", "changePassword");
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                finish();
                            } else if (errorResult.equals("rejectLoanFarhangian")) {
                                startActivity(new Intent(context, FarhangianPersonnelCodeActivity.class));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                finish();
                            } else if (errorResult.equals("cancelLoanFarhangian")) {
                                // Asks for confirmation first. The cancel task itself starts from
                                // onActivityResult on request code 1, the same number passed here.
                                AlertActivity.execAlert2Button(context, "انصراف از وام",
                                        "آیا در مورد انصراف از دریافت وام اطمینان دارید؟", 1, 0L);
                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (errorResult.equals("browserShaparakRegister") || errorResult.equals("registerUsingWeb") ||
                                    errorResult.equals("taxiChangeAmountRent")) {
                                // These three cases hand RESULT_OK back to the caller and close,
                                // so the caller decides what happens next.
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                onBackPressed();
                            } else {
                                // Of the labelled values, only changeMobileNumber reaches this
                                // branch. It opens the national-code screen, reusing an existing
                                // instance through CLEAR_TOP and SINGLE_TOP, then fetches a
                                // captcha whose result opens the change-number screen on top of
                                // it.
                                Intent intent = new Intent(context, SahamEdalatAddNewNationalCodeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                new getCaptchaCustomTask().execute();
                            }
                        }

                        // Runs on every ACTION_UP, inside or outside the bounds, to restore the
                        // unpressed look.
                        btnShare.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning true consumes the whole gesture, so the view's own click handling does
                // not run for btnShare.
                return true;
            }
        });
        btnReturn.setOnClickListener(this);
        txtPurchasedIranticTickets.setOnClickListener(this);
        txtFanTollPayReport.setOnClickListener(this);
    }

    /**
     * Dispatches on the operationResult extra: exactly "successfulOperation" selects the success
     * layout, and any other value selects the error layout.
     */
    public void getBundleExtra(Bundle bundle) {
        operationResult = bundle.getString("operationResult");

        if (operationResult.equals("successfulOperation")) {
            // successful operation
            initSuccessfulOperationBundleExtra(bundle);
        } else {
            // unsuccessful operation
            initUnsuccessfulBundleExtra(bundle);
        }
    }

    /**
     * Sets up the success variant. errorResult becomes empty so the button handlers fall through
     * to their default paths, btnShare is hidden, and btnReturn becomes a filled OK button.
     */
    private void initSuccessfulOperationBundleExtra(Bundle bundle) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) txtOperationResult.getLayoutParams();
        // Converts 50 dp to pixels for this display; at density 2.0 this gives 100 px, and at 1.5
        // it gives 75 px.
        layoutParams.bottomMargin = (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        txtOperationResult.setLayoutParams(layoutParams);

        titleText = bundle.getString("titleText");
        txtToolbarText.setText(titleText);

        successfulResult = bundle.getString("successfulResult");
        errorResult = "";
        alertText = bundle.getString("alertText");

        // When successfulResult is also "successfulOperation", the card image replaces the generic
        // icon. The success icon set below on imgOperationResult then stays hidden and shows only
        // when this branch is skipped.
        if (successfulResult.equals("successfulOperation")) {
            imgOperationResult.setVisibility(View.GONE);
            imgManCardOperationResult.setVisibility(View.VISIBLE);
            imgManCardOperationResult.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_man_card_charge_successful));
        }
        txtOperationResult.setText(alertText);

        imgOperationResult.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_success));

        btnReturn.setText(getString(R.string.ok));
        btnReturn.setTextColor(Color.parseColor("#ffffff"));
        btnReturn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
        btnShare.setVisibility(View.GONE);
    }

    /**
     * Sets up the error variant. It picks the icon, labels btnShare for each errorResult (hiding
     * it for unlisted values), and for some values turns btnReturn into a filled OK button and
     * reveals a report link.
     */
    private void initUnsuccessfulBundleExtra(Bundle bundle) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) txtOperationResult.getLayoutParams();
        layoutParams.bottomMargin = (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        txtOperationResult.setLayoutParams(layoutParams);

        titleText = bundle.getString("titleText");
        txtToolbarText.setText(titleText);

        successfulResult = "";
        errorResult = bundle.getString("errorResult");
        alertText = bundle.getString("alertText");
        txtOperationResult.setText(alertText);

        // "not_support_nfc" gets its own large image; every other error uses the warning icon.
        if (errorResult.equals("not_support_nfc")) {
            imgOperationResult.setVisibility(View.GONE);
            imgManCardOperationResult.setVisibility(View.VISIBLE);
            imgManCardOperationResult.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_not_support_nfc));
        } else {
            imgManCardOperationResult.setVisibility(View.GONE);
            imgOperationResult.setVisibility(View.VISIBLE);
            imgOperationResult.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_warning));
        }

        // Each label here needs a branch in the btnShare touch handler, which keys on the same
        // strings. A label added without a branch sends that value into the handler's default
        // Saham Edalat path.
        if (errorResult.equals("changeMobileNumber"))
            btnShare.setText("تغییر شماره موبایل");
        else if (errorResult.equals("userIncorrectPassword"))
            btnShare.setText("تغییر / فراموشی رمز");
        else if (errorResult.equals("rejectLoanFarhangian"))
            btnShare.setText("ثبت نام مجدد");
        else if (errorResult.equals("cancelLoanFarhangian"))
            btnShare.setText("انصراف از وام");
        else if (errorResult.equals("browserShaparakRegister")) {
            // This is the only case that also relabels btnReturn.
            btnShare.setText("ثبت کارت");
            btnReturn.setText("انصراف");
        } else if (errorResult.equals("registerUsingWeb"))
            btnShare.setText("ورود");
        else if (errorResult.equals("taxiChangeAmountRent"))
            btnShare.setText("تایید");
        else
            btnShare.setVisibility(View.GONE);

        // Uses contains rather than equals because toll values carry dash-separated fields, for
        // example a value shaped like X-p1-p2-p3-p4-owner. getFanTollPayReportCustomTask later
        // splits these on '-'.
        if (errorResult.equals("userNotFound") || errorResult.equals("podNotComplete") ||
                errorResult.equals("purchaseIrantic") || errorResult.contains("FanTollPurchase")) {
            btnReturn.setText(getString(R.string.ok));
            btnReturn.setTextColor(Color.parseColor("#ffffff"));
            btnReturn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

            // "purchaseIrantic" reveals the purchased-tickets link, and toll values reveal the
            // payment-report link. "userNotFound" and "podNotComplete" only restyle btnReturn,
            // whose click then runs their own follow-up.
            if (errorResult.equals("purchaseIrantic"))
                txtPurchasedIranticTickets.setVisibility(View.VISIBLE);
            else if (errorResult.contains("FanTollPurchase"))
                txtFanTollPayReport.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view used in this class and applies typeface index 1 from AppUtils. Nothing
     * may touch these fields before this runs.
     */
    public void initUI() {
        AppUtils.getTypeface(0, context);
        Typeface tfYekan = AppUtils.getTypeface(1, context);
        txtToolbarText = findViewById(R.id.txtToolbarText);

        txtOperationResult = findViewById(R.id.txtOperationResult);

        txtToolbarText.setTypeface(tfYekan);
        txtOperationResult.setTypeface(tfYekan);

        txtPurchasedIranticTickets = findViewById(R.id.txtPurchasedIranticTickets);
        txtPurchasedIranticTickets.setTypeface(tfYekan);
        // Draws the ticket icon at the right edge of the text; the four arguments are left, top,
        // right and bottom.
        txtPurchasedIranticTickets.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(context, R.drawable.icon_ticket), null);

        txtFanTollPayReport = findViewById(R.id.txtFanTollPayReport);
        txtFanTollPayReport.setTypeface(tfYekan);
        txtFanTollPayReport.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(context, R.drawable.icon_ticket), null);

        imgOperationResult = findViewById(R.id.imgOperationResult);
        imgManCardOperationResult = findViewById(R.id.imgManCardOperationResult);

        btnShare = findViewById(R.id.btnShare);
        btnReturn = findViewById(R.id.btnReturn);

        btnShare.setTypeface(tfYekan);
        btnReturn.setTypeface(tfYekan);

        messageScreenLayout = findViewById(R.id.messageScreenLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the cancel-loan confirmation, and only RESULT_OK starts the cancel
        // task. Because && binds tighter than ||, the next test closes the screen for request code
        // 100 with any result code, and for 101 only with RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK)
            new cancelLoanFarhangianCustomTask().execute();

        else if (requestCode == 100 || requestCode == 101 && resultCode == RESULT_OK)
            onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is written only for the success variant; error exits leave the session store
        // untouched.
        if (successfulResult.equals("successfulOperation"))
            sessionStore.putValue("successfulOperation", "true");
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // On success this sets the flag and leaves. errorResult is empty then, so none of the
            // named error cases below match.
            case R.id.btnReturn:
                if (successfulResult.equals("successfulOperation")) {
                    sessionStore.putValue("successfulOperation", "true");
                    onBackPressed();
                }

                // "podNotComplete" fetches the profile and opens UserProfileActivity, and
                // "userNotFound" goes to support. "checkOrderIrantic" returns status=unknown to
                // the caller with RESULT_OK, and anything else just closes.
                if (errorResult.equals("podNotComplete"))
                    new getUserProfileCustomTask().execute();
                else if (errorResult.equals("userNotFound")) {
                    startActivity(new Intent(context, SupportActivity.class));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    finish();
                } else if (errorResult.equals("checkOrderIrantic")) {
                    Intent intent = new Intent();
                    intent.putExtra("status", "unknown");
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else
                    onBackPressed();
                break;

            case R.id.txtPurchasedIranticTickets:
                new getPurchasedTicketsListCustomTask().execute();
                break;

            case R.id.txtFanTollPayReport:
                new getFanTollPayReportCustomTask().execute();
                break;
        }
    }

    /**
     * Fetches the user's Irantic tickets with the statuses sale, cancel and unknown. On success it
     * opens the ticket list, then closes the booking screens behind it and this screen.
     */
    public class getPurchasedTicketsListCustomTask extends AsyncTask<Integer, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getPurchasedTicketsListCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // Reuses a dialog already left showing by another task instead of opening a second
                // one.
                if (progressDialog == null) // progressDialog not showing
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Integer... integers) {
            // Blocking network call on the worker thread; the list it returns is read only in
            // onPostExecute on the UI thread.
            result = sessionStore.apiClient.getAllPurchasedTicketsIrantic(
                    sessionStore.getValue("cellphoneNumber"), new String[]{"sale", "cancel", "unknown"});
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                // If result is null, the network error is shown once and the task stops here.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // The server list carries a flag at index 1 that Boolean.parseBoolean reads:
                // anything but "true" (ignoring case) means success, while "true" means an error
                // whose text is at index 2. A list with fewer than two items is treated as a
                // network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent intent = new Intent(context, IranticPurchasedTicketsActivity.class);
                        Bundle bundle = new Bundle();
                        // The cast requires the api client to have returned an ArrayList; any
                        // other List type throws, and the catch reports a network failure.
                        bundle.putStringArrayList("result", (ArrayList<String>) result);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                        // After 700 ms, closes the places, seats and payment host screens through
                        // their static activity fields, then this screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IranticGetAllPlacesActivity.activity.finish();
                                IranticGetAllSchedulesSeatsActivity.activity.finish();
                                PaymentActivity.hostActivity.finish();
                                onBackPressed();
                            }
                        }, 700);
                    } else {
                        // ShowErrorMessage returns true when it has handled the error itself.
                        // Otherwise a generic error screen shows the server text from index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();

            } catch (Exception e) {
                // Any exception here, including a read past the end of the list, ends as a
                // network-failure message.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches toll payment records for the plate encoded in errorResult and opens the report
     * screen.
     */
    public class getFanTollPayReportCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String[] licensePlate;

        private getFanTollPayReportCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) // progressDialog not showing
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // Plate parts are fields 1 to 4 of errorResult split on '-'. For example,
                // "X-11-b-222-33-name" gives {11, b, 222, 33}. A value with fewer fields throws
                // here, the exception is only logged, and licensePlate stays null.
                licensePlate = new String[]{errorResult.split("-")[1], errorResult.split("-")[2],
                        errorResult.split("-")[3], errorResult.split("-")[4]};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Runs even if licensePlate was left null by a parsing failure in onPreExecute.
            result = sessionStore.apiClient.getReportPayFanToll(
                    sessionStore.getValue("cellphoneNumber"), licensePlate);

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                if (result == null)
                    showNetworkErrorMessage();

                else if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // A list of exactly three items shows a short notice instead of opening
                        // the report screen.
                        if (result.size() == 3)
                            AppUtils.showMessage(context, "پرداختی انجام نشده است.");
                        else {
                            Intent intent = new Intent(context, FanTollReportPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            intent.putExtras(bundle);
                            // Splits errorResult again to pass the four plate parts and the owner
                            // from field 5 as separate extras.
                            intent.putExtra("licensePlate1", errorResult.split("-")[1]);
                            intent.putExtra("licensePlate2", errorResult.split("-")[2]);
                            intent.putExtra("licensePlate3", errorResult.split("-")[3]);
                            intent.putExtra("licensePlate4", errorResult.split("-")[4]);
                            intent.putExtra("licensePlateOwner", errorResult.split("-")[5]);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The two vehicle screens are finished only if their static
                                    // references are set; NewPaymentActivity is finished without a
                                    // check.
                                    if (AddNewVehicleActivity.activity != null)
                                        AddNewVehicleActivity.activity.finish();

                                    if (VehicleListActivity.activity != null)
                                        VehicleListActivity.activity.finish();

                                    NewPaymentActivity.activity.finish();
                                    onBackPressed();
                                }
                            }, 700);
                        }
                    } else {
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * A callback object rather than an AsyncTask. execute shows the dialog and starts
     * AsyncTaskHelper's GetUserProfileTask with this object, which then receives the result list
     * in onTaskComplete.
     */
    public class getUserProfileCustomTask implements TaskCallback<List<String>> {

        /**
         * Both helpers take the outer context, which is already set because this object is only
         * created from onClick, after onCreate.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getUserProfileCustomTask() {}

        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            asyncClass.new GetUserProfileTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // When checkResult returns true, the profile screen opens and this one closes; on
            // false, only the dialog is dismissed here.
            if (updateViewUIClass.checkResult(result)) {
                startActivity(new Intent(context, UserProfileActivity.class));
                finish();
            }
        }
    }

    /**
     * Fetches a captcha for the stored cellphone number to start the Saham Edalat mobile-number
     * change.
     */
    public class getCaptchaCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getCaptchaCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            result = sessionStore.getCaptcha(sessionStore.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                if (result == null)
                    showNetworkErrorMessage();

                else if (result.size() > 1) {

                    // On success the dialog stays up another 500 ms, is then dismissed, and the
                    // change-number screen opens with captcha data from indexes 3 and 4.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                // Static field of the national-code screen, which the btnShare
                                // touch handler opened just before starting this task.
                                SahamEdalatAddNewNationalCodeActivity.transparentLayout.setVisibility(View.VISIBLE);
                                Intent intent = new Intent(context, SahamEdalatChangeMobileNumber.class);
                                intent.putExtra("originActivity", "SahamEdalatActivity");
                                intent.putExtra("nationalCode", sessionStore.getValue("nationalCode"));
                                intent.putExtra("captcha", result.get(3));
                                intent.putExtra("captchaCode", result.get(4));
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }, 500);
                    } else { // check issues
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Errors not handled by ShowErrorMessage show the server text from index 2
                        // as a short message, rather than opening a new error screen.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result))
                            AppUtils.showMessage(context, result.get(2));
                    }

                } else
                    showNetworkErrorMessage();

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Cancels the Farhangian loan after the user confirmed; it is started from onActivityResult.
     */
    public class cancelLoanFarhangianCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private cancelLoanFarhangianCustomTask() {}

        @Override
        public void onPreExecute() {

            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context); // progressDialog not showing
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {

            result = sessionStore.apiClient.cancelLoanFarhangian(sessionStore.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            try {
                // There is no separate null check: a null result throws on size(), and the catch
                // reports it as a network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Success opens a new success message screen with the server text from index
                    // 2.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        MessageScreen.successfulMessageScreen(context, activity, "successfulOperation",
                                "", getString(R.string.attention), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else { // check issues
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Common failure path for the tasks. It closes any dialog and resets the field so the next
     * task opens a fresh one, then shows the network_failed string.
     */
    public void showNetworkErrorMessage() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
