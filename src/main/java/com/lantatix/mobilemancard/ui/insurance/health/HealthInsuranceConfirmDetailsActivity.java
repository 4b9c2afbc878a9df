/*
 * Shows a confirmation screen with the applicant's birth date and basic insurer, followed by one
 * generated block per family member, all taken from the launching intent's extras. onCreate runs
 * initUI first so the views exist, then getBundleExtra fills the fields and calls
 * displayMembersInfo, which also builds the arrays later sent to the server. Releasing the next
 * button runs healthInquiryCustomTask, which calls the health inquiry API in the background with
 * those fields. It then either opens HealthInsuranceActivity with the result or shows an error
 * screen. The task and showNetworkErrorMessage share progressDialog and the transparentLayout
 * overlay.
 */
package com.lantatix.mobilemancard.ui.insurance.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HealthInsuranceConfirmDetailsActivity extends AppCompatActivity {

    public TextView healthInsuranceText;
    public TextView txtBirthDateText, txtBirthDate, txtBasicInsurerText, txtBasicInsurer;
    public LinearLayout membersLayout;
    public Button btnNextPage;
    public RealtimeBlurView transparentLayout;
    /**
     * Null means no dialog is open; onPreExecute creates one only in that case, and every
     * dismissal sets it back to null.
     */
    public CustomProgressDialog progressDialog;
    public Activity activity;
    public Context context;
    public Typeface tf, tf_bold;
    public List<InsuranceBasicInsurerDataItem> membersValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> genderValues = new ArrayList<>();
    public String productId;
    /**
     * Parallel per-member lists: index i of the birth date, insurer id and insurer title lists
     * describes the same family member.
     */
    public List<String> familyMemberBirthDate = new ArrayList<>();
    /**
     * Array copies of the birth date and insurer id lists, built in displayMembersInfo and passed
     * to the health inquiry call.
     */
    public String[] familyMembersBirthDate;
    public List<Integer> familyMemberBasicInsurerId = new ArrayList<>();
    public Integer[] familyMembersBasicInsurerId;
    public List<String> familyMemberBasicInsurerTitle = new ArrayList<>();
    public int basicInsuranceId;
    public String birthDate, basicInsurer;
    public SessionStore themeMode = SessionStore.DEFAULT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_health_confirm_details);
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;
        new ActivityHelper(this).apply();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            getBundleExtra(bundle);

        // The button position is read once, here, and these same values are reused for every later
        // touch.
        final float x = btnNextPage.getX();
        final float y = btnNextPage.getY();
        // The inquiry starts only when the touch is released inside the button bounds
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                float _x = event.getX();
                float _y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing swaps in the pressed drawable; ACTION_UP restores the normal
                        // one whether or not the inquiry starts.
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        // The release counts as inside when x <= _x <= x + width and y <= _y <= y
                        // + height; with x = 0 and width 300, a release at _x = 150 starts the
                        // task, while one at _x = 320 only resets the background.
                        if (!((_x < x) || (x + btnNextPage.getWidth() < _x) ||
                                (_y < y) || (y + btnNextPage.getHeight() < _y))) {
                            new healthInquiryCustomTask().execute();
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                }
                // Returning false leaves the event unconsumed, so the button's own pressed and
                // click handling still receives it.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay shown just before the next screen opens is hidden again when the user comes
        // back to this screen.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Must run before getBundleExtra, which writes into txtBirthDate and txtBasicInsurer and fills
     * membersLayout.
     */
    public void initUI() {

        tf = (AppUtils.getTypeface(Typeface.NORMAL, context));
        tf_bold = (AppUtils.getTypeface(Typeface.BOLD, context));

        healthInsuranceText = findViewById(R.id.healthInsuranceText);
        healthInsuranceText.setTypeface(tf);

        txtBirthDateText = findViewById(R.id.txtBirthDateText);
        txtBirthDate = findViewById(R.id.txtBirthDate);

        txtBasicInsurerText = findViewById(R.id.txtBasicInsurerText);
        txtBasicInsurer = findViewById(R.id.txtBasicInsurer);

        txtBirthDateText.setTypeface(tf);
        txtBirthDate.setTypeface(tf_bold);
        txtBasicInsurerText.setTypeface(tf);
        txtBasicInsurer.setTypeface(tf_bold);

        membersLayout = findViewById(R.id.membersLayout);

        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    public void getBundleExtra(Bundle bundle) {

        // The member and gender lists come from the nested "BUNDLE" extra, not from the bundle
        // parameter, so the intent must carry both the nested bundle and the top-level keys.
        Bundle extra = getIntent().getBundleExtra("BUNDLE");
        membersValues = (ArrayList<InsuranceBasicInsurerDataItem>) extra.getSerializable("membersValues");
        genderValues = (ArrayList<InsuranceBasicInsurerDataItem>) extra.getSerializable("genderValues");

        productId = bundle.getString("productId");

        familyMemberBirthDate = bundle.getStringArrayList("familyMemberBirthDate");
        familyMemberBasicInsurerId = bundle.getIntegerArrayList("familyMemberBasicInsurerId");
        familyMemberBasicInsurerTitle = bundle.getStringArrayList("familyMemberBasicInsurerTitle");

        // getInt returns 0 when the key is absent.
        basicInsuranceId = bundle.getInt("basicInsuranceId");
        birthDate = bundle.getString("birthDate");
        basicInsurer = bundle.getString("basicInsurer");

        txtBirthDate.setText(birthDate);
        txtBasicInsurer.setText(basicInsurer);

        displayMembersInfo();
    }

    public void displayMembersInfo() {

        // The arrays are presized and then filled by toArray, giving the form that the API call in
        // doInBackground takes.
        familyMembersBirthDate = new String[familyMemberBirthDate.size()];
        familyMembersBasicInsurerId = new Integer[familyMemberBasicInsurerId.size()];

        familyMembersBirthDate = familyMemberBirthDate.toArray(familyMembersBirthDate);
        familyMembersBasicInsurerId = familyMemberBasicInsurerId.toArray(familyMembersBasicInsurerId);

        // Dimensions below are dp converted to pixels with +0.5f for rounding; at density 1.5 the
        // 25 dp margin is 25 * 1.5 + 0.5 = 38 px, and the 1 dp line is 1.5 + 0.5 = 2 px.
        final float scale = (context.getResources().getDisplayMetrics().density);

        LinearLayout.LayoutParams mainParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainParameters.setMargins((int) (25 * scale + 0.5f), (int) (0 * scale + 0.5f),
                (int) (25 * scale + 0.5f), (int) (0 * scale + 0.5f));

        LinearLayout.LayoutParams childParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams lineParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * scale + 0.5f));
        lineParameters.setMargins((int) (0 * scale + 0.5f), (int) (20 * scale + 0.5f),
                (int) (0 * scale + 0.5f), (int) (20 * scale + 0.5f));

        LinearLayout.LayoutParams separatorParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * scale + 0.5f));
        separatorParameters.setMargins((int) (0 * scale + 0.5f), (int) (5 * scale + 0.5f),
                (int) (0 * scale + 0.5f), (int) (5 * scale + 0.5f));

        // Width 0 with weight 1.0 makes the two text views in each row split the row equally.
        LinearLayout.LayoutParams textParameters = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // The birth date list sets the member count; the insurer title list is read at the same
        // index, so it must be at least as long.
        for (int i = 0; i < familyMemberBirthDate.size(); i++) {

            LinearLayout parentLayout = new LinearLayout(context);
            parentLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            parentLayout.setLayoutParams(mainParameters);

            LinearLayout firstChildLayout = new LinearLayout(this);
            firstChildLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
            firstChildLayout.setOrientation(LinearLayout.HORIZONTAL);
            firstChildLayout.setLayoutParams(childParameters);

            LinearLayout secondChildLayout = new LinearLayout(this);
            secondChildLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
            secondChildLayout.setOrientation(LinearLayout.HORIZONTAL);
            secondChildLayout.setLayoutParams(childParameters);

            // Every text view of member i gets id i, so the four views in one block share an id.
            TextView txtBirthDateTitle = createTextView(i, "تاریخ تولد:", tf, R.color.text_color_2, (Gravity.CENTER_VERTICAL | Gravity.RIGHT), textParameters);
            TextView txtBirthDateVal = createTextView(i, familyMemberBirthDate.get(i), tf_bold, R.color.text_color_1, (Gravity.CENTER_VERTICAL | Gravity.LEFT), textParameters);

            TextView txtInsurerTitle = createTextView(i, "بیمه گر پایه:", tf, R.color.text_color_2, (Gravity.CENTER_VERTICAL | Gravity.RIGHT), textParameters);
            TextView txtInsurerVal = createTextView(i, familyMemberBasicInsurerTitle.get(i), tf_bold, R.color.text_color_1, (Gravity.CENTER_VERTICAL | Gravity.LEFT), textParameters);

            View line = new View(context);
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_2));
            line.setLayoutParams(lineParameters);

            View separator = new View(context);
            separator.setBackgroundColor(ContextCompat.getColor(context, R.color.hint_color));
            separator.setLayoutParams(separatorParameters);

            // The value is added before the title in each row; in a left-to-right row this puts
            // the left-aligned value on the left and the right-aligned title on the right.
            firstChildLayout.addView(txtBirthDateVal);
            firstChildLayout.addView(txtBirthDateTitle);
            secondChildLayout.addView(txtInsurerVal);
            secondChildLayout.addView(txtInsurerTitle);
            // Each member block stacks a full-width rule, the birth date row, a thinner-margined
            // separator and the insurer row.
            parentLayout.addView(line);
            parentLayout.addView(firstChildLayout);
            parentLayout.addView(separator);
            parentLayout.addView(secondChildLayout);

            membersLayout.addView(parentLayout);
        }
    }

    /**
     * The color argument is a color resource id that is resolved here, not a color value.
     */
    @SuppressLint("WrongConstant")
    public TextView createTextView(int tag, String text, Typeface typeface, int color, int gravity, LinearLayout.LayoutParams layoutParams) {

        TextView txtDynamic = new TextView(this);
        txtDynamic.setId(tag);
        txtDynamic.setText(text);
        txtDynamic.setTypeface(typeface);
        // setTextSize(float) uses sp, so this is 11 sp.
        txtDynamic.setTextSize(11);
        txtDynamic.setTextColor(ContextCompat.getColor(context, color));
        txtDynamic.setGravity(gravity);
        txtDynamic.setLayoutParams(layoutParams);

        return txtDynamic;
    }

    public class healthInquiryCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Holds the API reply; doInBackground may set it to null, and onPostExecute treats null as
         * a network failure.
         */
        public List<String> result = new ArrayList<>();

        private healthInquiryCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // Skips creating a dialog when one is already open, so a second quick release does
                // not stack dialogs.
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {

            // Runs off the UI thread and reads the fields set by getBundleExtra and the arrays
            // built by displayMembersInfo.
            result = themeMode.api.healthInquiry(basicInsuranceId, birthDate, familyMembersBirthDate, familyMembersBasicInsurerId);
            return null;
        }

        @Override
        public void onPostExecute(Void args) {

            try {

                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // A reply with fewer than two entries is handled as a network failure.
                if (result.size() > 1) {
                    if (result.size() > 1) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);

                        // Index 1 is parsed as a flag: any text other than "true" (ignoring case)
                        // goes to the next screen, while "true" shows the message at index 2 on
                        // the error screen.
                        if (!Boolean.parseBoolean(result.get(1))) {
                            Intent intent = new Intent(context, HealthInsuranceActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("membersValues", (Serializable) membersValues);
                            bundle.putSerializable("genderValues", (Serializable) genderValues);
                            intent.putExtra("BUNDLE", bundle);

                            // The result list joins the same bundle that was attached as "BUNDLE",
                            // and putExtras then also copies every key of that bundle into the
                            // intent's top-level extras.
                            bundle.putStringArrayList("result", (ArrayList<String>) result);

                            intent.putExtras(bundle);
                            intent.putExtra("productId", productId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else
                        showNetworkErrorMessage();
                } else
                    showNetworkErrorMessage();

            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Hides the overlay and dismisses and clears the dialog, so that the next inquiry creates a
     * new dialog.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
