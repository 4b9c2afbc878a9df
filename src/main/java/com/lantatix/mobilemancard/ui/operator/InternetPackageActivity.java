/*
 * Lets the user enter or pick a mobile number, derives its operator from the prefix and, once
 * operator, SIM type and period are chosen, fetches and lists internet packages. For a recognised
 * 11-character number the field's TextWatcher calls a show*OperatorOnUI method, which sets one
 * operator flag and calls checkActiveUI. That starts OperatorDataTask, which fills lookup lists
 * and chains InternetPackageInfoTask; this maps the flags to codes through the getKipod* getters
 * and fills the list. An expired-token reply sets a refreshTokenAfter* flag and starts
 * RefreshTokenTask, which retries that task. All tasks share one progress dialog field.
 */
package com.lantatix.mobilemancard.ui.operator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.config.MessageScreen;

import com.lantatix.mobilemancard.datatypes.InternetPackageDurationDataItem;
import com.lantatix.mobilemancard.datatypes.InternetPackageDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorNameDataItem;
import com.lantatix.mobilemancard.datatypes.OperatorSimTypeDataItem;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;

import adapters.PackageAdapter;

/**
 * Serves as its own click and checked-change listener: onCreate registers this instance on the
 * switch, buttons, radio buttons and four filter images, and onClick and onCheckedChanged dispatch
 * by view id. State lives in public fields that the non-static inner task classes read and write
 * directly.
 */
public class InternetPackageActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public EditText etPhoneNumber;
    public TextView tvNotFound;
    public Button btMyPhoneNumber , btContactList ;

    public Button btFilterHourly, btFilterDaily, btFilterWeekly, btFilterMonthly, btFilterYearly;

    public Button btGetHelp;

    public ImageView imgviewTaliya;
    public ImageView imgviewIrancell;
    public ImageView imgviewRighTel;
    public ImageView imgviewShaTel;
    public ImageView imgviewTDData;
    public ImageView imgviewSelectedOperator;
    public ImageView imgviewFilterMCI;
    public ImageView imgviewFilterMTN;
    public ImageView imgviewFilterRightel;
    public ImageView imgviewFilterShaTel;

    public LinearLayout llFilterOperator, llFilterOperation, llFilterSim;
    public ListView InternetPackageListView;

    public RadioButton radioPrePaid, radioPostPaid;

    public Switch switchAll;

    public CustomProgressDialog loading;

    /**
     * Packages parsed by InternetPackageInfoTask and handed to PackageAdapter; cleared when the
     * number field drops below 11 characters, when it holds an unknown prefix, and before each
     * successful parse.
     */
    public List<InternetPackageDataItem> InternetPackages = new ArrayList<InternetPackageDataItem>();
    /**
     * Lookup records rebuilt by OperatorDataTask on every run (cleared, then refilled from the
     * reply) and searched by the getKipod* getters to turn the selected flags into request codes.
     */
    public List<OperatorNameDataItem> allOperatorInfos = new ArrayList<OperatorNameDataItem>();
    public List<OperatorSimTypeDataItem> allSimTypeInfos = new ArrayList<OperatorSimTypeDataItem>();
    public List<InternetPackageDurationDataItem> allPeriodTypeInfos = new ArrayList<InternetPackageDurationDataItem>();

    /**
     * Outputs of the getKipod* getters, written as a side effect of each call. A getter that finds
     * no matching record leaves its field unchanged, so it returns the value from an earlier call,
     * or null before the first match.
     */
    public String operatorCode , simTypeCode , PeriodType , operatorType ;

    public Context context;
    public Typeface typefaceRegular;
    /**
     * Session singleton used for the server calls and stored values; every request here sends its
     * "cellphoneNumber" value, not the text typed into etPhoneNumber.
     */
    public SessionStore appSession = SessionStore.getInstance();
    /**
     * Passed to GetHelpRequest as the page identifier for the help request.
     */
    public String calledPage = "internet_package";
    public Drawable rightTickIcon , rightUnTickIcon;

    /**
     * Static so the tasks and ShowErrorMessage can reach the current screen; onCreate and
     * initializeViews overwrite them with each new instance of this activity.
     */
    public static Activity activity;
    public static View transparentLayout;

    public String userEnteredPhoneNumber;

    /**
     * Index handed to PackageAdapter, set by the show*OperatorOnUI methods: 0 through 4 in the
     * order of the MCI, MTN, Rightel, Shatel and TDD methods.
     */
    public int movePackagesToLeft = 0;


    /**
     * Operator selection flags. Each show*OperatorOnUI method sets exactly one to true and the
     * rest to false; uncheckAllImgView clears all five. checkActiveUI needs at least one set.
     */
    public boolean showImgMci = false;
    public boolean showImgMtn = false;
    public boolean showImgRightel = false;
    public boolean showImgShatel = false;
    public boolean showImgTdd = false;

    /**
     * SIM-type flags. showAllSim starts true; any edit that leaves fewer than 11 characters calls
     * selectPrePaidSim, which turns it off and selects pre-paid. A full number set in one step,
     * such as from the contact list on a fresh screen, keeps showAllSim.
     */
    public boolean showAllSim = true;
    public boolean showPostPriedSim = false;
    public boolean showPrePriedSim = false;

    /**
     * Period flags, all false at start, so no package request runs until one of the five period
     * buttons is tapped.
     */
    public boolean showHourlyPeriod = false;
    public boolean showDailyPeriod = false;
    public boolean showWeeklyPeriod = false;
    public boolean showMonthlyPeriod = false;
    public boolean showYearlyPeriod = false;

    /**
     * Set only by the number watcher: true for a recognised 11-character prefix, false for an
     * unknown one and in the watcher's clearing branch. Tapping a filter image does not change it.
     */
    public boolean showCorrectOperator = false;


    /**
     * Record which request hit an expired token, so RefreshTokenTask knows which task to run again
     * after it obtains new tokens; it reads and clears all three at once.
     */
    public boolean refreshTokenAfterGetHelp = false;
    public boolean refreshTokenAfterOperatorData = false;
    public boolean refreshTokenAfterGetInternetPackage = false;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch anywhere on the screen before normal dispatch, restoring the help
        // button's background to the drawable initializeViews gives it.
        btGetHelp.setBackground(ContextCompat.getDrawable(context, 2131231104));

        return super.dispatchTouchEvent(ev);
    }

    // uncheck all operator filter images
    public void uncheckAllImgView()
    {
        showImgMci = false;
        showImgMtn = false;
        showImgRightel = false;
        showImgShatel = false;
        showImgTdd = false;

        // These four drawables are the unselected look; the show*OperatorOnUI methods reuse the
        // same ids for the filter images they do not select.
        imgviewFilterMCI.setBackground(ContextCompat.getDrawable(context, 2131231054));
        imgviewFilterMTN.setBackground(ContextCompat.getDrawable(context, 2131231055));
        imgviewFilterRightel.setBackground(ContextCompat.getDrawable(context, 2131231056));
        imgviewFilterShaTel.setBackground(ContextCompat.getDrawable(context, 2131231057));
    }

    /**
     * Clears all period flags and gives every period button the unselected background, grey text
     * and regular weight, so checkActiveUI will not start a request until a period is picked
     * again.
     */
    public void uncheckPeriodType()
    {
        showYearlyPeriod = false;
        showMonthlyPeriod = false;
        showWeeklyPeriod = false;
        showDailyPeriod = false;
        showHourlyPeriod = false;

        btFilterYearly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterMonthly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterWeekly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterDaily.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterHourly.setBackground(ContextCompat.getDrawable(context, 2131231473));

        btFilterYearly.setTextColor(Color.parseColor("#858585"));
        btFilterMonthly.setTextColor(Color.parseColor("#858585"));
        btFilterWeekly.setTextColor(Color.parseColor("#858585"));
        btFilterDaily.setTextColor(Color.parseColor("#858585"));
        btFilterHourly.setTextColor(Color.parseColor("#858585"));

        btFilterYearly.setTypeface(typefaceRegular);
        btFilterMonthly.setTypeface(typefaceRegular);
        btFilterWeekly.setTypeface(typefaceRegular);
        btFilterDaily.setTypeface(typefaceRegular);
        btFilterHourly.setTypeface(typefaceRegular);
    }

    // load packages once operator, sim type and period are selected for a valid number
    public void checkActiveUI()
    {
        // All four groups must hold: an operator flag, a SIM flag, a period flag, and
        // showCorrectOperator. For example, after typing a recognised number digit by digit,
        // pre-paid is already set by the watcher but no period is, so nothing runs until a period
        // button is tapped. Each call that passes starts a fresh OperatorDataTask, which then runs
        // InternetPackageInfoTask.
        if ((showImgMci || showImgMtn || showImgRightel || showImgShatel || showImgTdd)
                && (showAllSim || showPostPriedSim || showPrePriedSim)
                && (showHourlyPeriod || showDailyPeriod || showWeeklyPeriod || showMonthlyPeriod || showYearlyPeriod)
                && showCorrectOperator)
            new OperatorDataTask().execute();
    }

    /**
     * Looks up and styles the views; it must run after setContentView and before anything uses the
     * view fields, since each one starts null. onCreate calls it before registering listeners.
     */
    public void initializeViews()
    {
        // used to initialize fontFamily
        typefaceRegular = AppUtils.getTypeface(context, 0);

        // dispatchTouchEvent sets this same background again on each touch.
        btGetHelp = (Button) findViewById(2131296491);
        btGetHelp.setBackground(ContextCompat.getDrawable(context, 2131231104));


        imgviewTaliya = (ImageView)findViewById(2131296871);
        imgviewIrancell = (ImageView)findViewById(2131296876);
        imgviewTDData = (ImageView)findViewById(2131296926);
        imgviewRighTel = (ImageView)findViewById(2131296905);
        imgviewShaTel = (ImageView)findViewById(2131296917);
        imgviewTaliya.setBackground(ContextCompat.getDrawable(context, 2131231106));
        imgviewIrancell.setBackground(ContextCompat.getDrawable(context, 2131231298));
        imgviewTDData.setBackground(ContextCompat.getDrawable(context, 2131231582));
        imgviewRighTel.setBackground(ContextCompat.getDrawable(context, 2131231415));
        imgviewShaTel.setBackground(ContextCompat.getDrawable(context, 2131231567));

        // The 11-character length filter below matches the watcher's length == 11 check, so a
        // complete number cannot be followed by more digits.
        etPhoneNumber = (EditText) findViewById(2131296621);
        etPhoneNumber.setTypeface(typefaceRegular);

        // Set character limit of Mobile Number
        etPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        // image of the operator detected from the entered number
        imgviewSelectedOperator = (ImageView)findViewById(2131296886);

        //enter my mobile number into edittext
        btMyPhoneNumber = (Button)findViewById(2131296506);
        btMyPhoneNumber.setBackground(ContextCompat.getDrawable(context, 2131231365));

        // pick mobile number of contact list
        btContactList = (Button)findViewById(2131296527);
        btContactList.setBackground(ContextCompat.getDrawable(context, 2131231393));

        // Tick icons swapped into the right-hand compound drawable of the radio buttons to show
        // which SIM type is selected.
        rightTickIcon = ContextCompat.getDrawable(context, 2131231296);
        rightUnTickIcon = ContextCompat.getDrawable(context, 2131231295);

        radioPostPaid = (RadioButton)findViewById(2131297158);
        radioPostPaid.setTypeface(typefaceRegular);
        radioPostPaid.setCompoundDrawablesWithIntrinsicBounds(null, null, rightUnTickIcon, null);
        // With the standard radio circle removed, the right-hand tick icon is the only visible
        // selection mark.
        radioPostPaid.setButtonDrawable(null);

        radioPrePaid = (RadioButton)findViewById(2131297160);
        radioPrePaid.setTypeface(typefaceRegular);
        radioPrePaid.setCompoundDrawablesWithIntrinsicBounds(null, null, rightUnTickIcon, null);
        radioPrePaid.setButtonDrawable(null);

        switchAll = (Switch)findViewById(2131297289);
        switchAll.setTypeface(typefaceRegular, Typeface.BOLD);

        // Four filter images can be tapped to pick an operator by hand; none exists for the TDD
        // operator, which is chosen only from the number's prefix.
        imgviewFilterMCI = (ImageView)findViewById(2131296870);
        imgviewFilterMTN = (ImageView)findViewById(2131296874);
        imgviewFilterRightel = (ImageView)findViewById(2131296903);
        imgviewFilterShaTel = (ImageView)findViewById(2131296916);

        btFilterYearly = (Button) findViewById(2131296589);
        btFilterMonthly = (Button) findViewById(2131296505);
        btFilterWeekly = (Button) findViewById(2131296588);
        btFilterDaily = (Button) findViewById(2131296465);
        btFilterHourly = (Button) findViewById(2131296493);
        btFilterYearly.setTypeface(typefaceRegular);
        btFilterMonthly.setTypeface(typefaceRegular);
        btFilterWeekly.setTypeface(typefaceRegular);
        btFilterDaily.setTypeface(typefaceRegular);
        btFilterHourly.setTypeface(typefaceRegular);

        TextView pageTitle = (TextView) findViewById(2131297535);
        pageTitle.setTypeface(typefaceRegular);

        tvNotFound = (TextView)findViewById(2131297606);
        tvNotFound.setTypeface(typefaceRegular);

        InternetPackageListView = (ListView)findViewById(2131296940);

        llFilterSim = (LinearLayout) findViewById(2131297154);
        llFilterOperator = (LinearLayout) findViewById(2131297303);
        llFilterOperation = (LinearLayout) findViewById(2131297329);

        transparentLayout = findViewById(2131297356);
        // setAlpha takes 0 to 255, so 200 makes the overlay background about 78 percent opaque.
        // onResume hides the overlay and the error paths show it before their message screens.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Marks post-paid as the only SIM selection, updates the flags checkActiveUI reads, then
     * restyles both radio buttons with bold text and the tick on the chosen one.
     */
    public void selectPostPaidSim()
    {
        radioPostPaid.setChecked(true);
        radioPrePaid.setChecked(false);

        showAllSim = false;
        showPostPriedSim = true;
        showPrePriedSim = false;

        // The flags are set before this call so the condition sees post-paid. A task started here
        // shows its dialog at once but delivers results later, after the styling below has been
        // applied.
        checkActiveUI();

        radioPostPaid.setTextColor(Color.parseColor("#43484c"));
        radioPostPaid.setTypeface(typefaceRegular, Typeface.BOLD);
        radioPrePaid.setTextColor(Color.parseColor("#858585"));
        radioPrePaid.setTypeface(typefaceRegular);
        radioPostPaid.setCompoundDrawablesWithIntrinsicBounds(null, null, rightTickIcon, null);
        radioPrePaid.setCompoundDrawablesWithIntrinsicBounds(null, null, rightUnTickIcon, null);
    }

    /**
     * Mirror of selectPostPaidSim for pre-paid. The number watcher also calls it to reset the SIM
     * choice whenever the text is shorter than 11 characters.
     */
    public void selectPrePaidSim()
    {
        radioPostPaid.setChecked(false);
        radioPrePaid.setChecked(true);

        showAllSim = false;
        showPostPriedSim = false;
        showPrePriedSim = true;

        checkActiveUI();

        radioPostPaid.setTextColor(Color.parseColor("#858585"));
        radioPostPaid.setTypeface(typefaceRegular);
        radioPrePaid.setTextColor(Color.parseColor("#43484c"));
        radioPrePaid.setTypeface(typefaceRegular, Typeface.BOLD);
        radioPostPaid.setCompoundDrawablesWithIntrinsicBounds(null, null, rightUnTickIcon, null);
        radioPrePaid.setCompoundDrawablesWithIntrinsicBounds(null, null, rightTickIcon, null);
    }

    /**
     * Each of the five select*Period methods sets exactly one period flag, gives only that button
     * the selected background, white text and bold weight, and ends with checkActiveUI so a
     * complete selection triggers a request. Here the getter will look up "HOURLY".
     */
    public void selectHourlyPeriod()
    {
        showHourlyPeriod = true;
        showDailyPeriod = false;
        showWeeklyPeriod = false;
        showMonthlyPeriod = false;
        showYearlyPeriod = false;
        btFilterHourly.setBackground(ContextCompat.getDrawable(context, 2131231450));
        btFilterDaily.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterWeekly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterMonthly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterYearly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterHourly.setTextColor(Color.parseColor("#ffffff"));
        btFilterDaily.setTextColor(Color.parseColor("#858585"));
        btFilterWeekly.setTextColor(Color.parseColor("#858585"));
        btFilterMonthly.setTextColor(Color.parseColor("#858585"));
        btFilterYearly.setTextColor(Color.parseColor("#858585"));
        btFilterHourly.setTypeface(typefaceRegular, Typeface.BOLD);
        btFilterDaily.setTypeface(typefaceRegular);
        btFilterWeekly.setTypeface(typefaceRegular);
        btFilterMonthly.setTypeface(typefaceRegular);
        btFilterYearly.setTypeface(typefaceRegular);

        checkActiveUI();
    }

    /**
     * Same pattern with the daily flag; getKipodPeriodTypeOfEnteredPhoneNumber will look up
     * "DAILY".
     */
    public void selectDailyPeriod()
    {
        showHourlyPeriod = false;
        showDailyPeriod = true;
        showWeeklyPeriod = false;
        showMonthlyPeriod = false;
        showYearlyPeriod = false;
        btFilterHourly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterDaily.setBackground(ContextCompat.getDrawable(context, 2131231450));
        btFilterWeekly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterMonthly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterYearly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterHourly.setTextColor(Color.parseColor("#858585"));
        btFilterDaily.setTextColor(Color.parseColor("#ffffff"));
        btFilterWeekly.setTextColor(Color.parseColor("#858585"));
        btFilterMonthly.setTextColor(Color.parseColor("#858585"));
        btFilterYearly.setTextColor(Color.parseColor("#858585"));
        btFilterHourly.setTypeface(typefaceRegular);
        btFilterDaily.setTypeface(typefaceRegular, Typeface.BOLD);
        btFilterWeekly.setTypeface(typefaceRegular);
        btFilterMonthly.setTypeface(typefaceRegular);
        btFilterYearly.setTypeface(typefaceRegular);

        checkActiveUI();
    }

    /**
     * Weekly variant; restyling all five buttons on each call means no earlier selection's look
     * survives, and the getter will look up "WEEKLY".
     */
    public void selectWeeklyPeriod()
    {
        showHourlyPeriod = false;
        showDailyPeriod = false;
        showWeeklyPeriod = true;
        showMonthlyPeriod = false;
        showYearlyPeriod = false;
        btFilterHourly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterDaily.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterWeekly.setBackground(ContextCompat.getDrawable(context, 2131231450));
        btFilterMonthly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterYearly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterHourly.setTextColor(Color.parseColor("#858585"));
        btFilterDaily.setTextColor(Color.parseColor("#858585"));
        btFilterWeekly.setTextColor(Color.parseColor("#ffffff"));
        btFilterMonthly.setTextColor(Color.parseColor("#858585"));
        btFilterYearly.setTextColor(Color.parseColor("#858585"));
        btFilterHourly.setTypeface(typefaceRegular);
        btFilterDaily.setTypeface(typefaceRegular);
        btFilterWeekly.setTypeface(typefaceRegular, Typeface.BOLD);
        btFilterMonthly.setTypeface(typefaceRegular);
        btFilterYearly.setTypeface(typefaceRegular);

        checkActiveUI();
    }

    /**
     * Monthly variant; the getter will look up "MONTHLY".
     */
    public void selectMonthlyPeriod()
    {
        showHourlyPeriod = false;
        showDailyPeriod = false;
        showWeeklyPeriod = false;
        showMonthlyPeriod = true;
        showYearlyPeriod = false;
        btFilterHourly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterDaily.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterWeekly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterMonthly.setBackground(ContextCompat.getDrawable(context, 2131231450));
        btFilterYearly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterHourly.setTextColor(Color.parseColor("#858585"));
        btFilterDaily.setTextColor(Color.parseColor("#858585"));
        btFilterWeekly.setTextColor(Color.parseColor("#858585"));
        btFilterMonthly.setTextColor(Color.parseColor("#ffffff"));
        btFilterYearly.setTextColor(Color.parseColor("#858585"));
        btFilterHourly.setTypeface(typefaceRegular);
        btFilterDaily.setTypeface(typefaceRegular);
        btFilterWeekly.setTypeface(typefaceRegular);
        btFilterMonthly.setTypeface(typefaceRegular, Typeface.BOLD);
        btFilterYearly.setTypeface(typefaceRegular);

        checkActiveUI();
    }

    /**
     * Yearly variant; the getter will look up "YEARLY".
     */
    public void selectYearlyPeriod()
    {
        showHourlyPeriod = false;
        showDailyPeriod = false;
        showWeeklyPeriod = false;
        showMonthlyPeriod = false;
        showYearlyPeriod = true;
        btFilterHourly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterDaily.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterWeekly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterMonthly.setBackground(ContextCompat.getDrawable(context, 2131231473));
        btFilterYearly.setBackground(ContextCompat.getDrawable(context, 2131231450));
        btFilterHourly.setTextColor(Color.parseColor("#858585"));
        btFilterDaily.setTextColor(Color.parseColor("#858585"));
        btFilterWeekly.setTextColor(Color.parseColor("#858585"));
        btFilterMonthly.setTextColor(Color.parseColor("#858585"));
        btFilterYearly.setTextColor(Color.parseColor("#ffffff"));
        btFilterHourly.setTypeface(typefaceRegular);
        btFilterDaily.setTypeface(typefaceRegular);
        btFilterWeekly.setTypeface(typefaceRegular);
        btFilterMonthly.setTypeface(typefaceRegular);
        btFilterYearly.setTypeface(typefaceRegular, Typeface.BOLD);

        checkActiveUI();
    }

    /**
     * Turns the operator flag into the server's operator code by scanning allOperatorInfos for the
     * first record whose getCode equals the flag's name. For example, with showImgMtn set, the
     * record with code "MTN" supplies operatorCode and operatorType. Flags are tested in a fixed
     * order, so if several were set the earliest in this chain wins. OperatorDataTask must have
     * filled the list first.
     */
    public String getKipodOpCodeOfEnteredPhoneNumber()
    {
        if (showImgMci)
        {
            for (int i = 0; i < allOperatorInfos.size(); i++)
            {
                if (allOperatorInfos.get(i).getCode().equals("MCI"))
                {
                    operatorCode = allOperatorInfos.get(i).getOperatorCode();
                    // operatorType is also read by showInternetPackagesOnListView when it builds
                    // the adapter, so this getter must have run before the list is shown.
                    operatorType = allOperatorInfos.get(i).getCode();
                    break;
                }
            }
        }
        else if (showImgMtn)
        {
            for (int i = 0; i < allOperatorInfos.size(); i++)
            {
                if (allOperatorInfos.get(i).getCode().equals("MTN"))
                {
                    operatorCode = allOperatorInfos.get(i).getOperatorCode();
                    operatorType = allOperatorInfos.get(i).getCode();
                    break;
                }
            }
        }
        else if (showImgRightel)
        {
            for (int i = 0; i < allOperatorInfos.size(); i++)
            {
                if (allOperatorInfos.get(i).getCode().equals("RIGHTEL"))
                {
                    operatorCode = allOperatorInfos.get(i).getOperatorCode();
                    operatorType = allOperatorInfos.get(i).getCode();
                    break;
                }
            }
        }
        else if (showImgShatel)
        {
            for (int i = 0; i < allOperatorInfos.size(); i++)
            {
                if (allOperatorInfos.get(i).getCode().equals("SHATEL"))
                {
                    operatorCode = allOperatorInfos.get(i).getOperatorCode();
                    operatorType = allOperatorInfos.get(i).getCode();
                    break;
                }
            }
        }
        else if (showImgTdd)
        {
            for (int i = 0; i < allOperatorInfos.size(); i++)
            {
                if (allOperatorInfos.get(i).getCode().equals("TDD"))
                {
                    operatorCode = allOperatorInfos.get(i).getOperatorCode();
                    operatorType = allOperatorInfos.get(i).getCode();
                    break;
                }
            }
        }

        // If no flag is set or no record matches, the previously stored operatorCode is returned
        // unchanged.
        return operatorCode;
    }

    /**
     * Same lookup for the SIM type, checking showAllSim first, then pre-paid, then post-paid,
     * against the record codes "SIM_TYPE_ALL", "SIM_TYPE_PRE_PAID" and "SIM_TYPE_POST_PAID". The
     * result is the record's getSimTypeCode, not its code.
     */
    public String getKipodSimTypeOfEnteredPhoneNumber()
    {
        if (showAllSim)
        {
            for (int i = 0; i < allSimTypeInfos.size(); i++)
            {
                if (allSimTypeInfos.get(i).getCode().equals("SIM_TYPE_ALL"))
                {
                    simTypeCode = allSimTypeInfos.get(i).getSimTypeCode();
                    break;
                }
            }
        }
        else if (showPrePriedSim)
        {
            for (int i = 0; i < allSimTypeInfos.size(); i++)
            {
                if (allSimTypeInfos.get(i).getCode().equals("SIM_TYPE_PRE_PAID"))
                {
                    simTypeCode = allSimTypeInfos.get(i).getSimTypeCode();
                    break;
                }
            }
        }
        else if (showPostPriedSim)
        {
            for (int i = 0; i < allSimTypeInfos.size(); i++)
            {
                if (allSimTypeInfos.get(i).getCode().equals("SIM_TYPE_POST_PAID"))
                {
                    simTypeCode = allSimTypeInfos.get(i).getSimTypeCode();
                    break;
                }
            }
        }

        // Without a match, simTypeCode keeps its earlier value.
        return simTypeCode;
    }

    /**
     * Unlike the other two getters, this one returns the matched record's own code, so the lookup
     * only confirms that, say, "WEEKLY" is present in allPeriodTypeInfos; if it is absent,
     * PeriodType keeps its earlier value, null on first use.
     */
    public String getKipodPeriodTypeOfEnteredPhoneNumber()
    {
        if (showHourlyPeriod)
        {
            for (int i = 0; i < allPeriodTypeInfos.size(); i++)
            {
                if (allPeriodTypeInfos.get(i).getCode().equals("HOURLY"))
                {
                    PeriodType = allPeriodTypeInfos.get(i).getCode();
                    break;
                }
            }
        }
        else if (showDailyPeriod)
        {
            for (int i = 0; i < allPeriodTypeInfos.size(); i++)
            {
                if (allPeriodTypeInfos.get(i).getCode().equals("DAILY"))
                {
                    PeriodType = allPeriodTypeInfos.get(i).getCode();
                    break;
                }
            }
        }
        else if (showWeeklyPeriod)
        {
            for (int i = 0; i < allPeriodTypeInfos.size(); i++)
            {
                if (allPeriodTypeInfos.get(i).getCode().equals("WEEKLY"))
                {
                    PeriodType = allPeriodTypeInfos.get(i).getCode();
                    break;
                }
            }
        }
        else if (showMonthlyPeriod)
        {
            for (int i = 0; i < allPeriodTypeInfos.size(); i++)
            {
                if (allPeriodTypeInfos.get(i).getCode().equals("MONTHLY"))
                {
                    PeriodType = allPeriodTypeInfos.get(i).getCode();
                    break;
                }
            }
        }
        else if (showYearlyPeriod)
        {
            for (int i = 0; i < allPeriodTypeInfos.size(); i++)
            {
                if (allPeriodTypeInfos.get(i).getCode().equals("YEARLY"))
                {
                    PeriodType = allPeriodTypeInfos.get(i).getCode();
                    break;
                }
            }
        }

        return PeriodType;
    }

    /**
     * Each show*OperatorOnUI method selects one operator: it sets that flag alone, highlights its
     * filter image, shows its logo in imgviewSelectedOperator, sets movePackagesToLeft and calls
     * checkActiveUI. The logo drawable here is the same one initializeViews puts on imgviewTaliya.
     */
    public void showMCIOperatorOnUI()
    {
        showImgMci = true;
        showImgMtn = false;
        showImgRightel = false;
        showImgShatel = false;
        showImgTdd = false;
        imgviewFilterMCI.setBackground(ContextCompat.getDrawable(context, 2131231106));
        imgviewFilterMTN.setBackground(ContextCompat.getDrawable(context, 2131231055));
        imgviewFilterRightel.setBackground(ContextCompat.getDrawable(context, 2131231056));
        imgviewFilterShaTel.setBackground(ContextCompat.getDrawable(context, 2131231057));
        imgviewSelectedOperator.setVisibility(View.VISIBLE);
        imgviewSelectedOperator.setBackground(ContextCompat.getDrawable(context, 2131231106));
        // The switch that opens the manual operator row is shown for this operator and the next
        // two, and hidden for the Shatel and TDD methods.
        switchAll.setVisibility(View.VISIBLE);

        // Index 0 here; the other four methods use 1 to 4.
        movePackagesToLeft = 0;

        checkActiveUI();
    }

    /**
     * MTN variant with index 1; its selected drawable is the one initializeViews sets on
     * imgviewIrancell.
     */
    public void showMTNOperatorOnUI()
    {
        showImgMci = false;
        showImgMtn = true;
        showImgRightel = false;
        showImgShatel = false;
        showImgTdd = false;
        imgviewFilterMCI.setBackground(ContextCompat.getDrawable(context, 2131231054));
        imgviewFilterMTN.setBackground(ContextCompat.getDrawable(context, 2131231298));
        imgviewFilterRightel.setBackground(ContextCompat.getDrawable(context, 2131231056));
        imgviewFilterShaTel.setBackground(ContextCompat.getDrawable(context, 2131231057));
        imgviewSelectedOperator.setVisibility(View.VISIBLE);
        imgviewSelectedOperator.setBackground(ContextCompat.getDrawable(context, 2131231298));
        switchAll.setVisibility(View.VISIBLE);

        movePackagesToLeft = 1;

        checkActiveUI();
    }

    /**
     * Rightel variant with index 2; its selected drawable is the one set on imgviewRighTel.
     */
    public void showRightelOperatorOnUI()
    {
        showImgMci = false;
        showImgMtn = false;
        showImgRightel = true;
        showImgShatel = false;
        showImgTdd = false;
        imgviewFilterMCI.setBackground(ContextCompat.getDrawable(context, 2131231054));
        imgviewFilterMTN.setBackground(ContextCompat.getDrawable(context, 2131231055));
        imgviewFilterRightel.setBackground(ContextCompat.getDrawable(context, 2131231415));
        imgviewFilterShaTel.setBackground(ContextCompat.getDrawable(context, 2131231057));
        imgviewSelectedOperator.setVisibility(View.VISIBLE);
        imgviewSelectedOperator.setBackground(ContextCompat.getDrawable(context, 2131231415));
        switchAll.setVisibility(View.VISIBLE);

        movePackagesToLeft = 2;

        checkActiveUI();
    }

    /**
     * Shatel variant with index 3; switchAll is hidden, so the manual operator switch cannot be
     * toggled while this operator is selected.
     */
    public void showShatelOperatorOnUI()
    {
        showImgMci = false;
        showImgMtn = false;
        showImgRightel = false;
        showImgShatel = true;
        showImgTdd = false;
        imgviewFilterMCI.setBackground(ContextCompat.getDrawable(context, 2131231054));
        imgviewFilterMTN.setBackground(ContextCompat.getDrawable(context, 2131231055));
        imgviewFilterRightel.setBackground(ContextCompat.getDrawable(context, 2131231056));
        imgviewFilterShaTel.setBackground(ContextCompat.getDrawable(context, 2131231567));
        imgviewSelectedOperator.setVisibility(View.VISIBLE);
        imgviewSelectedOperator.setBackground(ContextCompat.getDrawable(context, 2131231567));
        switchAll.setVisibility(View.GONE);

        movePackagesToLeft = 3;

        checkActiveUI();
    }

    /**
     * TDD variant with index 4. No filter image exists for this operator, so all four filter
     * images get their unselected drawables and only imgviewSelectedOperator shows the choice.
     */
    public void showTDDOperatorOnUI()
    {
        showImgMci = false;
        showImgMtn = false;
        showImgRightel = false;
        showImgShatel = false;
        showImgTdd = true;
        imgviewFilterMCI.setBackground(ContextCompat.getDrawable(context, 2131231054));
        imgviewFilterMTN.setBackground(ContextCompat.getDrawable(context, 2131231055));
        imgviewFilterRightel.setBackground(ContextCompat.getDrawable(context, 2131231056));
        imgviewFilterShaTel.setBackground(ContextCompat.getDrawable(context, 2131231057));
        imgviewSelectedOperator.setVisibility(View.VISIBLE);
        imgviewSelectedOperator.setBackground(ContextCompat.getDrawable(context, 2131231582));
        switchAll.setVisibility(View.GONE);

        movePackagesToLeft = 4;

        checkActiveUI();
    }

    /**
     * Requests help content for calledPage through AsyncTaskHelper, receives the result in
     * onTaskComplete through the TaskCallback interface, and passes it to CreditViewUpdater to
     * display.
     */
    public class GetHelpTask implements TaskCallback<List<String>>
    {
        public AsyncTaskHelper getHelpApi = new AsyncTaskHelper(context);
        public CreditViewUpdater getHelpView = new CreditViewUpdater(context);

        public void execute() {
            // Reuses a dialog already on screen, for example when RefreshTokenTask reruns this
            // task after a token refresh, so a retry does not stack a second dialog.
            if (loading == null)
            {
                loading = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                loading.show();
            }

            // Passing this registers the task as the callback; results arrive in onTaskComplete.
            getHelpApi.new GetHelpRequest(context, this, calledPage).execute();
        }

        @Override
        public void onTaskComplete(List<String> getHelpResult)
        {
            if (getHelpResult.size() > 0)
            {
                // Entry 0 carries the reply code. "21" or "not_active_token" marks an expired
                // token: the dialog is left open and RefreshTokenTask reruns this task after
                // renewing it.
                if (getHelpResult.get(0).equals("21") || getHelpResult.get(0).equals("not_active_token"))
                {
                    refreshTokenAfterGetHelp = true;
                    new RefreshTokenTask().execute();
                }
                else
                {
                    if (loading != null && loading.isShowing())
                    {
                        loading.dismiss();
                        loading = null;
                    }
                    // Any other reply, including other error codes, is handed to updateGetHelpUI
                    // as it is.
                    getHelpView.updateGetHelpUI(getHelpResult);
                }
            }
            else
            {
                if (loading != null && loading.isShowing())
                {
                    loading.dismiss();
                    loading = null;
                }

                // An empty list is also passed to updateGetHelpUI after the dialog closes.
                getHelpView.updateGetHelpUI(getHelpResult);
            }
        }
    }

    /**
     * Downloads operator, SIM-type and period lookup data as a flat list of strings, splits it
     * into records, and then chains InternetPackageInfoTask so the package request uses fresh
     * codes.
     */
    public class OperatorDataTask extends AsyncTask<Void, Void, Void>
    {
        public List<String> operatorDataResult = new ArrayList<>();
        public List<String> tempOperatorInfo = new ArrayList<String>();

        @Override
        public void onPreExecute()
        {
            try
            {
                // Shows the shared dialog only if none is open; a failure while showing it is
                // swallowed so the request still runs.
                if (loading == null)
                {
                    loading = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    loading.show();
                }
            }
            catch (Exception ignore){}
        }

        @Override
        public Void doInBackground(Void... params)
        {
            // Runs off the main thread. The request sends the stored "cellphoneNumber" session
            // value, not the number typed into etPhoneNumber.
            operatorDataResult = appSession.getOperatorData(appSession.getValue("cellphoneNumber"));

            return null;
        }

        @Override
        public void onPostExecute(Void v)
        {
            try
            {
                // A null reply closes the dialog and shows a generic toast without touching the
                // lookup lists.
                if (operatorDataResult == null)
                {
                    if (loading != null && loading.isShowing())
                    {
                        loading.dismiss();
                        loading = null;
                    }
                    AppUtils.showToast(context, getString(2131689784));
                    return;
                }

                // Cleared before parsing so a rerun does not append duplicate records.
                allOperatorInfos.clear();
                allSimTypeInfos.clear();
                allPeriodTypeInfos.clear();

                if (operatorDataResult.size() > 1)
                {
                    // Entry 1 is the error flag. Boolean.parseBoolean returns true only for "true"
                    // ignoring case, so any other text, including null, is treated as success.
                    boolean hasError = Boolean.parseBoolean(operatorDataResult.get(1));

                    if (!hasError)
                    {
                        // Entries 3 to 26 are 24 strings, read in groups of four, giving six
                        // OperatorNameDataItem records: entries 3-6 form the first and 23-26 the
                        // sixth. A reply shorter than 47 entries throws inside these loops and
                        // lands in the catch block below.
                        for (int i = 3; i < 27; i++)
                        {
                            if (tempOperatorInfo.size() < 4)
                            {
                                tempOperatorInfo.add(operatorDataResult.get(i));
                                if (tempOperatorInfo.size() == 4)
                                {
                                    OperatorNameDataItem operatorInfo = new OperatorNameDataItem(tempOperatorInfo.get(0), tempOperatorInfo.get(1), tempOperatorInfo.get(2), tempOperatorInfo.get(3));
                                    allOperatorInfos.add(operatorInfo);
                                    tempOperatorInfo.clear();
                                }
                            }
                        }

                        // Entries 35 to 46 give 12 strings, so three SIM-type records; entries 27
                        // to 34 are not read. Because 24 and 12 are multiples of four,
                        // tempOperatorInfo is empty when each loop starts.
                        for (int i = 35; i < 47; i++)
                        {
                            if (tempOperatorInfo.size() < 4)
                            {
                                tempOperatorInfo.add(operatorDataResult.get(i));
                                if (tempOperatorInfo.size() == 4)
                                {
                                    OperatorSimTypeDataItem simTypeInfo = new OperatorSimTypeDataItem(tempOperatorInfo.get(0), tempOperatorInfo.get(1), tempOperatorInfo.get(2), tempOperatorInfo.get(3));
                                    allSimTypeInfos.add(simTypeInfo);
                                    tempOperatorInfo.clear();
                                }
                            }
                        }

                        // Every entry from 47 onward goes into period records of four strings
                        // each. With 59 entries, for example, 12 strings yield three records; a
                        // trailing group of fewer than four stays in tempOperatorInfo and is
                        // ignored.
                        for (int i = 47; i < operatorDataResult.size(); i++)
                        {
                            if (tempOperatorInfo.size() < 4)
                            {
                                tempOperatorInfo.add(operatorDataResult.get(i));
                                if (tempOperatorInfo.size() == 4)
                                {
                                    InternetPackageDurationDataItem periodTypeInfo = new InternetPackageDurationDataItem(tempOperatorInfo.get(0), tempOperatorInfo.get(1), tempOperatorInfo.get(2), tempOperatorInfo.get(3));
                                    allPeriodTypeInfos.add(periodTypeInfo);
                                    tempOperatorInfo.clear();
                                }
                            }
                        }

                        // The dialog stays open here; InternetPackageInfoTask does not create one
                        // and closes this one in its result handling.
                        new InternetPackageInfoTask().execute();
                    }
                    else
                    {
                        // Expired-token codes leave the dialog open and hand over to
                        // RefreshTokenTask, which reruns this task on success.
                        if (operatorDataResult.get(0).equals("21") || operatorDataResult.get(0).equals("not_active_token"))
                        {
                            refreshTokenAfterOperatorData = true;
                            new RefreshTokenTask().execute();
                        }
                        else
                        {
                            if (loading != null && loading.isShowing())
                            {
                                loading.dismiss();
                                loading = null;
                            }

                            // The overlay is shown behind the error display. When ShowErrorMessage
                            // returns false, the generic unsuccessful screen shows entry 2 as its
                            // message, followed by a transition animation.
                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, operatorDataResult))
                            {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity)context, "unsuccessful", "", context.getString(2131689646), operatorDataResult.get(2));
                                overridePendingTransition(2130772003, 2130772005);
                            }
                        }
                    }
                }
                else
                {
                    // A reply of zero or one entries has no error flag to read and is reported
                    // with the generic toast.
                    if (loading != null && loading.isShowing())
                    {
                        loading.dismiss();
                        loading = null;
                    }
                    transparentLayout.setVisibility(View.GONE);
                    AppUtils.showToast(context, getString(2131689784));
                }
            }
            catch (Exception e)
            {
                // Any parsing failure, such as a short reply, ends here: the dialog closes, the
                // overlay hides and the generic toast appears.
                e.printStackTrace();

                if (loading != null && loading.isShowing())
                {
                    loading.dismiss();
                    loading = null;
                }

                transparentLayout.setVisibility(View.GONE);

                AppUtils.showToast(context, getString(2131689784));
            }
        }
    }

    /**
     * Requests the package list for the selected operator, SIM type and period, then either fills
     * the list or shows a message in tvNotFound.
     */
    public class InternetPackageInfoTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> InternetPackageResult = new ArrayList<>();
        public List<String> tempInternetPackageResult = new ArrayList<String>();
        private String opCode, simCode, periodCode;

        @Override
        public void onPreExecute()
        {
            // Capturing the codes in this task's fields means a filter tap while the request runs
            // does not alter the codes it sends.
            opCode = getKipodOpCodeOfEnteredPhoneNumber();
            simCode = getKipodSimTypeOfEnteredPhoneNumber();
            periodCode = getKipodPeriodTypeOfEnteredPhoneNumber();
            try
            {
                // The keyboard is hidden before the list appears; a failure to reach the input
                // service is ignored.
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(), 0);
            } catch (Exception e) {}
        }

        @Override
        public Void doInBackground(Intent... params)
        {
            // The three getters run in onPreExecute, on the main thread. They also write operatorCode,
            // simTypeCode and PeriodType as a side effect.
            InternetPackageResult = appSession.getInternetPackageInfo(appSession.getValue("cellphoneNumber"), opCode, simCode, periodCode);

            return null;
        }

        @Override
        public void onPostExecute(Void v)
        {
            try
            {
                // A reply needs at least two entries to carry its status in entry 1; shorter ones
                // fall to the generic message at the end.
                if (InternetPackageResult.size() > 1)
                {
                    // Compared as the exact string "false", meaning no error; anything else, even
                    // "False", takes the error branch.
                    if (InternetPackageResult.get(1).equals("false"))
                    {
                        if (loading != null && loading.isShowing())
                        {
                            loading.dismiss();
                            loading = null;
                        }

                        tvNotFound.setVisibility(View.INVISIBLE);

                        // Old rows are detached and discarded before new ones are parsed.
                        InternetPackageListView.setAdapter(null);
                        InternetPackages.clear();

                        if (InternetPackageResult.size() > 3)
                        {
                            // Each package is seven consecutive strings starting at entry 3. With
                            // 17 entries, entries 3-9 and 10-16 give two packages; a trailing
                            // group shorter than seven stays in tempInternetPackageResult and is
                            // not shown.
                            for (int i = 3; i < InternetPackageResult.size(); i++)
                            {
                                if (tempInternetPackageResult.size() < 7)
                                {
                                    tempInternetPackageResult.add(InternetPackageResult.get(i));
                                    if (tempInternetPackageResult.size() == 7)
                                    {
                                        // Entries 1 and 2 of each group go through
                                        // Integer.parseInt; a non-numeric value throws and the
                                        // catch block shows the generic message instead of the
                                        // list.
                                        InternetPackageDataItem InternetPackage = new InternetPackageDataItem(tempInternetPackageResult.get(0), Integer.parseInt(tempInternetPackageResult.get(1)), Integer.parseInt(tempInternetPackageResult.get(2)), tempInternetPackageResult.get(3), tempInternetPackageResult.get(4), tempInternetPackageResult.get(5), tempInternetPackageResult.get(6));
                                        InternetPackages.add(InternetPackage);
                                        tempInternetPackageResult.clear();
                                    }
                                }
                            }

                            showInternetPackagesOnListView();
                        }
                        else
                        {
                            // With no packages, the message depends on the flags: one text when
                            // the MCI flag is set; for the other operators, a different text when
                            // neither pre-paid nor post-paid is picked, otherwise the same text as
                            // for MCI. The else pairs with the SIM check above it. If no operator
                            // flag is set, tvNotFound keeps its previous text.
                            if (showImgMci)
                                tvNotFound.setText("\u0628\u0633\u062a\u0647 \u0627\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
                            else if (showImgMtn || showImgRightel || showImgShatel || showImgTdd)
                                if ((!showPostPriedSim) && (!showPrePriedSim))
                                    tvNotFound.setText("\u0644\u0637\u0641\u0627 \u0627\u0639\u062a\u0628\u0627\u0631\u06cc \u06cc\u0627 \u062f\u0627\u0626\u0645\u06cc \u0628\u0648\u062f\u0646 \u0633\u06cc\u0645 \u06a9\u0627\u0631\u062a \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f.");
                                else
                                    tvNotFound.setText("\u0628\u0633\u062a\u0647 \u0627\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");

                            tvNotFound.setVisibility(View.VISIBLE);

                            InternetPackageListView.setAdapter(null);
                        }
                    }
                    else
                    {
                        // Expired token: the dialog stays open and RefreshTokenTask reruns this
                        // task.
                        if (InternetPackageResult.get(0).equals("21") || InternetPackageResult.get(0).equals("not_active_token"))
                        {
                            refreshTokenAfterGetInternetPackage = true;
                            new RefreshTokenTask().execute();
                        }
                        else
                        {
                            if (loading != null && loading.isShowing())
                            {
                                loading.dismiss();
                                loading = null;
                            }

                            // For this reply code, entry 2 holds the address passed to
                            // forceUpdateKipod.
                            if (InternetPackageResult.get(0).equals("version_is_not_valid"))
                            {
                                String updateUrl = InternetPackageResult.get(2);
                                AppUtils.forceUpdateKipod(InternetPackageActivity.this, context, updateUrl);
                            }
                            else if (InternetPackageResult.get(0).equals("not_complete_pod_profile"))
                            {
                                // The overlay is shown before these message screens; onResume
                                // hides it again when the user returns.
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(2131689646), InternetPackageResult.get(2));
                                overridePendingTransition(2130772003, 2130772005);
                            }
                            else if (InternetPackageResult.get(0).equals("not_found_user") || InternetPackageResult.get(0).equals("not_found_wallet") || InternetPackageResult.get(0).equals("not_matched_token_username") || InternetPackageResult.get(0).equals("inactiveted_user"))
                            {
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "userNotFound", getString(2131689646), InternetPackageResult.get(2));
                                overridePendingTransition(2130772003, 2130772005);
                            }
                            else
                            {
                                // Any other error code shows entry 2 in tvNotFound in place of the
                                // list.
                                tvNotFound.setText(InternetPackageResult.get(2));
                                tvNotFound.setVisibility(View.VISIBLE);
                                InternetPackageListView.setAdapter(null);
                            }
                        }
                    }
                }
                else
                {
                    // A reply with fewer than two entries is shown as a generic failure in
                    // tvNotFound.
                    if (loading != null && loading.isShowing())
                    {
                        loading.dismiss();
                        loading = null;
                    }
                    tvNotFound.setText(getString(2131689784));
                    tvNotFound.setVisibility(View.VISIBLE);
                    InternetPackageListView.setAdapter(null);
                }
            }
            catch (Exception e)
            {
                // Exceptions, including a NumberFormatException from a package group, also end
                // with the generic message and an empty list.
                e.printStackTrace();

                if (loading != null && loading.isShowing())
                {
                    loading.dismiss();
                    loading = null;
                }


                tvNotFound.setText(getString(2131689784));
                tvNotFound.setVisibility(View.VISIBLE);
                InternetPackageListView.setAdapter(null);
            }
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens, then reruns whichever task asked for it,
     * or opens RegisterActivity when the reply code is "pod.invalid_grant".
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> tokenInfo = new ArrayList<>();

        @Override
        public void onPreExecute()
        {

        }

        @Override
        public Void doInBackground(Intent... params)
        {
            // Sends the encoded "refresh_token" session value together with the stored number.
            tokenInfo = appSession.getRefreshToken(appSession.getValue("cellphoneNumber"), appSession.getValueEncoded("refresh_token"));

            return null;
        }

        @Override
        public void onPostExecute(Void v)
        {
            // The flags are copied and reset before anything else, so a rerun that again meets an
            // expired token can set its flag afresh, and a failed refresh leaves no flag behind.
            boolean afterGetHelp = refreshTokenAfterGetHelp, afterOperatorData = refreshTokenAfterOperatorData, afterGetInternetPackage = refreshTokenAfterGetInternetPackage;
            refreshTokenAfterGetHelp = refreshTokenAfterOperatorData = refreshTokenAfterGetInternetPackage = false;
            try
            {
                // Entry 1 equal to "false" means success; the new access token, expiry and refresh
                // token come from entries 3, 4 and 6.
                if (tokenInfo.get(1).equals("false"))
                {
                    appSession.setValueEncoded("access_token", tokenInfo.get(3));
                    appSession.setValue("expires_in", tokenInfo.get(4));
                    appSession.setValueEncoded("refresh_token", tokenInfo.get(6));

                    // Only one task is rerun, checked in this order; the rerun task finds the
                    // dialog still open and reuses it.
                    if (afterGetHelp)
                        new GetHelpTask().execute();
                    else if (afterOperatorData)
                        new OperatorDataTask().execute();
                    else if (afterGetInternetPackage)
                        new InternetPackageInfoTask().execute();
                }
                else
                {
                    // Any failure code other than "pod.invalid_grant" closes the dialog and shows
                    // a toast, leaving the screen as it is.
                    if (!tokenInfo.get(0).equals("pod.invalid_grant"))
                    {
                        if (loading != null && loading.isShowing())
                        {
                            loading.dismiss();
                            loading = null;
                        }

                        AppUtils.showToast(context, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631");
                    }
                    else
                    {
                        if (loading != null && loading.isShowing())
                        {
                            loading.dismiss();
                            loading = null;
                        }
                        // A "pod.invalid_grant" reply clears the logged-in marker, opens
                        // RegisterActivity and finishes this screen; the toast is shown after
                        // finish() using the stored context.
                        appSession.setValue("haveBeenLoggedInBefore", "false");
                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();
                        AppUtils.showToast(context, "\u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0648\u0631\u0648\u062f \u06a9\u0646\u06cc\u062f.");
                    }
                }
            }
            catch (Exception e)
            {
                // A short or null token reply ends here with the dialog closed and a toast.
                e.printStackTrace();

                if (loading != null && loading.isShowing())
                {
                    loading.dismiss();
                    loading = null;
                }

                AppUtils.showToast(context, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631");
            }
        }
    }

    /**
     * Sets up the layout, toolbar and back controls, initialises the views, then attaches the
     * number watcher and registers this activity as the listener for the filter controls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492932);

        // Both must be set before initializeViews, which passes context to ContextCompat, and
        // before any task runs, since the tasks use context and the static activity.
        context = this;
        activity = this;

        Intent intent = getIntent();
        intent.getAction();
        intent.getData();

        Toolbar toolbar = (Toolbar) findViewById(2131297343);
        // The back button and a surrounding layout both route to onBackPressed, so a tap on either
        // leaves the screen.
        Button btBack = (Button) findViewById(2131297189);
        btBack.setBackground(ContextCompat.getDrawable(context, 2131230982));
        if (btBack != null)
        {
            btBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InternetPackageActivity.this.onBackPressed();
                }
            });
        }
        ((LinearLayout) findViewById(2131297190)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InternetPackageActivity.this.onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must run before the listeners below, which are attached to the fields it fills.
        initializeViews();

        // Drives the screen from the number field: it resets everything on short input, detects
        // the operator at 11 characters and clears the filters for unknown prefixes. Text set in
        // code, by the my-number button and the contact list, goes through here too.
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                /**
                 * If the entered mobile number does not start with "09", show an alert message to the user
                 * and clear the input.
                 */

                if ((s.length() >= 2) && (!s.toString().startsWith("09")))
                {
                    // Clearing the field calls this watcher again with empty text, which runs the
                    // reset and clearing branches and hides the keyboard before this outer call
                    // continues.
                    AppUtils.showToast(context, "\u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u0628\u0627\u06cc\u062f \u0628\u0627 09 \u0634\u0631\u0648\u0639 \u0634\u0648\u062f.");
                    etPhoneNumber.setText("");
                }

                /**
                 * refresh list
                 */

                if (s.length() < 11)
                {
                    // uncheckAllImgView runs before selectPrePaidSim, so the checkActiveUI call
                    // inside selectPrePaidSim finds no operator flag and starts no request. The
                    // my-number and contact buttons return to their idle backgrounds.
                    InternetPackageListView.setAdapter(null);
                    InternetPackages.clear();
                    switchAll.setChecked(false);
                    uncheckAllImgView();
                    uncheckPeriodType();
                    selectPrePaidSim();
                    imgviewSelectedOperator.setVisibility(View.GONE);
                    llFilterSim.setVisibility(View.GONE);
                    switchAll.setVisibility(View.GONE);
                    llFilterOperation.setVisibility(View.GONE);
                    llFilterOperator.setVisibility(View.GONE);
                    tvNotFound.setVisibility(View.GONE);
                    btMyPhoneNumber.setBackground(ContextCompat.getDrawable(context, 2131231365));
                    btContactList.setBackground(ContextCompat.getDrawable(context, 2131231393));
                }

                /**
                 * If user enter all 11 digits of mobile number, select the operator matching its prefix
                 * and show the filters.
                 */
                if ((s.length() == 11))
                {
                    // && binds tighter than ||, so MCI is chosen for a 099 prefix other than 0998,
                    // or for any 091 prefix. For example, 09981234567 fails this test and the next
                    // two, then matches 0998; 09411234567 reaches the 0941 test.
                    // showCorrectOperator is set before each show method so its checkActiveUI call
                    // can pass.
                    if(s.toString().startsWith("099") && (!(s.toString().startsWith("0998"))) || s.toString().startsWith("091"))
                    {
                        showCorrectOperator = true;
                        showMCIOperatorOnUI();
                    }
                    else if(s.toString().startsWith("090") || s.toString().startsWith("093"))
                    {
                        showCorrectOperator = true;
                        showMTNOperatorOnUI();
                    }
                    else if(s.toString().startsWith("092"))
                    {
                        showCorrectOperator = true;
                        showRightelOperatorOnUI();
                    }
                    else if(s.toString().startsWith("0998"))
                    {
                        showCorrectOperator = true;
                        showShatelOperatorOnUI();
                    }
                    else if(s.toString().startsWith("0941"))
                    {
                        showCorrectOperator = true;
                        showTDDOperatorOnUI();
                    }
                    else
                    {
                        // Unknown prefix: the operator and period choices, the list and the filter
                        // rows are cleared, and showCorrectOperator goes false, which blocks
                        // checkActiveUI until a recognised number is entered.
                        uncheckAllImgView();
                        uncheckPeriodType();
                        InternetPackages.clear();
                        InternetPackageListView.setAdapter(null);
                        showCorrectOperator = false;
                        switchAll.setChecked(false);
                        imgviewSelectedOperator.setVisibility(View.GONE);
                        llFilterSim.setVisibility(View.GONE);
                        switchAll.setVisibility(View.GONE);
                        llFilterOperation.setVisibility(View.GONE);
                        llFilterOperator.setVisibility(View.GONE);
                        tvNotFound.setVisibility(View.GONE);
                    }

                    // Only a recognised prefix sets an operator flag, so the SIM and period rows
                    // appear just for those numbers; checkActiveUI here sees the flags just set by
                    // the show method above.
                    if (showImgMci || showImgMtn || showImgRightel || showImgShatel || showImgTdd)
                    {
                        checkActiveUI();

                        llFilterSim.setVisibility(View.VISIBLE);
                        llFilterOperation.setVisibility(View.VISIBLE);
                    }

                    // The my-number button is highlighted only when the field holds exactly the
                    // stored session number.
                    if (s.toString().equals(appSession.getValue("cellphoneNumber")))
                    {
                        btMyPhoneNumber.setBackground(ContextCompat.getDrawable(context, 2131231364));
                        btContactList.setBackground(ContextCompat.getDrawable(context, 2131231393));
                    }
                    else
                        btMyPhoneNumber.setBackground(ContextCompat.getDrawable(context, 2131231365));

                    // Hide keyboard automatically when user input mobile number
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // A full number needs no more typing, so the keyboard is hidden.
                    inputMethodManager.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(), 0);
                }
                else if ((s.length() <= 2) || ((s.length() < 11) && (!s.toString().startsWith("090"))
                        && (!s.toString().startsWith("091")) && (!s.toString().startsWith("092")) && (!s.toString().startsWith("093"))
                        && (!s.toString().startsWith("099")) && (!s.toString().startsWith("0998"))))
                {
                    // This branch runs for inputs of at most two characters, or shorter than 11
                    // without one of the listed prefixes, for example 0951. It clears the list and
                    // filter rows, sets showCorrectOperator false and resets the two number
                    // buttons; the keyboard is hidden only when the field is empty.
                    if (s.length() == 0)
                    {
                        // Hide keyboard when the input is cleared
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(), 0);
                    }

                    InternetPackages.clear();
                    InternetPackageListView.setAdapter(null);
                    showCorrectOperator = false;
                    switchAll.setChecked(false);
                    imgviewSelectedOperator.setVisibility(View.GONE);
                    llFilterSim.setVisibility(View.GONE);
                    switchAll.setVisibility(View.GONE);
                    llFilterOperation.setVisibility(View.GONE);
                    llFilterOperator.setVisibility(View.GONE);
                    tvNotFound.setVisibility(View.GONE);
                    btMyPhoneNumber.setBackground(ContextCompat.getDrawable(context, 2131231365));
                    btContactList.setBackground(ContextCompat.getDrawable(context, 2131231393));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // onClick and onCheckedChanged switch on the ids of these views, so a view added here
        // needs a matching case there.
        switchAll.setOnCheckedChangeListener(this);
        btGetHelp.setOnClickListener(this);
        btMyPhoneNumber.setOnClickListener(this);
        btContactList.setOnClickListener(this);
        radioPostPaid.setOnClickListener(this);
        radioPrePaid.setOnClickListener(this);
        imgviewFilterMCI.setOnClickListener(this);
        imgviewFilterMTN.setOnClickListener(this);
        imgviewFilterRightel.setOnClickListener(this);
        imgviewFilterShaTel.setOnClickListener(this);
        btFilterYearly.setOnClickListener(this);
        btFilterMonthly.setOnClickListener(this);
        btFilterWeekly.setOnClickListener(this);
        btFilterDaily.setOnClickListener(this);
        btFilterHourly.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the overlay that the error paths leave visible, each time the user comes back to
        // this screen.
        transparentLayout.setVisibility(View.GONE);

        // With an empty field, the manual operator row is hidden and all four filter images show
        // their unselected look.
        if (etPhoneNumber.getText().length() == 0)
        {
            llFilterOperator.setVisibility(View.GONE);
            imgviewFilterMCI.setBackground(ContextCompat.getDrawable(context, 2131231054));
            imgviewFilterMTN.setBackground(ContextCompat.getDrawable(context, 2131231055));
            imgviewFilterRightel.setBackground(ContextCompat.getDrawable(context, 2131231056));
            imgviewFilterShaTel.setBackground(ContextCompat.getDrawable(context, 2131231057));
        }

        ((TextView) findViewById(2131297887)).setTypeface(typefaceRegular, Typeface.BOLD);
    }

    /**
     * Each case id is one looked up in initializeViews: for example 2131296465 is btFilterDaily
     * and 2131296491 is btGetHelp.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case 2131296465:
            {
                selectDailyPeriod();
                break;
            }
            case 2131296491:
            {
                new GetHelpTask().execute();
                break;
            }
            case 2131296493:
            {
                selectHourlyPeriod();
                break;
            }
            case 2131296505:
            {
                selectMonthlyPeriod();
                break;
            }
            case 2131296506:
            {
                // Setting the text fires the number watcher, which detects the operator for the
                // stored number; checkActiveUI then runs once more with the resulting flags.
                btMyPhoneNumber.setBackground(ContextCompat.getDrawable(context, 2131231364));
                btContactList.setBackground(ContextCompat.getDrawable(context, 2131231393));
                etPhoneNumber.setText(appSession.getValue("cellphoneNumber"));
                etPhoneNumber.setSelection(etPhoneNumber.getText().length());

                checkActiveUI();

                break;
            }
            case 2131296527:
            {
                // Opens the contact picker with request code 101 and names this activity in the
                // extra; the chosen number comes back in onActivityResult.
                Intent intent = new Intent(context, ContactListActivity.class);
                intent.putExtra("SelectedActivityForContactList", "InternetPackageActivity");
                startActivityForResult(intent, 101);
                break;
            }
            case 2131296588:
            {
                selectWeeklyPeriod();
                break;
            }
            case 2131296589:
            {
                selectYearlyPeriod();
                break;
            }
            // Manual operator choice from the filter row; showCorrectOperator keeps whatever the
            // watcher last set, so these taps start a request only for a recognised number.
            case 2131296870:
            {
                showMCIOperatorOnUI();
                break;
            }
            case 2131296874:
            {
                showMTNOperatorOnUI();
                break;
            }
            case 2131296903:
            {
                showRightelOperatorOnUI();
                break;
            }
            case 2131296916:
            {
                showShatelOperatorOnUI();
                break;
            }
            case 2131297158:
            {
                selectPostPaidSim();
                break;
            }
            case 2131297160:
            {
                selectPrePaidSim();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Acts only on the contact picker's request code 101 with RESULT_OK; other results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == Activity.RESULT_OK)
        {
            userEnteredPhoneNumber  = data.getStringExtra("userPhoneNumber");

            // An empty number changes nothing. Otherwise the contact button is highlighted and
            // setText runs the number watcher, which performs the usual operator detection.
            if (!userEnteredPhoneNumber.equals(""))
            {
                btContactList.setBackground(ContextCompat.getDrawable(context, 2131231392));
                btMyPhoneNumber.setBackground(ContextCompat.getDrawable(context, 2131231365));
                etPhoneNumber.setText(userEnteredPhoneNumber);
                etPhoneNumber.setSelection(etPhoneNumber.getText().length());
            }
        }
    }

    /**
     * Handles switchAll only. Turning it on reveals the manual operator row; turning it off hides
     * the row and restores the operator implied by the number's prefix, using the same prefix
     * rules as the watcher.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId())
        {
            case 2131297289:
            {
                if (isChecked)
                {
                    llFilterOperator.setVisibility(View.VISIBLE);
                }
                else
                {
                    llFilterOperator.setVisibility(View.GONE);

                    // For an 11-character number the prefix picks the show method again; anything
                    // shorter clears all operator flags, so checkActiveUI will not run until an
                    // operator is chosen. showCorrectOperator is not changed here.
                    String userPhoneNumber = etPhoneNumber.getText().toString();
                    if (userPhoneNumber.length() == 11)
                    {
                        // MCI operator
                        if((userPhoneNumber.startsWith("099")) && (!(userPhoneNumber.startsWith("0998"))) || (userPhoneNumber.startsWith("091")))
                            showMCIOperatorOnUI();
                            // MTN operator
                        else if ((userPhoneNumber.startsWith("090")) || (userPhoneNumber.startsWith("093")))
                            showMTNOperatorOnUI();
                            // right tel operator
                        else if (userPhoneNumber.startsWith("092"))
                            showRightelOperatorOnUI();
                            // shatel operator
                        else if (userPhoneNumber.startsWith("0998"))
                            showShatelOperatorOnUI();
                            // TD-LTE operator
                        else if (userPhoneNumber.startsWith("0941"))
                            showTDDOperatorOnUI();
                    }
                    else
                        uncheckAllImgView();
                }
                break;
            }
        }
    }

    /**
     * Builds a new PackageAdapter from InternetPackages with the trimmed number, the operatorType
     * stored by getKipodOpCodeOfEnteredPhoneNumber and the operator index; a failure is only
     * printed, leaving the list empty as InternetPackageInfoTask set it.
     */
    private void showInternetPackagesOnListView() {
        try {
            PackageAdapter packageAdapter = new PackageAdapter(activity, this, InternetPackages, etPhoneNumber.getText().toString().trim(), operatorType, movePackagesToLeft);
            InternetPackageListView.setAdapter(packageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
