/*
 * A selection screen that other screens open with an "originActivity" key string and the choices
 * to show. getBundleExtra matches that key by substring and picks one of two kinds of input. One
 * is a flat string list "result" that a display method cuts into records. The other is a
 * serialized list read from the "BUNDLE" extra. The records are then shown in one of two ways:
 * through an adapter on listView, which the search box filters, or as clickable TextViews added to
 * listViewLayout inside the listLayout scroll view. onResume matches the same key to choose the
 * toolbar title and whether search is hidden. A tapped TextView row sends its choice back with
 * setResult and closes the screen.
 */
package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CityDataItem;
import com.lantatix.mobilemancard.datatypes.FarhangianActiveDistrictsDataItem;
import com.lantatix.mobilemancard.datatypes.IPGHistoryStateDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceBasicInsurerDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceFireEstateTypesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceMedicalExpertisesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;
import com.lantatix.mobilemancard.datatypes.LoanAmountsDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketTicketTypeDataItem;
import com.lantatix.mobilemancard.datatypes.TicketSubjectDataItem;
import com.lantatix.mobilemancard.model.BehamrahStationsInfoAdapter;
import com.lantatix.mobilemancard.model.IPGHistoryStateInfoAdapter;
import com.lantatix.mobilemancard.model.InsuranceBasicInsurerInfoAdapter;
import com.lantatix.mobilemancard.model.InsuranceCarBodyDetailsInfoAdapter;
import com.lantatix.mobilemancard.model.InsuranceElectronicEquipmentBrandAndModelInfoAdapter;
import com.lantatix.mobilemancard.model.InsuranceFireEstateInfoAdapter;
import com.lantatix.mobilemancard.model.InsuranceMedicalLiabilityDetailsInfoAdapter;
import com.lantatix.mobilemancard.model.InsuranceThirdPartyDetailsInfoAdapter;
import com.lantatix.mobilemancard.model.TehranTicketOneWayTicketPurchasedTicketsListInfoAdapter;
import com.lantatix.mobilemancard.model.UserStateCityInfoAdapter;

import androidx.core.content.ContextCompat;
import helpers.ActivityHelper;
import common.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are public and filled on the main thread during onCreate. Each launch fills only the
 * few list fields its originActivity key selects.
 */
public class ListActivity extends AppCompatActivity {

    /**
     * Both hold this activity, set in onCreate. They are passed to every adapter and used to build
     * the hand-made rows.
     */
    public Context context;
    public Activity activity;
    /**
     * listViewLayout is the LinearLayout inside listLayout that receives the hand-built TextView
     * rows. Each display branch makes exactly one of listLayout and listView visible.
     */
    public LinearLayout listViewLayout;
    public ScrollView listLayout;
    /**
     * Read from the intent only when the key contains "serviceType".
     * updateSupportTicketServiceTypeList keeps the child subjects whose parent id equals this
     * value.
     */
    public String supportTicketServiceGroup;
    /**
     * The raw flat string list from the intent's "result" extra. Each display method skips a fixed
     * number of leading entries (3, or 4 for ticket subjects) and groups the rest into records of
     * a fixed size.
     */
    public List<String> result = new ArrayList<>();
    public ArrayList<String> behamrahSourceDestinationValues = new ArrayList<>();
    public ArrayList<CityDataItem> stateCityValues = new ArrayList<>();
    public List<FarhangianActiveDistrictsDataItem> districtsValues = new ArrayList<>();
    public List<LoanAmountsDataItem> loanAmountsValues = new ArrayList<>();
    public List<TicketSubjectDataItem> ticketSubjectValues = new ArrayList<>();
    /**
     * Child subjects parsed from the counted runs that follow each top-level subject in result.
     * Each child carries its parent subject's second entry so it can later be filtered by group.
     */
    public List<TicketSubjectDataItem> ticketSubjectChildValues = new ArrayList<>();

    /**
     * These lists are replaced wholesale by casting a Serializable from the "BUNDLE" extra. Their
     * initial empty lists remain only when no branch assigns them.
     */
    public List<InsuranceThirdPartyBasicDataItem> usingTypesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> vehicleCategoriesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> carBrandsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> carModelValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> carBodyNoDamageDiscountsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> lifeInsuranceValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> bankValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> thirdPartyInsuranceValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> thirdPartyInsuranceDiscountValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> thirdPartyDiscountsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> driverDiscountsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> lifeLossesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> propertyLossesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> driverLossesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> companiesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> productionYearsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> durationsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> insuranceStatusesValues = new ArrayList<>();

    public List<InsuranceBasicInsurerDataItem> healthInsuranceBasicInsurerValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> healthInsuranceMembersValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> electronicEquipmentValues = new ArrayList<>();
    public List<InsuranceFireEstateTypesDataItem> estateTypesValues = new ArrayList<>();
    public List<InsuranceBasicInsurerDataItem> fireInsuranceValues = new ArrayList<>();
    public List<TehranTicketOneWayTicketTicketTypeDataItem> oneWayTicketTicketTypeValues = new ArrayList<>();

    public List<InsuranceMedicalExpertisesDataItem> medicalExpertisesValues = new ArrayList<>();
    public List<InsuranceMedicalExpertisesDataItem> medicalTypesValues = new ArrayList<>();
    public List<InsuranceMedicalExpertisesDataItem> noDamageDiscountValues = new ArrayList<>();
    public List<InsuranceMedicalExpertisesDataItem> gradesValues = new ArrayList<>();

    /**
     * Built locally from three fixed name/code pairs in getBundleExtra, not read from the intent.
     */
    public List<IPGHistoryStateDataItem> ipgHistoryStateValues = new ArrayList<>();

    public ListView listView;
    /**
     * The adapter currently set on listView; the search watcher filters this one. It stays null
     * for the lists drawn as TextViews, and all of those hide the search box in onResume.
     */
    public ArrayAdapter adapter;
    public EditText searchEditText;
    /**
     * The single routing key. getBundleExtra and onResume both test it mostly with contains, so
     * one string can name the calling screen and the list type at once. Branch order then decides
     * which substring wins.
     */
    public String originActivity;
    /**
     * tf is used for search text and row text, and tf_bold for the toolbar title. Both are loaded
     * once in initUI.
     */
    public Typeface tf;
    public Typeface tf_bold;

    /**
     * The order of steps matters here. Views are looked up in initUI before getBundleExtra,
     * because the display methods touch listView, listLayout and searchEditText. The search
     * listener is attached last, after adapter has been set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Fixes the screen to portrait only on API levels below 26 (O). On newer devices the
        // orientation is left as declared elsewhere.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the list stays scrollable
        // above it. STATE_ALWAYS_HIDDEN keeps the keyboard closed when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = this;
        activity = this;
        new ActivityHelper(this).setup();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The built-in title is turned off because onResume writes the title into the custom
        // txtToolbarText view instead. getSupportActionBar is non-null here because
        // setSupportActionBar ran just before.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is parsed and originActivity stays null, while onResume still
        // calls contains on it. Every caller is therefore expected to send at least the
        // originActivity extra.
        if (extras != null) {
            getBundleExtra(extras);
        }

        // Only onTextChanged does any work. The other two callbacks are required by the
        // TextWatcher interface.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Filters the current adapter by the typed text, using whatever matching that
                    // adapter's filter defines, and then sets the adapter on listView again. Any
                    // exception, including the one from a null adapter, is printed and the screen
                    // keeps going.
                    adapter.getFilter().filter(s.toString());
                    listView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Runs after onCreate, and again after every return to this screen. It sets the title and
     * hides search by the same key matching used for routing. It never makes search visible again,
     * so a box hidden in getBundleExtra stays hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // The first matching substring wins. A key that contains several of these words gets the
        // earlier title, which is why the longer "thirdPartyDiscountInsurance" is tested before
        // plain "thirdPartyDiscount" further down.
        if (originActivity.contains("source"))
            txtToolbarText.setText("لیست مبدا");
        else if (originActivity.contains("destination"))
            txtToolbarText.setText("لیست مقصد");
        else if (originActivity.contains("state"))
            txtToolbarText.setText("لیست استان");
        else if (originActivity.contains("city"))
            txtToolbarText.setText("لیست شهر");
        else if (originActivity.contains("activeDistricts")) {
            // Active districts share the city title but are drawn as TextViews with no adapter, so
            // search is removed.
            txtToolbarText.setText("لیست شهر");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("loanAmount")) {
            txtToolbarText.setText("لیست مبلغ وام");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("serviceGroup")) {
            txtToolbarText.setText("لیست گروه خدمات");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("serviceType")) {
            txtToolbarText.setText("لیست نوع خدمات");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("usingType")) {
            txtToolbarText.setText("لیست کاربری خودرو");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("carType")) {
            txtToolbarText.setText("لیست نوع خودرو");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("carBrand"))
            txtToolbarText.setText("لیست برند خودرو");
        else if (originActivity.contains("carModel"))
            txtToolbarText.setText("لیست مدل خودرو");
        else if ((originActivity.contains("CarBodyInsuranceDetailsActivity") || originActivity.contains("CarBodyInsuranceDiscountActivity"))
                && originActivity.contains("noDamage")) {
            // This branch needs both a car body screen name and "noDamage". A medical liability
            // key with "noDamage" therefore skips it and reaches its own branch further down.
            txtToolbarText.setText("لیست تخفیف عدم خسارت");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("lifeInsurance")) {
            txtToolbarText.setText("لیست بیمه عمر");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("longTermAccount")) {
            txtToolbarText.setText("حساب بلند مدت");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("thirdPartyInsurance")) {
            txtToolbarText.setText("بیمه شخص ثالث");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("thirdPartyDiscountInsurance")) {
            txtToolbarText.setText("تخفیف بیمه شخص ثالث");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("carProductionYear")) {
            txtToolbarText.setText("سال ساخت خودرو");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("insuranceStatus")) {
            txtToolbarText.setText("وضعیت بیمه نامه قبلی");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("companies")) {
            txtToolbarText.setText("شرکت بیمه گر قبلی");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("durations")) {
            txtToolbarText.setText("نوع بیمه نامه");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("thirdPartyDiscount")) {
            txtToolbarText.setText("تخفیف بیمه شخص ثالث قبلی");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("driverDiscounts")) {
            txtToolbarText.setText("تخفیف حوادث راننده بیمه نامه قبلی");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("propertyLosses")) {
            txtToolbarText.setText("تعداد خسارت مالی");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("lifeLosses")) {
            txtToolbarText.setText("تعداد خسارت جانی");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("driverLosses")) {
            txtToolbarText.setText("تعداد خسارت حوادث راننده");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("HealthInsuranceDetails")) {
            txtToolbarText.setText("بیمه گر پایه");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("HealthExtraInsured")) {
            txtToolbarText.setText("افراد مازاد");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.contains("ElectronicEquipment")) {
            // Search visibility is left as getBundleExtra set it: hidden for the franchise list
            // and visible for the brand/model list.
            txtToolbarText.setText("بیمه تجهیزات الکترونیکی");
        } else if (originActivity.contains("FireInsuranceDetailsActivity")) {
            // Every fire insurance key carries this screen name, so all of its lists get the same
            // title and no search.
            searchEditText.setVisibility(View.GONE);
            txtToolbarText.setText("بیمه زلزله و آتش سوزی");
        } else if (originActivity.contains("medicalTypes")) {
            searchEditText.setVisibility(View.GONE);
            txtToolbarText.setText("شاخه فعالیت");
        } else if (originActivity.contains("medicalExpertises")) {
            // Expertise lists keep the search box, unlike the other medical lists around it.
            txtToolbarText.setText("تخصص");
        } else if (originActivity.contains("MedicalLiabilityDetailsActivity") && originActivity.contains("noDamage")) {
            txtToolbarText.setText("سابقه عدم خسارت");
        } else if (originActivity.contains("grades")) {
            searchEditText.setVisibility(View.GONE);
            txtToolbarText.setText("آخرین مدرک تحصیلی");
        } else if (originActivity.contains("OneWayTicketPurchasedTickets")) {
            txtToolbarText.setText("لیست بلیت\u200cها");
            searchEditText.setVisibility(View.GONE);
        } else if (originActivity.equals("IPGHistorySearchActivity")) {
            txtToolbarText.setText("لیست وضعیت پرداخت درگاه ipg");
            searchEditText.setVisibility(View.GONE);
        }
    }

    /**
     * super.onBackPressed already finishes the activity, and the extra finish call has no further
     * effect. overridePendingTransition then applies the slide animations to this closing. Row
     * clicks also close the screen through this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Routes by the calling screen name contained in the key. The first five branches parse the
     * flat "result" list into TextView or adapter rows. The later branches take typed Serializable
     * lists from the nested "BUNDLE" extra and set an adapter on listView.
     */
    public void getBundleExtra(Bundle extras) {

        // getString returns null when the key is absent, and the contains calls below need a
        // non-null value.
        originActivity = extras.getString("originActivity");

        if (originActivity.contains("BehamrahActivity")) {
            result = extras.getStringArrayList("result");
            displayBehamrahSourceDestinationList();
        } else if (originActivity.contains("UserProfileActivity") || originActivity.contains("IrancellSimBuyerDetailsActivity")) {
            result = extras.getStringArrayList("result");
            displayStateCityList();
        } else if (originActivity.contains("FarhangianLoanActivity")) {
            // A FarhangianLoanActivity key with neither sub-key parses nothing and leaves both
            // list containers as the layout defines them.
            if (originActivity.contains("activeDistricts")) {
                result = extras.getStringArrayList("result");
                displayFarhangianActiveDistrictsList();
            } else if (originActivity.contains("loanAmount")) {
                result = extras.getStringArrayList("result");
                displayFarhangianLoanAmountList();
            }
        } else if (originActivity.contains("EnterTicketActivity")) {
            // The group id is read only for a service type request. The service group list does
            // not need it.
            if (originActivity.contains("serviceType"))
                supportTicketServiceGroup = extras.getString("supportTicketServiceGroup");
            result = extras.getStringArrayList("result");
            displaySupportTicketSubjectList();
        } else if (originActivity.contains("InsurerDetailsActivity")) {
            result = extras.getStringArrayList("result");
            displayInsurerStateCityList();
        }
        /************************************************ CarBody InsuranceDetails ************************************************/
        else if (originActivity.contains("CarBodyInsuranceDetailsActivity") || originActivity.contains("CarBodyInsuranceDiscountActivity")) {
            // Adapter-based lists use listView, so the scroll layout for hand-built rows is
            // hidden.
            listView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            Intent intent = getIntent();
            // The typed lists travel in a nested Bundle under "BUNDLE". The keys inside are
            // separate from the routing key, such as "usingTypesValues" for a key containing
            // "usingType".
            Bundle bundle = intent.getBundleExtra("BUNDLE");

            if (originActivity.contains("usingType")) {
                // The cast assumes the sender put an ArrayList of this item type under this key. A
                // missing entry yields null, which is then passed to the adapter.
                usingTypesValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("usingTypesValues");
                // The second argument is a list type tag handed to the adapter. It does not always
                // match the routing word, for example "usingCarType" for "usingType".
                updateCarBodyDataList(usingTypesValues, "usingCarType");
            } else if (originActivity.contains("carBrand")) {
                carBrandsValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("carBrandsValues");
                updateCarBodyDataList(carBrandsValues, "carBrand");
            } else if (originActivity.contains("carModel")) {
                carModelValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("carModelValues");
                updateCarBodyDataList(carModelValues, "carModel");
            } else if (originActivity.contains("noDamage")) {
                carBodyNoDamageDiscountsValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("carBodyNoDamageDiscountsValues");
                updateCarBodyDataList(carBodyNoDamageDiscountsValues, "noDamageDiscount");
            } else if (originActivity.contains("lifeInsurance")) {
                lifeInsuranceValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("lifeInsuranceValues");
                updateCarBodyDataList(lifeInsuranceValues, "lifeInsurance");
            } else if (originActivity.contains("longTermAccount")) {
                bankValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("bankValues");
                updateCarBodyDataList(bankValues, "longTermAccount");
            } else if (originActivity.contains("thirdPartyInsurance")) {
                thirdPartyInsuranceValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("thirdPartyInsuranceValues");
                updateCarBodyDataList(thirdPartyInsuranceValues, "thirdPartyInsurance");
            } else if (originActivity.contains("thirdPartyDiscountInsurance")) {
                thirdPartyInsuranceDiscountValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("thirdPartyInsuranceDiscountValues");
                updateCarBodyDataList(thirdPartyInsuranceDiscountValues, "thirdPartyInsuranceDiscount");
            }
        }
        /************************************************ ThirdParty InsuranceDetails ************************************************/
        else if (originActivity.contains("ThirdPartyInsuranceDetailsActivity")) {
            // The same pattern as the car body branch, but with the third-party adapter and a
            // longer set of list types. Here too "thirdPartyDiscount" is tested after the
            // unrelated checks that come before it.
            listView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("BUNDLE");

            if (originActivity.contains("usingType")) {
                usingTypesValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("usingTypesValues");
                updateThirdPartyDataList(usingTypesValues, "usingCarType");
            } else if (originActivity.contains("carType")) {
                vehicleCategoriesValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("vehicleCategoriesValues");
                updateThirdPartyDataList(vehicleCategoriesValues, "carType");
            } else if (originActivity.contains("carBrand")) {
                carBrandsValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("carBrandsValues");
                updateThirdPartyDataList(carBrandsValues, "carBrand");
            } else if (originActivity.contains("carModel")) {
                carModelValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("carModelValues");
                updateThirdPartyDataList(carModelValues, "carModel");
            } else if (originActivity.contains("carProductionYear")) {
                productionYearsValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("productionYearsValues");
                updateThirdPartyDataList(productionYearsValues, "carProductionYear");
            } else if (originActivity.contains("insuranceStatus")) {
                insuranceStatusesValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("insuranceStatusesValues");
                // The tag is plural ("insuranceStatuses") while the routing word is singular
                // ("insuranceStatus").
                updateThirdPartyDataList(insuranceStatusesValues, "insuranceStatuses");
            } else if (originActivity.contains("companies")) {
                companiesValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("companiesValues");
                updateThirdPartyDataList(companiesValues, "companies");
            } else if (originActivity.contains("durations")) {
                durationsValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("durationsValues");
                updateThirdPartyDataList(durationsValues, "durations");
            } else if (originActivity.contains("thirdPartyDiscount")) {
                thirdPartyDiscountsValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("thirdPartyDiscountsValues");
                updateThirdPartyDataList(thirdPartyDiscountsValues, "thirdPartyDiscounts");
            } else if (originActivity.contains("driverDiscounts")) {
                driverDiscountsValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("driverDiscountsValues");
                updateThirdPartyDataList(driverDiscountsValues, "driverDiscounts");
            } else if (originActivity.contains("propertyLosses")) {
                propertyLossesValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("propertyLossesValues");
                updateThirdPartyDataList(propertyLossesValues, "propertyLosses");
            } else if (originActivity.contains("lifeLosses")) {
                lifeLossesValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("lifeLossesValues");
                updateThirdPartyDataList(lifeLossesValues, "lifeLosses");
            } else if (originActivity.contains("driverLosses")) {
                driverLossesValues = (ArrayList<InsuranceThirdPartyBasicDataItem>) bundle.getSerializable("driverLossesValues");
                updateThirdPartyDataList(driverLossesValues, "driverLosses");
            }
        }
        else if (originActivity.contains("HealthInsuranceDetailsActivity") || originActivity.contains("HealthExtraInsuredActivity")) {
            listView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("BUNDLE");

            if (originActivity.contains("HealthInsuranceDetailsActivity")) {
                // Read from key "basicInsurerValues", not a name built from the field name.
                healthInsuranceBasicInsurerValues = (ArrayList<InsuranceBasicInsurerDataItem>) bundle.getSerializable("basicInsurerValues");
                updateBasicInsuranceDetailsDataList(healthInsuranceBasicInsurerValues);
            } else if (originActivity.contains("HealthExtraInsuredActivity")) {
                healthInsuranceMembersValues = (ArrayList<InsuranceBasicInsurerDataItem>) bundle.getSerializable("healthInsuranceMembersValues");
                updateBasicInsuranceDetailsDataList(healthInsuranceMembersValues);
            }
        }
        else if (originActivity.contains("ElectronicEquipmentInsuranceDetailsActivity")) {
            listView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("BUNDLE");

            // The franchise list uses the generic basic insurer adapter with search hidden. Every
            // other electronic equipment list uses the brand/model adapter with search shown.
            if (originActivity.contains("electronicEquipmentFranchises")) {
                searchEditText.setVisibility(View.GONE);
                electronicEquipmentValues = (ArrayList<InsuranceBasicInsurerDataItem>) bundle.getSerializable("electronicEquipmentFranchisesValues");
                updateBasicInsuranceDetailsDataList(electronicEquipmentValues);
            } else {
                searchEditText.setVisibility(View.VISIBLE);
                electronicEquipmentValues = (ArrayList<InsuranceBasicInsurerDataItem>) bundle.getSerializable("electronicEquipmentValues");
                updateElectronicEquipmentBrandAndModelDataList(electronicEquipmentValues);
            }
        }
        else if (originActivity.contains("FireInsuranceDetailsActivity")) {
            listView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("BUNDLE");

            // Estate types have their own item type and adapter. Every other fire list uses
            // InsuranceBasicInsurerDataItem.
            if (originActivity.contains("realty")) {
                estateTypesValues = (ArrayList<InsuranceFireEstateTypesDataItem>) bundle.getSerializable("estateTypesValues");
                updateFireEstateTypesDataList(estateTypesValues);
            } else {
                // Exactly one of four keys is read. If the key names none of them,
                // fireInsuranceValues keeps its earlier value, initially an empty list, and that
                // is what the adapter shows.
                if (originActivity.contains("structureTypes"))
                    fireInsuranceValues = (ArrayList<InsuranceBasicInsurerDataItem>) bundle.getSerializable("structureTypesValues");
                else if (originActivity.contains("areaUnitPrices"))
                    fireInsuranceValues = (ArrayList<InsuranceBasicInsurerDataItem>) bundle.getSerializable("areaUnitPricesValues");
                else if (originActivity.contains("ownershipTypes"))
                    fireInsuranceValues = (ArrayList<InsuranceBasicInsurerDataItem>) bundle.getSerializable("ownershipTypesValues");
                else if (originActivity.contains("constructingDates"))
                    fireInsuranceValues = (ArrayList<InsuranceBasicInsurerDataItem>) bundle.getSerializable("constructingDatesValues");
                updateBasicInsuranceDetailsDataList(fireInsuranceValues);
            }
        }
        else if (originActivity.contains("MedicalLiabilityDetailsActivity")) {
            listView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("BUNDLE");

            if (originActivity.contains("medicalTypes")) {
                medicalTypesValues = (ArrayList<InsuranceMedicalExpertisesDataItem>) bundle.getSerializable("medicalTypesValues");
                updateMedicalLiabilityDataList(medicalTypesValues, "medicalTypes");
            } else if (originActivity.contains("medicalExpertises")) {
                medicalExpertisesValues = (ArrayList<InsuranceMedicalExpertisesDataItem>) bundle.getSerializable("medicalExpertisesValues");
                updateMedicalLiabilityDataList(medicalExpertisesValues, "medicalExpertises");
            } else if (originActivity.contains("noDamageDiscount")) {
                // The Bundle key is plural ("noDamageDiscountsValues") while the routing word is
                // singular.
                noDamageDiscountValues = (ArrayList<InsuranceMedicalExpertisesDataItem>) bundle.getSerializable("noDamageDiscountsValues");
                updateMedicalLiabilityDataList(noDamageDiscountValues, "noDamageDiscount");
            } else if (originActivity.contains("grades")) {
                gradesValues = (ArrayList<InsuranceMedicalExpertisesDataItem>) bundle.getSerializable("gradesValues");
                updateMedicalLiabilityDataList(gradesValues, "grades");
            }
        }
        else if (originActivity.equals("OneWayTicketPurchasedTicketsReportActivity")) {
            listView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("BUNDLE");

            oneWayTicketTicketTypeValues = (ArrayList<TehranTicketOneWayTicketTicketTypeDataItem>) bundle.getSerializable("oneWayTicketTicketTypeValues");
            updateOneWayPurchasedTicketsList(oneWayTicketTicketTypeValues);
        }
        else if (originActivity.equals("IPGHistorySearchActivity")) {
            listView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);

            // The two arrays are parallel: index i pairs a display name with its state code. They
            // must keep the same length and order.
            String[] state_names = new String[]{"تراکنش موفق", "تراکنش ناموفق", "تراکنش نامشخص"};
            String[] state_codes = new String[]{"TRANSACTION_SUCCESS", "TRANSACTION_FAILED", "TRANSACTION_UNKNOWN"};

            for (int i = 0; i < state_names.length; i++) {
                IPGHistoryStateDataItem state = new IPGHistoryStateDataItem(state_names[i], state_codes[i]);
                // These items are appended to the field, not assigned, so calling this method
                // twice would list the states twice.
                ipgHistoryStateValues.add(state);
            }
            updateIPGHistoryStateList(ipgHistoryStateValues);
        }
    }

    /**
     * Builds top-level subjects and their children from result, then draws either the group list
     * or the type list for the chosen group, both as TextViews in the scroll layout.
     */
    public void displaySupportTicketSubjectList() {
        listView.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);

        ArrayList<String> parts = new ArrayList<>();
        ArrayList<String> partsChild = new ArrayList<>();
        String ticketSubject;
        String ticketSubjectId;

        // Layout from index 4: subject, id, child count, then that many (subject, id) pairs,
        // repeated. For example, with "A","7","2","B","8","C","9" starting at index 4, i=5
        // completes the group, i=6 gives count 2, start=7, and children are read at indices 7–8
        // and 9–10. i is then set to 10, and the loop's i++ moves to 11.
        for (int i = 4; i < result.size(); i++) {
            if (parts.size() < 2) {
                parts.add(result.get(i));

                if (parts.size() == 2) {
                    // Both locals take the second entry of the pair. That value becomes the
                    // top-level item's third argument and is the tag stored on each of its
                    // children.
                    ticketSubject = parts.get(1);
                    ticketSubjectId = parts.get(1);
                    TicketSubjectDataItem ticket = new TicketSubjectDataItem(parts.get(0), parts.get(1), ticketSubjectId);
                    ticketSubjectValues.add(ticket);

                    // the entry after a subject holds the number of its child (subject, id) pairs
                    int value = Integer.parseInt(result.get(++i));
                    int start = i + 1;
                    int j;

                    // The inner loop reads exactly 2*value entries after the count. result must
                    // actually hold them, or result.get throws.
                    for (j = start; j < (start + (2 * value)); j++) {

                        if (partsChild.size() < 2) {
                            partsChild.add(result.get(j));

                            if (partsChild.size() == 2) {
                                TicketSubjectDataItem ticketChild = new TicketSubjectDataItem(partsChild.get(0), partsChild.get(1), ticketSubject);
                                ticketSubjectChildValues.add(ticketChild);
                                partsChild.clear();
                            }
                        }
                    }
                    // j has already stepped past the last child entry, so setting i to j-1 lets
                    // the outer i++ land on the next group's subject.
                    i = j - 1;
                    parts.clear();
                }
            }
            // This runs on every pass of the outer loop, so the rows are rebuilt from the items
            // parsed so far, and the final pass leaves the full list. If result has four entries
            // or fewer, nothing is drawn.
            if (originActivity.contains("serviceGroup")) {
                updateSupportTicketServiceGroupList();
            } else if (originActivity.contains("serviceType")) {
                updateSupportTicketServiceTypeList(supportTicketServiceGroup);
            }
        }
    }

    /**
     * Reads (id, name, third field) triples starting at index 3 and draws them as TextView rows.
     * For example, a list of 9 entries gives two districts from indices 3–5 and 6–8. Entries left
     * over after the last full triple are ignored.
     */
    public void displayFarhangianActiveDistrictsList() {
        listView.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);

        ArrayList<String> parts = new ArrayList<>();

        for (int i = 3; i < result.size(); i++) {
            if (parts.size() < 3) {
                parts.add(result.get(i));

                if (parts.size() == 3) {
                    FarhangianActiveDistrictsDataItem districts = new FarhangianActiveDistrictsDataItem(parts.get(0), parts.get(1), parts.get(2));
                    districtsValues.add(districts);
                    parts.clear();
                }
            }
        }
        updateActiveDistrictsList();
    }

    /**
     * Uses the scroll layout with TextView rows. The triple parsing itself matches the active
     * districts method.
     */
    public void displayFarhangianLoanAmountList() {
        listView.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);

        ArrayList<String> parts = new ArrayList<>();

        // Entries 0–2 are skipped, and the rest form (code, priority, value) triples. The value
        // is the raw amount that updateLoanAmountList parses and divides by 10.
        for (int i = 3; i < result.size(); i++) {
            if (parts.size() < 3) {
                parts.add(result.get(i));

                if (parts.size() == 3) {
                    LoanAmountsDataItem amounts = new LoanAmountsDataItem(parts.get(0), parts.get(1), parts.get(2));
                    loanAmountsValues.add(amounts);
                    parts.clear();
                }
            }
        }
        updateLoanAmountList();
    }

    /**
     * Each entry from index 3 becomes one plain-string row. The one-element parts buffer simply
     * copies entries across one at a time.
     */
    public void displayBehamrahSourceDestinationList() {
        listView.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        ArrayList<String> parts = new ArrayList<>();

        for (int i = 3; i < result.size(); i++) {
            if (parts.size() < 1) {
                parts.add(result.get(i));

                if (parts.size() == 1) {
                    behamrahSourceDestinationValues.add(parts.get(0));
                    parts.clear();
                }
            }
        }
        updateBehamrahSourceDestinationList();
    }

    /**
     * Reads (numeric id, name) pairs from index 3. For example, "5","X" becomes CityDataItem(5,
     * "X"). A non-numeric id makes Integer.parseInt throw NumberFormatException, which is not
     * caught here.
     */
    public void displayStateCityList() {
        listView.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        ArrayList<String> parts = new ArrayList<>();

        for (int i = 3; i < result.size(); i++) {
            if (parts.size() < 2) {
                parts.add(result.get(i));

                if (parts.size() == 2) {
                    CityDataItem stateCity = new CityDataItem(Integer.parseInt(parts.get(0)), parts.get(1));
                    stateCityValues.add(stateCity);
                    parts.clear();
                }
            }
        }
        updateStateCityList();
    }

    /**
     * Parses in the same way as displayStateCityList. It calls updateInsurerStateCityList, which
     * currently builds the same UserStateCityInfoAdapter.
     */
    public void displayInsurerStateCityList() {
        listView.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        ArrayList<String> parts = new ArrayList<>();

        for (int i = 3; i < result.size(); i++) {
            if (parts.size() < 2) {
                parts.add(result.get(i));

                if (parts.size() == 2) {
                    CityDataItem insurerStateCity = new CityDataItem(Integer.parseInt(parts.get(0)), parts.get(1));
                    stateCityValues.add(insurerStateCity);
                    parts.clear();
                }
            }
        }
        updateInsurerStateCityList();
    }

    /**
     * Called before any display method, which rely on these views existing. Typeface 0 is the
     * regular font used for rows and 1 the bold font for the title.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setTypeface(tf);

        listView = (ListView) findViewById(R.id.listView);
        listViewLayout = (LinearLayout) findViewById(R.id.listViewLayout);
        listLayout = (ScrollView) findViewById(R.id.listLayout);
    }

    /**
     * Stores the new view in text[i] and also returns it. Its id is set to the index, so the rows
     * of one list carry ids 0 to n-1. setTextSize(11) is in sp, scaled by the user's font setting.
     */
    public TextView createTextView(TextView[] text, int i, ViewGroup.LayoutParams layoutParams) {
        text[i] = new TextView(context);
        text[i].setId(i);
        text[i].setTypeface(tf);
        text[i].setTextSize(11);
        text[i].setTextColor(ContextCompat.getColor(context, R.color.active_mode_color));
        text[i].setGravity(Gravity.CENTER);
        text[i].setLayoutParams(layoutParams);
        return text[i];
    }

    /**
     * Each update method replaces adapter, so the search watcher always filters the list currently
     * on screen.
     */
    public void updateThirdPartyDataList(List<InsuranceThirdPartyBasicDataItem> values, String listType) {
        adapter = new InsuranceThirdPartyDetailsInfoAdapter(activity, context, values, listType);
        listView.setAdapter(adapter);
    }

    public void updateCarBodyDataList(List<InsuranceThirdPartyBasicDataItem> values, String listType) {
        adapter = new InsuranceCarBodyDetailsInfoAdapter(activity, context, values, listType);
        listView.setAdapter(adapter);
    }

    public void updateBasicInsuranceDetailsDataList(List<InsuranceBasicInsurerDataItem> values) {
        adapter = new InsuranceBasicInsurerInfoAdapter(activity, context, values);
        listView.setAdapter(adapter);
    }

    public void updateElectronicEquipmentBrandAndModelDataList(List<InsuranceBasicInsurerDataItem> values) {
        adapter = new InsuranceElectronicEquipmentBrandAndModelInfoAdapter(activity, context, values);
        listView.setAdapter(adapter);
    }

    public void updateFireEstateTypesDataList(List<InsuranceFireEstateTypesDataItem> values) {
        adapter = new InsuranceFireEstateInfoAdapter(activity, context, values);
        listView.setAdapter(adapter);
    }

    public void updateMedicalLiabilityDataList(List<InsuranceMedicalExpertisesDataItem> values, String listType) {
        adapter = new InsuranceMedicalLiabilityDetailsInfoAdapter(activity, context, values, listType);
        listView.setAdapter(adapter);
    }

    /**
     * The adapter receives the field list itself, the same list
     * displayBehamrahSourceDestinationList filled.
     */
    public void updateBehamrahSourceDestinationList() {
        adapter = new BehamrahStationsInfoAdapter(activity, context, behamrahSourceDestinationValues);
        listView.setAdapter(adapter);
    }

    public void updateStateCityList() {
        adapter = new UserStateCityInfoAdapter(activity, context, stateCityValues);
        listView.setAdapter(adapter);
    }

    public void updateInsurerStateCityList() {
        adapter = new UserStateCityInfoAdapter(activity, context, stateCityValues);
        listView.setAdapter(adapter);
    }

    /**
     * Draws districts as fixed-height TextViews. All rows are created first, and then a second
     * loop adds them to listViewLayout in the same order. removeAllViews clears any rows from an
     * earlier call.
     */
    public void updateActiveDistrictsList() {
        listViewLayout.removeAllViews();
        // Converts 35 dp to pixels, rounding by adding 0.5 before truncation. At a density of 2.0
        // this gives (int)70.5 = 70 px; at 1.5 it gives (int)53.0 = 53 px.
        float dpRatio = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, (int) (35 * dpRatio + 0.5f));

        final TextView[] district = new TextView[districtsValues.size()];
        for (int i = 0; i < districtsValues.size(); i++) {

            district[i] = createTextView(district, i, layoutParams);
            district[i].setText(districtsValues.get(i).getName());

            // A final copy of the loop index, so each click listener reads the district at its own
            // position.
            final int finalI = i;
            district[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns "id" and "name" to the caller. setResult must come before
                    // onBackPressed, because the result is delivered when the activity finishes.
                    Intent intent = new Intent();
                    intent.putExtra("id", districtsValues.get(finalI).getId());
                    intent.putExtra("name", districtsValues.get(finalI).getName());
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            });
        }

        for (int i = 0; i < districtsValues.size(); i++) {
            listViewLayout.addView(district[i]);
        }
    }

    /**
     * Lists only the top-level subjects. A tap returns just the subject text, with no id.
     */
    public void updateSupportTicketServiceGroupList() {
        listViewLayout.removeAllViews();
        float dpRatio = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, (int) (35 * dpRatio + 0.5f));

        final TextView[] group = new TextView[ticketSubjectValues.size()];
        for (int i = 0; i < ticketSubjectValues.size(); i++) {

            group[i] = createTextView(group, i, layoutParams);
            group[i].setText(ticketSubjectValues.get(i).getSubject());

            final int finalI = i;
            group[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("subject", ticketSubjectValues.get(finalI).getSubject());
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            });
        }

        for (int i = 0; i < ticketSubjectValues.size(); i++) {
            listViewLayout.addView(group[i]);
        }
    }

    /**
     * Keeps the children whose parent id equals serviceGroup and draws them as rows. serviceGroup
     * must be non-null, because equals is called on it. It is read from the intent only for
     * "serviceType" keys, which are the only keys that reach this method.
     */
    public void updateSupportTicketServiceTypeList(String serviceGroup) {
        List<TicketSubjectDataItem> tmpTicketSubjectChildValues = new ArrayList<>();

        for (int i = 0; i < ticketSubjectChildValues.size(); i++) {
            if (serviceGroup.equals(ticketSubjectChildValues.get(i).getParentSubjectId()))
                tmpTicketSubjectChildValues.add(ticketSubjectChildValues.get(i));
        }

        listViewLayout.removeAllViews();
        float dpRatio = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, (int) (35 * dpRatio + 0.5f));

        final TextView[] type = new TextView[tmpTicketSubjectChildValues.size()];
        for (int i = 0; i < tmpTicketSubjectChildValues.size(); i++) {

            type[i] = createTextView(type, i, layoutParams);
            type[i].setText(tmpTicketSubjectChildValues.get(i).getSubject());

            final int finalI = i;
            type[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The filtered list is effectively final, so the listener can capture it. A
                    // tap returns both the child subject and its subjectId.
                    intent.putExtra("subject", tmpTicketSubjectChildValues.get(finalI).getSubject());
                    intent.putExtra("subjectId", tmpTicketSubjectChildValues.get(finalI).getSubjectId());
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            });
        }

        for (int i = 0; i < tmpTicketSubjectChildValues.size(); i++) {
            listViewLayout.addView(type[i]);
        }
    }

    /**
     * Rows show the stored raw value divided by 10 as a price. The value handed back on a tap is
     * the undivided raw string.
     */
    public void updateLoanAmountList() {
        listViewLayout.removeAllViews();
        float dpRatio = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, (int) (35 * dpRatio + 0.5f));

        final TextView[] amount = new TextView[loanAmountsValues.size()];
        for (int i = 0; i < loanAmountsValues.size(); i++) {

            amount[i] = createTextView(amount, i, layoutParams);
            // Integer division truncates, so "5000000" shows as 500000 and "125" shows as 12. A
            // value that is not a number, or one above Integer.MAX_VALUE, makes parseInt throw.
            amount[i].setText(AppUtils.formatPrice(Integer.parseInt(loanAmountsValues.get(i).getValue()) / 10) + " تومان");

            final int finalI = i;
            amount[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes any open keyboard before the result is set and the screen closes.
                    AppUtils.hideKeyboard(activity);
                    Intent intent = new Intent();
                    intent.putExtra("value", loanAmountsValues.get(finalI).getValue());
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            });
        }

        for (int i = 0; i < loanAmountsValues.size(); i++) {
            listViewLayout.addView(amount[i]);
        }
    }

    /**
     * Routed here only by an exact key match in getBundleExtra. The item list comes from the
     * "BUNDLE" extra.
     */
    public void updateOneWayPurchasedTicketsList(List<TehranTicketOneWayTicketTicketTypeDataItem> values) {
        adapter = new TehranTicketOneWayTicketPurchasedTicketsListInfoAdapter(activity, context, values);
        listView.setAdapter(adapter);
    }

    /**
     * Receives the three fixed states built in getBundleExtra, in the order of the two parallel
     * arrays there.
     */
    public void updateIPGHistoryStateList(List<IPGHistoryStateDataItem> values) {
        adapter = new IPGHistoryStateInfoAdapter(activity, context, values);
        listView.setAdapter(adapter);
    }
}
