/*
 * Collects the details of a fire insurance request and hands them to
 * FireInsuranceConfirmDetailsActivity. The launching intent supplies a flat string list that
 * initBasicInsuranceDetail splits into option lists: area unit prices, coverages, estate types,
 * structure types, ownership types and construction dates. Coverages fill a ListView. Estate
 * types, structure types and area unit prices are each passed to a ListActivity picker, and its
 * result comes back through activityLauncher to set the chosen id and title. confirmClickButton
 * checks the form fields in a fixed order and, once all are filled, sends the chosen values, the
 * ids, the checked coverage ids and the ownership and construction date lists, which this screen
 * does not show. A blur overlay is shown whenever another screen is opened and is hidden again in
 * onResume.
 */
package com.lantatix.mobilemancard.ui.insurance.fire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import a.DimensionUtils;
import helpers.ActivityHelper;
import helpers.HelpDialog;
import common.AppUtils;
import common.SessionStore;
import launcher.ActivityLauncher;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceCarBodyCoverageDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceFireEstateTypesDataItem;
import com.lantatix.mobilemancard.model.InsuranceCarBodyCoveragesInfoAdapter;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the three picker fields and their arrow buttons, so
 * onClick tells them apart by view id.
 */
public class FireInsuranceDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    public Activity activity;
    public SessionStore defaultState;
    public Typeface tf;
    public Typeface tf_bold;
    /**
     * Overlay made visible just before another activity is launched and hidden again in onResume,
     * so it covers the form while that screen is open.
     */
    public RealtimeBlurView transparentLayout;
    public TextView txtInsuranceDescription;
    public LinearLayout fireApartmentUnitCountLayout;
    public EditText txtFireEstateTypes,
            txtFireApartmentUnitCount,
            txtFireStructureTypes,
            txtFireAreaUnitPrices,
            txtFireTotalArea,
            txtFireAppliancesValue;
    public TextView txtFireEstateTypesText,
            txtFireApartmentUnitCountText,
            txtFireStructureTypesText,
            txtFireAreaUnitPricesText,
            txtFireTotalAreaText,
            txtFireAppliancesValueText,
            txtFireAppliancesValueFee,
            txtCoverageText;
    public Button btnOpenFireEstateTypes,
            btnOpenFireStructureTypes,
            btnOpenFireAreaUnitPrices,
            btnNextPage;
    public LinearLayout activityLayout;
    /**
     * Taken from the launching extras and passed through unchanged to the confirm screen.
     */
    public String productId;
    public ListView coverageListView;
    public BaseAdapter coverageAdapter;
    /**
     * Ids chosen in the pickers. Each stays 0 until its picker returns RESULT_OK, and becomes -1
     * if the returned intent has no "id" extra.
     */
    public int estateTypesId,
            structureTypesId,
            areaUnitPricesId;
    /**
     * Registered as a field initializer, so it exists before onCreate runs. Each launch passes the
     * callback that receives that picker's ActivityResult.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.registerActivityForResult(this);
    /**
     * Flat string list from the "result" extra. Its layout is decoded position by position in
     * initBasicInsuranceDetail.
     */
    public List<String> result;
    public List<InsuranceBasicInsurerDataItem> areaUnitPricesValues,
            structureTypesValues,
            ownershipTypesValues,
            constructingDatesValues;
    public List<InsuranceFireEstateTypesDataItem> estateTypesValues;
    /**
     * coverageValues holds every offered coverage shown in the list. tmpCoverageValues holds only
     * the items reported as checked.
     */
    public List<InsuranceCarBodyCoverageDataItem> coverageValues,
            tmpCoverageValues;
    /**
     * Ids of the checked coverages, kept beside tmpCoverageValues and sent as "coverageIds" by
     * confirmClickButton.
     */
    public List<Integer> coverageIds;

    /**
     * Creates every list up front, so the clear() calls in initBasicInsuranceDetail and the
     * Serializable casts in onClick and confirmClickButton always get a non-null list, even when
     * the intent carries no extras.
     */
    public FireInsuranceDetailsActivity() {
        result = new ArrayList<String>();
        areaUnitPricesValues = new ArrayList<>();
        estateTypesValues = new ArrayList<>();
        structureTypesValues = new ArrayList<>();
        ownershipTypesValues = new ArrayList<>();
        constructingDatesValues = new ArrayList<>();
        coverageValues = new ArrayList<>();
        tmpCoverageValues = new ArrayList<>();
        defaultState = SessionStore.INSTANCE;
        coverageIds = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_insurance_details);

        // Portrait is locked only below API level 26. From 26 on, the orientation is left to the
        // manifest and the system.
        if (Build.VERSION.SDK_INT < 26) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // ADJUST_RESIZE shrinks the window so the form stays reachable above the keyboard.
        // STATE_ALWAYS_HIDDEN keeps the keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = this;
        context = this;
        new ActivityHelper(activity).apply();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI has to run before getBundleExtra, because decoding the extras writes into
        // txtInsuranceDescription and coverageListView, which initUI looks up.
        initUI();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        // Keeps the appliances value shown as a formatted number and shows the fee label only
        // while the field has text.
        txtFireAppliancesValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // The listener removes itself before setText, because setText would otherwise
                    // call afterTextChanged again and loop. It is added back on both the success
                    // path and the NumberFormatException path, so formatting keeps working after a
                    // bad entry.
                    txtFireAppliancesValue.removeTextChangedListener(this);

                    // Commas from earlier formatting are stripped before parsing. For example,
                    // "1,2345" becomes "12345", is parsed to 12345 and goes to
                    // AppUtils.formatNumber, and the cursor is then moved to the end of the new
                    // text.
                    String value = editable.toString();
                    if (value.contains(",")) {
                        value = value.replaceAll(",", "");
                    }

                    // An empty field skips parsing, since Long.parseLong("") would throw, and
                    // simply hides the fee label.
                    if ((txtFireAppliancesValue.getText().length()) > 0) {
                        long numValue = Long.parseLong(value);
                        txtFireAppliancesValue.setText(AppUtils.formatNumber(numValue));
                        txtFireAppliancesValue.setSelection(txtFireAppliancesValue.getText().length());
                        txtFireAppliancesValueFee.setVisibility(View.VISIBLE);
                    } else {
                        txtFireAppliancesValueFee.setVisibility(View.GONE);
                    }

                    txtFireAppliancesValue.addTextChangedListener(this);

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    txtFireAppliancesValue.addTextChangedListener(this);
                }
            }
        });

        // The button position is read once, here in onCreate, and the ACTION_UP check below
        // compares the touch point against these captured values.
        final float btnNextLocX = btnNextPage.getX();
        final float btnNextLocY = btnNextPage.getY();

        // Swaps the background on press and release. A release inside the computed bounds triggers
        // confirmClickButton, and the keyboard is hidden either way. Returning false leaves the
        // event to the button's normal handling.
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        //set new image
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= btnNextLocX && x <= (btnNextLocX + btnNextPage.getWidth())
                                && y >= btnNextLocY && y <= (btnNextLocY + +btnNextPage.getHeight())) {
                            confirmClickButton();
                        }
                        // set default image
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                }

                return false;
            }
        });

        // The EditTexts and the arrow buttons share one listener, so tapping either the field or
        // its arrow opens the same picker.
        txtFireEstateTypes.setOnClickListener(this);
        txtFireStructureTypes.setOnClickListener(this);
        txtFireAreaUnitPrices.setOnClickListener(this);

        btnOpenFireEstateTypes.setOnClickListener(this);
        btnOpenFireStructureTypes.setOnClickListener(this);
        btnOpenFireAreaUnitPrices.setOnClickListener(this);
    }

    /**
     * Uses a slide animation for closing instead of the default transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {

        // Each case shows the overlay and sends ListActivity an "originActivity" tag naming the
        // list, plus the list itself, then routes the result to the matching callback.
        Intent intent = new Intent(context, ListActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {

            case R.id.txtFireEstateTypes:
            case R.id.btnOpenFireEstateTypes: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "FireInsuranceDetailsActivity-realty");
                bundle.putSerializable("estateTypesValues", (Serializable) estateTypesValues);

                // The same bundle is added twice, nested under "BUNDLE" and merged into the
                // top-level extras, so the list can be read either way.
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, FireInsuranceDetailsActivity.this::onEstateTypesResult);
                this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtFireStructureTypes:
            case R.id.btnOpenFireStructureTypes: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "FireInsuranceDetailsActivity-structureTypes");
                bundle.putSerializable("structureTypesValues", (Serializable) structureTypesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, FireInsuranceDetailsActivity.this::onStructureTypesResult);
                this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }

            case R.id.txtFireAreaUnitPrices:
            case R.id.btnOpenFireAreaUnitPrices: {
                transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "FireInsuranceDetailsActivity-areaUnitPrices");
                bundle.putSerializable("areaUnitPricesValues", (Serializable) areaUnitPricesValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                activityLauncher.launch(intent, FireInsuranceDetailsActivity.this::onAreaUnitPricesResult);
                this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            }
        }

    }

    /**
     * Hides the overlay that onClick or confirmClickButton showed before opening another screen,
     * and sets the bold toolbar typeface on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);

    }

    /**
     * Expects a "result" string list. It is decoded first, and the coverage list is rebuilt only
     * after coverageValues has been filled. A help dialog then opens with the "helpDescription"
     * extra.
     */
    public void getBundleExtra(Bundle bundle) {

        this.result = bundle.getStringArrayList("result");

        initBasicInsuranceDetail(result);

        this.updateCoverageList();

        productId = bundle.getString("productId");
        String helpDescription = bundle.getString("helpDescription");
        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.show(helpDescription);
    }

    /**
     * Decodes the flat list section by section. Each section starts with a count; the entries
     * follow as pairs (id, title), or as triples for estate types (id, title, boolean), and the
     * next section's count sits right after them. A count or id that is not an integer throws
     * NumberFormatException, and a list shorter than the counts imply throws
     * IndexOutOfBoundsException. Neither is caught here.
     */
    public void initBasicInsuranceDetail(List<String> result) {

        List<String> parameters = new ArrayList<>();
        int counter = 0;

        // Index 3 holds the description, shown only when it is not empty and not the text "null".
        // Index 5 holds the area unit price count, and its entries start at index 6.
        String insuranceDescription = result.get(3);
        if (!insuranceDescription.equals("") && !insuranceDescription.equals("null") && !insuranceDescription.equals(null)) {
            txtInsuranceDescription.setVisibility(View.VISIBLE);
            txtInsuranceDescription.setText(insuranceDescription);
        }

        // All lists are cleared first, so calling this again replaces their contents rather than
        // adding duplicates.
        areaUnitPricesValues.clear();
        coverageValues.clear();
        estateTypesValues.clear();
        structureTypesValues.clear();
        ownershipTypesValues.clear();
        constructingDatesValues.clear();

        // a count below zero reads no entries, the next section starts where this one began
        counter = 6;
        // The section end is count * 2 + start. For example, "2" at index 5 gives 2 * 2 + 6 = 10,
        // so indices 6 to 9 become two items and the coverage count is read at index 10.
        int areaUnitPricesCount = Math.max((Integer.parseInt(result.get(5)) * 2) + counter, counter);
        for (int i = counter; i < areaUnitPricesCount; i++) {
            // parameters is shared by every section. Each section range is a whole multiple of its
            // group size, so the list is always empty again when the next section begins.
            if (parameters.size() < 2) {
                parameters.add(result.get(i));
                if (parameters.size() == 2) {
                    InsuranceBasicInsurerDataItem insuranceBasicInsurerDataItem = new InsuranceBasicInsurerDataItem(Integer.parseInt(parameters.get(0)), parameters.get(1));
                    areaUnitPricesValues.add(insuranceBasicInsurerDataItem);
                    parameters.clear();
                }
            }
        }

        counter = areaUnitPricesCount + 1;
        // Continuing the example, a coverage count of "1" at index 10 gives 1 * 2 + 11 = 13.
        // Indices 11 and 12 become one coverage, created unchecked, and the estate type count is
        // read at index 13.
        int coverageCount = Math.max((Integer.parseInt(result.get(areaUnitPricesCount)) * 2) + counter, counter);
        for (int i = counter; i < coverageCount; i++) {
            if (parameters.size() < 2) {
                parameters.add(result.get(i));
                if (parameters.size() == 2) {
                    InsuranceCarBodyCoverageDataItem carBodyCoverageDataItem = new InsuranceCarBodyCoverageDataItem(
                            Integer.parseInt(parameters.get(0)), parameters.get(1), false);
                    coverageValues.add(carBodyCoverageDataItem);
                    parameters.clear();
                }
            }
        }

        counter = coverageCount + 1;
        // Estate types take three values per item, so the multiplier is 3. A count of "1" at index
        // 13 reads indices 14 to 16, and the third value goes through Boolean.parseBoolean, so any
        // text other than "true" in any letter case gives false.
        int estateTypesCount = Math.max((Integer.parseInt(result.get(coverageCount)) * 3) + counter, counter);
        for (int i = counter; i < estateTypesCount; i++) {
            if (parameters.size() < 3) {
                parameters.add(result.get(i));
                if (parameters.size() == 3) {
                    InsuranceFireEstateTypesDataItem estateTypesDataItem = new InsuranceFireEstateTypesDataItem(
                            Integer.parseInt(parameters.get(0)),
                            parameters.get(1),
                            Boolean.parseBoolean(parameters.get(2)));
                    estateTypesValues.add(estateTypesDataItem);
                    parameters.clear();
                }
            }
        }

        counter = estateTypesCount + 1;
        // The doubled length is kept separately because the ownership section reuses it. A count
        // of "2" at index 17 makes structure types read indices 18 to 21 and ends at 22.
        int structureTypesLength = Integer.parseInt(result.get(estateTypesCount)) * 2;
        int structureTypesCount = Math.max(structureTypesLength + counter, counter);
        for (int i = counter; i < structureTypesCount; i++) {
            if (parameters.size() < 2) {
                parameters.add(result.get(i));
                if (parameters.size() == 2) {
                    InsuranceBasicInsurerDataItem insuranceBasicInsurerDataItem = new InsuranceBasicInsurerDataItem(Integer.parseInt(parameters.get(0)), parameters.get(1));
                    structureTypesValues.add(insuranceBasicInsurerDataItem);
                    parameters.clear();
                }
            }
        }

        // ownership types have no count of their own, they reuse the structure types count
        counter = structureTypesCount;
        // Continuing the example, ownership types read indices 22 to 25. Unlike the earlier
        // sections, no count slot is skipped here.
        int ownershipTypesCount = Math.max(structureTypesLength + counter, counter);
        for (int i = counter; i < ownershipTypesCount; i++) {
            if (parameters.size() < 2) {
                parameters.add(result.get(i));
                if (parameters.size() == 2) {
                    InsuranceBasicInsurerDataItem insuranceBasicInsurerDataItem = new InsuranceBasicInsurerDataItem(Integer.parseInt(parameters.get(0)), parameters.get(1));
                    ownershipTypesValues.add(insuranceBasicInsurerDataItem);
                    parameters.clear();
                }
            }
        }

        // Construction dates take every remaining element up to the end of the list. If an odd
        // number remain, the last one stays in parameters and never becomes an item.
        counter = ownershipTypesCount;
        int constructingDatesCount = result.size();
        for (int i = counter; i < constructingDatesCount; i++) {
            if (parameters.size() < 2) {
                parameters.add(result.get(i));
                if (parameters.size() == 2) {
                    InsuranceBasicInsurerDataItem insuranceBasicInsurerDataItem = new InsuranceBasicInsurerDataItem(Integer.parseInt(parameters.get(0)), parameters.get(1));
                    constructingDatesValues.add(insuranceBasicInsurerDataItem);
                    parameters.clear();
                }
            }
        }

    }

    /**
     * Creates a new adapter each time it is called, bound to the current coverageValues in "fire"
     * mode.
     */
    public void updateCoverageList() {

        coverageAdapter = new InsuranceCarBodyCoveragesInfoAdapter(context, coverageValues, "fire");
        coverageListView.setAdapter((InsuranceCarBodyCoveragesInfoAdapter) coverageAdapter);
    }

    /**
     * Runs when the estate type picker returns. With RESULT_OK it stores the id and title, and the
     * "multiUnit" flag, which defaults to false, decides whether the unit count row is shown.
     */
    private void onEstateTypesResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            estateTypesId = data.getIntExtra("id", -1);
            String estateTypesTitle = data.getStringExtra("title");

            boolean multiUnit = data.getBooleanExtra("multiUnit", false);
            // The unit count is cleared on every new estate type choice, so a count typed for an
            // earlier multi-unit type is not carried over.
            txtFireApartmentUnitCount.setText("");

            if (multiUnit) {
                fireApartmentUnitCountLayout.setVisibility(View.VISIBLE);
            } else {
                fireApartmentUnitCountLayout.setVisibility(View.GONE);
            }

            txtFireEstateTypes.setText(estateTypesTitle);
        }
    }

    /**
     * Stores the structure type id and shows its title. Any result code other than RESULT_OK
     * leaves the previous choice as it was.
     */
    private void onStructureTypesResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            structureTypesId = data.getIntExtra("id", -1);
            String structureTypesTitle = data.getStringExtra("title");
            txtFireStructureTypes.setText(structureTypesTitle);
        }
    }

    /**
     * Stores the area unit price id and shows its title. A cancelled picker changes nothing.
     */
    private void onAreaUnitPricesResult(final ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            areaUnitPricesId = data.getIntExtra("id", -1);
            String areaUnitPricesTitle = data.getStringExtra("title");
            txtFireAreaUnitPrices.setText(areaUnitPricesTitle);
        }
    }

    /**
     * Looks up every view and applies the typefaces: regular (0) for labels and bold (1) for input
     * fields and the next button. It must run before any other method here touches a view.
     */
    public void initUI() {

        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtInsuranceDescription = findViewById(R.id.txtInsuranceDescription);
        txtInsuranceDescription.setTypeface(tf);

        txtFireEstateTypes = findViewById(R.id.txtFireEstateTypes);
        txtFireApartmentUnitCount = findViewById(R.id.txtFireApartmentUnitCount);
        txtFireStructureTypes = findViewById(R.id.txtFireStructureTypes);
        txtFireAreaUnitPrices = findViewById(R.id.txtFireAreaUnitPrices);
        txtFireTotalArea = findViewById(R.id.txtFireTotalArea);
        txtFireAppliancesValue = findViewById(R.id.txtFireAppliancesValue);

        txtFireEstateTypesText = findViewById(R.id.txtFireEstateTypesText);
        txtFireApartmentUnitCountText = findViewById(R.id.txtFireApartmentUnitCountText);
        txtFireStructureTypesText = findViewById(R.id.txtFireStructureTypesText);
        txtFireAreaUnitPricesText = findViewById(R.id.txtFireAreaUnitPricesText);
        txtFireTotalAreaText = findViewById(R.id.txtFireTotalAreaText);
        txtFireAppliancesValueText = findViewById(R.id.txtFireAppliancesValueText);
        txtFireAppliancesValueFee = findViewById(R.id.txtFireAppliancesValueFee);
        txtCoverageText = findViewById(R.id.txtCoverageText);

        txtFireEstateTypes.setTypeface(tf_bold);
        txtFireApartmentUnitCount.setTypeface(tf_bold);
        txtFireStructureTypes.setTypeface(tf_bold);
        txtFireAreaUnitPrices.setTypeface(tf_bold);
        txtFireTotalArea.setTypeface(tf_bold);
        txtFireAppliancesValue.setTypeface(tf_bold);
        txtFireEstateTypesText.setTypeface(tf);
        txtFireApartmentUnitCountText.setTypeface(tf);
        txtFireStructureTypesText.setTypeface(tf);
        txtFireAreaUnitPricesText.setTypeface(tf);
        txtFireTotalAreaText.setTypeface(tf);
        txtFireAppliancesValueText.setTypeface(tf);
        txtFireAppliancesValueFee.setTypeface(tf);
        txtCoverageText.setTypeface(tf);

        btnOpenFireEstateTypes = findViewById(R.id.btnOpenFireEstateTypes);
        btnOpenFireStructureTypes = findViewById(R.id.btnOpenFireStructureTypes);
        btnOpenFireAreaUnitPrices = findViewById(R.id.btnOpenFireAreaUnitPrices);
        Drawable btnImage = ContextCompat.getDrawable(context, R.drawable.icon_arrow_down);
        btnOpenFireEstateTypes.setBackground(btnImage);

        btnImage = ContextCompat.getDrawable(context, R.drawable.icon_arrow_down);
        btnOpenFireStructureTypes.setBackground(btnImage);

        btnImage = ContextCompat.getDrawable(context, R.drawable.icon_arrow_down);
        btnOpenFireAreaUnitPrices.setBackground(btnImage);

        coverageListView = findViewById(R.id.coverageListView);

        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        fireApartmentUnitCountLayout = findViewById(R.id.fireApartmentUnitCountLayout);

        activityLayout = findViewById(R.id.activityLayout);
        // The root layout's parameters come from AppUtils.getLayoutParams.
        activityLayout.setLayoutParams(AppUtils.getLayoutParams(activity, true, 0, 0, 0));

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Records a coverage row being checked or unchecked. Checking adds both the item and its id.
     * Unchecking removes the item and looks through coverageIds for entries equal to its id.
     * Nothing in this class calls it, and any exception is only printed.
     */
    public void isCheckedCheckBoxItem(InsuranceCarBodyCoverageDataItem insuranceCarBodyCoverageDataItem, boolean isChecked) {
        try {
            if (isChecked) {
                tmpCoverageValues.add(insuranceCarBodyCoverageDataItem);
                coverageIds.add(insuranceCarBodyCoverageDataItem.getId());
            } else if (!isChecked) {
                tmpCoverageValues.remove(insuranceCarBodyCoverageDataItem);
                for (int i = 0; i < coverageIds.size(); i++) {
                    if (coverageIds.get(i).equals(insuranceCarBodyCoverageDataItem.getId())) {
                        coverageIds.remove(i);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, showing a message for
     * that field. The unit count is required only while its row is visible, which is the case
     * after a multi-unit estate type was chosen.
     */
    public void confirmClickButton() {
        if (txtFireEstateTypes.getText().length() == 0) {
            AppUtils.showMessage(context, "لطفا نوع ملک را انتخاب کنید.");
        } else if (fireApartmentUnitCountLayout.getVisibility() == View.VISIBLE && txtFireApartmentUnitCount.getText().length() == 0) {
            AppUtils.showMessage(context, "لطفا تعداد کل واحدها را وارد کنید.");
        } else if (txtFireStructureTypes.getText().length() == 0) {
            AppUtils.showMessage(context, "لطفا نوع سازه را انتخاب کنید.");
        } else if (txtFireAreaUnitPrices.getText().length() == 0) {
            AppUtils.showMessage(context, "لطفا قیمت هر متر مربع را انتخاب کنید.");
        } else if (txtFireTotalArea.getText().length() == 0) {
            AppUtils.showMessage(context, "لطفا متراژ ملک بر حسب متر مربع را وارد کنید.");
        } else if (txtFireAppliancesValue.getText().length() == 0) {
            AppUtils.showMessage(context, "لطفا مبلغ ارزش لوازم منزل را وارد کنید.");
        } else {
            // Once every check passes, the overlay is shown and the confirm screen is started with
            // the collected extras.
            transparentLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, FireInsuranceConfirmDetailsActivity.class);
            Bundle bundle = new Bundle();

            // These two lists are not shown on this screen. They are passed on in the same nested
            // and top-level form that onClick uses.
            bundle.putSerializable("ownershipTypesValues", (Serializable) ownershipTypesValues);
            bundle.putSerializable("constructingDatesValues", (Serializable) constructingDatesValues);

            intent.putExtra("BUNDLE", bundle);
            intent.putExtras(bundle);
            DimensionUtils.putTextExtra(txtFireEstateTypes, intent, "estateTypes");
            DimensionUtils.putTextExtra(txtFireApartmentUnitCount, intent, "apartmentUnitCount");
            DimensionUtils.putTextExtra(txtFireStructureTypes, intent, "structureTypes");
            DimensionUtils.putTextExtra(txtFireAreaUnitPrices, intent, "areaUnitPrices");
            // The total area is parsed as an int, so text that is not a whole number or is beyond
            // int range throws NumberFormatException here.
            intent.putExtra("totalArea", Integer.parseInt(txtFireTotalArea.getText().toString()));
            // The commas added by the appliances watcher are removed before parsing, so for
            // example "12,345" is sent as 12345L.
            intent.putExtra("appliancesValue", Long.parseLong(txtFireAppliancesValue.getText().toString().replace(",", "")));
            intent.putExtra("estateTypesId", estateTypesId);
            intent.putExtra("structureTypesId", structureTypesId);
            intent.putExtra("areaUnitPricesId", areaUnitPricesId);
            // The cast depends on coverageIds having been created as an ArrayList in the
            // constructor.
            intent.putIntegerArrayListExtra("coverageIds", (ArrayList<Integer>) coverageIds);
            intent.putExtra("productId", productId);
            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }
}
