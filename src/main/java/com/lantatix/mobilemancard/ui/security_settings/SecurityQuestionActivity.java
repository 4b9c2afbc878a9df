/*
 * Collects a security question and answer as one step of an "enablePassword", "changePassword" or
 * "disablePassword" operation, chosen by the passwordOperation extra. In enable mode the questions
 * come from the server into a spinner, and the chosen question's code and the answer go on to
 * SecurityEnterOTPActivity under request code 103. In change and disable modes the user's current
 * question is fetched and shown, and the answer is checked on the server. A correct answer then
 * leads either to the same OTP screen or to a disable call. Four AsyncTask subclasses share the
 * one progressDialog field and read answer and password from fields set on the UI thread. Outcomes
 * go back to the caller through setResult before the screen closes.
 */
package com.lantatix.mobilemancard.ui.security_settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.SecurityQuestionListDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.SecurityQuestionInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SecurityQuestionActivity extends AppCompatActivity implements View.OnClickListener {

//-------------------------------------------------MEMBER_TYPE_VARIABLE------------------------------------------------------------------------------------------------\\

    public SessionStore session = SessionStore.INSTANCE;
    /**
     * One dialog shared by all tasks: a task creates it only when it is null, and it is reset to
     * null on dismissal, so a chained task reuses a dialog still showing.
     */
    public CustomProgressDialog progressDialog;
    public ArrayAdapter<SecurityQuestionListDataItem> securityQuestionSpinnerAdapter;
    /**
     * Backing list for the spinner adapter. It starts with the placeholder item only, and a
     * successful question fetch replaces it wholly with server items.
     */
    public List<SecurityQuestionListDataItem> questionValues = new ArrayList<>();

    /**
     * Holds the code of the chosen question, not its text; it is set only in the enable path of
     * confirmClickButton.
     */
    public String question;
    public String answer;
    public String password;
    /**
     * Operation mode from the caller: "enablePassword" shows the spinner, while "changePassword"
     * and "disablePassword" show the fetched question instead.
     */
    public String passwordOperation;
    /**
     * Taken from the extras and forwarded to the OTP screen in enable mode only.
     */
    public int minimumAmount;

    public Context context;
    public Activity activity;
    public Typeface tf;

//----------------------------------------------------LAYOUT_VARIABLE--------------------------------------------------------------------------------------------------\\

    public LinearLayout activityLayout;
    public TextView txtSelectQuestionText;
    public TextView txtQuestionAnswerText;
    public Spinner questionsSpinner;
    public EditText questionEditText;
    public EditText enterAnswerEditText;
    public Button btnConfirmSecurityQuestion;
    public RelativeLayout questionLayout;
    public RealtimeBlurView transparentLayout;

//--------------------------------------------------ENTRY_POINT-----------------------------------------------------------------------------------------------------\\

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);

        // Portrait is locked here only before Android O; on O and later this code does not set the
        // orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the keyboard hidden when the screen opens and resizes the window when it appears,
        // so the fields and confirm button stay reachable.
        getWindow().setSoftInputMode
                (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        new ActivityHelper(this).setup();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is installed and then hidden as an action bar; the visible title is the
        // txtToolbarText view styled in onResume.
        getSupportActionBar().hide();

        // Views must be bound before getBundleExtra, which changes their visibility and layout in
        // change and disable modes.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            getBundleExtra(extras);

        // Placeholder first row with empty code fields. confirmClickButton compares the selection
        // against this exact text to detect that no question was chosen, so the two strings must
        // stay identical.
        SecurityQuestionListDataItem selectQuestionItem = new SecurityQuestionListDataItem("", "", "سوال امنیتی را انتخاب کنید.");
        questionValues.add(selectQuestionItem);

        updateSecurityQuestionList();

        // The question list is loaded lazily, on the first touch of the spinner rather than in
        // onCreate.
        questionsSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The adapter is removed before any reload so the spinner does not show stale
                    // rows while a fetch is running.
                    questionsSpinner.setAdapter(null);
                    // A size above 1 means server questions are already cached; the placeholder
                    // alone gives 1, which triggers a fetch.
                    if (questionValues.size() > 1)
                        updateSecurityQuestionList();
                    else
                        new getSecurityQuestionCustomTask().execute();
                }
                // Returning false lets the spinner still handle the touch itself and open its
                // dropdown.
                return false;
            }
        });

        btnConfirmSecurityQuestion.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The blur overlay is shown before leaving for the OTP screen or an error screen, so
        // hiding it here clears it whenever the user comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        // tf is assigned in initUI during onCreate, which always runs before onResume, so the
        // typeface is ready here.
        toolbarText.setTypeface(tf, Typeface.BOLD);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // Plays the slide-out animation on close; the task and result code paths also call
        // onBackPressed, so they close with the same animation.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 103 matches both startActivityForResult calls to SecurityEnterOTPActivity.
        // On success the OTP screen's minimumAmount and enablePassword are relayed unchanged to
        // this screen's caller, and the screen closes.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            int minimumAmount = data.getIntExtra("minimumAmount", 0);
            boolean enablePassword = data.getBooleanExtra("enablePassword", false);
            Intent intent = new Intent();
            intent.putExtra("minimumAmount", minimumAmount);
            intent.putExtra("enablePassword", enablePassword);
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever AppUtils.isReady returns false.
        if (!AppUtils.isReady(context, ""))
            return;

        int id = v.getId();
        if (id == R.id.btnConfirmSecurityQuestion)
            confirmClickButton();
    }

//--------------------------------------------INIT_UI------------------------------------------------------------------------------------------------------------------\\

    public void initUI() {
        tf = AppUtils.getTypeface(Typeface.NORMAL, context);

        txtSelectQuestionText = (TextView) findViewById(R.id.txtSelectQuestionText);
        txtSelectQuestionText.setTypeface(tf);

        txtQuestionAnswerText = (TextView) findViewById(R.id.txtQuestionAnswerText);
        txtQuestionAnswerText.setTypeface(tf);

        questionEditText = (EditText) findViewById(R.id.questionEditText);
        questionEditText.setTypeface(tf);

        questionsSpinner = (Spinner) findViewById(R.id.questionsSpinner);

        enterAnswerEditText = (EditText) findViewById(R.id.enterAnswerEditText);
        enterAnswerEditText.setTypeface(tf);

        btnConfirmSecurityQuestion = (Button) findViewById(R.id.btnConfirmSecurityQuestion);
        btnConfirmSecurityQuestion.setTypeface(tf);

        questionLayout = (RelativeLayout) findViewById(R.id.questionLayout);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Expects to run after initUI, since it changes bound views; a missing passwordOperation extra
     * leaves the field null.
     */
    public void getBundleExtra(Bundle extras) {
        password = extras.getString("password");
        minimumAmount = extras.getInt("minimumAmount");

        passwordOperation = extras.getString("passwordOperation");
        // Change and disable modes show the user's existing question in questionEditText in place
        // of the spinner.
        if (passwordOperation.equals("changePassword") || passwordOperation.equals("disablePassword")) {
            txtSelectQuestionText.setVisibility(View.GONE);
            questionsSpinner.setVisibility(View.GONE);
            questionEditText.setVisibility(View.VISIBLE);

            // Converts dp margins to pixels with rounding: at density 2.0, 25 dp gives
            // 25*2+0.5=50.5, truncated to 50 px; at 1.5, 30 dp gives 45.5, which becomes 45 px.
            float scale = getResources().getDisplayMetrics().density;

            ViewGroup.LayoutParams layoutParams_questionLayout = questionLayout.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) layoutParams_questionLayout).setMargins(((int) (25 * scale + 0.5f)), (int) (30 * scale + 0.5f), ((int) (25 * scale + 0.5f)), (int) (30 * scale + 0.5f));

            questionLayout.setLayoutParams(layoutParams_questionLayout);

            // Fetches the question the user already has; its text fills questionEditText when the
            // reply arrives.
            new getUserSecurityQuestionCustomTask().execute();
        }
    }

    /**
     * Shared failure path for all tasks: clears the overlay and dialog so the screen stays usable,
     * then shows the network failure message.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    public void updateSecurityQuestionList() {
        // A new adapter is built on each call around the same questionValues list, so it shows
        // whatever the list holds at that moment.
        securityQuestionSpinnerAdapter = new SecurityQuestionInfoAdapter(context, R.layout.layout_custom_spinner_1, questionValues);
        securityQuestionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionsSpinner.setAdapter(securityQuestionSpinnerAdapter);

        // Limit the dropdown height through the spinner's private popup field
        try {
            Field popupField = Spinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);

            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popupField.get(questionsSpinner);
            // The height is in pixels. Any exception, such as a missing field or a popup that is
            // not a ListPopupWindow, is caught and printed, and the spinner keeps its default
            // dropdown height.
            popupWindow.setHeight(100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//----------------------------------------------CLICK_BUTTON---------------------------------------------------------------------------------------------------------\\

    public void confirmClickButton() {
        // The answer is stored in a field because checkUserSecurityAnswerCustomTask and
        // disablePasswordCustomTask read it later on their background thread.
        answer = enterAnswerEditText.getText().toString();

        if (passwordOperation.equals("enablePassword")) {
            Object selectedItem = questionsSpinner.getSelectedItem();
            // A null selection is treated as the placeholder. Otherwise the item's string form is
            // compared with the placeholder text, so a user who never changes the selection gets
            // the prompt to choose.
            String selectedQuestion = selectedItem == null ? "سوال امنیتی را انتخاب کنید." : selectedItem.toString();
            if (selectedQuestion.equals("سوال امنیتی را انتخاب کنید."))
                AppUtils.showMessage(context, "لطفا یکی از سوالات را انتخاب کنید.");
            else if (answer.length() == 0)
                AppUtils.showMessage(context, "لطفا به سوال مورد نظر پاسخ دهید.");
            else {
                // The question's code, not its text, is sent on to the OTP screen.
                question = ((SecurityQuestionListDataItem) questionsSpinner.getAdapter().getItem(questionsSpinner.getSelectedItemPosition())).getCode();

                // The blur overlay covers this screen while the OTP screen is shown; onResume
                // hides it again.
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, SecurityEnterOTPActivity.class);
                intent.putExtra("question", question);
                intent.putExtra("answer", answer);
                intent.putExtra("password", password);
                intent.putExtra("passwordOperation", passwordOperation);
                intent.putExtra("minimumAmount", minimumAmount);
                startActivityForResult(intent, 103);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        } else if (passwordOperation.equals("changePassword") || passwordOperation.equals("disablePassword")) {
            // In these modes the answer must first pass the server check in
            // checkUserSecurityAnswerCustomTask before anything else happens.
            if (answer.length() == 0)
                AppUtils.showMessage(context, "لطفا به سوال مورد نظر پاسخ دهید.");
            else
                new checkUserSecurityAnswerCustomTask().execute();
        }

        // The keyboard is hidden on every path, including the validation messages; any other
        // passwordOperation value does nothing else.
        AppUtils.hideKeyboard(activity);
    }

//----------------------------------------------CUSTOM_TASK---------------------------------------------------------------------------------------------------------\\

    public class getSecurityQuestionCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Raw server reply; index 1 flags an error, index 2 carries the error text, and question
         * data starts at index 3.
         */
        public List<String> result = new ArrayList<>();
        /**
         * Collects up to three consecutive reply values before they become one question item.
         */
        public List<String> tmpResult = new ArrayList<>();

        /**
         * The private constructor is still callable from the outer activity, which is the only
         * place these tasks are created.
         */
        private getSecurityQuestionCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // The dialog is created only if none exists. A failure to create or show it is
                // printed, and the task still runs without it.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            String phoneNumber = session.getValue("cellphoneNumber");
            // Runs on the background thread. AsyncTask hands the assigned result to onPostExecute
            // on the UI thread.
            result = session.api.getSecurityQuestion(phoneNumber);

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    // Boolean.parseBoolean is true only for "true" in any letter case, so any
                    // other value at index 1 takes the success branch.
                    if (Boolean.parseBoolean(result.get(1)) == true) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        // A false return means ShowErrorMessage did not handle the reply, so a
                        // generic error screen shows the server text from index 2.
                        if (ShowErrorMessage.ShowErrorMessage(activity, context, result) == false) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else if (Boolean.parseBoolean(result.get(1)) == false) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Clearing removes the placeholder too, so after a load the spinner lists
                        // only server questions.
                        questionValues.clear();

                        // Questions arrive as consecutive triples starting at index 3
                        for (int i = 3; i < result.size(); i++) {
                            // Example: a reply of 9 values yields two items, built from indices 3
                            // to 5 and 6 to 8. With 8 values, the last two are left in tmpResult
                            // and no item is made from them.
                            if (tmpResult.size() < 3) {
                                tmpResult.add(result.get(i));

                                if (tmpResult.size() == 3) {
                                    SecurityQuestionListDataItem secqQuestionItem = new SecurityQuestionListDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2));
                                    questionValues.add(secqQuestionItem);
                                    tmpResult.clear();
                                }
                            }
                        }

                        // With no complete triple the list stays empty and the adapter is not
                        // rebuilt.
                        if (questionValues.size() > 0) {
                            updateSecurityQuestionList();
                        }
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

    public class getUserSecurityQuestionCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getUserSecurityQuestionCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            String phoneNumber = session.getValue("cellphoneNumber");
            // Fetches only the user's own current question, for change and disable modes.
            result = session.api.getUserSecurityQuestion(phoneNumber);

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    if (Boolean.parseBoolean(result.get(1)) == true) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (ShowErrorMessage.ShowErrorMessage(activity, context, result) == false) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else if (Boolean.parseBoolean(result.get(1)) == false) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Index 5 of this reply holds the question text shown to the user.
                        questionEditText.setText(result.get(5));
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

    public class checkUserSecurityAnswerCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private checkUserSecurityAnswerCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            String phoneNumber = session.getValue("cellphoneNumber");
            // Sends the answer captured in confirmClickButton; the server reply decides whether
            // the flow continues.
            result = session.api.checkUserSecurityAnswer(phoneNumber, answer);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 1) {
                    if (Boolean.parseBoolean(result.get(1)) == true) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (ShowErrorMessage.ShowErrorMessage(activity, context, result) == false) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else if (Boolean.parseBoolean(result.get(1)) == false) {
                        // Index 3 must be exactly "true" for the answer to count as correct. Any
                        // other value dismisses the progress dialog and says the answer is wrong.
                        if (result.get(3).equals("true")) {
                            // Change mode keeps the verified answer and moves on to the OTP
                            // screen. Request code 103 routes its result through onActivityResult.
                            if (passwordOperation.equals("changePassword")) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                transparentLayout.setVisibility(View.VISIBLE);
                                Intent intent = new Intent(context, SecurityEnterOTPActivity.class);
                                intent.putExtra("question", question);
                                intent.putExtra("answer", answer);
                                intent.putExtra("password", password);
                                intent.putExtra("passwordOperation", passwordOperation);
                                startActivityForResult(intent, 103);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else if (passwordOperation.equals("disablePassword")) {
                                // The dialog is left open here, so the disable task's onPreExecute
                                // finds it non-null and reuses it until its own reply arrives.
                                new disablePasswordCustomTask().execute();
                            }
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            AppUtils.showMessage(context, "پاسخ وارد شده صحیح نمی باشد.");
                        }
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

    public class disablePasswordCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private disablePasswordCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            String phoneNumber = session.getValue("cellphoneNumber");
            // Sends the password from the caller's extras along with the verified answer.
            result = session.api.disablePassword(phoneNumber, password, answer);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                // This reply is read in the same way: index 1 flags an error and index 2 holds its
                // message.
                if (result.size() > 1) {
                    if (Boolean.parseBoolean(result.get(1)) == true) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        if (ShowErrorMessage.ShowErrorMessage(activity, context, result) == false) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else if (Boolean.parseBoolean(result.get(1)) == false) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        AppUtils.showMessage(context, "پرداخت با رمز عبور با موفقیت غیرفعال شد.");

                        // Success returns "data" set to true under RESULT_OK, then closes the
                        // screen through onBackPressed.
                        Intent intent = new Intent();
                        intent.putExtra("data", true);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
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
