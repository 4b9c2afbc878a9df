/*
 * Collects the details of an electronic device insurance order: device type, brand, model,
 * franchise and price. The device types and franchises come from the string list passed in by the
 * launching screen. Brand and model lists are fetched from the web service on demand. Each list
 * opens in ListActivity, and the chosen id and title come back through activityLauncher. The chain
 * runs in order: the chosen deviceId drives the brand request, and the chosen brandId drives the
 * model request. When the form is complete, confirmClickButton forwards the titles, price and ids
 * to ElectronicEquipmentInsuranceConfirmDetailsActivity.
 */
package com.lantatix.mobilemancard.ui.insurance.electronic_equipment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import helpers.ActivityHelper;
import helpers.HelpDialog;
import launcher.ActivityLauncher;
import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state: the four lists hold the id/title pairs offered in ListActivity, and the four ids
 * hold the latest pick. progressDialog is shared by both background tasks, and transparentLayout
 * dims the screen while another screen is on top.
 */
public class ElectronicEquipmentInsuranceDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    public Typeface tf;
    public Typeface tf_bold;

    public Context context;
    public Activity activity;

    public RealtimeBlurView transparentLayout;

    public CustomProgressDialog progressDialog;

    public TextView txtInsuranceDescription;
    public TextView txtElectronicEquipmentText;
    public TextView txtElectronicEquipmentBrandText;
    public TextView txtElectronicEquipmentModelText;
    public TextView txtElectronicEquipmentFranchisesText;
    public TextView txtElectronicEquipmentPriceText;

    public TextView txtElectronicEquipmentPriceFee;

    public EditText txtElectronicEquipment;
    public EditText txtElectronicEquipmentBrand;
    public EditText txtElectronicEquipmentModel;
    public EditText txtElectronicEquipmentFranchises;
    public EditText txtElectronicEquipmentPrice;

    public Button btnOpenElectronicEquipment;
    public Button btnOpenElectronicEquipmentBrand;
    public Button btnOpenElectronicEquipmentModel;
    public Button btnOpenElectronicEquipmentFranchises;
    public Button btnNextPage;

    /**
     * Raw string list from the launching intent, kept as received; initBasicInsuranceDetail reads
     * fixed positions in it.
     */
    public List<String> result = new ArrayList<>();

    /**
     * Filled by initBasicInsuranceDetail and reused by every later opening of the picker; the
     * brand and model lists are refilled on each request instead.
     */
    public List<InsuranceBasicInsurerDataItem> basicInsuranceValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> franchisesValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> electronicEquipmentBrandValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> electronicEquipmentModelValues = new ArrayList<>();

    /**
     * Each id is 0 until chosen and becomes -1 if a result arrives without an "id" extra. deviceId
     * is sent with the brand request and brandId with the model request.
     */
    public int deviceId;
    public int brandId;
    public int modelId;
    public int franchiseId;

    public String productId;

    /**
     * Shared SessionStore singleton; only its webService is used here, by both background tasks.
     */
    public SessionStore themeMode = SessionStore.instance;

    /**
     * Registered as a field initializer, so the registration runs while the activity is
     * constructed, before onCreate.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher =
            ActivityLauncher.registerActivityForResult(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_equipment_insurance_details);

        // Locks portrait only on releases older than Android 8.0; newer releases keep whatever
        // orientation the manifest or system gives.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the keyboard hidden on entry and resizes the layout rather than covering fields
        // when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity = this;
        context = this;

        new ActivityHelper(this).setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        // Extras are optional. Without them the device and franchise lists stay empty and no help
        // dialog is shown.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            getBundleExtra(extras);
        }

        // Reformats the price as the user types. Commas are stripped, the digits are parsed as a
        // long, and the text is rewritten through AppUtils.formatAmount. Example: typing "1234567"
        // parses to 1234567, is replaced by the formatted amount, and the caret moves to the end.
        txtElectronicEquipmentPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The listener is removed before setText, because setText would otherwise call
                    // afterTextChanged again and loop forever. It is added back at the end of the
                    // try block, or in the catch block when parsing fails.
                    txtElectronicEquipmentPrice.removeTextChangedListener(this);
                    String txt = editable.toString();

                    // Remove all provided commas.
                    if (txt.contains(","))
                        txt = txt.replaceAll(",", "");

                    // Tests the field rather than txt, so a text made only of commas still reaches
                    // parseLong, which throws and is handled below.
                    if (txtElectronicEquipmentPrice.getText().length() > 0) {
                        long value = Long.parseLong(txt);

                        txtElectronicEquipmentPrice.setText(AppUtils.formatAmount(value));
                        // setText places the caret at the start, so it is moved back to the end to
                        // let typing continue naturally.
                        txtElectronicEquipmentPrice.setSelection(txtElectronicEquipmentPrice.getText().length());

                        txtElectronicEquipmentPriceFee.setVisibility(View.VISIBLE);
                    } else {
                        // The fee label is visible only while the price field holds text.
                        txtElectronicEquipmentPriceFee.setVisibility(View.GONE);
                    }


                    txtElectronicEquipmentPrice.addTextChangedListener(this);
                } catch (NumberFormatException e) {
                    // Reached on non-digits or on a value beyond the long range. The text stays
                    // unformatted and the fee label keeps its last visibility.
                    e.printStackTrace();
                    txtElectronicEquipmentPrice.addTextChangedListener(this);
                }
            }
        });

        // Read once, during onCreate; the touch handler compares every release against these
        // stored values, not the button's later position.
        final float viewX = btnNextPage.getX();
        final float viewY = btnNextPage.getY();

        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();

                int action = motionEvent.getAction();

                // Gives pressed feedback on touch down; the plain shape is restored on every
                // release, inside the button's bounds or not.
                if (action == MotionEvent.ACTION_DOWN)
                    btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));

                else if (action == MotionEvent.ACTION_UP) {
                    // A release counts as a confirm only when the event point lies in the
                    // rectangle that starts at the stored position and has the button's current
                    // width and height.
                    if ((x >= viewX && x <= (viewX + btnNextPage.getWidth()) && (y >= viewY && y <= (viewY + btnNextPage.getHeight()))))
                        confirmClickButton();

                    btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                    AppUtils.hideKeyboard(activity);
                }

                // Returning false leaves the event unconsumed, so the button's normal touch
                // handling still runs after this one.
                return false;
            }
        });

        txtElectronicEquipment.setOnClickListener(this);
        txtElectronicEquipmentBrand.setOnClickListener(this);
        txtElectronicEquipmentModel.setOnClickListener(this);
        txtElectronicEquipmentFranchises.setOnClickListener(this);
        btnOpenElectronicEquipment.setOnClickListener(this);
        btnOpenElectronicEquipmentBrand.setOnClickListener(this);
        btnOpenElectronicEquipmentModel.setOnClickListener(this);
        btnOpenElectronicEquipmentFranchises.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the dim overlay set before opening another screen, whether that screen returned a
        // result or was cancelled.
        transparentLayout.setVisibility(View.GONE);

        TextView txtVehicleInsuranceToolbar = (TextView) findViewById(R.id.txtToolbarText);
        txtVehicleInsuranceToolbar.setTypeface(tf_bold);
    }

    /**
     * Each text field and its arrow button share a case, so tapping either opens the same picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtElectronicEquipment:
            case R.id.btnOpenElectronicEquipment:
                Intent intent = new Intent(context, ListActivity.class);
                Bundle bundle = new Bundle();
                transparentLayout.setVisibility(View.VISIBLE);

                intent.putExtra("originActivity", "ElectronicEquipmentInsuranceDetailsActivity-electronicEquipment");
                // The list is sent twice, once nested under "BUNDLE" and once merged into the
                // intent's own extras, so ListActivity can read it either way.
                bundle.putSerializable("electronicEquipmentValues", (Serializable) basicInsuranceValues);
                intent.putExtra("BUNDLE", bundle);

                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        // Choosing a device clears the brand and model, because both depend on
                        // deviceId, and enables the brand field for the next step.
                        deviceId = data.getIntExtra("id", -1);
                        String selectedItemTitle = data.getStringExtra("title");
                        txtElectronicEquipment.setText(selectedItemTitle);

                        txtElectronicEquipmentModel.setText("");
                        txtElectronicEquipmentBrand.setText("");
                        txtElectronicEquipmentBrand.setEnabled(true);
                        txtElectronicEquipmentBrand.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                    }
                });
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.txtElectronicEquipmentBrand:
            case R.id.btnOpenElectronicEquipmentBrand:
                // Brand and model lists are not cached. Each tap starts a new request keyed by the
                // current deviceId or brandId.
                new getElectronicEquipmentBrandCustomTask().execute();
                break;
            case R.id.txtElectronicEquipmentModel:
            case R.id.btnOpenElectronicEquipmentModel:
                new getElectronicEquipmentModelCustomTask().execute();
                break;
            case R.id.txtElectronicEquipmentFranchises:
            case R.id.btnOpenElectronicEquipmentFranchises:
                intent = new Intent(context, ListActivity.class);
                bundle = new Bundle();
                transparentLayout.setVisibility(View.VISIBLE);

                intent.putExtra("originActivity", "ElectronicEquipmentInsuranceDetailsActivity-electronicEquipmentFranchises");
                bundle.putSerializable("electronicEquipmentFranchisesValues", (Serializable) franchisesValues);
                intent.putExtra("BUNDLE", bundle);

                intent.putExtras(bundle);
                activityLauncher.launch(intent, result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        // A franchise choice clears nothing, since no other field depends on
                        // franchiseId.
                        franchiseId = data.getIntExtra("id", -1);
                        String selectedItemTitle = data.getStringExtra("title");
                        txtElectronicEquipmentFranchises.setText(selectedItemTitle);
                    }
                });
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
        }
    }

    /**
     * Fetches the brand list for deviceId and opens it in ListActivity. The reply is a string
     * list: index 1 is parsed as a boolean error flag, index 2 holds the server message, and
     * id/title pairs start at index 3.
     */
    public class getElectronicEquipmentBrandCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getElectronicEquipmentBrandCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // Shows a new dialog only when none is active, so overlapping tasks share one
                // dialog. The field is cleared again when it is dismissed.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... arg0) {
            // Runs off the main thread and only stores the reply; every view update waits for
            // onPostExecute.
            result = themeMode.webService.electronicEquipmentBrand(deviceId);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // A null reply is treated as a network failure, and the dialog is dismissed in
                // showNetworkErrorMessage.
                if (this.result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // A reply needs at least the error flag at index 1; anything shorter counts as a
                // network failure.
                if (this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);

                    // Boolean.parseBoolean gives true only for "true" in any letter case, so any
                    // other flag value is read as success.
                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        electronicEquipmentBrandValues.clear();

                        // Groups the items after index 3 into pairs. Example: items
                        // "7","Phone","9","Tablet" give (7,Phone) and (9,Tablet). An odd last item
                        // never completes a pair and is dropped, and a non-numeric id throws into
                        // the catch below.
                        for (int i = 3; i < this.result.size(); i++) {
                            if (tmpResult.size() < 2) {
                                tmpResult.add(this.result.get(i));
                                if (tmpResult.size() == 2) {
                                    InsuranceBasicInsurerDataItem value = new InsuranceBasicInsurerDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1));
                                    electronicEquipmentBrandValues.add(value);
                                    tmpResult.clear();
                                }
                            }
                        }

                        Intent intent = new Intent(context, ListActivity.class);
                        intent.putExtra("originActivity", "ElectronicEquipmentInsuranceDetailsActivity-electronicEquipmentBrand");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("electronicEquipmentValues", (Serializable) electronicEquipmentBrandValues);
                        intent.putExtra("BUNDLE", bundle);

                        intent.putExtras(bundle);
                        activityLauncher.launch(intent, intentResult -> {
                            if (intentResult.getResultCode() == RESULT_OK) {
                                Intent data = intentResult.getData();
                                // A new brand makes the old model stale, so the model is cleared
                                // and its field enabled.
                                brandId = data.getIntExtra("id", -1);
                                String selectedItemTitle = data.getStringExtra("title");
                                txtElectronicEquipmentBrand.setText(selectedItemTitle);

                                txtElectronicEquipmentModel.setText("");
                                txtElectronicEquipmentModel.setEnabled(true);
                                txtElectronicEquipmentModel.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_edit_text));
                            }
                        });
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Show Error Message from Server
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, this.result)) {
                            // Used only when ShowErrorMessage returns false; it shows the server
                            // text from index 2 on the unsuccessful message screen.
                            MessageScreen.unsuccessfulMessageScreen(context, ((Activity) context), "unsuccessful", "", getString(R.string.error), this.result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();

            } catch (Exception e) {
                // A failed parse or a missing index lands here and is reported as a network
                // failure.
                e.printStackTrace();

                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Same flow as the brand task, but it requests models for brandId and stores the result in
     * modelId. It changes no other field.
     */
    public class getElectronicEquipmentModelCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private getElectronicEquipmentModelCustomTask() {
        }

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
        public Void doInBackground(Intent... arg0) {
            // brandId is whatever the brand picker last returned, or 0 if no brand has been chosen
            // yet.
            result = themeMode.webService.electronicEquipmentModel(brandId);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (this.result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (this.result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    transparentLayout.setVisibility(View.VISIBLE);

                    if (!Boolean.parseBoolean(this.result.get(1))) {
                        electronicEquipmentModelValues.clear();

                        for (int i = 3; i < this.result.size(); i++) {
                            if (tmpResult.size() < 2) {
                                tmpResult.add(this.result.get(i));
                                if (tmpResult.size() == 2) {
                                    InsuranceBasicInsurerDataItem value = new InsuranceBasicInsurerDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1));
                                    electronicEquipmentModelValues.add(value);
                                    tmpResult.clear();
                                }
                            }
                        }

                        Intent intent = new Intent(context, ListActivity.class);
                        intent.putExtra("originActivity", "ElectronicEquipmentInsuranceDetailsActivity-electronicEquipmentModel");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("electronicEquipmentValues", (Serializable) electronicEquipmentModelValues);
                        intent.putExtra("BUNDLE", bundle);

                        intent.putExtras(bundle);
                        activityLauncher.launch(intent, intentResult -> {
                            if (intentResult.getResultCode() == RESULT_OK) {
                                Intent data = intentResult.getData();
                                // Only the model is updated here; the price and franchise keep
                                // their values.
                                modelId = data.getIntExtra("id", -1);
                                String selectedItemTitle = data.getStringExtra("title");
                                txtElectronicEquipmentModel.setText(selectedItemTitle);
                            }
                        });
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Show Error Message from Server
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, this.result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, ((Activity) context), "unsuccessful", "", getString(R.string.error), this.result.get(2));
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
     * finish after super closes this screen either way, and the override swaps the default close
     * animation for the slide-to-top pair.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Stores the raw list, builds the device and franchise lists from it, and shows the help
     * dialog each time it is called, even if helpDescription is null.
     */
    public void getBundleExtra(Bundle bundle) {
        result = bundle.getStringArrayList("result");

        initBasicInsuranceDetail(result);

        productId = bundle.getString("productId");

        String helpDescription = bundle.getString("helpDescription");
        new HelpDialog(context).show(helpDescription);
    }

    /**
     * Reads the list by position: index 3 is the description, index 4 the number N of device
     * pairs, indexes 5 to 4+2N the device pairs, and everything after them franchise pairs.
     * Example: N = 2 puts devices at 5..8 and franchises from 9 on.
     */
    public void initBasicInsuranceDetail(List<String> result) {
        List<String> tmpResult = new ArrayList<>();
        List<String> tmpResult2 = new ArrayList<>();

        String insuranceDescription = result.get(3);

        // Shows the description only when it holds real text, treating an empty string and the
        // literal word "null" as absent.
        if (!insuranceDescription.equals("") && !insuranceDescription.equals("null") && !insuranceDescription.equals(null)) {
            txtInsuranceDescription.setVisibility(View.VISIBLE);
            txtInsuranceDescription.setText(insuranceDescription);
        }

        // Both lists are cleared first, so a second call replaces the entries instead of adding to
        // them.
        basicInsuranceValues.clear();
        franchisesValues.clear();
        int i;

        // Equipment types: the count at index 4, then id/title pairs
        for (i = 5; i < (Integer.parseInt(result.get(4)) * 2) + 5; i++) {
            // Builds one item per id/title pair. The loop bound is recomputed on each pass, and a
            // non-numeric count or id throws NumberFormatException out of this method.
            if (tmpResult.size() < 2) {
                tmpResult.add(result.get(i));
                if (tmpResult.size() == 2) {
                    InsuranceBasicInsurerDataItem value = new InsuranceBasicInsurerDataItem(Integer.parseInt(tmpResult.get(0)), tmpResult.get(1));
                    basicInsuranceValues.add(value);
                    tmpResult.clear();
                }
            }
        }

        // Remaining id/title pairs are franchises
        for (; i < result.size(); i++) {
            // The franchise loop continues from where the device loop stopped, so a wrong count at
            // index 4 moves items between the two lists.
            if (tmpResult2.size() < 2) {
                tmpResult2.add(result.get(i));
                if (tmpResult2.size() == 2) {
                    InsuranceBasicInsurerDataItem value = new InsuranceBasicInsurerDataItem(Integer.parseInt(tmpResult2.get(0)), tmpResult2.get(1));
                    franchisesValues.add(value);
                    tmpResult2.clear();
                }
            }
        }
    }

    /**
     * Looks up every view and assigns fonts: typeface 0 for labels and the description, typeface 1
     * for inputs, the fee label and the confirm button. It must run before anything in onCreate
     * touches these fields.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtElectronicEquipment = findViewById(R.id.txtElectronicEquipment);
        txtElectronicEquipmentBrand = findViewById(R.id.txtElectronicEquipmentBrand);
        txtElectronicEquipmentModel = findViewById(R.id.txtElectronicEquipmentModel);
        txtElectronicEquipmentFranchises = findViewById(R.id.txtElectronicEquipmentFranchises);
        txtElectronicEquipmentPrice = findViewById(R.id.txtElectronicEquipmentPrice);

        txtElectronicEquipment.setTypeface(tf_bold);
        txtElectronicEquipmentBrand.setTypeface(tf_bold);
        txtElectronicEquipmentModel.setTypeface(tf_bold);
        txtElectronicEquipmentFranchises.setTypeface(tf_bold);
        txtElectronicEquipmentPrice.setTypeface(tf_bold);

        txtInsuranceDescription = findViewById(R.id.txtInsuranceDescription);

        txtElectronicEquipmentText = findViewById(R.id.txtElectronicEquipmentText);
        txtElectronicEquipmentBrandText = findViewById(R.id.txtElectronicEquipmentBrandText);
        txtElectronicEquipmentModelText = findViewById(R.id.txtElectronicEquipmentModelText);
        txtElectronicEquipmentFranchisesText = findViewById(R.id.txtElectronicEquipmentFranchisesText);
        txtElectronicEquipmentPriceText = findViewById(R.id.txtElectronicEquipmentPriceText);

        txtElectronicEquipmentPriceFee = findViewById(R.id.txtElectronicEquipmentPriceFee);

        txtInsuranceDescription.setTypeface(tf);
        txtElectronicEquipmentText.setTypeface(tf);
        txtElectronicEquipmentBrandText.setTypeface(tf);
        txtElectronicEquipmentModelText.setTypeface(tf);
        txtElectronicEquipmentFranchisesText.setTypeface(tf);
        txtElectronicEquipmentPriceText.setTypeface(tf);

        txtElectronicEquipmentPriceFee.setTypeface(tf_bold);

        btnOpenElectronicEquipment = ((Button) findViewById(R.id.btnOpenElectronicEquipment));
        btnOpenElectronicEquipmentBrand = ((Button) findViewById(R.id.btnOpenElectronicEquipmentBrand));
        btnOpenElectronicEquipmentModel = ((Button) findViewById(R.id.btnOpenElectronicEquipmentModel));
        btnOpenElectronicEquipmentFranchises = ((Button) findViewById(R.id.btnOpenElectronicEquipmentFranchises));

        btnOpenElectronicEquipment.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenElectronicEquipmentBrand.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenElectronicEquipmentModel.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        btnOpenElectronicEquipmentFranchises.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));

        btnNextPage = ((Button) findViewById(R.id.btnNextPage));

        btnNextPage.setTypeface(tf_bold);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Checks the fields in order and stops at the first empty one with a toast. The franchise is
     * not checked, so franchiseId can be 0 when forwarded.
     */
    public void confirmClickButton() {
        if (txtElectronicEquipment.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا نوع وسیله الکترونیکی را انتخاب کنید.");
            return;
        }

        if (txtElectronicEquipmentBrand.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا برند وسیله الکترونیکی را انتخاب کنید.");
            return;
        }

        if (txtElectronicEquipmentModel.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا مدل وسیله الکترونیکی را انتخاب کنید.");
            return;
        }

        if (txtElectronicEquipmentPrice.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا قیمت وسیله الکترونیکی را انتخاب کنید.");
            return;
        }

        int price;
        try {
            // Strips the commas the price watcher inserted and parses an int. Any price above
            // 2,147,483,647 fails here with the same toast, although the watcher accepts it as a
            // long.
            price = Integer.parseInt(txtElectronicEquipmentPrice.getText().toString().replace(",", ""));
        } catch (NumberFormatException e) {
            AppUtils.showToast(context, "لطفا قیمت وسیله الکترونیکی را انتخاب کنید.");
            return;
        }

        // Dims the screen before the confirm page opens; onResume clears it when the user returns.
        transparentLayout.setVisibility(View.VISIBLE);

        // Passes the titles as shown on screen together with the ids from the pickers, plus
        // productId from the launching intent.
        Intent intent = new Intent(context, ElectronicEquipmentInsuranceConfirmDetailsActivity.class);
        intent.putExtra("electronicEquipment", txtElectronicEquipment.getText().toString());
        intent.putExtra("electronicEquipmentBrand", txtElectronicEquipmentBrand.getText().toString());
        intent.putExtra("electronicEquipmentModel", txtElectronicEquipmentModel.getText().toString());
        intent.putExtra("electronicEquipmentPrice", price);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("brandId", brandId);
        intent.putExtra("modelId", modelId);
        intent.putExtra("franchiseId", franchiseId);
        intent.putExtra("productId", productId);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Common failure path for both tasks: it clears the overlay, dismisses and releases the shared
     * dialog so the next task can create one, and shows a toast.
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
