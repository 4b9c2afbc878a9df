/*
 * Lets a user finish their profile by picking a birth date and entering a 10-digit national code,
 * then sends these with names from the launching intent. A touch on the complete button checks the
 * inputs and starts an AsyncTask. The task calls SessionStore.editUserProfile off the UI thread
 * and reads the returned string list. When the flag at index 1 is not "true", it opens
 * UserProfileEditConfirmActivity; if that screen returns RESULT_OK, this one closes with
 * RESULT_OK. The blur overlay and progress dialog are shared by the task, showNetworkErrorMessage
 * and onResume.
 */
package com.lantatix.mobilemancard.ui.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;
import pickermodel.PersianDateSelectionEvent;
import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import launcher.ActivityLauncher;
import helpers.ActivityHelper;
import unnamed.StringHelper;
import a.DimensionUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.profile.UserProfileEditConfirmActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class CompleteProfileActivity extends AppCompatActivity {

    public EditText nationalCodeEditText;
    /**
     * firstName, lastName and nickName come only from the launching intent extras and stay null
     * without them; they are passed unchanged to the server call and to the confirm screen.
     */
    public String firstName;
    public String lastName;
    public String nickName;
    public Button btnCompleteProfile;
    public Button btnReturn;
    public Activity activity;
    public Context context;
    /**
     * Shared by the task and showNetworkErrorMessage; null means no dialog is showing, and it is
     * reset to null after each dismiss so the next task builds a new one.
     */
    public CustomProgressDialog progressDialog;
    public RealtimeBlurView transparentLayout;
    /**
     * Captures SessionStore.instance when the activity is constructed; it serves both the guide
     * text lookup and the profile update call.
     */
    public SessionStore strings = SessionStore.instance;
    public TextView txtGuideText;
    public TextView txtDateOfBirth;
    public TextView birthDateEditText;
    public TextView txtNationalCode;
    public Typeface tf, tf_bold;

    /**
     * Created as a field initializer, so it exists from construction, before onCreate runs;
     * onPostExecute uses it to open the confirm screen with a result callback.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        // Portrait is requested only below API 26; on 26 and above no orientation request is made
        // here.
        if (Build.VERSION.SDK_INT < 26) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = this;
        activity = this;
        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must run before the listeners below, because they use the button and text view fields it
        // assigns, and before pickerShow, which needs tf.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // Read once during setup; ACTION_UP only counts as a press when the event point lies in
        // the box from (x0, y0) spanning the button's width and height, e.g. x0 = 0 and width 300
        // accepts x from 0 to 300.
        final float x0 = btnCompleteProfile.getX(); //get initial x position
        final float y0 = btnCompleteProfile.getY(); // get initial y position
        btnCompleteProfile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        btnCompleteProfile.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    }
                    // Each of these actions puts back the normal background that ACTION_DOWN
                    // replaced.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE: {
                        btnCompleteProfile.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Checks run in order and only the first failure shows a toast: empty
                        // birth date, empty national code, then a length other than 10. Since the
                        // input filter caps entry at 10, only shorter codes reach the third check;
                        // for example, 9 digits passes the empty check but fails the length check.
                        if (x >= x0 && x <= (x0 + btnCompleteProfile.getWidth()) && y >= y0 && y <= (y0 + btnCompleteProfile.getHeight())) {
                            if (birthDateEditText.getText().toString().equals(""))
                                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                            else if (nationalCodeEditText.getText().toString().equals(""))
                                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u06a9\u062f\u0645\u0644\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                            else if (nationalCodeEditText.getText().length() != 10)
                                AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u06a9\u062f\u0645\u0644\u06cc \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                            else {
                                new editUserProfileCustomTask().execute();
                            }
                        }
                        // Runs on every ACTION_UP, inside the button or not, so the pressed
                        // background never sticks and the keyboard is always hidden.
                        btnCompleteProfile.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                    }
                }
                // Returning false marks the event as not consumed, so the view's own touch
                // handling still runs.
                return false;
            }
        });

        final float x01 = btnReturn.getX(); //get initial x position
        final float y01 = btnReturn.getY(); // get initial y position
        btnReturn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        btnReturn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_return_button));
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE: {
                        btnReturn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_return_button));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Only a release inside the recorded box goes back.
                        if (x >= x01 && x <= (x01 + btnReturn.getWidth()) && y >= y01 && y <= (y01 + btnReturn.getHeight())) {
                            onBackPressed();
                        }
                        btnReturn.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_return_button));
                        break;
                    }
                }
                return false;
            }
        });

        // The birth date view is only filled through the picker callback, so a tap here is the
        // only way to set it.
        birthDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerShow();
            }
        });
    }

    /**
     * onPreExecute reads the inputs on the UI thread, doInBackground makes the server call, and
     * onPostExecute routes the response. In the response list, index 1 is a flag, index 2 is the
     * server message and index 12 is the user name.
     */
    public class editUserProfileCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<String>();
        public String birthDate;
        public String nationalCode;

        private editUserProfileCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is only created and shown when none is held.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The picker joins its parts with "  /  ", and this collapses them to "/", so
                // year, two-digit month and two-digit day become year/MM/DD.
                birthDate = birthDateEditText.getText().toString().replace("  /  ", "/");
                nationalCode = nationalCodeEditText.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... args) {
            // The stored cellphone number fills the first two parameters and the last five get
            // empty strings; the returned list replaces the initial empty one.
            result = strings.editUserProfile(strings.getString("cellphoneNumber"), strings.getString("cellphoneNumber"), firstName, lastName, nickName, birthDate, nationalCode, "", "", "", "", "");
            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {
            try {
                // A list of 0 or 1 entries holds no flag, so it is treated as a network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // The blur overlay covers the screen before moving on; onResume hides it again
                    // on return.
                    transparentLayout.setVisibility(View.VISIBLE);
                    // parseBoolean gives true only for "true", ignoring case, so any other value,
                    // null included, takes the confirm path.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent intent = new Intent(context, UserProfileEditConfirmActivity.class);
                        // Reading index 12 throws when the list is shorter; the catch below turns
                        // that into the network error message.
                        intent.putExtra("userName", result.get(12));
                        intent.putExtra("firstName", firstName);
                        intent.putExtra("lastName", lastName);
                        intent.putExtra("nickName", nickName);
                        intent.putExtra("birthDate", birthDate);
                        intent.putExtra("nationalCode", nationalCode);
                        // The lambda's result parameter hides the task's result field. Only
                        // RESULT_OK sets this screen's result and closes it; any other code leaves
                        // it open.
                        activityLauncher.launch(intent, result -> {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = new Intent();
                                setResult(Activity.RESULT_OK, data);
                                onBackPressed();
                            }
                        });
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // When ShowErrorMessage reports that it did not handle the response, a
                        // generic failure screen shows the server message from index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {//show proper error message
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));//show error by ws
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();//show error of failed network connections
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();//show error of failed network connections
            }
        }
    }

    /**
     * Missing keys leave the matching field null.
     */
    public void getBundleExtra(Bundle extras) {
        firstName = extras.getString("firstName");
        lastName = extras.getString("lastName");
        nickName = extras.getString("nickName");
    }

    /**
     * Builds and configures a new dialog on each tap, then shows it.
     */
    public void pickerShow() {
        // the date picker dialog is configured through its fields
        final PersianDatePickerDialog picker = new PersianDatePickerDialog(this);
        picker.positiveButtonString = "\u062a\u0627\u06cc\u06cc\u062f";
        picker.negativeButtonString = "\u0627\u0646\u0635\u0631\u0627\u0641";
        picker.todayButtonString = "\u0627\u0645\u0631\u0648\u0632";
        picker.todayButtonVisible = true;
        picker.t = Color.parseColor("#ebebeb");
        picker.p = Color.parseColor("#ebebeb");
        picker.q = Color.BLUE;
        picker.actionTextColor = Color.BLUE;
        picker.actionTextSize = 14;
        picker.negativeTextSize = 14;
        picker.o = 14;
        picker.setDefaultDate(1365, 12, 29);
        picker.minYear = 1300;
        picker.maxYear = -1;
        picker.titleType = 1;
        picker.showInBottomSheet = true;
        // Assigned through the class, not the instance, so it applies to the dialog type as a
        // whole.
        PersianDatePickerDialog.typeface = tf;
        picker.dateSelectedListener = new DateSelectedListener() {
            @Override
            public void onDateSelected(DateSelectionEvent event) {
                // Day and month are padded to two digits, e.g. 7 becomes "07" while 12 stays "12".
                String day = ((PersianDateSelectionEvent) event).date.day < 10 ? StringHelper.createBuilder("0").append(((PersianDateSelectionEvent) event).date.day).toString() : StringHelper.createBuilder("").append(((PersianDateSelectionEvent) event).date.day).toString();

                String month = ((PersianDateSelectionEvent) event).date.month < 10 ? StringHelper.createBuilder("0").append(((PersianDateSelectionEvent) event).date.month).toString() : StringHelper.createBuilder("").append(((PersianDateSelectionEvent) event).date.month).toString();
                StringBuilder builder = new StringBuilder();
                // The "  /  " separators written here are the same ones onPreExecute collapses
                // back to "/".
                StringHelper.appendParts(builder, ((PersianDateSelectionEvent) event).date.year, "  /  ", month, "  /  ");
                DimensionUtils.setDateText(builder, day, birthDateEditText);
            }

            // Closing the picker without choosing leaves the birth date text unchanged.
            public void onDismissed() {

            }
        };
        picker.show();
    }

    public void initUI() {
        // Typeface index 0 is used for labels and 1 for the bold fields; onResume and pickerShow
        // rely on both being set here.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtGuideText = (TextView) findViewById(R.id.txtGuideText);
        txtGuideText.setTypeface(tf);
        txtGuideText.setText(strings.getString("complete_profile_guide"));

        txtDateOfBirth = (TextView) findViewById(R.id.txtDateOfBirth);
        birthDateEditText = (TextView) findViewById(R.id.birthDateEditText);
        txtNationalCode = (TextView) findViewById(R.id.txtNationalCode);

        txtDateOfBirth.setTypeface(tf);
        birthDateEditText.setTypeface(tf_bold);
        txtNationalCode.setTypeface(tf);

        nationalCodeEditText = (EditText) findViewById(R.id.nationalCodeEditText);
        nationalCodeEditText.setTypeface(tf_bold);
        // Caps entry at 10 characters, the same length the complete button requires.
        nationalCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        btnCompleteProfile = (Button) findViewById(R.id.btnCompleteProfile);
        btnReturn = (Button) findViewById(R.id.btnReturn);
        btnCompleteProfile.setTypeface(tf_bold);
        btnReturn.setTypeface(tf);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Hides the overlay, dismisses any open dialog and shows the network failure toast; the null
     * check lets it run when no dialog exists.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the blur overlay each time the screen becomes visible, including on return from
        // the confirm screen.
        transparentLayout.setVisibility(View.GONE);
        TextView textViewToolbar = (TextView) findViewById(R.id.txtToolbarText);
        textViewToolbar.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity and plays the slide-out animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
