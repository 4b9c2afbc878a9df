/*
 * Collects a national code and an optional owner name, and after the agreement screen returns OK
 * it runs up to three background requests in a chain. The state request reads a code at response
 * index 3 and sets exactly one of three flags. The list request reads those flags, splits the
 * returned list into 14-field records, and opens an owner-information screen, opens
 * SahamEdalatActivity, or starts the captcha request for the matching record. All three tasks
 * share one progress dialog: each creates it only when the field is null, and whichever step ends
 * the chain dismisses it and nulls it. Every back path returns "getService" = true to the caller.
 */
package com.lantatix.mobilemancard.ui.saham_edalat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.HelpDialog;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.SahamEdalatNationalCodeDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class SahamEdalatAddNewNationalCodeActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;

    public Typeface tf;
    public Typeface tf_bold;

    public TextView txtSahamTypeText;
    public TextView txtNationalCodeOwnerText;
    public EditText nationalCodeOwnerEditText;
    public TextView nationalCodeOwnerText;
    public EditText nationalCodeEditText;
    public Button btnSetNationalCode;

    /**
     * One item per 14-field record, filled only when getCaptcha is set, and cleared on each
     * successful list response before the records are read.
     */
    public List<SahamEdalatNationalCodeDataItem> values = new ArrayList<>();

    /**
     * Blur overlay shown whenever another screen or an error screen is opened from here, and
     * hidden again in onResume and on a network error.
     */
    public static RealtimeBlurView transparentLayout;
    public SessionStore apiClient = SessionStore.instance;

    public CustomProgressDialog progressDialog;

    /**
     * Set from the matching record just before a captcha task starts, and read by that task's
     * onPostExecute when it builds the captcha intent.
     */
    public String firstName = "";
    public String lastName = "";

    /**
     * Set by the state task from the code at response index 3, with exactly one of the three true,
     * then read and reset to false by the list task.
     */
    public boolean getInformation = false;
    public boolean getState = false;
    public boolean getCaptcha = false;

    /**
     * Holds the "data" boolean extra returned by the agreement screen, defaulting to false.
     */
    public boolean confirmMehrAfarinAgreement = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saham_edalat_add_new_national_code);
        // Portrait is forced only below API 26; on newer versions the orientation is left to the
        // manifest and theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The keyboard stays hidden on entry, and the window resizes when the keyboard does
        // appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;

        Button rightMenu = findViewById(R.id.rightMenu);
        rightMenu.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_arrow_down, 0, 0, 0);
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onKeyDown with the back key so the same result and finish path runs
                // as for the hardware key; the null event is never read on that branch.
                SahamEdalatAddNewNationalCodeActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        LinearLayout rightMenuLayout = ((Activity)context).findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SahamEdalatAddNewNationalCodeActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        // handle received extra from previous activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        final float viewX = btnSetNationalCode.getX();
        final float viewY = btnSetNationalCode.getY();
        // ACTION_DOWN swaps in the pressed shape, and ACTION_UP restores the normal one. The click
        // fires only when the release point lies inside the rectangle from viewX,viewY with the
        // button's width and height. For example, with viewX 0 and a width of 300, a release at x
        // 150 confirms, while a release at x 320 only resets the background.
        btnSetNationalCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                final float x = ev.getX();
                final float y = ev.getY();
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnSetNationalCode.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= viewX && x <= viewX + btnSetNationalCode.getWidth() &&
                                y >= viewY && y <= viewY + btnSetNationalCode.getHeight()) {

                            confirmClickButton();

                        }
                        btnSetNationalCode.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the touch unconsumed, so the button's default touch
                // handling still runs.
                return false;
            }
        });

        RelativeLayout mainLayout = ((Activity)context).findViewById(R.id.mainLayout);
        // A tap on the outer layout closes the screen just as back does.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SahamEdalatAddNewNationalCodeActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        LinearLayout activityLayout = (LinearLayout) ((Activity)context).findViewById(R.id.activityLayout);
        // The empty listener makes the content area clickable, so taps inside it stop here and
        // don't reach mainLayout's close handler.
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        txtSahamTypeText = findViewById(R.id.txtSahamTypeText);
        txtSahamTypeText.setTypeface(tf);

        txtNationalCodeOwnerText = findViewById(R.id.txtNationalCodeOwnerText);
        nationalCodeOwnerText = findViewById(R.id.nationalCodeOwnerText);

        txtNationalCodeOwnerText.setTypeface(tf);
        nationalCodeOwnerText.setTypeface(tf);

        nationalCodeOwnerEditText = findViewById(R.id.nationalCodeOwnerEditText);
        nationalCodeOwnerEditText.setTypeface(tf_bold);
        // The owner name is capped at 50 characters and the national code at 10; the 10 cap means
        // confirmClickButton's length check passes only for exactly 10 characters.
        nationalCodeOwnerEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        nationalCodeEditText = findViewById(R.id.nationalCodeEditText);
        nationalCodeEditText.setTypeface(tf_bold);
        nationalCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        btnSetNationalCode = findViewById(R.id.btnSetNationalCode);
        btnSetNationalCode.setTypeface(tf_bold);

        transparentLayout = (RealtimeBlurView)findViewById(R.id.transparentLayout);
    }

    /**
     * Each time the screen is created with extras, the "helpDescription" text is shown in a help
     * dialog.
     */
    public void getBundleExtra(Bundle b) {
        // receive help information
        String helpDesription = b.getString("helpDescription");
        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.show(helpDesription);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every back path ends here. It always returns "getService" = true with RESULT_OK so the
        // calling screen can refresh. Keys other than back go on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            // This result goes back to the activity that started this one for a result.
            Intent intent = new Intent();
            intent.putExtra("getService", true);
            setResult(RESULT_OK, intent);
            finish();

            // The slide animation is applied after finish so it plays as this screen closes.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * An empty code shows one message, and a code shorter than 10 shows another. A full
     * 10-character code shows the overlay and opens the agreement screen under request 101. The
     * keyboard is hidden in every case.
     */
    public void confirmClickButton() {

        // validate the entered national code
        if (nationalCodeEditText.getText().length() == 0) {
            String txt = "لطفا کدملی را وارد کنید.";
            AppUtils.showMessage(context, txt);
        } else if (nationalCodeEditText.getText().length() < 10) {
            String txt = "لطفا کدملی را به صورت صحیح وارد کنید.";
            AppUtils.showMessage(context, txt);
        } else {

            transparentLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, SahamEdalatMehrAfarinAgreementActivity.class);
            startActivityForResult(intent, 101);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        }
        AppUtils.hideKeyboard(activity);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 matches the agreement launch, and only RESULT_OK starts the state query. Any
        // other result leaves the overlay up until onResume hides it.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                confirmMehrAfarinAgreement = data.getBooleanExtra("data", false);

                (new getNationalCodeStateCustomTask()).execute();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //  get NationalCodeStateCustomTask
    public class getNationalCodeStateCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String nationalCode;
        public String ownerName;

        @Override
        public void onPreExecute() {
            // Reuses a dialog that is already showing. The inputs are read here on the UI thread,
            // because doInBackground must not touch views. The owner name first has its digits
            // normalized by AppUtils.normalizeDigits.
            try {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }

                nationalCode = nationalCodeEditText.getText().toString();
                ownerName = AppUtils.normalizeDigits(nationalCodeOwnerEditText.getText().toString());

            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // The phone number comes from the session store under "cellphoneNumber".
            String number = apiClient.getValue("cellphoneNumber");
            result = apiClient.webService.getNationalCodeState(number, nationalCode, ownerName);

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                // Responses are read as index 1 holding an error flag as text, index 2 a message,
                // and index 3 a code. Boolean.parseBoolean is true only for "true" in any case, so
                // every other value counts as success. For example, [x, "false", msg, "1"] sets
                // getInformation and starts the list task.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Each recognized code sets one flag and starts the list task. The
                        // progress dialog stays open for that task because the field is still
                        // non-null.
                        if (result.get(3).equals("0")) {
                            getCaptcha = true;
                            getInformation = false;
                            getState = false;
                            (new getNationalCodeListCustomTask()).execute();
                        } else if (result.get(3).equals("1")) {
                            getCaptcha = false;
                            getInformation = true;
                            getState = false;
                            (new getNationalCodeListCustomTask()).execute();
                        } else if (result.get(3).equals("2")) {
                            getCaptcha = false;
                            getInformation = false;
                            getState = true;
                            (new getNationalCodeListCustomTask()).execute();
                        }
                    } else {
                        // On an error flag the dialog is closed, the overlay is shown, and
                        // ShowErrorMessage gets the first chance to handle the response. When it
                        // returns false, a generic unsuccessful screen shows the message at index
                        // 2.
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
                } else
                    showNetworkErrorMessage();
            } catch (Exception e) {
                // Any exception while reading the response, such as an index beyond the list, ends
                // in the network-error message.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    //  get NationalCodeListCustomTask
    public class getNationalCodeListCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * Collects 14 consecutive response values, which form one record.
         */
        public List<String> tmpResult = new ArrayList<>();
        public List<String> result = new ArrayList<>();
        public String nationalCode;

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }

                nationalCode = nationalCodeEditText.getText().toString();
            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            String number = apiClient.getValue("cellphoneNumber");
            result = apiClient.webService.getNationalCodeList(number);

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                // Both inputs are cleared as soon as a list response arrives, whatever it
                // contains.
                nationalCodeEditText.setText("");
                nationalCodeOwnerEditText.setText("");

                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        values.clear();

                        // A size of exactly 3 means only the header fields came back and there are
                        // no records, so only a message is shown.
                        if (result.size() == 3) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            String txt = "کدملی ثبت نشده است.";
                            AppUtils.showMessage(context, txt);
                        } else {
                            // Records start at index 3 and take 14 values each. For example, a
                            // size of 31 gives indices 3–16 as the first record and 17–30 as the
                            // second. A trailing group shorter than 14 never forms a record and is
                            // dropped at the reset below.
                            for (int i = 3; i < result.size(); i++) {
                                // adding result values into a temporary list
                                if (tmpResult.size() < 14) {
                                    tmpResult.add(result.get(i));

                                    if (tmpResult.size() == 14) {
                                        if (getCaptcha) {
                                            // The captcha branch keeps fields 0, 2, 3, 6 and 7 of
                                            // every record and clears the buffer for the next one.
                                            SahamEdalatNationalCodeDataItem dataItem = new SahamEdalatNationalCodeDataItem(
                                                    tmpResult.get(0), tmpResult.get(2), tmpResult.get(3),
                                                    tmpResult.get(6),
                                                    tmpResult.get(7));

                                            values.add(dataItem);
                                            tmpResult.clear();
                                        } else if (getInformation) {
                                            // Only the record whose field 2 equals the entered
                                            // code opens the owner screen, taking field 4 as
                                            // mobile, 5 as state, 6 to 8 as the names and 12 to 13
                                            // as city and province. The buffer is not cleared
                                            // after a match, so its size stays at 14 and no later
                                            // value is added; the first match wins.
                                            if (tmpResult.get(2).equals(nationalCode)) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                    progressDialog = null;
                                                }

                                                transparentLayout.setVisibility(View.VISIBLE);
                                                Intent intent = new Intent(context,
                                                        SahamEdalatShowOwnerInformationActivity.class);
                                                intent.putExtra("nationalCode", tmpResult.get(2));
                                                intent.putExtra("mobileNumber", tmpResult.get(4));
                                                intent.putExtra("state", tmpResult.get(5));
                                                intent.putExtra("firstName", tmpResult.get(6));
                                                intent.putExtra("lastName", tmpResult.get(7));
                                                intent.putExtra("fatherName", tmpResult.get(8));
                                                intent.putExtra("city", tmpResult.get(12));
                                                intent.putExtra("province", tmpResult.get(13));
                                                context.startActivity(intent);
                                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                            } else {
                                                tmpResult.clear();
                                            }

                                        } else if (getState) {
                                            // The state branch uses the same first-match rule but
                                            // opens SahamEdalatActivity with fewer fields and
                                            // without showing the overlay.
                                            if (tmpResult.get(2).equals(nationalCode)) {

                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                    progressDialog = null;
                                                }

                                                Intent intent = new Intent(context, SahamEdalatActivity.class);
                                                intent.putExtra("firstName", tmpResult.get(6));
                                                intent.putExtra("lastName", tmpResult.get(7));
                                                intent.putExtra("nationalCode", nationalCode);
                                                intent.putExtra("mobileNumber", tmpResult.get(4));
                                                intent.putExtra("state", tmpResult.get(5));
                                                startActivity(intent);

                                            } else {
                                                tmpResult.clear();
                                            }

                                        }

                                    }
                                }
                            }

                            // The captcha request runs only when neither the information nor the
                            // state branch was chosen. It starts once for each stored record whose
                            // national code matches, taking its first and last name. When none
                            // starts, the spinner is closed here, as it is when no record matched
                            // the code in the information or state branch.
                            boolean captchaStarted = false;
                            if (!getInformation && !getState) {
                                if (getCaptcha) {

                                    for (int i = 0; i < values.size(); i++) {
                                        if (values.get(i).getNationalCode().equals(nationalCode)) {
                                            firstName = values.get(i).getFirstName();
                                            lastName = values.get(i).getLastName();
                                            getCaptchaCustomTask captchaTask = new getCaptchaCustomTask();
                                            captchaTask.nationalCode = nationalCode;
                                            captchaTask.execute();
                                            captchaStarted = true;
                                        }
                                    }

                                }
                            }
                            if (!captchaStarted) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }

                            // Resets the buffer and all three flags so the next state query starts
                            // clean. The captcha tasks started above have already copied
                            // nationalCode into their own fields.
                            tmpResult.clear();
                            getCaptcha = false;
                            getInformation = false;
                            getState = false;
                        }

                    } else {
                        // Error handling matches the state task: ShowErrorMessage is tried first,
                        // then the generic screen with the message at index 2.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", getString(R.string.error),
                                    result.get(2));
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
     * Requests a captcha for the phone number and opens the captcha screen. The caller sets
     * nationalCode before execute, but firstName and lastName are read from the activity when the
     * result arrives, so tasks started in the same loop all use the last pair that was set.
     */
    public class getCaptchaCustomTask extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<>();
        public String nationalCode = "";

        @Override
        public void onPreExecute() {
            try {
                // When started from the list task the dialog is still open, so this reuses it
                // rather than showing a second one.
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }

            } catch (Exception e) {
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // This request goes through apiClient.getCaptcha rather than the webService used by
            // the other two tasks.
            result = apiClient.getCaptcha(apiClient.getValue("cellphoneNumber"));

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                }
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, SahamEdalatCaptchaActivity.class);
                        // The origin label is passed as written, and the captcha and captcha code
                        // come from response indices 3 and 4.
                        intent.putExtra("originActivity", "SahamEdalatNationalCodeListActivity");
                        intent.putExtra("nationalCode", nationalCode);
                        intent.putExtra("mobileNumber", "");
                        intent.putExtra("firstName", firstName);
                        intent.putExtra("lastName", lastName);
                        intent.putExtra("captcha", result.get(3));
                        intent.putExtra("captchaCode", result.get(4));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        // Error handling matches the other two tasks.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", getString(R.string.error),
                                    result.get(2));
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
     * Unlike the error screens, this hides the overlay, because no new screen is opened. It closes
     * the dialog only when one is showing, so it can run again after the dialog has already been
     * nulled.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * Runs on every return to this screen, clearing any overlay shown before another screen was
     * opened; the toolbar title font is also applied here.
     */
    @Override
    public void onResume() {
        super.onResume();
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

}
