/*
 * Collects health-insurance details: the insured person's birth date, one basic insurer, and any
 * number of added member forms, each with its own birth date and insurer. It then hands everything
 * to HealthInsuranceConfirmDetailsActivity. onCreate builds the views with initUI, then parses the
 * "result" string list from the intent into id/title lists in initBasicInsurerDetail, and wires
 * the click handlers. Birth dates come from a Persian date picker (pickerShow). Insurers come from
 * ListActivity, launched through activityLauncher, whose callback writes back the chosen title.
 * confirmClickButton validates every field, gathers member data into the three familyMember lists
 * and starts the confirmation screen. transparentLayout is shown before each launch and hidden
 * again in onResume.
 */
package com.lantatix.mobilemancard.ui.insurance.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;
import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;
import helpers.ActivityHelper;
import helpers.HelpDialog;
import launcher.ActivityLauncher;
import pickermodel.PersianDateSelectionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HealthInsuranceDetailsActivity extends AppCompatActivity implements View.OnClickListener{
    public Context context;
    public Activity activity;
    public Typeface tf,tf_bold;
    public ImageView imgAddMember;
    public Button btnOpenBasicInsurer, btnNextPage;
    public LinearLayout membersLayout, activityLayout;
    public TextView txtInsuranceDescription, txtBirthDateText, txtBirthDateDescriptionText, txtBasicInsurerText, txtBasicInsurer, txtBirthDate;
    public RelativeLayout addMemberLayout, basicInsurerLayout;
    public RealtimeBlurView transparentLayout;
    /**
     * Basic insurer id/title pairs parsed from the "result" extra; sent to ListActivity as the
     * choices and used in confirmClickButton to map member insurer titles back to ids.
     */
    public List<InsuranceBasicInsurerDataItem> basicInsurerValues = new ArrayList<>();
    /**
     * Parsed from the same list as basicInsurerValues, and like genderValues below, only forwarded
     * to the confirmation screen.
     */
    public List<InsuranceBasicInsurerDataItem> membersValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> genderValues = new ArrayList<>();
    public List<String> result = new ArrayList<>();
    public String productId;
    public SessionStore displayMode = SessionStore.DEFAULT;
    /**
     * Id of the main basic insurer; stays -1 until setInsuranceResult receives a RESULT_OK result,
     * and is sent as "basicInsuranceId" either way.
     */
    public int insuranceID = -1;

    /**
     * Rebuilt on each confirmClickButton from the member forms in on-screen order; index i of the
     * birth date list and of the title list belong to the same form.
     */
    public List<String> familyMemberBirthDate = new ArrayList<>();
    public List<Integer> familyMemberBasicInsurerId = new ArrayList<>();
    public List<String> familyMemberBasicInsurerTitle = new ArrayList<>();

    /**
     * Built as a field so it already exists when any click handler calls launch; each launch
     * passes its own callback for the returned ActivityResult.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insurance_health_details);

        // Portrait is forced only below API 26 (Android O); newer versions keep the manifest or
        // default orientation.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Kept in fields so the anonymous listeners and lambdas below can reach the activity
        // without qualifying this.
        context = this;
        activity = this;

        final ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before getBundleExtra, because initBasicInsurerDetail writes to
        // txtInsuranceDescription, and before the listeners below use the views it finds.
        initUI();

        // With no extras, the lists stay empty, productId stays null and no help dialog is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        //calculate position of button
        final float viewX = btnNextPage.getX();
        // The button's position is read once here; on release, the handler below compares the
        // touch point against this rectangle extended by the button's current width and height.
        final float viewY = btnNextPage.getY();
        // Swaps the background to show a pressed state and runs confirmClickButton only on a
        // release inside the bounds; returning false leaves the event unconsumed so normal button
        // handling still runs.
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: with viewX 0 and width 300, a release at x 150 confirms, while
                        // one at x 320 only restores the background and hides the keyboard.
                        if (x >= viewX && x <= viewX + btnNextPage.getWidth() &&
                                y >= viewY && y <= viewY + btnNextPage.getHeight()) {

                            confirmClickButton();
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                    // A cancelled gesture restores the normal background without confirming.
                    case MotionEvent.ACTION_CANCEL:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }

                return false;
            }
        });

        // The main birth date and main insurer row are handled in onClick; member forms get their
        // own listener in onAddField.
        txtBirthDate.setOnClickListener(this);
        basicInsurerLayout.setOnClickListener(this);
    }

    /**
     * Checks run in order: main birth date, then main insurer, then every member form; the first
     * empty field shows a toast and returns before anything is sent.
     */
    public void confirmClickButton(){
        // Cleared first so a repeated tap rebuilds the lists instead of appending to the previous
        // run's data.
        familyMemberBirthDate.clear();
        familyMemberBasicInsurerId.clear();
        familyMemberBasicInsurerTitle.clear();

        //1. check birth date
        if (txtBirthDate.getText().equals("")) {
            AppUtils.showToast(context, "لطفا تاریخ تولد بیمه شده را وارد کنید .");
            return;
        }

        //2. check basic insurer
        if (txtBasicInsurer.getText().equals("")) {
            AppUtils.showToast(context, "لطفا بیمه گر پایه را انتخاب کنید.");
            return;
        }

        //3. check for additional member`s data
        for (int i = 0; i < membersLayout.getChildCount(); i++) {
            final TextView txtMembersBirthDate = membersLayout.getChildAt(i).findViewById(R.id.txtMembersBirthDate);
            final TextView txtMembersBasicInsurer = membersLayout.getChildAt(i).findViewById(R.id.txtMembersBasicInsurer);

            if (txtMembersBirthDate.getText().toString().equals("") || txtMembersBasicInsurer.getText().toString().equals("")) {
                AppUtils.showToast(context, "لطفا اطلاعات را کامل کنید.");
                return;
            }
        }

        //4. extract data
        for (int i = 0; i < membersLayout.getChildCount(); i++) {
            final TextView txtMembersBirthDate = membersLayout.getChildAt(i).findViewById(R.id.txtMembersBirthDate);
            final TextView txtMembersBasicInsurer = membersLayout.getChildAt(i).findViewById(R.id.txtMembersBasicInsurer);

            if (txtMembersBirthDate.getText().toString().equals("") || txtMembersBasicInsurer.getText().toString().equals("")) {
                continue;
            }

            familyMemberBirthDate.add(txtMembersBirthDate.getText().toString());
            familyMemberBasicInsurerTitle.add(txtMembersBasicInsurer.getText().toString());
            // Every basicInsurerValues entry whose title equals the member's text adds its id:
            // with entries (3,"A") and (7,"B") and text "B", id 7 is added.
            for (int j = 0; j < basicInsurerValues.size(); j++) {
                if (txtMembersBasicInsurer.getText().toString().equals(basicInsurerValues.get(j).getTitle())) {
                    familyMemberBasicInsurerId.add(basicInsurerValues.get(j).getId());
                }
            }
        }

        // The overlay stays visible until onResume runs again when the user returns to this
        // screen.
        transparentLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(context, HealthInsuranceConfirmDetailsActivity.class);

        // The bundle is stored under "BUNDLE", and after more keys are added its keys are also
        // merged into the intent's extras by putExtras below.
        Bundle bundle = new Bundle();
        bundle.putSerializable("membersValues", (Serializable) membersValues);
        bundle.putSerializable("genderValues", (Serializable) genderValues);
        intent.putExtra("BUNDLE", bundle);

        bundle.putString("birthDate", txtBirthDate.getText().toString());
        bundle.putString("basicInsurer", txtBasicInsurer.getText().toString());
        bundle.putInt("basicInsuranceId", insuranceID);

        // The casts hold because these fields are created as ArrayList instances.
        bundle.putStringArrayList("familyMemberBirthDate", (ArrayList<String>) familyMemberBirthDate);
        bundle.putIntegerArrayList("familyMemberBasicInsurerId", (ArrayList<Integer>) familyMemberBasicInsurerId);
        bundle.putStringArrayList("familyMemberBasicInsurerTitle", (ArrayList<String>) familyMemberBasicInsurerTitle);
        intent.putExtras(bundle);

        intent.putExtra("productId", productId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
    }

    /**
     * "result" is parsed into the insurer, member and gender lists; "productId" is kept only to
     * forward in confirmClickButton; the help dialog opens with "helpDescription" each time extras
     * are present.
     */
    public void getBundleExtra(Bundle bundle) {
        result = bundle.getStringArrayList("result");
        initBasicInsurerDetail(this.result);

        productId = bundle.getString("productId");

        String helpDescription = bundle.getString("helpDescription");
        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.show(helpDescription);
    }

    /**
     * Expected layout of result: index 3 is the description, index 4 a count n followed by n
     * id/title pairs of insurers, then a count and pairs for members, then a count and pairs for
     * genders; indexes 0 to 2 are not read here.
     */
    public void initBasicInsurerDetail(List<String> result) {
        String description;
        List<String> temp = new ArrayList<>();

        // Only basicInsurerValues is cleared here; membersValues and genderValues are appended to.
        basicInsurerValues.clear();

        //insurance description
        description = result.get(3);
        // The description shows only when it is neither empty nor the literal text "null";
        // otherwise the view keeps its layout visibility.
        if (!description.equals("") && !description.equals("null") && !description.equals(null)) {
            txtInsuranceDescription.setVisibility(View.VISIBLE);
            txtInsuranceDescription.setText(description);
        }


        //basic insurer name
        int size = Integer.parseInt(result.get(4));
        // Example: result ["a","b","c","d","2","1","X","2","Y","1","5","M","0"] gives insurers
        // (1,X),(2,Y) from indexes 5 to 8, member (5,M) from 10 to 11, and no genders.
        int cnt = 5;
        int end = cnt + size * 2;
        for (int i = cnt; i < end; i++) {
            // temp collects an id string then a title and turns them into one item; since each
            // range has an even length, temp is empty again after every loop. Each id must parse
            // as an int, or a NumberFormatException is thrown.
            if (temp.size() < 2) {
                temp.add(result.get(i));

                if (temp.size() == 2) {
                    InsuranceBasicInsurerDataItem tempInsurance = new InsuranceBasicInsurerDataItem(Integer.parseInt(temp.get(0)), temp.get(1));
                    basicInsurerValues.add(tempInsurance);
                    temp.clear();
                }
            }
        }
        // The next section's count sits right after the last pair of the previous one.
        cnt = end;

        //family members
        size = Integer.parseInt(result.get(cnt));
        cnt++;
        end = cnt + size * 2;
        for (int i = cnt; i < end; i++) {
            if (temp.size() < 2) {
                temp.add(result.get(i));

                if (temp.size() == 2) {
                    InsuranceBasicInsurerDataItem tempInsurance = new InsuranceBasicInsurerDataItem(Integer.parseInt(temp.get(0)), temp.get(1));
                    membersValues.add(tempInsurance);
                    temp.clear();
                }
            }
        }
        cnt = end;

        //genders
        size = Integer.parseInt(result.get(cnt));
        cnt++;
        end = cnt + size * 2;
        for (int i = cnt; i < end; i++) {
            if (temp.size() < 2) {
                temp.add(result.get(i));

                if (temp.size() == 2) {
                    InsuranceBasicInsurerDataItem tempInsurance = new InsuranceBasicInsurerDataItem(Integer.parseInt(temp.get(0)), temp.get(1));
                    genderValues.add(tempInsurance);
                    temp.clear();
                }
            }
        }
    }

    public void initUI() {
        // The two typefaces from AppUtils.getTypeface with 0 and 1 are reused here, in onAddField
        // for member forms, and in pickerShow.
        tf = AppUtils.getTypeface(0,context);
        tf_bold = AppUtils.getTypeface(1,context);

        txtInsuranceDescription = findViewById(R.id.txtInsuranceDescription);
        txtBirthDateText = findViewById(R.id.txtBirthDateText);
        txtBirthDate = findViewById(R.id.txtBirthDate);
        txtBirthDateDescriptionText = findViewById(R.id.txtBirthDateDescriptionText);
        txtBasicInsurerText = findViewById(R.id.txtBasicInsurerText);
        txtBasicInsurer = findViewById(R.id.txtBasicInsurer);

        txtInsuranceDescription.setTypeface(tf);
        txtBirthDateText.setTypeface(tf);
        txtBirthDate.setTypeface(tf_bold);
        txtBirthDateDescriptionText.setTypeface(tf);
        txtBasicInsurerText.setTypeface(tf);
        txtBasicInsurer.setTypeface(tf_bold);
        btnOpenBasicInsurer = findViewById(R.id.btnOpenBasicInsurer);
        btnOpenBasicInsurer.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));

        imgAddMember = findViewById(R.id.imgAddMember);
        imgAddMember.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_increase_credit));

        basicInsurerLayout = findViewById(R.id.basicInsurerLayout);
        addMemberLayout = findViewById(R.id.addMemberLayout);

        membersLayout = findViewById(R.id.membersLayout);

        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        // Overlay made visible before another screen is launched and hidden again in onResume.
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    //inflate and append a member layout
    public void onAddField(View v) {
        // activityLayout is only looked up here, so onDelete depends on this method having run; it
        // can only remove forms added here.
        activityLayout = findViewById(R.id.activityLayout);
        ViewGroup.LayoutParams layoutParams = AppUtils.createLayoutParams(activity, true, 0, 0, 0);
        activityLayout.setLayoutParams(layoutParams);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root ignores the form's XML root layout params; addView below
        // gives the form membersLayout's default params.
        final View newHealthInsuranceMembers = layoutInflater.inflate(R.layout.layout_insurance_health_members, null);

        final TextView txtMembersBirthDateText = newHealthInsuranceMembers.findViewById(R.id.txtMembersBirthDateText);
        final TextView txtMembersBirthDate = newHealthInsuranceMembers.findViewById(R.id.txtMembersBirthDate);
        final TextView txtMembersBirthDateDescText = newHealthInsuranceMembers.findViewById(R.id.txtMembersBirthDateDescText);
        final TextView txtMembersBasicInsurerText = newHealthInsuranceMembers.findViewById(R.id.txtMembersBasicInsurerText);
        final TextView txtMembersBasicInsurer = newHealthInsuranceMembers.findViewById(R.id.txtMembersBasicInsurer);
        final TextView txtRemoveLayout = newHealthInsuranceMembers.findViewById(R.id.txtRemoveLayout);

        txtMembersBirthDateText.setTypeface(tf);
        txtMembersBirthDate.setTypeface(tf_bold);
        txtMembersBirthDateDescText.setTypeface(tf);
        txtMembersBasicInsurerText.setTypeface(tf);
        txtMembersBasicInsurer.setTypeface(tf_bold);
        txtRemoveLayout.setTypeface(tf);

        Button btnOpenMembersBasicInsurer = newHealthInsuranceMembers.findViewById(R.id.btnOpenMembersBasicInsurer);
        btnOpenMembersBasicInsurer.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));

        RelativeLayout membersBasicInsurerLayout = newHealthInsuranceMembers.findViewById(R.id.membersBasicInsurerLayout);

        // One listener serves both controls of this form; the captured final views bind it to this
        // form, so a tap updates only this form's own text.
        View.OnClickListener clickListener = new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                int id = view.getId();

                //select birth date
                if (id == R.id.txtMembersBirthDate) {
                    pickerShow(txtMembersBirthDate);
                }

                //select basic insurer  ( add listener action )
                else if(id == R.id.membersBasicInsurerLayout){

                    //launch activity
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, ListActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("originActivity", "HealthInsuranceDetailsActivity");
                    bundle.putSerializable("basicInsurerValues", (Serializable) basicInsurerValues);
                    intent.putExtra("BUNDLE", bundle);
                    intent.putExtras(bundle);

                    // Only the title is written back into the form; confirmClickButton later turns
                    // member titles into ids by matching them against basicInsurerValues.
                    activityLauncher.launch(intent, result -> {

                        if (result.getResultCode() == Activity.RESULT_OK) {

                            Intent data = result.getData();

                            String title = data.getStringExtra("title");

                            txtMembersBasicInsurer.setText(title);
                        }
                    });
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        };

        txtMembersBirthDate.setOnClickListener(clickListener);
        membersBasicInsurerLayout.setOnClickListener(clickListener);

        // Appending at index getChildCount puts forms in the order they were added, which is also
        // the order of the familyMember lists.
        membersLayout.addView(newHealthInsuranceMembers, membersLayout.getChildCount());
    }

    /**
     * Removes the member form that holds the tapped control. Once no forms
     * are left, activityLayout goes back to matching the parent width and wrapping its content, in
     * the LinearLayout parameters its parent reads, as onAddField's are.
     */
    public void onDelete(View v) {
        View memberForm = v;
        // Walks up the ancestors until it reaches the direct child of membersLayout; v must sit
        // inside a member form for this loop to end there.
        while (memberForm.getParent() != membersLayout) {
            memberForm = (View) memberForm.getParent();
        }
        membersLayout.removeView(memberForm);

        if (membersLayout.getChildCount() == 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            activityLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay shown before launching ListActivity or the confirmation screen,
        // including after the user returns.
        transparentLayout.setVisibility(View.GONE);

        //set toolbar text
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // finish comes before the transition override, so the exit uses the slide-from-top
        // animation pair.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Opens a Persian date picker as a bottom sheet and, on selection, writes the date into
     * txtView as year/MM/DD.
     */
    public void pickerShow(final TextView txtView) {
        //create picker
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog picker = new ir.hamsaa.persiandatepicker.PersianDatePickerDialog(this);
        //button texts
        picker.positiveButtonString = "تایید";
        picker.negativeButtonString = "انصراف";
        picker.todayButtonString = "امروز";
        picker.todayButtonVisible = true;

        //set colors
        picker.t = Color.parseColor("#ebebeb");
        picker.p = Color.parseColor("#ebebeb");
        picker.q = Color.BLUE;
        picker.actionTextColor = Color.BLUE;

        //set text sizes
        picker.actionTextSize = 14;
        picker.negativeTextSize = 14;
        picker.o = 14;

        picker.setDefaultDate(1365, 12, 29);
        picker.minYear = 1300;
        picker.maxYear = -1;
        picker.titleType = 1;
        picker.showInBottomSheet = true;

        //set typeface for views
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog.typeface = tf;
        //listener

        picker.dateSelectedListener = new DateSelectedListener() {
            @Override
            public void onDateSelected(DateSelectionEvent dateSelectionEvent) {

                //set date to the text views
                String day = ((PersianDateSelectionEvent) dateSelectionEvent).date.day < 10 ? "0" + ((PersianDateSelectionEvent) dateSelectionEvent).date.day : "" + ((PersianDateSelectionEvent) dateSelectionEvent).date.day;
                String month = ((PersianDateSelectionEvent) dateSelectionEvent).date.month < 10 ? "0" + ((PersianDateSelectionEvent) dateSelectionEvent).date.month : "" + ((PersianDateSelectionEvent) dateSelectionEvent).date.month;

                txtView.setText(new StringBuilder().append(((PersianDateSelectionEvent) dateSelectionEvent).date.year).append("/").append(month).append("/").append(day).toString());
            }

            public void onDismissed() {

            }
        };
        //picker show
        picker.show();
    }

    //handling result from LAUNCHER
    private void setInsuranceResult(ActivityResult result) {
        // Any other result code leaves both the previous title and insuranceID unchanged.
        if(result.getResultCode() == Activity.RESULT_OK){
            Intent data = result.getData();

            // A result without an "id" extra sets insuranceID back to -1.
            insuranceID = data.getIntExtra("id", -1);
            String title = data.getStringExtra("title");

            txtBasicInsurer.setText(title);
        }
    }

    @Override
    public void onClick(View v) {

        // Handles only the main birth date and main insurer row; other ids fall through with no
        // action.
        int id = v.getId();

        //pick birth date
        if (id == R.id.txtBirthDate ) {
            pickerShow(txtBirthDate);
        }

        //select basic insurer  ( add listener action )
        else if (id == R.id.basicInsurerLayout) {

            //launch activity
            transparentLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, ListActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("originActivity", "HealthInsuranceDetailsActivity");
            bundle.putSerializable("basicInsurerValues", (Serializable) basicInsurerValues);
            intent.putExtra("BUNDLE", bundle);
            intent.putExtras(bundle);

            // Unlike member forms, the main insurer result goes through setInsuranceResult, which
            // stores the id as well as the title.
            activityLauncher.launch( intent, result -> setInsuranceResult(result));
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        }
    }

}
