/*
 * Shows a car-body insurance step where the user can add optional discounts (a life insurer, a
 * bank holding a long-term account, a third-party insurer and its discount) and tick coverages,
 * then requests a quote. onCreate builds the views, reads the extras from the previous screen and
 * parses their flat string list into the pick lists, then attaches the switches and pickers. Each
 * picker opens ListActivity through activityLauncher with one list and its own callback, which
 * stores the chosen id and title in this activity's fields. confirmClickButton checks that every
 * switched-on section has a value, then runs carBodyInquiryCustomTask. That task sends the stored
 * ids to the inquiry API and, on success, opens CarBodyInsuranceActivity with the reply.
 */
package com.lantatix.mobilemancard.ui.insurance.car_body;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.content.pm.ActivityInfo;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import launcher.ActivityLauncher;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceCarBodyCoverageDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.InsuranceCarBodyCoveragesInfoAdapter;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarBodyInsuranceDiscountsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Created as a field initializer, so it already exists when onCreate runs. onClick passes each
     * launch its own result callback instead of sharing one handler.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.register(this);
    public Typeface tf;
    public Typeface tf_bold;
    public CustomProgressDialog progressDialog;
    public Activity activity;
    public Context context;
    public String productId;
    /**
     * Filled from the extras in getBundleExtra and passed unchanged to the inquiry call.
     * Bundle.getInt gives 0 for any key that is missing.
     */
    public int usingTypeId, brandId, modelId, noDamageDiscountId;
    public String productionYear;
    public boolean imported;
    public BaseAdapter coverageAdapter;
    public RealtimeBlurView transparentLayout;
    public Button btnNextPage, btnOpenLifeInsurance, btnOpenLongTermAccount;
    public Button btnOpenThirdPartyInsurance, btnOpenThirdPartyInsuranceDiscount;
    public TextView txtLifeInsurance, txtLongTermAccount;
    public TextView txtThirdPartyInsurance, txtThirdPartyInsuranceDiscount;
    public TextView txtCoverageText, txtLifeInsuranceText, txtLongTermAccountText, txtThirdPartyInsuranceText, txtThirdPartyInsuranceDiscountText;
    public Switch switchLifeInsurance, switchLongTermAccount, switchThirdPartyInsurance;
    public ListView coverageListView;
    public LinearLayout activityLayout, lifeInsuranceLayout, longTermAccountLayout, thirdPartyInsuranceLayout;
    /**
     * Each of these lists is refilled by initCarBodyInsuranceDetails from the flat "result" list.
     * The picker lists are sent to ListActivity as Serializable extras.
     */
    public List<InsuranceThirdPartyBasicDataItem> usingTypesValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> brandsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> productionYearsValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> carBodyNoDamageDiscountsValues = new ArrayList<>();
    public List<InsuranceCarBodyCoverageDataItem> coverageValues = new ArrayList<>();
    /**
     * Holds the coverage items currently ticked, kept in step with coverageIds by
     * isCheckedCheckBoxItem.
     */
    public List<InsuranceCarBodyCoverageDataItem> tmpCoverageValues = new ArrayList<>();
    /**
     * lifeInsuranceValues and thirdPartyInsuranceValues receive the same item objects from the
     * insurers section of the parsed list.
     */
    public List<InsuranceThirdPartyBasicDataItem> lifeInsuranceValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> bankValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> thirdPartyInsuranceValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> thirdPartyInsuranceDiscountValues = new ArrayList<>();
    public List<InsuranceThirdPartyBasicDataItem> discountValues = new ArrayList<>();
    /**
     * -100 means nothing is chosen. The ids start at -100 and go back to -100 when a section's
     * switch is turned off, and the inquiry sends them as they are. A result callback stores -1
     * instead if ListActivity returns no id extra.
     */
    public int lifeInsuranceId = -100 , longTermAccountId = -100;
    public int thirdPartyInsuranceId = -100 , thirdPartyInsuranceDiscountId = -100;
    /**
     * The reply from the previous step, as strings in a fixed order that
     * initCarBodyInsuranceDetails walks by index.
     */
    public List<String> result = new ArrayList<>();
    public long carPrice;
    /**
     * Ids of the ticked coverages. carBodyInquiryCustomTask copies this list, and discountIds
     * below, into String arrays before calling the API.
     */
    public List<Integer> coverageIds = new ArrayList<>();
    public List<Integer> discountIds = new ArrayList<>();
    /**
     * Shared session singleton. Its api field performs the car-body inquiry in the background
     * task.
     */
    public SessionStore themeMode = SessionStore.instance;

    /**
     * Only RESULT_OK is acted on. Any other result, such as the user backing out of
     * the list, leaves the previous choice untouched.
     */
    private void onLongTermAccountResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            Intent data = activityResult.getData();
            // getIntExtra falls back to -1, which differs from the -100 "nothing chosen" value.
            // The chosen title is shown in the text field, and that text is what
            // confirmClickButton checks.
            this.longTermAccountId = data.getIntExtra("longTermAccountId", -1);
            String stringExtra = data.getStringExtra("title");
            this.txtLongTermAccount.setText(stringExtra);
        }
    }

    /**
     * Stores the chosen life insurer. A result other than RESULT_OK keeps the earlier choice. The
     * title written into txtLifeInsurance is what confirmClickButton tests, not the id.
     */
    private void onLifeInsuranceResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            Intent data = activityResult.getData();
            this.lifeInsuranceId = data.getIntExtra("lifeInsuranceId", -1);
            String stringExtra = data.getStringExtra("title");
            this.txtLifeInsurance.setText(stringExtra);
        }
    }

    /**
     * Besides storing the insurer, this unlocks the discount picker. The discount field is shown
     * disabled until an insurer is chosen, and onCheckedChanged locks it again when the
     * third-party switch is turned off.
     */
    private void onThirdPartyInsuranceResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            Intent data = activityResult.getData();
            this.thirdPartyInsuranceId = data.getIntExtra("thirdPartyInsuranceId", -1);
            String stringExtra = data.getStringExtra("title");
            this.txtThirdPartyInsurance.setText(stringExtra);
            this.txtThirdPartyInsuranceDiscount.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_edit_text));
            this.txtThirdPartyInsuranceDiscount.setEnabled(true);
            this.btnOpenThirdPartyInsuranceDiscount.setEnabled(true);
        }
    }

    /**
     * Stores the chosen third-party discount and its title. The picker is only enabled after
     * onThirdPartyInsuranceResult has run.
     */
    private void onThirdPartyInsuranceDiscountResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            Intent data = activityResult.getData();
            this.thirdPartyInsuranceDiscountId = data.getIntExtra("thirdPartyInsuranceDiscountId", -1);
            String stringExtra = data.getStringExtra("title");
            this.txtThirdPartyInsuranceDiscount.setText(stringExtra);
        }
    }

    /**
     * Runs when the next-page button is released inside its bounds. The checks run in order and
     * the first section that is switched on but has empty text shows its message and stops. For
     * example, with the third-party switch on, an insurer picked and no discount, the first three
     * checks pass and the fourth shows its message. The checks test the displayed text, not the
     * stored ids.
     */
    public void confirmClickButton() {
        AppUtils.hideKeyboard(this.activity);
        if (this.switchLifeInsurance.isChecked() && this.txtLifeInsurance.getText().length() == 0) {
            AppUtils.showMessage(this.context, "\u0644\u0637\u0641\u0627 \u0628\u06cc\u0645\u0647 \u06af\u0630\u0627\u0631 \u0628\u06cc\u0645\u0647 \u0639\u0645\u0631 \u062e\u0648\u062f \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
            return;
        } else if (this.switchLongTermAccount.isChecked() && this.txtLongTermAccount.getText().length() == 0) {
            AppUtils.showMessage(this.context, "\u0644\u0637\u0641\u0627 \u0628\u0627\u0646\u06a9\u06cc \u06a9\u0647 \u062f\u0631 \u0622\u0646 \u062d\u0633\u0627\u0628 \u0628\u0644\u0646\u062f \u0645\u062f\u062a \u062f\u0627\u0631\u06cc\u062f \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
            return;
        } else if (this.switchThirdPartyInsurance.isChecked() && this.txtThirdPartyInsurance.getText().length() == 0) {
            AppUtils.showMessage(this.context, "\u0644\u0637\u0641\u0627 \u0628\u06cc\u0645\u0647 \u06af\u0630\u0627\u0631 \u0628\u06cc\u0645\u0647 \u0634\u062e\u0635 \u062b\u0627\u0644\u062b \u062e\u0648\u062f \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
            return;
        } else if (this.switchThirdPartyInsurance.isChecked() && this.txtThirdPartyInsuranceDiscount.getText().length() == 0) {
            AppUtils.showMessage(this.context, "\u0644\u0637\u0641\u0627 \u062f\u0631\u0635\u062f \u062a\u062e\u0641\u06cc\u0641 \u0628\u06cc\u0645\u0647 \u0634\u062e\u0635 \u062b\u0627\u0644\u062b \u062e\u0648\u062f \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
            return;
        } else {
            // The empty Intent array only satisfies execute's varargs; doInBackground reads
            // everything from the activity's fields.
            new carBodyInquiryCustomTask().execute(new Intent[0]);
        }
    }

    /**
     * Must run after initUI, because updateCoverageList sets backgrounds on the views and an
     * adapter on the list view that initUI looks up. The "result" list must have the layout
     * initCarBodyInsuranceDetails expects.
     */
    public void getBundleExtra(Bundle bundle) {
        this.result = bundle.getStringArrayList("result");
        this.productId = bundle.getString("productId");
        this.usingTypeId = bundle.getInt("usingTypeId");
        this.brandId = bundle.getInt("brandId");
        this.modelId = bundle.getInt("modelId");
        this.carPrice = bundle.getLong("carPrice");
        this.noDamageDiscountId = bundle.getInt("noDamageDiscountId");
        this.productionYear = bundle.getString("productionYear");
        this.imported = bundle.getBoolean("imported");
        initCarBodyInsuranceDetails(this.result);
        updateCoverageList();
    }

    /**
     * Walks the flat list as a run of sections in a fixed order: using types, brands, insurers,
     * production years, third-party discounts, no-damage discounts, coverages, banks, discounts.
     * Entries 0 to 3 are skipped. Each section is a count followed by that many groups of two
     * strings (id, title), or three for insurers. Each loop leaves i one past its last entry,
     * where the next count is read. For example, with list[4] = "2", using types take indices 5 to
     * 8, and the brands count is read at index 9.
     */
    public void initCarBodyInsuranceDetails(List<String> list) {
        // Raw buffer that collects the strings of one group and is cleared as soon as an item is
        // built. Because the loop bounds are exact multiples of the group size, the buffer is
        // empty when the next section starts.
        ArrayList fields = new ArrayList();
        this.usingTypesValues.clear();
        this.brandsValues.clear();
        this.productionYearsValues.clear();
        this.carBodyNoDamageDiscountsValues.clear();
        this.coverageValues.clear();
        this.lifeInsuranceValues.clear();
        this.thirdPartyInsuranceValues.clear();
        this.thirdPartyInsuranceDiscountValues.clear();
        this.bankValues.clear();
        // Integer.parseInt throws on a non-numeric entry and get throws past the end of the list.
        // Neither is caught in this method, so the list must match the expected layout exactly.
        int usingTypesCount = Integer.parseInt(list.get(4));
        // i starts at 5 so that, if the loop does not run, the brands count is read at index 5,
        // right after the using-types count.
        int i = 5;
        for (int j = 5; j < (usingTypesCount * 2) + 5; j++) {
            if (fields.size() < 2) {
                fields.add(list.get(j));
                if (fields.size() == 2) {
                    this.usingTypesValues.add(new InsuranceThirdPartyBasicDataItem(Integer.parseInt((String) fields.get(0)), (String) fields.get(1), ""));
                    fields.clear();
                }
            }
            i = j + 1;
        }
        int brandsCount = Integer.parseInt(list.get(i));
        int brandsStart = i + 1;
        for (int j = brandsStart; j < (brandsCount * 2) + brandsStart; j++) {
            if (fields.size() < 2) {
                fields.add(list.get(j));
                if (fields.size() == 2) {
                    this.brandsValues.add(new InsuranceThirdPartyBasicDataItem(Integer.parseInt((String) fields.get(0)), (String) fields.get(1), ""));
                    fields.clear();
                }
            }
            i = j + 1;
        }
        // Insurers come in groups of three: id, title and a third string that becomes the item's
        // third value. One shared item goes into both the life and the third-party lists.
        int insurersCount = Integer.parseInt(list.get(i));
        int insurersStart = i + 1;
        for (int j = insurersStart; j < (insurersCount * 3) + insurersStart; j++) {
            if (fields.size() < 3) {
                fields.add(list.get(j));
                if (fields.size() == 3) {
                    InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt((String) fields.get(0)), (String) fields.get(1), (String) fields.get(2));
                    this.lifeInsuranceValues.add(item);
                    this.thirdPartyInsuranceValues.add(item);
                    fields.clear();
                }
            }
            i = j + 1;
        }
        // Production years, like the other two-string sections, get an empty string as the item's
        // third value.
        int productionYearsCount = Integer.parseInt(list.get(i));
        int productionYearsStart = i + 1;
        for (int j = productionYearsStart; j < (productionYearsCount * 2) + productionYearsStart; j++) {
            if (fields.size() < 2) {
                fields.add(list.get(j));
                if (fields.size() == 2) {
                    this.productionYearsValues.add(new InsuranceThirdPartyBasicDataItem(Integer.parseInt((String) fields.get(0)), (String) fields.get(1), ""));
                    fields.clear();
                }
            }
            i = j + 1;
        }
        int thirdPartyDiscountsCount = Integer.parseInt(list.get(i));
        int thirdPartyDiscountsStart = i + 1;
        for (int j = thirdPartyDiscountsStart; j < (thirdPartyDiscountsCount * 2) + thirdPartyDiscountsStart; j++) {
            if (fields.size() < 2) {
                fields.add(list.get(j));
                if (fields.size() == 2) {
                    this.thirdPartyInsuranceDiscountValues.add(new InsuranceThirdPartyBasicDataItem(Integer.parseInt((String) fields.get(0)), (String) fields.get(1), ""));
                    fields.clear();
                }
            }
            i = j + 1;
        }
        int noDamageDiscountsCount = Integer.parseInt(list.get(i));
        int noDamageDiscountsStart = i + 1;
        for (int j = noDamageDiscountsStart; j < (noDamageDiscountsCount * 2) + noDamageDiscountsStart; j++) {
            if (fields.size() < 2) {
                fields.add(list.get(j));
                if (fields.size() == 2) {
                    this.carBodyNoDamageDiscountsValues.add(new InsuranceThirdPartyBasicDataItem(Integer.parseInt((String) fields.get(0)), (String) fields.get(1), ""));
                    fields.clear();
                }
            }
            i = j + 1;
        }
        // Coverages become InsuranceCarBodyCoverageDataItem entries that start unticked. These
        // items feed the adapter built in updateCoverageList.
        int coveragesCount = Integer.parseInt(list.get(i));
        int coveragesStart = i + 1;
        for (int j = coveragesStart; j < (coveragesCount * 2) + coveragesStart; j++) {
            if (fields.size() < 2) {
                fields.add(list.get(j));
                if (fields.size() == 2) {
                    this.coverageValues.add(new InsuranceCarBodyCoverageDataItem(Integer.parseInt((String) fields.get(0)), (String) fields.get(1), false));
                    fields.clear();
                }
            }
            i = j + 1;
        }
        int banksCount = Integer.parseInt(list.get(i));
        int banksStart = i + 1;
        for (int j = banksStart; j < (banksCount * 2) + banksStart; j++) {
            if (fields.size() < 2) {
                fields.add(list.get(j));
                if (fields.size() == 2) {
                    this.bankValues.add(new InsuranceThirdPartyBasicDataItem(Integer.parseInt((String) fields.get(0)), (String) fields.get(1), ""));
                    fields.clear();
                }
            }
            i = j + 1;
        }
        // The final section. Nothing after it reads i, so where the walk ends is not used.
        int discountsCount = Integer.parseInt(list.get(i));
        int discountsStart = i + 1;
        for (int j = discountsStart; j < (discountsCount * 2) + discountsStart; j++) {
            if (fields.size() < 2) {
                fields.add(list.get(j));
                if (fields.size() == 2) {
                    this.discountValues.add(new InsuranceThirdPartyBasicDataItem(Integer.parseInt((String) fields.get(0)), (String) fields.get(1), ""));
                    fields.clear();
                }
            }
            i = j + 1;
        }
    }

    /**
     * Looks up every view and applies the fonts: typeface index 0 goes to the field labels and
     * index 1 to the values, switches and the next button. Every picker button starts with the
     * down-arrow background.
     */
    public void initUI() {
        this.tf = AppUtils.getTypeface(0, this.context);
        this.tf_bold = AppUtils.getTypeface(1, this.context);
        TextView lifeInsuranceView = (TextView) findViewById(R.id.txtLifeInsurance);
        this.txtLifeInsurance = lifeInsuranceView;
        TextView longTermAccountView = (TextView) findViewById(R.id.txtLongTermAccount);
        this.txtLongTermAccount = longTermAccountView;
        TextView thirdPartyInsuranceView = (TextView) findViewById(R.id.txtThirdPartyInsurance);
        this.txtThirdPartyInsurance = thirdPartyInsuranceView;
        TextView thirdPartyInsuranceDiscountView = (TextView) findViewById(R.id.txtThirdPartyInsuranceDiscount);
        this.txtThirdPartyInsuranceDiscount = thirdPartyInsuranceDiscountView;
        lifeInsuranceView.setTypeface(this.tf_bold);
        longTermAccountView.setTypeface(this.tf_bold);
        thirdPartyInsuranceView.setTypeface(this.tf_bold);
        this.txtThirdPartyInsuranceDiscount.setTypeface(this.tf_bold);
        this.txtCoverageText = (TextView) findViewById(R.id.txtCoverageText);
        this.txtLifeInsuranceText = (TextView) findViewById(R.id.txtLifeInsuranceText);
        this.txtLongTermAccountText = (TextView) findViewById(R.id.txtLongTermAccountText);
        this.txtThirdPartyInsuranceText = (TextView) findViewById(R.id.txtThirdPartyInsuranceText);
        this.txtThirdPartyInsuranceDiscountText = (TextView) findViewById(R.id.txtThirdPartyInsuranceDiscountText);
        this.txtCoverageText.setTypeface(this.tf);
        this.txtLifeInsuranceText.setTypeface(this.tf);
        this.txtLongTermAccountText.setTypeface(this.tf);
        this.txtThirdPartyInsuranceText.setTypeface(this.tf);
        this.txtThirdPartyInsuranceDiscountText.setTypeface(this.tf);
        Button lifeInsuranceButton = (Button) findViewById(R.id.btnOpenLifeInsurance);
        this.btnOpenLifeInsurance = lifeInsuranceButton;
        Button longTermAccountButton = (Button) findViewById(R.id.btnOpenLongTermAccount);
        this.btnOpenLongTermAccount = longTermAccountButton;
        Button thirdPartyInsuranceButton = (Button) findViewById(R.id.btnOpenThirdPartyInsurance);
        this.btnOpenThirdPartyInsurance = thirdPartyInsuranceButton;
        Button thirdPartyInsuranceDiscountButton = (Button) findViewById(R.id.btnOpenThirdPartyInsuranceDiscount);
        this.btnOpenThirdPartyInsuranceDiscount = thirdPartyInsuranceDiscountButton;
        lifeInsuranceButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));
        longTermAccountButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));
        thirdPartyInsuranceButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));
        thirdPartyInsuranceDiscountButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));
        Button nextPageButton = (Button) findViewById(R.id.btnNextPage);
        this.btnNextPage = nextPageButton;
        nextPageButton.setTypeface(this.tf_bold);
        this.switchLifeInsurance = (Switch) findViewById(R.id.switchLifeInsurance);
        this.switchLongTermAccount = (Switch) findViewById(R.id.switchLongTermAccount);
        this.switchThirdPartyInsurance = (Switch) findViewById(R.id.switchThirdPartyInsurance);
        this.switchLifeInsurance.setTypeface(this.tf_bold);
        this.switchLongTermAccount.setTypeface(this.tf_bold);
        this.switchThirdPartyInsurance.setTypeface(this.tf_bold);
        this.coverageListView = (ListView) findViewById(R.id.coverageListView);
        this.lifeInsuranceLayout = (LinearLayout) findViewById(R.id.lifeInsuranceLayout);
        this.longTermAccountLayout = (LinearLayout) findViewById(R.id.longTermAccountLayout);
        this.thirdPartyInsuranceLayout = (LinearLayout) findViewById(R.id.thirdPartyInsuranceLayout);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activityLayout);
        this.activityLayout = linearLayout;
        linearLayout.setLayoutParams(AppUtils.getLayoutParams(this.activity, true, getResources().getInteger(R.integer._410), 0, 0));
        // Blur overlay shown while another screen is on top. onClick and the inquiry task show it,
        // and onResume and showNetworkErrorMessage hide it.
        this.transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Keeps tmpCoverageValues and coverageIds in step with a coverage being ticked or unticked.
     * Ticking adds both the item and its id. Unticking removes the item by equals and removes
     * matching id entries. Any exception is printed and swallowed, so the caller never sees a
     * failure.
     */
    public void isCheckedCheckBoxItem(InsuranceCarBodyCoverageDataItem item, boolean checked) {
        try {
            if (checked) {
                this.tmpCoverageValues.add(item);
                this.coverageIds.add(item.getId());
            } else if (!checked) {
                this.tmpCoverageValues.remove(item);
                for (int i = 0; i < this.coverageIds.size(); i++) {
                    // equals compares the Integer values. == on boxed Integers compares identity
                    // and can miss ids outside the small-value cache.
                    if (this.coverageIds.get(i).equals(item.getId())) {
                        this.coverageIds.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen and plays the slide-to-top animation in place of the default transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Turning a switch on only reveals its section. Turning it off clears the text, restores the
     * default backgrounds, hides the section and resets the id to -100, so a hidden choice is
     * neither validated nor sent. Turning off the third-party switch also clears and locks the
     * discount picker, because a discount only applies with an insurer.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchLifeInsurance:
                if (isChecked) {
                    this.lifeInsuranceLayout.setVisibility(View.VISIBLE);
                    return;
                }
                this.btnOpenLifeInsurance.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));
                this.txtLifeInsurance.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_edit_text));
                this.txtLifeInsurance.setText("");
                this.lifeInsuranceLayout.setVisibility(View.GONE);
                this.lifeInsuranceId = -100;
                return;
            case R.id.switchLongTermAccount:
                if (isChecked) {
                    this.longTermAccountLayout.setVisibility(View.VISIBLE);
                    return;
                }
                this.btnOpenLongTermAccount.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));
                this.txtLongTermAccount.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_edit_text));
                this.txtLongTermAccount.setText("");
                this.longTermAccountLayout.setVisibility(View.GONE);
                this.longTermAccountId = -100;
                return;
            case R.id.switchThirdPartyInsurance:
                if (isChecked) {
                    this.thirdPartyInsuranceLayout.setVisibility(View.VISIBLE);
                    return;
                }
                this.btnOpenThirdPartyInsurance.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));
                this.txtThirdPartyInsurance.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_edit_text));
                this.txtThirdPartyInsurance.setText("");
                this.thirdPartyInsuranceLayout.setVisibility(View.GONE);
                this.thirdPartyInsuranceId = -100;
                this.btnOpenThirdPartyInsuranceDiscount.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));
                this.txtThirdPartyInsuranceDiscount.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_edit_text_disable));
                this.txtThirdPartyInsuranceDiscount.setText("");
                this.txtThirdPartyInsuranceDiscount.setEnabled(false);
                this.btnOpenThirdPartyInsuranceDiscount.setEnabled(false);
                this.thirdPartyInsuranceDiscountId = -100;
                return;
            default:
                return;
        }
    }

    /**
     * Both the text field and the arrow button of each picker open ListActivity. The
     * "originActivity" tag tells ListActivity which list it is showing, and the result goes to the
     * matching on...Result callback. The blur overlay is shown as a backdrop and cleared in
     * onResume when this screen returns.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent(this.context, ListActivity.class);
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.btnOpenLifeInsurance:
            case R.id.txtLifeInsurance:
                this.transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "CarBodyInsuranceDiscountActivity-lifeInsurance");
                // The Serializable cast works because the list is an ArrayList. The key name tells
                // ListActivity which list it received.
                bundle.putSerializable("lifeInsuranceValues", (Serializable) this.lifeInsuranceValues);
                intent.putExtra("BUNDLE", bundle);
                // The same bundle is stored both nested under "BUNDLE" and merged into the
                // top-level extras, so the list can be read either way.
                intent.putExtras(bundle);
                this.activityLauncher.launch(intent, this::onLifeInsuranceResult);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return;
            case R.id.btnOpenLongTermAccount:
            case R.id.txtLongTermAccount:
                this.transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "CarBodyInsuranceDiscountActivity-longTermAccount");
                bundle.putSerializable("bankValues", (Serializable) this.bankValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                this.activityLauncher.launch(intent, this::onLongTermAccountResult);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return;
            case R.id.btnOpenThirdPartyInsurance:
            case R.id.txtThirdPartyInsurance:
                this.transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "CarBodyInsuranceDiscountActivity-thirdPartyInsurance");
                bundle.putSerializable("thirdPartyInsuranceValues", (Serializable) this.thirdPartyInsuranceValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                this.activityLauncher.launch(intent, this::onThirdPartyInsuranceResult);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return;
            case R.id.btnOpenThirdPartyInsuranceDiscount:
            case R.id.txtThirdPartyInsuranceDiscount:
                this.transparentLayout.setVisibility(View.VISIBLE);
                intent.putExtra("originActivity", "CarBodyInsuranceDiscountActivity-thirdPartyDiscountInsurance");
                bundle.putSerializable("thirdPartyInsuranceDiscountValues", (Serializable) this.thirdPartyInsuranceDiscountValues);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtras(bundle);
                this.activityLauncher.launch(intent, this::onThirdPartyInsuranceDiscountResult);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                return;
            default:
                return;
        }
    }

    /**
     * The order matters: context and activity are set before initUI uses them, initUI runs before
     * getBundleExtra touches the views, and the listeners are attached last. Extras are optional;
     * without them the lists stay empty and the coverage list gets no adapter.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_insurance_car_body_discounts);
        // On API levels below 26 the screen is locked to portrait.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.context = this;
        this.activity = this;
        new ActivityHelper(this).apply();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initUI();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }
        // The button position is read once here in onCreate. The touch listener below uses it as
        // the origin of its bounds check.
        float viewX = this.btnNextPage.getX();
        float viewY = this.btnNextPage.getY();
        // Press feedback on the button; confirms only when released inside its bounds
        this.btnNextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                int action = motionEvent.getAction();
                // ACTION_DOWN shows the pressed background. ACTION_UP restores the normal background
                // and confirms only if the release falls inside the bounds.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP) {
                        if (x >= viewX && x <= viewX + ((float) CarBodyInsuranceDiscountsActivity.this.btnNextPage.getWidth()) && y >= viewY && y <= viewY + ((float) CarBodyInsuranceDiscountsActivity.this.btnNextPage.getHeight())) {
                            CarBodyInsuranceDiscountsActivity.this.confirmClickButton();
                        }
                        CarBodyInsuranceDiscountsActivity carBodyInsuranceDiscountsActivity = CarBodyInsuranceDiscountsActivity.this;
                        carBodyInsuranceDiscountsActivity.btnNextPage.setBackground(ContextCompat.getDrawable(carBodyInsuranceDiscountsActivity.context, R.drawable.shape_button));
                    }
                } else {
                    CarBodyInsuranceDiscountsActivity hostActivity = CarBodyInsuranceDiscountsActivity.this;
                    hostActivity.btnNextPage.setBackground(ContextCompat.getDrawable(hostActivity.context, R.drawable.shape_button_clicked));
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
        this.switchLifeInsurance.setOnCheckedChangeListener(this);
        this.switchLongTermAccount.setOnCheckedChangeListener(this);
        this.switchThirdPartyInsurance.setOnCheckedChangeListener(this);
        this.txtLifeInsurance.setOnClickListener(this);
        this.txtLongTermAccount.setOnClickListener(this);
        this.txtThirdPartyInsurance.setOnClickListener(this);
        this.txtThirdPartyInsuranceDiscount.setOnClickListener(this);
        this.btnOpenLifeInsurance.setOnClickListener(this);
        this.btnOpenLongTermAccount.setOnClickListener(this);
        this.btnOpenThirdPartyInsurance.setOnClickListener(this);
        this.btnOpenThirdPartyInsuranceDiscount.setOnClickListener(this);
    }

    /**
     * Hides the blur overlay left by a picker or by the inquiry task once this screen is in front
     * again. It also applies the bold font to the toolbar title.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.transparentLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(this.tf_bold);
    }

    /**
     * Called for a null reply, a reply too short to read, or any exception while handling it.
     * Setting progressDialog to null lets the next onPreExecute create and show a new dialog.
     */
    public void showNetworkErrorMessage() {
        this.transparentLayout.setVisibility(View.GONE);
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        AppUtils.showMessage(this.context, getString(R.string.network_failed));
    }

    /**
     * Restores every picker to its starting look. The discount field starts with the disabled
     * shape until an insurer is picked. The coverage list gets a new adapter over coverageValues
     * with the "carBody" mode.
     */
    public void updateCoverageList() {
        this.txtLifeInsurance.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_edit_text));
        this.txtLongTermAccount.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_edit_text));
        this.txtThirdPartyInsurance.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_edit_text));
        this.txtThirdPartyInsuranceDiscount.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_edit_text_disable));
        this.btnOpenLifeInsurance.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));
        this.btnOpenLongTermAccount.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));
        this.btnOpenThirdPartyInsurance.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));
        this.btnOpenThirdPartyInsuranceDiscount.setBackground(ContextCompat.getDrawable(this.context, R.drawable.icon_arrow_down));
        InsuranceCarBodyCoveragesInfoAdapter insuranceCarBodyCoveragesInfoAdapter = new InsuranceCarBodyCoveragesInfoAdapter(this.context, this.coverageValues, "carBody");
        this.coverageAdapter = insuranceCarBodyCoveragesInfoAdapter;
        this.coverageListView.setAdapter(insuranceCarBodyCoveragesInfoAdapter);
    }

    /**
     * Runs one quote request. onPreExecute runs on the main thread, shows the progress dialog and
     * copies the id lists into arrays. doInBackground calls the API off the main thread.
     * onPostExecute routes the reply to an error screen, the next screen or the network error
     * message.
     */
    public class carBodyInquiryCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        public List<String> strCoverageIds = new ArrayList();
        public List<String> strDiscountIds = new ArrayList();
        /**
         * These arrays are sized from the lists when the task is constructed, then replaced in
         * onPreExecute by arrays built from the same lists.
         */
        public String[] coverageIdsArray = new String[CarBodyInsuranceDiscountsActivity.this.coverageIds.size()];
        public String[] discountIdsArray = new String[CarBodyInsuranceDiscountsActivity.this.discountIds.size()];

        private carBodyInquiryCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created only if none is held, so a second confirmation while one is
                // showing does not stack another.
                if (CarBodyInsuranceDiscountsActivity.this.progressDialog == null) {
                    CarBodyInsuranceDiscountsActivity.this.progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(CarBodyInsuranceDiscountsActivity.this.context);
                    CarBodyInsuranceDiscountsActivity.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ids are turned into strings because the API takes them as String arrays.
            for (Integer coverageId : CarBodyInsuranceDiscountsActivity.this.coverageIds) {
                this.strCoverageIds.add(String.valueOf(coverageId.intValue()));
            }
            for (Integer discountId : CarBodyInsuranceDiscountsActivity.this.discountIds) {
                this.strDiscountIds.add(String.valueOf(discountId.intValue()));
            }
            List<String> coverageList = this.strCoverageIds;
            String[] coverageArray = new String[coverageList.size()];
            for (int i = 0; i < coverageList.size(); i++) {
                coverageArray[i] = coverageList.get(i);
            }
            this.coverageIdsArray = coverageArray;
            List<String> discountList = this.strDiscountIds;
            String[] discountArray = new String[discountList.size()];
            for (int j = 0; j < discountList.size(); j++) {
                discountArray[j] = discountList.get(j);
            }
            this.discountIdsArray = discountArray;
        }

        @Override
        public Void doInBackground(Intent... intents) {
            // Reads the activity's fields directly from the background thread. Sections that are
            // switched off are sent as -100.
            this.result = CarBodyInsuranceDiscountsActivity.this.themeMode.api.carBodyInquiry(CarBodyInsuranceDiscountsActivity.this.brandId, CarBodyInsuranceDiscountsActivity.this.modelId, CarBodyInsuranceDiscountsActivity.this.imported,
                    CarBodyInsuranceDiscountsActivity.this.noDamageDiscountId, CarBodyInsuranceDiscountsActivity.this.carPrice, CarBodyInsuranceDiscountsActivity.this.productionYear, CarBodyInsuranceDiscountsActivity.this.usingTypeId,
                    CarBodyInsuranceDiscountsActivity.this.lifeInsuranceId, CarBodyInsuranceDiscountsActivity.this.longTermAccountId, CarBodyInsuranceDiscountsActivity.this.thirdPartyInsuranceId, CarBodyInsuranceDiscountsActivity.this.thirdPartyInsuranceDiscountId, this.coverageIdsArray, this.discountIdsArray);
            return null;
        }

        @Override
        public void onPostExecute(Void ignored) {
            try {
                // A null reply is treated as a network failure.
                if (this.result == null) {
                    CarBodyInsuranceDiscountsActivity.this.showNetworkErrorMessage();
                    return;
                }
                // Index 1 holds an error flag. Boolean.parseBoolean is true only for "true" in any
                // case, so any other value counts as success. For example, a reply whose index 1
                // is "false" opens CarBodyInsuranceActivity.
                if (this.result.size() > 1) {
                    if (CarBodyInsuranceDiscountsActivity.this.progressDialog != null && CarBodyInsuranceDiscountsActivity.this.progressDialog.isShowing()) {
                        CarBodyInsuranceDiscountsActivity.this.progressDialog.dismiss();
                        CarBodyInsuranceDiscountsActivity.this.progressDialog = null;
                    }
                    // The overlay stays visible behind the next screen, whether that is an error
                    // or the result, until onResume hides it.
                    CarBodyInsuranceDiscountsActivity.this.transparentLayout.setVisibility(View.VISIBLE);
                    if (Boolean.parseBoolean(this.result.get(1))) {
                        CarBodyInsuranceDiscountsActivity carBodyInsuranceDiscountsActivity = CarBodyInsuranceDiscountsActivity.this;
                        // ShowErrorMessage handles the reply first. Only when it returns false is
                        // the generic failure screen shown, using index 2 of the reply as its
                        // text. If the reply has no index 2, get throws and the catch below shows
                        // the network message.
                        if (!ShowErrorMessage.ShowErrorMessage(carBodyInsuranceDiscountsActivity.activity, carBodyInsuranceDiscountsActivity.context, this.result)) {
                            CarBodyInsuranceDiscountsActivity hostActivity = CarBodyInsuranceDiscountsActivity.this;
                            MessageScreen.unsuccessfulMessageScreen(hostActivity.context, hostActivity.activity, "unsuccessful", "", CarBodyInsuranceDiscountsActivity.this.getString(R.string.error), this.result.get(2));
                            CarBodyInsuranceDiscountsActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            return;
                        }
                        return;
                    }
                    // On success the whole reply is passed on as "result", with productId
                    // forwarded so the next screen keeps the product.
                    Intent intent = new Intent(CarBodyInsuranceDiscountsActivity.this.context, CarBodyInsuranceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("result", (ArrayList) this.result);
                    intent.putExtras(bundle);
                    intent.putExtra("productId", CarBodyInsuranceDiscountsActivity.this.productId);
                    CarBodyInsuranceDiscountsActivity.this.startActivity(intent);
                    CarBodyInsuranceDiscountsActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    return;
                }
                // A reply with fewer than two entries is reported as a network failure.
                CarBodyInsuranceDiscountsActivity.this.showNetworkErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                CarBodyInsuranceDiscountsActivity.this.showNetworkErrorMessage();
            }
        }
    }
}
