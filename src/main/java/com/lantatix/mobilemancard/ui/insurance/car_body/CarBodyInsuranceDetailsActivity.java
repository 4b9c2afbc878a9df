/*
 * Collects the details of a car for a car-body insurance quote and hands them to
 * CarBodyInsuranceConfirmDetailsActivity. The basic data arrives as one flat string list, either
 * from the launching intent's extras or, when the screen is opened from a link, from a background
 * call to apiClient.carBodyBasicData. initCarDetails splits that list into id/title lists.
 * Choosing a usage type, brand, model or no-damage discount opens ListActivity with the matching
 * list and writes the chosen title back; car models are fetched for the current brandId only when
 * the model field is tapped. The next button checks the fields in a fixed order, maps the chosen
 * titles back to ids and passes everything on. The progress dialog and the transparentLayout
 * overlay are shared by both background tasks and by screen changes.
 */
package com.lantatix.mobilemancard.ui.insurance.car_body;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import a.DimensionUtils;
import helpers.ActivityHelper;
import helpers.HelpDialog;
import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;
import pickermodel.PersianDateSelectionEvent;
import launcher.ActivityLauncher;
import unnamed.StringHelper;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each selectable field, arrow button and radio button sends its clicks to onClick through this
 * class. The next button is handled separately by a touch listener set in onCreate.
 */
public class CarBodyInsuranceDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The fields without the Text suffix (txtUsingCarType, txtCarBrand, txtCarModel,
     * txtNoDamageDiscount, txtCarProductionYear) hold the user's choices. At submit, the first
     * four are matched back to ids by their exact title text. The Text-suffixed views only get the
     * bold typeface.
     */
    public TextView txtInsuranceDescription, txtUsingCarType, txtUsingCarTypeText, txtCarBrand, txtCarBrandText,
            txtCarModel, txtCarModelText, txtCarPriceText, txtPreviousCarBodyInsuranceText, txtNoDamageDiscountText,
            txtCarProductionAreaText, txtCarProductionYearText, txtCarPriceFee, txtNoDamageDiscount,
            txtCarProductionYear;
    /**
     * Holds the price as the user types it, reformatted after every edit. Commas are removed again
     * wherever the value is parsed. The length filter in initUI caps it at 15 characters.
     */
    public EditText txtCarPrice;
    public LinearLayout activityLayout;
    public RelativeLayout mainLayout;
    public Button btnOpenUsingCarType, btnOpenCarBrand, btnOpenCarModel, btnOpenNoDamageDiscount, btnNextPage;
    public RadioButton rbtnInsuranceStatus1, rbtnInsuranceStatus2, rbtnCarProductionArea1, rbtnCarProductionArea2;

    public Context context;
    public Activity activity;
    /**
     * Overlay that is shown just before another screen or message opens. onResume hides it again,
     * and so does showNetworkErrorMessage.
     */
    public RealtimeBlurView transparentLayout;
    /**
     * Shared by both background tasks. A task's onPreExecute creates a dialog only while this is
     * null, so every dismiss below also resets it to null; otherwise a later task would show no
     * dialog.
     */
    public CustomProgressDialog progressDialog;
    /**
     * productId comes from the extras, or from a fixed value on the link path, and is passed
     * unchanged to the confirm screen. description is read from index 3 of the basic-data list.
     */
    public String productId, description;
    /**
     * Drawn on the right side of each radio button in place of the default button graphic. The on
     * and off images are swapped by the four ...IsChecked methods.
     */
    public Drawable radio_on_button, radio_off_button;
    public Typeface tf, tf_bold;

    /**
     * Created as a field initializer, so it exists before onCreate runs. Each launch below
     * supplies its own result callback.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.register(this);
    /**
     * Filled by initCarDetails from the basic-data list; companiesValues holds
     * id/title/third-field triples and the rest id/title pairs. carModelValues is filled only by
     * getCarModelCustomTask, and initCarDetails does not clear it.
     */
    public List<InsuranceThirdPartyBasicDataItem> usingTypesValues = new ArrayList<>(),
            carBrandsValues = new ArrayList<>(), carModelValues = new ArrayList<>(),
            companiesValues = new ArrayList<>(), productionYearsValues = new ArrayList<>(),
            thirdPartyDiscountsValues = new ArrayList<>(), carBodyNoDamageDiscountsValues = new ArrayList<>(),
            coveragesValues = new ArrayList<>(), banksValues = new ArrayList<>();
    /**
     * The raw basic-data list. It is kept so that confirmClickButton can forward it whole to the
     * confirm screen.
     */
    public List<String> result = new ArrayList<>();

    /**
     * Shared session object whose apiClient performs both network calls. onCreate points its
     * currentActivity at this screen.
     */
    public SessionStore insuranceApi = SessionStore.DEFAULT;
    /**
     * Holds -100 until a brand is picked in ListActivity; after that it holds the returned
     * "brandId" extra, or -1 if that extra is absent. getCarModelCustomTask sends whatever value
     * is current.
     */
    public int brandId = -100;

    /**
     * Set only when the launching intent carries a data Uri. It changes how back navigation ends
     * this screen.
     */
    public boolean comeFromDeeplink = false;

    /**
     * initUI must run first, because getBundleExtra and initCarDetails write into views, and the
     * listeners attached at the end need those views too.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_car_body_details);

        // Below API 26 the screen is locked to portrait; from 26 on, the orientation is left to
        // the manifest or system.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The keyboard stays hidden on entry, and the window resizes rather than pans when the
        // keyboard does appear for the price field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;
        // Registers this screen as the session's current activity before any network task is
        // started.
        insuranceApi.currentActivity = this;

        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // The toolbar carries its own title view, txtToolbarText, whose typeface is set in
        // onResume, so the default action-bar title is turned off.
        actionBar.setDisplayShowTitleEnabled(false);

        initUI();

        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();

        // A data Uri means the screen was opened from a link and there are no extras with basic
        // data. The data is therefore fetched with carBodyBasicDataCustomTask.
        if (appLinkData != null) {
            comeFromDeeplink = true;

            // If the main screen is still alive, its static overlay is shown. Otherwise the app is
            // initialized here, since this screen may be the first one created in the process.
            if (MainActivity.activity != null) {
                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
            } else {
                App.initialize(activity);
            }

            // On the link path no productId arrives in extras, so a fixed one is set here.
            productId = "1058624";
            // Starts the basic-data fetch 400 ms after onCreate on the main thread's looper. The
            // progress dialog is then created after the window is set up, not inside onCreate.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //execute the task
                    new carBodyBasicDataCustomTask().execute();
                }
            }, 400);

        } else {
            // Normal path: the caller supplies the basic-data list, productId and help text.
            // Without extras, no lists are filled and the pickers open empty.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                getBundleExtra(extras);
            }
        }

        new ActivityHelper(context).configure(comeFromDeeplink);

        // Read once, here in onCreate, and reused for every later touch; a later move of the
        // button does not update them.
        final float viewX = btnNextPage.getX();
        final float viewY = btnNextPage.getY();

        // Gives press feedback by swapping the background, and submits only on release.
        btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float posX = event.getX();
                float posY = event.getY();

                switch (event.getAction()) {
                    // On press, the clicked background is shown. Nothing is submitted yet.
                    case MotionEvent.ACTION_DOWN:
                        btnNextPage
                                .setBackground(
                                        ContextCompat.getDrawable(
                                                context,
                                                R.drawable.shape_button_clicked
                                        )
                                );
                        break;

                    // The release counts as a submit only when its point lies between viewX and
                    // viewX + width and between viewY and viewY + height. The normal background is
                    // restored either way.
                    case MotionEvent.ACTION_UP:
                        if (posX >= viewX && posX <= (viewX + btnNextPage.getWidth())
                                && posY >= viewY && posY <= (viewY + btnNextPage.getHeight())) {
                            confirmClickButton();
                        }
                        btnNextPage
                                .setBackground(
                                        ContextCompat.getDrawable(
                                                context,
                                                R.drawable.shape_button
                                        )
                                );
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's default touch
                // handling still runs after this.
                return false;
            }
        });

        // Attached after initUI has bound every view these listeners reference.
        textChangeListener();
        onClickListener();
    }

    /**
     * Both branches finish the screen; they differ only in what follows it.
     */
    @Override
    public void onBackPressed() {
        if (comeFromDeeplink) {
            finish();

            // When the main screen no longer exists, the app is restarted at SplashScreenActivity
            // in a new task, clearing activities above it. Otherwise, closing a link-opened screen
            // would leave nothing to return to.
            if (MainActivity.activity == null) {
                Intent i = new Intent(context, SplashScreenActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }

        } else {
            // The normal path closes with a slide animation instead of a relaunch.
            finish();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
        }

        // Runs after finish() in both branches, so the default back handling sees an activity that
        // is already finishing.
        super.onBackPressed();
    }

    /**
     * Needs a "result" list in the extras; a missing list reaches initCarDetails as null and fails
     * there. The help dialog is shown on every normal entry, whatever helpDescription holds.
     */
    public void getBundleExtra(Bundle bundle) {
        result = bundle.getStringArrayList("result");
        initCarDetails(result);

        productId = bundle.getString("productId");
        String helpDescription = bundle.getString("helpDescription");

        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.show(helpDescription);
    }

    /**
     * Binds every view and sets typefaces: AppUtils index 0 goes to tf and index 1 to tf_bold.
     * Arrow buttons get the down-arrow image, and radio buttons start with the off image and no
     * default button graphic.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtInsuranceDescription = findViewById(R.id.txtInsuranceDescription);
        txtInsuranceDescription.setTypeface(tf);

        txtUsingCarType = findViewById(R.id.txtUsingCarType);
        txtCarBrand = findViewById(R.id.txtCarBrand);
        txtCarModel = findViewById(R.id.txtCarModel);
        txtNoDamageDiscount = findViewById(R.id.txtNoDamageDiscount);
        txtCarProductionYear = findViewById(R.id.txtCarProductionYear);

        txtUsingCarType.setTypeface(tf_bold);
        txtCarBrand.setTypeface(tf_bold);
        txtCarModel.setTypeface(tf_bold);
        txtNoDamageDiscount.setTypeface(tf_bold);
        txtCarProductionYear.setTypeface(tf_bold);

        txtCarPrice = findViewById(R.id.txtCarPrice);
        txtCarPrice.setTypeface(tf_bold);
        // A 15-character cap, commas included, keeps the digit count below the 19 digits a long
        // can hold, so Long.parseLong on the stripped text cannot overflow.
        txtCarPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // Gives the first selector the initial focus, so the price EditText does not take it on
        // entry.
        txtUsingCarType.setFocusableInTouchMode(true);
        txtUsingCarType.setFocusable(true);
        txtUsingCarType.requestFocus();

        txtUsingCarTypeText = findViewById(R.id.txtUsingCarTypeText);
        txtCarBrandText = findViewById(R.id.txtCarBrandText);
        txtCarModelText = findViewById(R.id.txtCarModelText);
        txtCarPriceText = findViewById(R.id.txtCarPriceText);
        txtCarPriceFee = findViewById(R.id.txtCarPriceFee);
        txtPreviousCarBodyInsuranceText = findViewById(R.id.txtPreviousCarBodyInsuranceText);
        txtNoDamageDiscountText = findViewById(R.id.txtNoDamageDiscountText);
        txtCarProductionAreaText = findViewById(R.id.txtCarProductionAreaText);
        txtCarProductionYearText = findViewById(R.id.txtCarProductionYearText);

        txtUsingCarTypeText.setTypeface(tf_bold);
        txtCarBrandText.setTypeface(tf_bold);
        txtCarModelText.setTypeface(tf_bold);
        txtCarPriceText.setTypeface(tf_bold);
        txtCarPriceFee.setTypeface(tf_bold);
        txtPreviousCarBodyInsuranceText.setTypeface(tf_bold);
        txtNoDamageDiscountText.setTypeface(tf_bold);
        txtCarProductionAreaText.setTypeface(tf_bold);
        txtCarProductionYearText.setTypeface(tf_bold);

        btnOpenUsingCarType = findViewById(R.id.btnOpenUsingCarType);
        btnOpenCarBrand = findViewById(R.id.btnOpenCarBrand);
        btnOpenCarModel = findViewById(R.id.btnOpenCarModel);
        btnOpenNoDamageDiscount = findViewById(R.id.btnOpenNoDamageDiscount);

        btnOpenUsingCarType
                .setBackground(
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.icon_arrow_down
                        )
                );
        btnOpenCarBrand
                .setBackground(
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.icon_arrow_down
                        )
                );
        btnOpenCarModel
                .setBackground(
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.icon_arrow_down
                        )
                );
        btnOpenNoDamageDiscount
                .setBackground(
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.icon_arrow_down
                        )
                );

        // Loaded once and shared by all four radio buttons. The ...IsChecked methods swap these
        // same instances between the paired buttons.
        radio_on_button = ContextCompat.getDrawable(
                context,
                R.drawable.shape_internet_radio_on_button
        );

        radio_off_button = ContextCompat.getDrawable(
                context,
                R.drawable.shape_internet_radio_off_button
        );

        // With the default button graphic removed, these radio buttons are not in a group that
        // enforces exclusivity; the ...IsChecked methods keep each pair exclusive by hand.
        rbtnInsuranceStatus1 = findViewById(R.id.rbtnInsuranceStatus1);
        rbtnInsuranceStatus1.setTypeface(tf);
        rbtnInsuranceStatus1.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnInsuranceStatus1.setButtonDrawable(null);

        rbtnInsuranceStatus2 = findViewById(R.id.rbtnInsuranceStatus2);
        rbtnInsuranceStatus2.setTypeface(tf);
        rbtnInsuranceStatus2.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnInsuranceStatus2.setButtonDrawable(null);

        rbtnCarProductionArea1 = findViewById(R.id.rbtnCarProductionArea1);
        rbtnCarProductionArea1.setTypeface(tf);
        rbtnCarProductionArea1.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnCarProductionArea1.setButtonDrawable(null);

        rbtnCarProductionArea2 = findViewById(R.id.rbtnCarProductionArea2);
        rbtnCarProductionArea2.setTypeface(tf);
        rbtnCarProductionArea2.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnCarProductionArea2.setButtonDrawable(null);

        btnNextPage = findViewById(R.id.btnNextPage);
        btnNextPage.setTypeface(tf_bold);

        activityLayout = findViewById(R.id.activityLayout);
        LinearLayout.LayoutParams layoutParams = AppUtils.createLayoutParams(
                activity,
                true,
                0,
                0,
                0);

        activityLayout.setLayoutParams(layoutParams);

        mainLayout = findViewById(R.id.mainLayout);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Parses the flat basic-data list in place. Each list is read as a count followed by count×2
     * entries (count×3 for companies). For example, a count "2" at index 4 with entries
     * "7","A","9","B" at 5–8 gives two items (7,A) and (9,B) and moves i to 9. A count that is not
     * an integer, or a list shorter than the counts require, throws.
     */
    public void initCarDetails(final List<String> result) {
        List<String> tmpValue = new ArrayList<>();

        // Every list this method fills is cleared first, so repeated calls do not pile up
        // duplicates. carModelValues is left alone.
        usingTypesValues.clear();
        carBrandsValues.clear();
        companiesValues.clear();
        productionYearsValues.clear();
        thirdPartyDiscountsValues.clear();
        carBodyNoDamageDiscountsValues.clear();
        coveragesValues.clear();
        banksValues.clear();

        // After the description, each list is stored as a count followed by its flattened entries
        int i = 3;

        // Index 3 holds the description; indexes 1 and 2 hold the error flag and message read by
        // the tasks. The description view is made visible only for a non-empty value that is not
        // the text "null". Otherwise it keeps its layout visibility.
        description = result.get(i++);
        if (!description.equals("") && !description.equals("null") && !description.equals(null)) {
            txtInsuranceDescription.setVisibility(View.VISIBLE);
            txtInsuranceDescription.setText(description);
        }

        // tmpValue collects entries until it holds two, builds an item with the first parsed as an
        // int id and the second as the title, then clears. Because the loop reads exactly 2×count
        // entries, tmpValue is empty again when the next list starts.
        int sizeUsingCarType = Integer.parseInt(result.get(i++));
        for (int k = i; k < (i + 2 * sizeUsingCarType); k++) {
            if (tmpValue.size() < 2) {
                tmpValue.add(result.get(k));

                if (tmpValue.size() == 2) {
                    InsuranceThirdPartyBasicDataItem value = new InsuranceThirdPartyBasicDataItem(
                            Integer.parseInt(tmpValue.get(0)),
                            tmpValue.get(1),
                            "");

                    usingTypesValues.add(value);
                    tmpValue.clear();
                }
            }
        }
        // The loop index k is local, so i is moved past this list's entries here, onto the next
        // list's count.
        i += 2 * sizeUsingCarType;

        int sizeCarBrand = Integer.parseInt(result.get(i++));
        for (int k = i; k < (i + 2 * sizeCarBrand); k++) {
            if (tmpValue.size() < 2) {
                tmpValue.add(result.get(k));

                if (tmpValue.size() == 2) {
                    InsuranceThirdPartyBasicDataItem value = new InsuranceThirdPartyBasicDataItem(
                            Integer.parseInt(tmpValue.get(0)),
                            tmpValue.get(1),
                            "");

                    carBrandsValues.add(value);
                    tmpValue.clear();
                }
            }
        }
        i += 2 * sizeCarBrand;

        // Companies use three entries per item, and the third one becomes the item's third
        // constructor argument. With a count of 3, nine entries are read and i advances by 9.
        int sizeCompanies = Integer.parseInt(result.get(i++));
        for (int k = i; k < (i + 3 * sizeCompanies); k++) {
            if (tmpValue.size() < 3) {
                tmpValue.add(result.get(k));

                if (tmpValue.size() == 3) {
                    InsuranceThirdPartyBasicDataItem value = new InsuranceThirdPartyBasicDataItem(
                            Integer.parseInt(tmpValue.get(0)),
                            tmpValue.get(1),
                            tmpValue.get(2));

                    companiesValues.add(value);
                    tmpValue.clear();
                }
            }
        }
        i += 3 * sizeCompanies;

        // Same pair layout as the usage types. Like every list, it is filled even when this screen
        // never reads it back.
        int sizeProductionYears = Integer.parseInt(result.get(i++));
        for (int k = i; k < (i + 2 * sizeProductionYears); k++) {
            if (tmpValue.size() < 2) {
                tmpValue.add(result.get(k));

                if (tmpValue.size() == 2) {
                    InsuranceThirdPartyBasicDataItem value = new InsuranceThirdPartyBasicDataItem(
                            Integer.parseInt(tmpValue.get(0)),
                            tmpValue.get(1),
                            "");

                    productionYearsValues.add(value);
                    tmpValue.clear();
                }
            }
        }
        i += 2 * sizeProductionYears;

        int sizeThirdPartyDiscounts = Integer.parseInt(result.get(i++));
        for (int k = i; k < (i + 2 * sizeThirdPartyDiscounts); k++) {
            if (tmpValue.size() < 2) {
                tmpValue.add(result.get(k));

                if (tmpValue.size() == 2) {
                    InsuranceThirdPartyBasicDataItem value = new InsuranceThirdPartyBasicDataItem(
                            Integer.parseInt(tmpValue.get(0)),
                            tmpValue.get(1),
                            "");

                    thirdPartyDiscountsValues.add(value);
                    tmpValue.clear();
                }
            }
        }
        i += 2 * sizeThirdPartyDiscounts;

        int sizeNoDamageDiscounts = Integer.parseInt(result.get(i++));
        for (int k = i; k < (i + 2 * sizeNoDamageDiscounts); k++) {
            if (tmpValue.size() < 2) {
                tmpValue.add(result.get(k));

                if (tmpValue.size() == 2) {
                    InsuranceThirdPartyBasicDataItem value = new InsuranceThirdPartyBasicDataItem(
                            Integer.parseInt(tmpValue.get(0)),
                            tmpValue.get(1),
                            "");

                    carBodyNoDamageDiscountsValues.add(value);
                    tmpValue.clear();
                }
            }
        }
        i += 2 * sizeNoDamageDiscounts;

        int sizeCoverages = Integer.parseInt(result.get(i++));
        for (int k = i; k < (i + 2 * sizeCoverages); k++) {
            if (tmpValue.size() < 2) {
                tmpValue.add(result.get(k));

                if (tmpValue.size() == 2) {
                    InsuranceThirdPartyBasicDataItem value = new InsuranceThirdPartyBasicDataItem(
                            Integer.parseInt(tmpValue.get(0)),
                            tmpValue.get(1),
                            "");

                    coveragesValues.add(value);
                    tmpValue.clear();
                }
            }
        }
        i += 2 * sizeCoverages;

        // The bank list is the last one read; i is not advanced past it, and any entries after it
        // are ignored.
        int sizeBanks = Integer.parseInt(result.get(i++));
        for (int k = i; k < (i + 2 * sizeBanks); k++) {
            if (tmpValue.size() < 2) {
                tmpValue.add(result.get(k));

                if (tmpValue.size() == 2) {
                    InsuranceThirdPartyBasicDataItem value = new InsuranceThirdPartyBasicDataItem(
                            Integer.parseInt(tmpValue.get(0)),
                            tmpValue.get(1),
                            "");

                    banksValues.add(value);
                    tmpValue.clear();
                }
            }
        }
    }

    /**
     * Linear search that returns the id of the first item whose title equals the given text
     * exactly. Duplicate titles resolve to the earliest item. An empty list or no match returns
     * -100; a null list item title simply never matches.
     */
    public int getValueId(List<InsuranceThirdPartyBasicDataItem> list, String title) {
        for (int i = 0; i < list.size(); i++) {
            if (title.equals(list.get(i).getTitle())) {
                return list.get(i).getId();
            }
        }
        return -100;
    }

    /**
     * Routes the clicks of every field, arrow button and radio button registered in
     * onClickListener.
     */
    @Override
    public void onClick(View view) {
        Intent i = null;
        Bundle bundle = null;
        // A ListActivity intent and a bundle are built on every click, even for cases that never
        // use them.
        i = new Intent(context, ListActivity.class);
        bundle = new Bundle();

        switch (view.getId()) {
            case R.id.txtUsingCarType:
            case R.id.btnOpenUsingCarType:
                transparentLayout.setVisibility(View.VISIBLE);
                // originActivity tells ListActivity which selector opened it.
                i.putExtra("originActivity", "CarBodyInsuranceDetailsActivity-usingType");
                bundle.putSerializable("usingTypesValues", (Serializable) usingTypesValues);
                // The bundle is attached twice, nested under "BUNDLE" and merged into the
                // top-level extras, so the list can be read either way.
                i.putExtra("BUNDLE", bundle);
                i.putExtras(bundle);

                // Only RESULT_OK changes the field; a cancel keeps the old title. The "title"
                // extra becomes the field text that getValueId later matches.
                activityLauncher.launch(i, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String title = data.getStringExtra("title");
                        txtUsingCarType.setText(title);
                    }
                });
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            case R.id.txtCarBrand:
            case R.id.btnOpenCarBrand:
                transparentLayout.setVisibility(View.VISIBLE);
                i.putExtra("originActivity", "CarBodyInsuranceDetailsActivity-carBrand");
                bundle.putSerializable("carBrandsValues", (Serializable) carBrandsValues);
                i.putExtra("BUNDLE", bundle);
                i.putExtras(bundle);
                // Besides showing the title, a chosen brand updates brandId for the model fetch.
                // It also clears any model chosen for a previous brand and enables the model field
                // and its button.
                activityLauncher.launch(i, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        brandId = data.getIntExtra("brandId", -1);
                        String title = data.getStringExtra("title");
                        txtCarBrand.setText(title);
                        // Clearing the model forces a new model choice, so a model from another
                        // brand cannot reach confirmClickButton.
                        txtCarModel.setText("");
                        txtCarModel.setEnabled(true);
                        txtCarModel.setBackground(
                                ContextCompat.getDrawable(
                                        context,
                                        R.drawable.shape_edit_text
                                )
                        );
                        btnOpenCarModel.setEnabled(true);
                    }
                });
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            case R.id.txtCarModel:
            case R.id.btnOpenCarModel:
                // Models are not in the basic data; they are fetched for the current brandId, and
                // the task itself launches ListActivity once they arrive.
                new getCarModelCustomTask().execute();
                break;

            // Reachable only while status 1 is chosen, because rbtnInsuranceStatus2IsChecked
            // disables both of these views.
            case R.id.txtNoDamageDiscount:
            case R.id.btnOpenNoDamageDiscount:
                transparentLayout.setVisibility(View.VISIBLE);
                i.putExtra("originActivity", "CarBodyInsuranceDetailsActivity-noDamage");
                bundle.putSerializable("carBodyNoDamageDiscountsValues", (Serializable) carBodyNoDamageDiscountsValues);
                i.putExtra("BUNDLE", bundle);
                i.putExtras(bundle);
                activityLauncher.launch(i, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String title = data.getStringExtra("title");
                        txtNoDamageDiscount.setText(title);
                    }
                });
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            // Each radio click goes through a method that updates both buttons of its pair, not
            // just the one tapped.
            case R.id.rbtnInsuranceStatus1:
                rbtnInsuranceStatus1IsChecked();
                break;

            case R.id.rbtnInsuranceStatus2:
                rbtnInsuranceStatus2IsChecked();
                break;

            case R.id.rbtnCarProductionArea1:
                rbtnCarProductionArea1IsChecked();
                break;

            case R.id.rbtnCarProductionArea2:
                rbtnCarProductionArea2IsChecked();
                break;

            // Only the text view opens the date picker; there is no arrow button for the
            // production year.
            case R.id.txtCarProductionYear:
                pickerShow();
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first missing one with a toast. Only
     * after all checks pass does it show the overlay and start the confirm screen.
     */
    public void confirmClickButton() {
        AppUtils.hideKeyboard(activity);

        // The usage type, brand and model fields are checked for an empty string, so any title set
        // by ListActivity, even a bare space, passes.
        if (txtUsingCarType.getText().toString().equals("")) {
            AppUtils.showToast(context, "لطفا نوع کاربری خودرو را مشخص کنید.");
            return;
        }

        if (txtCarBrand.getText().toString().equals("")) {
            AppUtils.showToast(context, "لطفا برند خودرو را مشخص کنید.");
            return;
        }

        if (txtCarModel.getText().toString().equals("")) {
            AppUtils.showToast(context, "لطفا مدل خودرو را مشخص کنید.");
            return;
        }

        if (txtCarPrice.getText().toString().equals("")) {
            AppUtils.showToast(context, "لطفا مبلغ خودروی خود را وارد کنید.");
            return;
        }

        if (!rbtnInsuranceStatus1.isChecked() && !rbtnInsuranceStatus2.isChecked()) {
            AppUtils.showToast(context, "لطفا وضعیت بیمه بدنه قبلی خود را مشخص کنید.");
            return;
        }

        // A no-damage discount is required only when the status 1 radio is chosen; with status 2
        // the field is disabled and blank.
        if (rbtnInsuranceStatus1.isChecked() && txtNoDamageDiscount.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا وضعیت عدم خسارت در بیمه بدنه قبلی خود را مشخص کنید.");
            return;
        }

        if (!rbtnCarProductionArea1.isChecked() && !rbtnCarProductionArea2.isChecked()) {
            AppUtils.showToast(context, "لطفا محل تولید خودرو را مشخص کنید.");
            return;
        }

        if (txtCarProductionYear.getText().length() == 0) {
            AppUtils.showToast(context, "لطفا سال ساخت خودرو خود را مشخص کنید.");
            return;
        }

        // Shown before the new screen starts; onResume hides it when the user comes back.
        transparentLayout.setVisibility(View.VISIBLE);

        Intent intent = new Intent(context, CarBodyInsuranceConfirmDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The raw basic-data list is forwarded so the next screen can read the other lists, such
        // as companies and coverages.
        bundle.putStringArrayList("result", (ArrayList<String>) result);
        bundle.putString("usingCarType", txtUsingCarType.getText().toString());
        bundle.putString("carBrand", txtCarBrand.getText().toString());
        bundle.putString("carModel", txtCarModel.getText().toString());
        // Commas added by the price formatter are removed before parsing. The 15-character cap
        // keeps the value inside a long.
        bundle.putLong("carPrice", Long.parseLong(txtCarPrice.getText().toString().replace(",", "")));
        bundle.putString("noDamageDiscount", txtNoDamageDiscount.getText().toString());
        bundle.putString("carProductionYear", txtCarProductionYear.getText().toString());
        // Ids are found by matching the displayed titles against the lists. An unmatched title, or
        // an empty no-damage field, gives -100.
        bundle.putInt("usingTypeId", getValueId(usingTypesValues, txtUsingCarType.getText().toString()));
        bundle.putInt("brandId", getValueId(carBrandsValues, txtCarBrand.getText().toString()));
        bundle.putInt("modelId", getValueId(carModelValues, txtCarModel.getText().toString()));
        bundle.putInt("noDamageDiscountId", getValueId(carBodyNoDamageDiscountsValues, txtNoDamageDiscount.getText().toString()));
        bundle.putString("productionYear", txtCarProductionYear.getText().toString());
        // previousCarBodyInsurance is true when status 1 is checked. imported is true when
        // production area 2 is checked, and area 1 gives false.
        bundle.putBoolean("previousCarBodyInsurance", rbtnInsuranceStatus1.isChecked());
        bundle.putBoolean("imported", rbtnCarProductionArea2.isChecked());

        intent.putExtras(bundle);
        intent.putExtra("productId", productId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }


    /**
     * Marks status 1 as chosen: checked, dark bold text and the on image, with status 2 set to the
     * opposite. It then re-enables the no-damage selector.
     */
    public void rbtnInsuranceStatus1IsChecked() {
        rbtnInsuranceStatus1.setChecked(true);
        rbtnInsuranceStatus2.setChecked(false);

        rbtnInsuranceStatus1.setTextColor(Color.parseColor("#43484c"));
        rbtnInsuranceStatus1.setTypeface(tf_bold);

        rbtnInsuranceStatus2.setTextColor(Color.parseColor("#858585"));
        rbtnInsuranceStatus2.setTypeface(tf);

        rbtnInsuranceStatus1.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnInsuranceStatus2.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);

        // The no-damage choice is cleared on every switch, even back to status 1, so a value
        // picked earlier must be chosen again.
        txtNoDamageDiscount.setText("");
        txtNoDamageDiscount
                .setBackground(
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text
                        )
                );
        txtNoDamageDiscount.setEnabled(true);
        btnOpenNoDamageDiscount.setEnabled(true);
    }

    /**
     * Mirror of status 1. Here the no-damage field is cleared and disabled along with its arrow,
     * so it cannot be set and is skipped by validation.
     */
    public void rbtnInsuranceStatus2IsChecked() {
        rbtnInsuranceStatus1.setChecked(false);
        rbtnInsuranceStatus2.setChecked(true);

        rbtnInsuranceStatus1.setTextColor(Color.parseColor("#858585"));
        rbtnInsuranceStatus1.setTypeface(tf);

        rbtnInsuranceStatus2.setTextColor(Color.parseColor("#43484c"));
        rbtnInsuranceStatus2.setTypeface(tf_bold);

        rbtnInsuranceStatus1.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnInsuranceStatus2.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);

        txtNoDamageDiscount.setText("");
        txtNoDamageDiscount
                .setBackground(
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_edit_text_disable
                        )
                );
        txtNoDamageDiscount.setEnabled(false);
        btnOpenNoDamageDiscount.setEnabled(false);
    }

    /**
     * Same visual swap for the production-area pair. It also hides the keyboard, which may still
     * be open from the price field.
     */
    public void rbtnCarProductionArea1IsChecked() {
        AppUtils.hideKeyboard(activity);

        rbtnCarProductionArea1.setChecked(true);
        rbtnCarProductionArea2.setChecked(false);

        rbtnCarProductionArea1.setTextColor(Color.parseColor("#43484c"));
        rbtnCarProductionArea1.setTypeface(tf_bold);

        rbtnCarProductionArea2.setTextColor(Color.parseColor("#858585"));
        rbtnCarProductionArea2.setTypeface(tf);

        rbtnCarProductionArea1.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
        rbtnCarProductionArea2.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
    }

    public void rbtnCarProductionArea2IsChecked() {
        AppUtils.hideKeyboard(activity);

        rbtnCarProductionArea1.setChecked(false);
        rbtnCarProductionArea2.setChecked(true);

        rbtnCarProductionArea1.setTextColor(Color.parseColor("#858585"));
        rbtnCarProductionArea1.setTypeface(tf);

        rbtnCarProductionArea2.setTextColor(Color.parseColor("#43484c"));
        rbtnCarProductionArea2.setTypeface(tf_bold);

        rbtnCarProductionArea1.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_off_button, null);
        rbtnCarProductionArea2.setCompoundDrawablesWithIntrinsicBounds(null, null, radio_on_button, null);
    }

    /**
     * The picker opens on today's date from SolarDateTimeConvertor, which is split on "/" and read as year,
     * month and day in that order. Years before 1300 cannot be chosen.
     */
    public void pickerShow() {
        Date currentDate = new Date();
        String[] parts = SolarDateTimeConvertor.getCurrentShamsiDate(currentDate).split("/");

        ir.hamsaa.persiandatepicker.PersianDatePickerDialog persianDatePicker = new ir.hamsaa.persiandatepicker.PersianDatePickerDialog(this);
        persianDatePicker.positiveButtonString = "تایید";
        persianDatePicker.negativeButtonString = "انصراف";
        persianDatePicker.todayButtonString = "امروز";

        persianDatePicker.todayButtonVisible = true;
        persianDatePicker.t = Color.parseColor("#ebebeb");
        persianDatePicker.p = Color.parseColor("#ebebeb");
        persianDatePicker.q = Color.BLUE;
        persianDatePicker.actionTextColor = Color.BLUE;
        persianDatePicker.actionTextSize = 14;
        persianDatePicker.negativeTextSize = 14;
        persianDatePicker.o = 14;
        persianDatePicker.setDefaultDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        persianDatePicker.minYear = 1300;
        persianDatePicker.maxYear = -1;
        persianDatePicker.titleType = 1;
        persianDatePicker.showInBottomSheet = true;
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog.typeface = tf;
        // Builds the field text from the chosen Persian date. Day and month are zero-padded to two
        // digits and joined with "/" separators through the two helper calls.
        persianDatePicker.dateSelectedListener = new DateSelectedListener() {
            @Override
            public void onDateSelected(DateSelectionEvent event) {
                // Values under 10 get a leading "0": day 5 becomes "05" and day 23 stays "23".
                // Month is padded the same way, so 12 stays "12".
                String day = "";
                if ((((PersianDateSelectionEvent) event).date.day) < 10) {
                    day = "0" + (((PersianDateSelectionEvent) event).date.day);
                } else {
                    day = "" + (((PersianDateSelectionEvent) event).date.day);
                }

                String month = "";
                if ((((PersianDateSelectionEvent) event).date.month) < 10) {
                    month = "0" + (((PersianDateSelectionEvent) event).date.month);
                } else {
                    month = "" + (((PersianDateSelectionEvent) event).date.month);
                }
                StringBuilder builder = new StringBuilder();
                // The year, the first "/", the padded month and the second "/" go into the
                // builder. The builder and the padded day are then handed to setDateText with the
                // production-year field.
                StringHelper.appendDate(builder, ((PersianDateSelectionEvent) event).date.year, "/", month, "/");
                DimensionUtils.setDateText(builder, day, txtCarProductionYear);
            }

            // Closing the picker without a choice does nothing, so the field keeps its previous
            // text.
            public void onDismissed() {

            }
        };
        persianDatePicker.show();
    }

    /**
     * Common failure path for both tasks: hides the overlay, dismisses the shared dialog and
     * resets it to null for the next task, then shows a toast with the network_failed string.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    /**
     * Fetches basic data on the link path. The background result is kept in this task's own field
     * and copied to the activity only on success.
     */
    public class carBodyBasicDataCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private carBodyBasicDataCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // Creates the shared dialog only when none exists. A failure here is printed and
                // the fetch still runs.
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
            // Runs off the main thread; a null return is treated as a network failure in
            // onPostExecute.
            result = insuranceApi.apiClient.carBodyBasicData();
            return null;
        }


        @Override
        public void onPostExecute(Void param) {
            try {
                // A null result means the call failed; the dialog is dismissed through
                // showNetworkErrorMessage.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // At least two entries are needed to read the flag at index 1. Shorter lists count
                // as network failures, and on any other path the dialog is dismissed here first.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Index 1 is a failure flag: anything other than "true" (ignoring case) means
                    // success. On failure, index 2 is shown as the message.
                    if (!(Boolean.parseBoolean(result.get(1)))) {

                        // The activity keeps the list so confirmClickButton can forward it, then
                        // the lists are parsed from it.
                        CarBodyInsuranceDetailsActivity.this.result = result;
                        initCarDetails(result);

                    } else {
                        // The overlay stays up under the error screen until onResume hides it.
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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

    /**
     * Fetches the models for brandId when the model field is tapped, then opens ListActivity with
     * them. The picker appears only after a successful fetch.
     */
    public class getCarModelCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * Pairs entries into id/title items. It is a fresh list per task, so a leftover from an
         * odd-length response never reaches a later fetch.
         */
        public List<String> tmpResult = new ArrayList<>();

        private getCarModelCustomTask() {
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
        public Void doInBackground(Intent... params) {
            // Uses brandId as it is when the task runs in the background: -100 if no brand has
            // been picked yet.
            result = insuranceApi.apiClient.carBodyGetCarModel(brandId);
            return null;
        }


        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The overlay goes up before the flag is checked, so it covers both the list
                    // screen and the error screen.
                    transparentLayout.setVisibility(View.VISIBLE);
                    if (!(Boolean.parseBoolean(result.get(1)))) {

                        carModelValues.clear();
                        // Model entries start at index 3 and run to the end of the list as
                        // id/title pairs. For example, "12","X","15","Y" give two models; a
                        // trailing unpaired entry stays in tmpResult and is ignored.
                        for (int i = 3; i < result.size(); i++) {
                            if (tmpResult.size() < 2) {
                                tmpResult.add(result.get(i));

                                if (tmpResult.size() == 2) {
                                    InsuranceThirdPartyBasicDataItem value = new InsuranceThirdPartyBasicDataItem(
                                            Integer.parseInt(tmpResult.get(0)),
                                            tmpResult.get(1), "");

                                    carModelValues.add(value);
                                    tmpResult.clear();
                                }
                            }
                        }

                        // Same launch pattern as the other selectors, but with the model list just
                        // fetched.
                        Intent i = new Intent(context, ListActivity.class);
                        i.putExtra("originActivity", "CarBodyInsuranceDetailsActivity-carModel");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("carModelValues", (Serializable) carModelValues);
                        i.putExtra("BUNDLE", bundle);
                        i.putExtras(bundle);
                        // The lambda parameter result is the ActivityResult; inside the lambda it
                        // hides the task's result field.
                        activityLauncher.launch(i, result -> {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                String title = data.getStringExtra("title");
                                txtCarModel.setText(title);
                            }
                        });
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // ShowErrorMessage gets the first chance to handle the failure. Only when
                        // it returns false is the generic error screen shown with the message at
                        // index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity,context,result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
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

    /**
     * A back key press that is not a repeat goes through onBackPressed, so the link-path handling
     * also applies to hardware keys. Held-down repeats fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on first display and on every return from ListActivity, the confirm screen or an error
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay that was shown before leaving this screen.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Reformats the price after each edit. It briefly detaches itself while doing so, because
     * setText would otherwise fire this watcher again and recurse.
     */
    public void textChangeListener() {
        txtCarPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable value) {
                try {
                    // Removed before setText so the watcher's own change does not trigger it
                    // again; every exit path below adds it back.
                    txtCarPrice.removeTextChangedListener(this);

                    // Commas from the previous formatting are removed before parsing, so "1,234"
                    // parses as 1234 and is then formatted again.
                    String givenstring = value.toString();
                    if (givenstring.contains(",")) {
                        givenstring = givenstring.replaceAll(",", "");
                    }

                    // An empty field hides txtCarPriceFee and is not parsed, which avoids a parse
                    // error on "".
                    if (txtCarPrice.getText().length() > 0) {
                        long longVal = Long.parseLong(givenstring);
                        String formattedValue = AppUtils.formatNumber(longVal);
                        txtCarPrice.setText(formattedValue);
                        // After setText the cursor is moved to the end, because the text length
                        // can change once separators are added.
                        txtCarPrice.setSelection(txtCarPrice.getText().length());
                        txtCarPriceFee.setVisibility(View.VISIBLE);
                    } else {
                        txtCarPriceFee.setVisibility(View.GONE);
                    }

                    txtCarPrice.addTextChangedListener(this);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    txtCarPrice.addTextChangedListener(this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence value, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence value, int start, int before, int count) {

            }
        });
    }

    /**
     * Registers this activity as the click listener for every view that onClick switches on.
     * btnNextPage is not registered here; its touch listener handles it.
     */
    public void onClickListener() {
        txtUsingCarType.setOnClickListener(this);
        txtCarBrand.setOnClickListener(this);
        txtCarModel.setOnClickListener(this);
        txtNoDamageDiscount.setOnClickListener(this);

        txtCarProductionYear.setOnClickListener(this);

        btnOpenUsingCarType.setOnClickListener(this);
        btnOpenCarBrand.setOnClickListener(this);
        btnOpenCarModel.setOnClickListener(this);
        btnOpenNoDamageDiscount.setOnClickListener(this);

        rbtnInsuranceStatus1.setOnClickListener(this);
        rbtnInsuranceStatus2.setOnClickListener(this);

        rbtnCarProductionArea1.setOnClickListener(this);
        rbtnCarProductionArea2.setOnClickListener(this);
    }
}
