/*
 * Collects a user's birth date and national code to complete a profile, submits them with the
 * names received in the launching intent, and then signs the user in. Submission runs as a chain.
 * The button's touch listener validates the fields and starts editUserProfileCustomTask. On
 * success, that task opens UserProfileEditConfirmActivity through activityLauncher. An OK result
 * from that screen starts getServicesCustomTask after a short delay, which stores login flags and
 * opens MainActivity. Both tasks share the progressDialog field, and transparentLayout is shown
 * while another screen opens and hidden again in onResume or on network errors.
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
import android.os.Handler;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;

import common.AppUtils;
import common.SessionStore;

import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;

import pickermodel.PersianDateSelectionEvent;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;

import launcher.ActivityLauncher;

import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileEditConfirmActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class CompleteProfileDataActivity extends AppCompatActivity {
    public Typeface tf, tf_bold;
    public Activity activity;
    public Context context;


    /**
     * Shared session that supplies stored values such as cellphoneNumber and the guide text and
     * performs the update and services calls; onCreate points its activity at this screen.
     */
    public SessionStore session = SessionStore.DEFAULT;

    public ImageView imgPayPodLogo;
    public TextView txtDateOfBirth;
    public TextView txtNationalCode;
    public TextView txtGuideText;
    public TextView birthDateEditText;
    public EditText nationalCodeEditText;

    public Button btnCompleteProfile;

    /**
     * Filled by getBundleExtra; when the intent carries no extras these stay null and are sent to
     * the update call and forwarded to the confirm screen as null.
     */
    public String firstName;
    public String lastName;
    public String nickName;

    public RealtimeBlurView transparentLayout;

    /**
     * Created in editUserProfileCustomTask.onPreExecute only when null, and set back to null after
     * each dismiss so a later submit builds a fresh dialog.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Created during field initialisation, before onCreate runs, so it is ready when the first
     * task launches the confirm screen.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);

    /**
     * Any of the three keys missing from the bundle leaves that field null.
     */
    public void getBundleExtra(Bundle extras) {
        this.firstName = extras.getString("firstName");
        this.lastName = extras.getString("lastName");
        this.nickName = extras.getString("nickName");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile_data);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.activity = this;
        this.context = this;
        // The session is pointed at this screen before initUI, which reads session values.
        session.activity = this;

        initUI();

        // Extras are read after initUI because they only fill the name fields, not any view.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // on touch effect
        final float x = btnCompleteProfile.getX();
        // The button position is captured once here and reused on every ACTION_UP to decide
        // whether the finger was released inside the button.
        final float y = btnCompleteProfile.getY();
        btnCompleteProfile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float Ax = event.getX();
                float Ay = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        btnCompleteProfile.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    }
                    // Each of these actions restores the normal background without submitting.
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                    case MotionEvent.ACTION_HOVER_MOVE: {
                        btnCompleteProfile.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Submits only when the release point lies between x and x plus width and
                        // between y and y plus height; otherwise only the background is reset.
                        if (Ax >= x && Ax <= x + btnCompleteProfile.getWidth() && Ay >= y && Ay <= y + btnCompleteProfile.getHeight()) {
                            // Checks run in order: empty birth date, empty national code, then
                            // length. The input filter caps the code at 10 characters, so the
                            // length check rejects shorter codes, for example 9 digits.
                            if (birthDateEditText.getText().toString().equals("")) {
                                AppUtils.showToast(context, "لطفا تاریخ تولد را وارد کنید.");
                            } else if (nationalCodeEditText.getText().toString().equals("")) {
                                AppUtils.showToast(context, "لطفا کدملی را وارد کنید.");
                            } else if (nationalCodeEditText.getText().length() != 10) {
                                AppUtils.showToast(context, "لطفا کدملی را به درستی وارد کنید.");
                            } else {
                                // A new task is built for each submit because an AsyncTask
                                // instance can execute only once.
                                new editUserProfileCustomTask().execute();
                            }
                        }
                        // Runs for every release, inside the bounds or not, so the pressed
                        // background never stays.
                        btnCompleteProfile.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });

        // The birth date field is filled only through the picker, never typed.
        birthDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerShow(); // picker
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // #################### init ui ####################
    public void initUI() {
        // Both typefaces are loaded before any view below is styled with them.
        this.tf = AppUtils.getTypeface(0, this.context);
        this.tf_bold = AppUtils.getTypeface(1, this.context);

        this.imgPayPodLogo = (ImageView) findViewById(R.id.imgPayPodLogo);
        this.imgPayPodLogo.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_login_logo));

        this.txtGuideText = (TextView) findViewById(R.id.txtGuideText);
        this.txtGuideText.setTypeface(this.tf);
        // The guide text comes from the session under complete_profile_guide, not from a layout
        // string.
        this.txtGuideText.setText(session.getValue("complete_profile_guide"));
        this.txtDateOfBirth = (TextView) findViewById(R.id.txtDateOfBirth);
        this.birthDateEditText = (TextView) findViewById(R.id.birthDateEditText);
        this.txtNationalCode = (TextView) findViewById(R.id.txtNationalCode);
        this.txtDateOfBirth.setTypeface(this.tf);
        this.birthDateEditText.setTypeface(this.tf_bold);
        this.txtNationalCode.setTypeface(this.tf);

        this.nationalCodeEditText = (EditText) findViewById(R.id.nationalCodeEditText);
        this.nationalCodeEditText.setTypeface(this.tf_bold);
        // Limits input to 10 characters, so the submit check only has to reject codes that are too
        // short.
        this.nationalCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        this.btnCompleteProfile = (Button) findViewById(R.id.btnCompleteProfile);
        this.btnCompleteProfile.setTypeface(this.tf_bold);

        this.transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay that editUserProfileCustomTask shows before opening another screen, so
        // returning here clears it.
        this.transparentLayout.setVisibility(View.GONE);
    }

    // #################### DatePicker ####################
    public void pickerShow() {
        PersianDatePickerDialog picker = new PersianDatePickerDialog(this);
        picker.positiveButtonString = "تایید";
        picker.negativeButtonString = "انصراف";
        picker.todayButtonString = "امروز";
        picker.todayButtonVisible = true;
        picker.titleColor = Color.parseColor("#ebebeb");
        picker.buttonsColor = Color.parseColor("#ebebeb");
        picker.backgroundColor = Color.BLUE;
        picker.actionTextColor = Color.BLUE;
        picker.actionTextSize = 14;
        picker.negativeTextSize = 14;
        picker.positiveTextSize = 14;
        // Preselects year 1365, month 12, day 29 in the picker's calendar.
        picker.setDefaultDate(1365, 12, 29);
        picker.pickerViewPagerHeightInDP = 1300;
        picker.maxYear = -1;
        picker.titleType = 1;
        picker.showInBottomSheet = true;
        // This is a static field, so the typeface applies to every PersianDatePickerDialog, not
        // just this one.
        PersianDatePickerDialog.typeface = tf;

        picker.dateSelectedListener = new DateSelectedListener() {
            @Override
            public void onDateSelected(DateSelectionEvent event) {
                // Day and month are padded to two digits and joined with spaced slashes. For
                // example, year 1370, month 3 and day 7 display as "1370  /  03  /  07".
                String day = "";
                if (((PersianDateSelectionEvent) event).date.day < 10) {
                    day = "0" + ((PersianDateSelectionEvent) event).date.day;
                } else {
                    day = "" + ((PersianDateSelectionEvent) event).date.day;
                }

                String month = "";
                if (((PersianDateSelectionEvent) event).date.month < 10) {
                    month = "0" + ((PersianDateSelectionEvent) event).date.month;
                } else {
                    month = "" + ((PersianDateSelectionEvent) event).date.month;
                }

                birthDateEditText.setText(new StringBuilder().append(((PersianDateSelectionEvent) event).date.year).append("  /  ").append(month).append("  /  ").append(day));
            }

            // Dismissing the picker leaves the current field text unchanged.
            public void onDismissed() {
            }
        };
        picker.show();
    }

    // #################### Network Failed ####################
    public void showNetworkErrorMessage() {
        // Clears the overlay and any open dialog so the screen is usable again before the failure
        // toast appears.
        this.transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    // #################### Custom Task ####################
    public class editUserProfileCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Starts empty, so if it is not replaced by a list of at least two entries, onPostExecute
         * takes the network error branch.
         */
        public List<String> result = new ArrayList<>();

        public String birthDate;
        public String nationalCode;

        private editUserProfileCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // Turns the displayed "1370  /  03  /  07" into "1370/03/07" before sending.
                this.birthDate = birthDateEditText.getText().toString().replace("  /  ", "/");
                this.nationalCode = nationalCodeEditText.getText().toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // The stored cellphone number fills both of the first two parameters; the last five
            // are sent as empty strings.
            result = session.updateProfile(session.getValue("cellphoneNumber"), session.getValue("cellphoneNumber"), firstName, lastName, nickName, birthDate, nationalCode, "", "", "", "", "");
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                // Fewer than two entries counts as a network failure; index 1 holds the status
                // flag.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The overlay goes up before the next screen opens, and onResume hides it on
                    // return.
                    transparentLayout.setVisibility(View.VISIBLE);
                    // A value of "false" at index 1 means success. The user name is read from
                    // index 12, and the entered and received values are forwarded.
                    if (Boolean.parseBoolean(result.get(1)) == false) { //success
                        Intent intent = new Intent(context, UserProfileEditConfirmActivity.class);
                        intent.putExtra("userName", result.get(12));
                        intent.putExtra("firstName", firstName);
                        intent.putExtra("lastName", lastName);
                        intent.putExtra("nickName", nickName);
                        intent.putExtra("birthDate", birthDate);
                        intent.putExtra("nationalCode", nationalCode);

                        // Only RESULT_OK continues, requesting services 400 ms later. Any other
                        // result leaves the user on this screen, where onResume has hidden the
                        // overlay.
                        activityLauncher.launch(intent, result -> {
                            if (result.getResultCode() == RESULT_OK) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new getServicesCustomTask().execute();
                                    }
                                }, 400);
                            }
                        });
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // The helper returns true when it has shown its own message; otherwise a
                        // generic error screen shows the message at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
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
     * Fetches the service list for the stored cellphone number once the confirm screen returns OK,
     * and on success completes sign-in.
     */
    public class getServicesCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getServicesCustomTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            String cellphoneNumber = session.getValue("cellphoneNumber");
            result = session.api.getServices(cellphoneNumber, "android");
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            try {
                // The first task has normally dismissed the dialog already, so this only acts if
                // one is still showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Uses the same reply layout, with "false" at index 1 meaning success and the
                // message at index 2. A list shorter than two raises an exception that the catch
                // below reports as a network failure.
                if (result.get(1).equals("false")) {
                    // Login flags are stored before MainActivity starts so that it can read them.
                    session.put("login", "true");
                    session.put("loginType", "otp");

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.METHOD, "login");
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);

                    Intent intent = new Intent(context, MainActivity.class);
                    Bundle bundle = new Bundle();
                    // The full reply list is passed to MainActivity under the key result.
                    bundle.putStringArrayList("result", (ArrayList<String>) result);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing here means back from MainActivity does not return to this form.
                    finish();
                } else {
                    AppUtils.showToast(context, result.get(2));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
