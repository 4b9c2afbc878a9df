/*
 * Shows a read-only summary of the fire-insurance choices handed in through the launching intent
 * and, when the button is released over itself, sends the matching ids and values to the inquiry
 * API on a background task. Data flows from the intent extras into fields in getBundleExtra, then
 * from those fields into fireInquiry in doInBackground. The string-list result then leads either
 * to a FireInsuranceActivity launch or to an error screen in onPostExecute. The progress dialog
 * and the blur overlay are shared by the task and the activity; the overlay is shown when leaving
 * for another screen and hidden again in onResume.
 */
package com.lantatix.mobilemancard.ui.insurance.fire;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FireInsuranceConfirmDetailsActivity extends AppCompatActivity {

    public Typeface tf;
    public Typeface tf_bold;
    public Context context;
    public Activity activity;

    public LinearLayout fireApartmentUnitCountLayout;

    public TextView txtFireEstateTypes;
    public TextView txtFireApartmentUnitCount;
    public TextView txtFireStructureTypes;
    public TextView txtFireAreaUnitPrices;
    public TextView txtFireTotalArea;
    public TextView txtFireAppliancesValue;

    public TextView txtFireEstateTypesText;
    public TextView txtFireApartmentUnitCountText;
    public TextView txtFireStructureTypesText;
    public TextView txtFireAreaUnitPricesText;
    public TextView txtFireTotalAreaText;
    public TextView txtFireAppliancesValueText;

    public Button btnNextPage;

    public String productId;

    /**
     * These lists come in through the nested bundle and are forwarded unchanged to the next
     * screen; this class only stores them.
     */
    public List<InsuranceBasicInsurerDataItem> ownershipTypesValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> constructingDatesValues = new ArrayList<>();

    /**
     * These labels are only displayed, while the matching id fields and the numeric values are
     * what the inquiry request sends.
     */
    public String estateTypes;
    public String apartmentUnitCount;
    public String structureTypes;
    public String areaUnitPrices;
    public int estateTypesId;
    public int structureTypesId;
    public int areaUnitPricesId;
    public int totalArea;
    public long appliancesValue;

    public SessionStore inquiryService = SessionStore.instance;
    public CustomProgressDialog progressDialog;

    public RealtimeBlurView transparentLayout;

    /**
     * getBundleExtra replaces this list with the intent's list, and Bundle.getIntegerArrayList
     * yields null when the key is absent.
     */
    public List<Integer> coverageIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_insurance_confirm_details);

        if(Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.activity = this;
        this.context = this;

        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run after context is set, since it loads typefaces with it, and before
        // getBundleExtra, which writes into the views it looks up.
        initUI();

        Bundle b = getIntent().getExtras();
        if(b!=null){
            getBundleExtra(b);
        }

        // The position is captured once, at creation, and reused for every later touch.
        final float viewX = btnNextPage.getX();
        final float viewY = btnNextPage.getY();

        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                // ACTION_DOWN swaps in the pressed background; ACTION_UP restores the normal one
                // and hides the keyboard whether or not the press counts.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage.setBackground(androidx.core.content.ContextCompat.getDrawable(context,R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // MotionEvent coordinates are relative to the button and are compared with
                        // the captured position plus the button's size; for example, with a
                        // captured x of 0 and a width of 300, a release at x 150 starts the
                        // inquiry and one at x 320 does not.
                        if (x >= viewX && x <= viewX + btnNextPage.getWidth()
                                && y >= viewY && y <= viewY + btnNextPage.getHeight()) {
                            new getFireInquiryCustomTask().execute();
                        }

                        btnNextPage.setBackground(androidx.core.content.ContextCompat.getDrawable(context,R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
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

        // Clears the overlay that onPostExecute shows before moving to another screen, so it is
        // gone when the user comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top,R.anim.slide_in_top);
    }

    /**
     * Values come from two sources: the two lists from a nested bundle stored under BUNDLE in the
     * intent, and every other value from the extras bundle passed in. The nested bundle and
     * apartmentUnitCount must be present, since both are dereferenced; missing int and long keys
     * read as 0.
     */
    public void getBundleExtra(Bundle bundle){

        Bundle b = getIntent().getBundleExtra("BUNDLE");
        ownershipTypesValues = (ArrayList)b.getSerializable("ownershipTypesValues");
        constructingDatesValues = (ArrayList)b.getSerializable("constructingDatesValues");


        productId = bundle.getString("productId");

        estateTypes = bundle.getString("estateTypes");
        apartmentUnitCount = bundle.getString("apartmentUnitCount");
        structureTypes = bundle.getString("structureTypes");
        areaUnitPrices = bundle.getString("areaUnitPrices");

        totalArea = bundle.getInt("totalArea");
        appliancesValue = bundle.getLong("appliancesValue");

        estateTypesId = bundle.getInt("estateTypesId");
        structureTypesId = bundle.getInt("structureTypesId");
        areaUnitPricesId = bundle.getInt("areaUnitPricesId");
        coverageIds = bundle.getIntegerArrayList("coverageIds");

        // An empty unit count hides its whole row instead of showing a blank value.
        if(apartmentUnitCount.equals(""))
            fireApartmentUnitCountLayout.setVisibility(View.GONE);

        txtFireEstateTypes.setText(estateTypes);
        txtFireApartmentUnitCount.setText(apartmentUnitCount);
        txtFireStructureTypes.setText(structureTypes);
        txtFireAreaUnitPrices.setText(areaUnitPrices);

        // Area is shown as the raw integer followed by a fixed unit label.
        txtFireTotalArea.setText(""+totalArea+" متر مربع");
        // The stored value is multiplied by 10 before formatting, so 5000 is displayed as the
        // formatted form of 50000 followed by the rial string; the inquiry sends the unmultiplied
        // value.
        txtFireAppliancesValue.setText(AppUtils.formatNumber(appliancesValue*10)+" "+getString(R.string.rial));
    }

    /**
     * This is the common failure path for the task: it hides the overlay, dismisses and clears the
     * dialog so the next run creates a new one, and shows a toast.
     */
    public void showNetworkErrorMessage(){

        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog =null;
        }

        AppUtils.showToast(context,getString(R.string.network_failed));
    }

    /**
     * Runs fireInquiry off the UI thread and routes its list result on the UI thread; the outer
     * fields it reads are filled in onCreate before the touch listener is attached.
     */
    public class getFireInquiryCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Holds the API reply, where null means the call failed, index 1 is parsed as a flag whose
         * true value selects the error path, and index 2 supplies the fallback error text.
         */
        public List<String> result = new ArrayList<>();

        private getFireInquiryCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only when none exists, so a run started while one is still
                // open reuses it.
                if (progressDialog == null){
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... arg0) {

            // The request sends the ids and numeric values rather than the display labels, plus
            // the unit count string and coverage list as received.
            result = inquiryService.api.fireInquiry(estateTypesId,apartmentUnitCount,structureTypesId,totalArea,appliancesValue,areaUnitPricesId,coverageIds);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                if(result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // A reply with one entry or none is treated like a network failure.
                if(result.size()>1)
                {
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null ;
                    }

                    // Boolean.parseBoolean yields false for anything other than "true" in any
                    // letter case, so every such value continues to the next screen.
                    if (!Boolean.parseBoolean(result.get(1)))
                    {
                        // The overlay stays up while the next screen is shown and is cleared by
                        // onResume on return.
                        transparentLayout.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, FireInsuranceActivity.class);
                        Bundle b = new Bundle();
                        // The bundle is attached both under BUNDLE and merged into the extras, so
                        // the target can read the result and the lists either way; productId is
                        // added on its own.
                        b.putStringArrayList("result",(ArrayList)result);
                        b.putSerializable("ownershipTypesValues", (Serializable) ownershipTypesValues);
                        b.putSerializable("constructingDatesValues",(Serializable)constructingDatesValues);
                        intent.putExtra("BUNDLE",b);
                        intent.putExtras(b);

                        intent.putExtra("productId",productId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);

                    } else
                    {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage reports whether it displayed something itself; the
                        // generic screen with the text at index 2 is shown only when it did not.
                        boolean isShowError = ShowErrorMessage.ShowErrorMessage(activity,context,result);
                        if (!isShowError){
                            // If the reply has just two entries, get(2) throws and the catch below
                            // falls back to the network message.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                        }
                    }
                }
                else{
                    showNetworkErrorMessage();
                }
            } catch (Exception exp) {
                exp.printStackTrace();

                showNetworkErrorMessage();
            }

        }
    }

    /**
     * Looks up every view, applies the bold typeface to the value views and the button, and
     * applies the regular one to the label views.
     */
    public void initUI(){

        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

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

        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        fireApartmentUnitCountLayout = findViewById(R.id.fireApartmentUnitCountLayout);

        transparentLayout = findViewById(R.id.transparentLayout);
    }
}
