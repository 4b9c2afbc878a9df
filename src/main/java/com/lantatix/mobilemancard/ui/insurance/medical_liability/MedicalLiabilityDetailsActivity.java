/*
 * Collects the inputs for a medical liability insurance quote and forwards them to
 * MedicalLiabilityInsuranceConfirmDetailsActivity. onCreate builds the views, then parses a flat
 * string list from the launching intent into lists of grades, expertises, activity types and
 * no-damage discounts. Tapping a picker field opens ListActivity with one of these lists, and the
 * matching result handler stores the chosen id and title. Picking a type also refilters the
 * expertises, so only that type's expertises are offered next. The yes/no buttons and the checkbox
 * set boolean flags, and the next button checks that every field is filled before sending the ids,
 * flags and display texts on.
 */
package com.lantatix.mobilemancard.ui.insurance.medical_liability;

import validation.PersianInputValidatorUtils;
import helpers.ActivityHelper;
import helpers.HelpDialog;
import common.AppUtils;
import launcher.ActivityLauncher;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceMedicalExpertisesDataItem;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own OnClickListener, so one onClick handles the three pickers, their arrow buttons
 * and both radio buttons; the next button is driven by a separate touch listener instead.
 */
public class MedicalLiabilityDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView txtInsuranceDescription, txtMedicalTypeText, txtMedicalExpertiseText, txtEducationalStatusText,
            txtStudentText, txtNoDamageDiscountText, txtHasMedicalSystemCodeText;
    public EditText txtMedicalType, txtMedicalExpertise, txtNoDamageDiscount;
    public Button btnNextPage, btnOpenMedicalType, btnOpenMedicalExpertise, btnOpenNoDamageDiscount;
    public RealtimeBlurView transparentLayout;
    public RadioButton rbtnYes, rbtnNo;
    public CheckBox hasMedicalSystemCodeCheckBox;
    public Drawable radio_off_button, radio_on_button;
    public Typeface tf, tf_bold;
    /**
     * Raw string list from the intent extra "result"; getBundleExtra replaces this empty list with
     * the received one before parsing.
     */
    public List<String> result = new ArrayList<>();
    public Context context;
    public Activity activity;
    public String description, productId;
    /**
     * Created while the activity is constructed; each launch passes its own result callback, so
     * every picker has a dedicated handler.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);
    public List<InsuranceMedicalExpertisesDataItem> medicalTypesValues = new ArrayList<>();
    public List<InsuranceMedicalExpertisesDataItem> medicalExpertisesValues = new ArrayList<>();
    /**
     * Subset of medicalExpertisesValues whose type id equals medicalTypeId; it stays empty until a
     * type is picked, so the expertise picker receives an empty list before then.
     */
    public List<InsuranceMedicalExpertisesDataItem> tmpMedicalExpertisesValues = new ArrayList<>();
    public List<InsuranceMedicalExpertisesDataItem> noDamageDiscountsValues = new ArrayList<>();
    public List<InsuranceMedicalExpertisesDataItem> gradesValues = new ArrayList<>();

    /**
     * -100 marks "nothing chosen yet", while a picker result without an "id" extra yields -1;
     * confirmClickButton validates the field texts, not these ids.
     */
    public int medicalExpertiseId = -100;
    public int medicalTypeId = -100;
    public int noDamageDiscountId = -100;

    /**
     * Both flags are always set together by the radio handlers and stay false until the user
     * answers.
     */
    public boolean isStudent = false;
    public boolean isResident = false;
    public boolean hasMedicalSystemCode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_liability_details);
        // The portrait lock is only requested below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activity = this;
        context = this;

        new ActivityHelper(this).setup();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before getBundleExtra, because parsing writes the description into
        // txtInsuranceDescription and the listeners below attach to the views it finds.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        hasMedicalSystemCodeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasMedicalSystemCode = isChecked;
            }
        });

        // These coordinates are read once, while onCreate runs, and are not refreshed afterwards.
        float viewX = btnNextPage.getX();
        float viewY = btnNextPage.getY();
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // DOWN swaps in the pressed background; UP restores the normal one and hides the
                // keyboard whether or not the press counted.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        // A release counts only inside the rectangle from (viewX, viewY) spanning
                        // the button's width and height; for example, with viewX 0 and width 300,
                        // a release at x 310 does nothing.
                        if ((x >= viewX) && (x <= (viewX + btnNextPage.getWidth())) && (y >= viewY) && (y <= (viewY + btnNextPage.getHeight()))) {
                            confirmClickButton();
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs after this.
                return false;
            }
        });

        txtMedicalType.setOnClickListener(this);
        txtMedicalExpertise.setOnClickListener(this);
        txtNoDamageDiscount.setOnClickListener(this);
        btnOpenMedicalType.setOnClickListener(this);
        btnOpenMedicalExpertise.setOnClickListener(this);
        btnOpenNoDamageDiscount.setOnClickListener(this);
        rbtnYes.setOnClickListener(this);
        rbtnNo.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish and the slide-out transition run after the default back handling.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    public void confirmClickButton() {
        // The checks run in screen order; the first empty field or missing yes/no answer shows a
        // Persian toast about that field and stops, so nothing is sent.
        if (txtMedicalType.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا نوع فعالیت را انتخاب کنید.");
            return;
        }
        if (txtMedicalExpertise.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا تخصص را انتخاب کنید.");
            return;
        }
        if (txtNoDamageDiscount.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا سابقه عدم خسارت را مشخص کنید.");
            return;
        }
        if (!rbtnYes.isChecked() && !rbtnNo.isChecked()) {
            AppUtils.showToast(context, "لطفا وضعیت تحصیلی را مشخص کنید.");
            return;
        }

        // The overlay stays visible while the next screen opens; onResume hides it again on
        // return.
        transparentLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(context, MedicalLiabilityInsuranceConfirmDetailsActivity.class);
        Bundle bundle = new Bundle();

        // Only the grades list travels inside a nested bundle under "BUNDLE"; every other value is
        // a top-level extra.
        bundle.putSerializable("gradesValues", (Serializable) gradesValues);
        intent.putExtra("BUNDLE", bundle);
        intent.putExtra("medicalTypeId", medicalTypeId);
        intent.putExtra("medicalExpertiseId", medicalExpertiseId);
        intent.putExtra("noDamageDiscountId", noDamageDiscountId);
        intent.putExtra("isResident", isResident);
        intent.putExtra("isStudent", isStudent);
        intent.putExtra("hasMedicalSystemCode", hasMedicalSystemCode);
        intent.putExtra("productId", productId);
        PersianInputValidatorUtils.EditTextToExtra(txtMedicalType, intent, "medicalType");
        PersianInputValidatorUtils.EditTextToExtra(txtMedicalExpertise, intent, "medicalExpertise");
        PersianInputValidatorUtils.EditTextToExtra(txtNoDamageDiscount, intent, "noDamageDiscount");
        // One of the two is checked here, since validation above returned when neither was.
        if (rbtnYes.isChecked()) {
            intent.putExtra("resident", "رزیدنت هستم");
        } else if (rbtnNo.isChecked()) {
            intent.putExtra("resident", "رزیدنت نیستم");
        }
        // The system-code label is always sent, chosen from the checkbox state kept in
        // hasMedicalSystemCode.
        if (hasMedicalSystemCode) {
            intent.putExtra("medicalSystemCode", "کد نظام پزشکی دارم");
        } else {
            intent.putExtra("medicalSystemCode", "کد نظام پزشکی ندارم");
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    public void getBundleExtra(Bundle extras) {
        // "result" must be present and in the parser's layout; initMedicalLiabilityDetails reads
        // it by position.
        result = extras.getStringArrayList("result");
        initMedicalLiabilityDetails(result);
        productId = extras.getString("productId");
        String helpDescription = extras.getString("helpDescription");
        // The help dialog is shown every time the screen starts with extras, using whatever
        // "helpDescription" held.
        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.show(helpDescription);
    }

    // Index 3 holds the description; from index 4 on come count-prefixed groups of
    // grades (id, title), expertises (id, title, type id), types (id, title) and discounts (id, title).
    public void initMedicalLiabilityDetails(List<String> param) {
        List<String> tmp = new ArrayList<>();

        gradesValues.clear();
        medicalExpertisesValues.clear();
        medicalTypesValues.clear();

        // The list needs at least four entries; the description is shown only when it is neither
        // empty nor the literal text "null".
        description = param.get(3);
        if (!description.equals("") && !description.equals("null") && !description.equals(null)) {
            txtInsuranceDescription.setVisibility(View.VISIBLE);
            txtInsuranceDescription.setText(description);
        }

        // Each group starts with its record count. Example: param[4] is "2", so grades occupy 5 to
        // 8, giving records (5,6) and (7,8), and the loop leaves index at 9, where the expertise
        // count is read.
        int index = 4;
        int lenGrade = Integer.parseInt(param.get(index));

        index++;
        int end = index + lenGrade * 2;
        // tmp buffers fields until a record is complete, then is cleared, so it is empty again
        // whenever a group holds whole records.
        for (; index < end; index++) {
            if (tmp.size() < 2) {
                tmp.add(param.get(index));
                if (tmp.size() == 2) {
                    // Grades have no type, so -100 fills the third field.
                    InsuranceMedicalExpertisesDataItem grade = new InsuranceMedicalExpertisesDataItem(Integer.parseInt(tmp.get(0)), tmp.get(1), -100);
                    gradesValues.add(grade);
                    tmp.clear();
                }
            }
        }

        // After the grade loop, index already points at this count; each group's end is computed
        // from the index reached by the previous one.
        int lenMedicalExpertises = Integer.parseInt(param.get(index));

        index++;
        // Expertises take three fields each; the third is the type id that handleMedicalTypeResult
        // filters on.
        end = index + lenMedicalExpertises * 3;
        for (; index < end; index++) {
            if (tmp.size() < 3) {
                tmp.add(param.get(index));
                if (tmp.size() == 3) {
                    InsuranceMedicalExpertisesDataItem medicalExpertise = new InsuranceMedicalExpertisesDataItem(Integer.parseInt(tmp.get(0)), tmp.get(1), Integer.parseInt(tmp.get(2)));
                    medicalExpertisesValues.add(medicalExpertise);
                    tmp.clear();
                }
            }
        }

        // Types take two fields each, read the same way as grades.
        int lenMedicalTypes = Integer.parseInt(param.get(index));

        index++;
        end = index + lenMedicalTypes * 2;
        for (; index < end; index++) {
            if (tmp.size() < 2) {
                tmp.add(param.get(index));
                if (tmp.size() == 2) {
                    InsuranceMedicalExpertisesDataItem medicalType = new InsuranceMedicalExpertisesDataItem(Integer.parseInt(tmp.get(0)), tmp.get(1), -100);
                    medicalTypesValues.add(medicalType);
                    tmp.clear();
                }
            }
        }

        // The discount group comes last; its records are appended to noDamageDiscountsValues.
        int lenNoDamageDiscount = Integer.parseInt(param.get(index));

        index++;
        end = index + lenNoDamageDiscount * 2;
        for (; index < end; index++) {
            if (tmp.size() < 2) {
                tmp.add(param.get(index));
                if (tmp.size() == 2) {
                    InsuranceMedicalExpertisesDataItem noDamageDiscount = new InsuranceMedicalExpertisesDataItem(Integer.parseInt(tmp.get(0)), tmp.get(1), -100);
                    noDamageDiscountsValues.add(noDamageDiscount);
                    tmp.clear();
                }
            }
        }
    }

    public void initUI() {
        // Both typefaces are loaded once and reused when the radio buttons switch between the
        // selected and unselected looks.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        radio_on_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_on_button);
        radio_off_button = ContextCompat.getDrawable(context, R.drawable.shape_internet_radio_off_button);

        txtInsuranceDescription = (TextView) findViewById(R.id.txtInsuranceDescription);
        txtMedicalTypeText = (TextView) findViewById(R.id.txtMedicalTypeText);
        txtMedicalExpertiseText = (TextView) findViewById(R.id.txtMedicalExpertiseText);
        txtEducationalStatusText = (TextView) findViewById(R.id.txtEducationalStatusText);
        txtNoDamageDiscountText = (TextView) findViewById(R.id.txtNoDamageDiscountText);
        txtHasMedicalSystemCodeText = (TextView) findViewById(R.id.txtHasMedicalSystemCodeText);
        txtStudentText = (TextView) findViewById(R.id.txtStudentText);

        txtInsuranceDescription.setTypeface(tf);
        txtMedicalTypeText.setTypeface(tf);
        txtMedicalExpertiseText.setTypeface(tf);
        txtEducationalStatusText.setTypeface(tf);
        txtNoDamageDiscountText.setTypeface(tf);
        txtHasMedicalSystemCodeText.setTypeface(tf);
        txtStudentText.setTypeface(tf);

        txtMedicalType = (EditText) findViewById(R.id.txtMedicalType);
        txtMedicalExpertise = (EditText) findViewById(R.id.txtMedicalExpertise);
        txtNoDamageDiscount = (EditText) findViewById(R.id.txtNoDamageDiscount);

        txtMedicalType.setTypeface(tf_bold);
        txtMedicalExpertise.setTypeface(tf_bold);
        txtNoDamageDiscount.setTypeface(tf_bold);

        btnOpenMedicalType = (Button) findViewById(R.id.btnOpenMedicalType);
        btnOpenMedicalExpertise = (Button) findViewById(R.id.btnOpenMedicalExpertise);
        btnOpenNoDamageDiscount = (Button) findViewById(R.id.btnOpenNoDamageDiscount);

        // All three picker buttons show the same arrow drawable as their background.
        btnOpenMedicalType.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenMedicalExpertise.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenNoDamageDiscount.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));

        rbtnYes = (RadioButton) findViewById(R.id.rbtnYes);
        rbtnYes.setTypeface(tf);
        // The radio state is drawn as a right-side compound drawable with the default button
        // hidden; both buttons start in the off look.
        rbtnYes.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnYes.setButtonDrawable(null);

        rbtnNo = (RadioButton) findViewById(R.id.rbtnNo);
        rbtnNo.setTypeface(tf);
        rbtnNo.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnNo.setButtonDrawable(null);

        // Its listener in onCreate copies each change into hasMedicalSystemCode.
        hasMedicalSystemCodeCheckBox = findViewById(R.id.hasMedicalSystemCodeCheckBox);

        btnNextPage = (Button) findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        // Overlay shown while a picker or the next screen is open.
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    private void handleMedicalTypeResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            // Handlers run only on RESULT_OK, so a cancelled picker leaves the previous choice
            // untouched.
            String title = data.getStringExtra("title");
            int previousTypeId = medicalTypeId;
            medicalTypeId = data.getIntExtra("id", -1);
            txtMedicalType.setText(title);
            // The question label asks about being a resident when the title matches either of the
            // two spellings compared here, and about being a student otherwise; the same yes/no
            // answer fills both flags.
            if (title.equals("پزشکی") || title.equals("پزشکي")) {
                txtStudentText.setText("رزیدنت هستید؟");
            } else {
                txtStudentText.setText("دانشجو هستید؟");
            }
            // Picking a new type refilters the expertise list. A different type also clears the
            // expertise already chosen, with its id and text, since it belongs to the old type.
            if (medicalTypeId != previousTypeId) {
                medicalExpertiseId = -100;
                txtMedicalExpertise.setText("");
            }
            // The filter is rebuilt on every type result, even when the type is unchanged.
            tmpMedicalExpertisesValues.clear();
            for (int i = 0; i < medicalExpertisesValues.size(); i++) {
                if (medicalExpertisesValues.get(i).getMedicalTypeId() == medicalTypeId) {
                    tmpMedicalExpertisesValues.add(medicalExpertisesValues.get(i));
                }
            }
        }
    }

    private void handleMedicalExpertiseResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            String title = data.getStringExtra("title");
            // A result without an "id" extra stores -1 while still showing the returned title.
            medicalExpertiseId = data.getIntExtra("id", -1);
            txtMedicalExpertise.setText(title);
        }
    }

    private void handleNoDamageDiscountResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            String title = data.getStringExtra("title");
            // Same pattern as the expertise result; only the target field and id differ.
            noDamageDiscountId = data.getIntExtra("id", -1);
            txtNoDamageDiscount.setText(title);
        }
    }


    @Override
    public void onClick(View v) {
        // The intent and bundle are built on every click, including the radio clicks that never
        // use them.
        Intent intent = new Intent(context, ListActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btnOpenMedicalType:
            case R.id.txtMedicalType:
                transparentLayout.setVisibility(View.VISIBLE);
                // Each picker sends a different "originActivity" value, under which ListActivity
                // receives the matching list.
                intent.putExtra("originActivity", "MedicalLiabilityDetailsActivity-medicalTypes");
                bundle.putSerializable("medicalTypesValues", (Serializable) medicalTypesValues);
                intent.putExtra("BUNDLE", bundle);
                // The list is placed both in the nested "BUNDLE" extra and as a top-level extra of
                // the intent.
                intent.putExtras(bundle);
                activityLauncher.launch(intent, this::handleMedicalTypeResult);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.btnOpenMedicalExpertise:
            case R.id.txtMedicalExpertise:
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "MedicalLiabilityDetailsActivity-medicalExpertises");
                // The expertise picker gets the type-filtered list under the key of the full list.
                bundle.putSerializable("medicalExpertisesValues", (Serializable) tmpMedicalExpertisesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, this::handleMedicalExpertiseResult);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.btnOpenNoDamageDiscount:
            case R.id.txtNoDamageDiscount:
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "MedicalLiabilityDetailsActivity-noDamageDiscount");
                bundle.putSerializable("noDamageDiscountsValues", (Serializable) noDamageDiscountsValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, this::handleNoDamageDiscountResult);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.rbtnYes:
                selectRadioButton1();
                break;
            case R.id.rbtnNo:
                selectRadioButton2();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first start too, so the overlay is hidden until a picker or the next button
        // shows it.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * A yes answer sets both isResident and isStudent, since the one question reads as resident or
     * student depending on the chosen type.
     */
    public void selectRadioButton1() {
        isResident = true;
        isStudent = true;
        rbtnYes.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnNo.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnYes.setChecked(true);
        rbtnNo.setChecked(false);
        // The selected button gets the first color and the bold typeface; the other gets the
        // second color and the regular one.
        rbtnYes.setTextColor(Color.parseColor("#5f6267"));
        rbtnNo.setTextColor(Color.parseColor("#858585"));
        rbtnYes.setTypeface(tf_bold);
        rbtnNo.setTypeface(tf);
    }

    /**
     * Mirror of selectRadioButton1 for a no answer: both flags false, with the on and off looks
     * swapped.
     */
    public void selectRadioButton2() {
        isResident = false;
        isStudent = false;
        rbtnYes.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnNo.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnYes.setChecked(false);
        rbtnNo.setChecked(true);
        rbtnYes.setTextColor(Color.parseColor("#858585"));
        rbtnNo.setTextColor(Color.parseColor("#5f6267"));
        rbtnYes.setTypeface(tf);
        rbtnNo.setTypeface(tf_bold);
    }
}
