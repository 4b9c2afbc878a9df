/*
 * Shows the device type, brand, model and price chosen on an earlier screen and, when the confirm
 * button is released, asks the server for insurance quotes on that device. onCreate builds the
 * views in initUI, then fills them and the ids from the intent extras, so initUI must run first.
 * The touch listener starts an AsyncTask whose background step calls the shared SessionStore API,
 * and onPostExecute either opens ElectronicEquipmentInsuranceActivity with the raw string list or
 * shows an error. The progress dialog and the blur overlay are shared between the task,
 * showNetworkErrorMessage and onResume.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class ElectronicEquipmentInsuranceConfirmDetailsActivity extends AppCompatActivity {
    public CustomProgressDialog progressDialog;
    public Activity activity;
    public Context context;
    public RealtimeBlurView transparentLayout;
    public TextView txtElectronicEquipment, txtElectronicEquipmentBrand, txtElectronicEquipmentModel, txtElectronicEquipmentPrice;
    public TextView txtElectronicEquipmentText, txtElectronicEquipmentBrandText, txtElectronicEquipmentModelText, txtElectronicEquipmentPriceText;
    public Button btnNextPage;
    public Typeface tf, tf_bold;
    /**
     * Shared session object whose api field performs the inquiry request on the background thread.
     */
    public SessionStore inquiryClient = SessionStore.instance;

    public String productId;
    public String electronicEquipment;
    public String electronicEquipmentBrand;
    public String electronicEquipmentModel;
    /**
     * Price as received from the extras; both the label and the request use ten times this value,
     * so 1500 is shown and sent as 15000.
     */
    public int electronicEquipmentPrice;
    /**
     * These ids go into the inquiry unchanged, and Bundle.getInt gives 0 for any key that is
     * absent.
     */
    public int deviceId;
    public int brandId;
    public int modelId;
    public int franchiseId;

    /**
     * Copies the extras into fields and writes the names and scaled price straight into the views,
     * so the views must already have been looked up.
     */
    public void getBundleExtra(Bundle extras) {
        productId = extras.getString("productId");
        electronicEquipment = extras.getString("electronicEquipment");
        electronicEquipmentBrand = extras.getString("electronicEquipmentBrand");
        electronicEquipmentModel = extras.getString("electronicEquipmentModel");
        electronicEquipmentPrice = extras.getInt("electronicEquipmentPrice");
        deviceId = extras.getInt("deviceId");
        brandId = extras.getInt("brandId");
        modelId = extras.getInt("modelId");
        franchiseId = extras.getInt("franchiseId");

        txtElectronicEquipment.setText(electronicEquipment);
        txtElectronicEquipmentBrand.setText(electronicEquipmentBrand);
        txtElectronicEquipmentModel.setText(electronicEquipmentModel);
        txtElectronicEquipmentPrice.setText(AppUtils.formatAmount(electronicEquipmentPrice * 10) + " " + getString(R.string.rial));
    }

    /**
     * Looks up each view once; value fields and the button get the bold typeface, caption labels
     * the regular one.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtElectronicEquipment = findViewById(R.id.txtElectronicEquipment);
        txtElectronicEquipmentBrand = findViewById(R.id.txtElectronicEquipmentBrand);
        txtElectronicEquipmentModel = findViewById(R.id.txtElectronicEquipmentModel);
        txtElectronicEquipmentPrice = findViewById(R.id.txtElectronicEquipmentPrice);

        txtElectronicEquipment.setTypeface(tf_bold);
        txtElectronicEquipmentBrand.setTypeface(tf_bold);
        txtElectronicEquipmentModel.setTypeface(tf_bold);
        txtElectronicEquipmentPrice.setTypeface(tf_bold);

        txtElectronicEquipmentText = findViewById(R.id.txtElectronicEquipmentText);
        txtElectronicEquipmentBrandText = findViewById(R.id.txtElectronicEquipmentBrandText);
        txtElectronicEquipmentModelText = findViewById(R.id.txtElectronicEquipmentModelText);
        txtElectronicEquipmentPriceText = findViewById(R.id.txtElectronicEquipmentPriceText);

        txtElectronicEquipmentText.setTypeface(tf);
        txtElectronicEquipmentBrandText.setTypeface(tf);
        txtElectronicEquipmentModelText.setTypeface(tf);
        txtElectronicEquipmentPriceText.setTypeface(tf);

        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_equipment_insurance_confirm_details);
        // Orientation is locked to portrait only on API levels below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity = this;
        context = this;
        new ActivityHelper(this).apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        (getSupportActionBar()).setDisplayShowTitleEnabled(false);

        // initUI runs before the extras are read because getBundleExtra writes into the views it
        // finds.
        initUI();

        Bundle extras = getIntent().getExtras();
        // Without extras the fields keep their defaults, yet the button still sends a request with
        // those values.
        if (extras != null) {
            getBundleExtra(extras);
        }

        // Button position is captured once here and compared with the touch coordinates on
        // release.
        final float viewX = btnNextPage.getX();
        final float viewY = btnNextPage.getY();
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();

                // DOWN swaps in the pressed background, while UP and CANCEL restore the normal
                // one.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // The request starts only when the release point lies within the rectangle
                        // built from viewX, viewY and the button's current width and height.
                        if ((x >= viewX && x <= (viewX + btnNextPage.getWidth())) && (y >= viewY && y <= (viewY + btnNextPage.getHeight()))) {
                            new getElectronicEquipmentInquiryCustomTask().execute();
                        }
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay that onPostExecute shows before navigating, so it is gone when
        // the user comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarName = findViewById(R.id.txtToolbarText);
        txtToolbarName.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        // After finishing, the slide animation replaces the default exit transition.
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Shared failure path that hides the overlay and dismisses and nulls the dialog, so the next
     * task run creates a fresh one.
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
     * Each tap creates a new instance, because an AsyncTask instance can execute only once.
     */
    public class getElectronicEquipmentInquiryCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getElectronicEquipmentInquiryCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only when none exists, so one left from an earlier run is
                // reused rather than stacked.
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
            // Runs off the main thread and sends the four ids with ten times the price; a null
            // list is later treated as a network failure.
            result = inquiryClient.api.electronicEquipmentInquiry(deviceId, brandId, modelId, franchiseId, electronicEquipmentPrice * 10);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // Result layout as read here: entry 1 is a flag where anything but true means
                // success, and on failure entry 2 holds the message text. A list with fewer than
                // two entries counts as a network failure.
                if (result == null) {
                    showNetworkErrorMessage();
                } else if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // parseBoolean returns true only for the text true in any letter case, so
                    // every other value takes the success branch.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);

                        Intent myIntent = new Intent(context, ElectronicEquipmentInsuranceActivity.class);
                        Bundle b = new Bundle();
                        // The whole raw list is passed on for the next screen to parse, together
                        // with productId.
                        b.putStringArrayList("result", (ArrayList) result);
                        myIntent.putExtras(b);
                        myIntent.putExtra("productId", productId);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage gets the result first, and only when it returns false
                        // is the generic unsuccessful screen shown with entry 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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
}
