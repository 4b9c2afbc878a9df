/*
 * Shows a screen where the user picks a SIM number prefix from a drop-down built at runtime, types
 * more digits and searches for available numbers. The launch extras supply the prefixes, the
 * initial numbers to list and the purchase fields (ids, prices, type, category), and updateList
 * passes these to the list adapter. Each search runs in an AsyncTask. The task builds a pattern
 * from the shown prefix plus the typed text and calls the session's API client. On a listing
 * response it replaces the shown numbers and stores new request and invoice ids. The task and
 * showNetworkErrorMessage share one progressDialog field, and the blur overlay shown on server
 * errors is hidden again in onResume.
 */
package com.lantatix.mobilemancard.ui.irancell_sim_card;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.IrancellSimCategoriesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.IrancellSimNumbersInfoAdapter;
import com.lantatix.mobilemancard.textjustify.TextViewEx;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The String fields below are filled from the extras and passed to the adapter in updateList;
 * requestId and invoiceId are also overwritten by each search that returns numbers.
 */
public class IrancellSimNumberActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context;
    public Activity activity;
    /**
     * Session singleton, used here for the stored cellphone number and for its apiClient in the
     * search task.
     */
    public SessionStore apiService = SessionStore.instance;
    public Typeface tf;
    public Typeface tf_bold;

    public LinearLayout simPrefixLayout;
    public ScrollView simPrefixScrollView;
    public ListView irancellSimNumbersListView;
    public RealtimeBlurView transparentLayout;
    public CustomProgressDialog progressDialog;
    public EditText searchEditText;
    public ImageView imgSearchImage;
    public ImageView imgGuideIcon;
    public ImageView imgDropDownIcon;
    public TextView txtIrancellSimPrefix;
    public TextViewEx txtGuideText;

    /**
     * Prefix options for the drop-down; replaced by the list from the nested "BUNDLE" extra, so
     * this empty list stays only if no extras arrive.
     */
    public List<IrancellSimCategoriesDataItem> irancellSimPrefixValues = new ArrayList<IrancellSimCategoriesDataItem>();
    /**
     * Numbers currently listed; the search task clears and refills this same list object in place.
     */
    public List<String> irancellSimSearchValues = new ArrayList<String>();

    /**
     * Parsed with Integer.parseInt and sent as the page number of every search, so it must hold a
     * decimal integer.
     */
    public String simDetailId;

    public String requestId;

    public String invoiceId;

    public String simUpcName;

    public String simDescription;

    public String simCredit;

    public String simOfferPrice;

    public String simDeliveryPrice;

    public String simTotalPrice;

    public String irancellSimType;

    public String irancellSimCategory;

    public String irancellSimSearchGuide;

    public String productId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irancell_sim_number);
        // Portrait is requested only below Android O (API 26); from O on no orientation is
        // requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the keyboard hidden when the screen opens and lets the window resize when it does
        // appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        new ActivityHelper(this).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initUI must run before getBundleExtra, which writes to txtGuideText and the list views
        // looked up there, and before the click listeners below are attached.
        initUI();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
            getBundleExtra(bundle);

        txtIrancellSimPrefix.setOnClickListener(this);
        imgDropDownIcon.setOnClickListener(this);
        imgSearchImage.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay that onPostExecute shows before opening the error screen, so
        // coming back to this screen clears it.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // context holds this activity, so the cast and finish act on this screen; the override
        // plays the slide-to-top exit animation.
        Activity activity = (Activity) context;
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Used for null, too-short or failing search responses; it dismisses and nulls the shared
     * dialog so the next task's onPreExecute creates a fresh one.
     */
    public void showNetworkErrorMessage(){
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    public void getBundleExtra(Bundle savedInstanceState){
        // get extra data from put extra
        irancellSimPrefixValues = (ArrayList<IrancellSimCategoriesDataItem>) getIntent().getBundleExtra("BUNDLE").getSerializable("irancellSimPrefixValues");
        irancellSimSearchValues = savedInstanceState.getStringArrayList("irancellSimSearchValues");

        requestId = savedInstanceState.getString("requestId");

        invoiceId = savedInstanceState.getString("invoiceId");

        simDetailId = savedInstanceState.getString("simDetailId");

        simUpcName = savedInstanceState.getString("simUpcName");

        simDescription = savedInstanceState.getString("simDescription");

        simCredit = savedInstanceState.getString("simCredit");

        simOfferPrice = savedInstanceState.getString("simOfferPrice");

        simDeliveryPrice = savedInstanceState.getString("simDeliveryPrice");

        simTotalPrice = savedInstanceState.getString("simTotalPrice");

        irancellSimType = savedInstanceState.getString("irancellSimType");

        irancellSimCategory = savedInstanceState.getString("irancellSimCategory");

        irancellSimSearchGuide = savedInstanceState.getString("irancellSimSearchGuide");

        productId = savedInstanceState.getString("productId");

        txtGuideText.setText(irancellSimSearchGuide, true);

        // The prefix rows and label are built before the first adapter is set with the numbers
        // delivered in the extras.
        displaySimPrefix();
        updateList();
    }

    public void initUI() {
        tf = AppUtils.createTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.createTypeface(Typeface.BOLD, context);

        txtGuideText = (TextViewEx) findViewById(R.id.txtGuideText);
        txtIrancellSimPrefix = (TextView)findViewById(R.id.txtIrancellSimPrefix);
        txtGuideText.setTypeface(tf);
        txtIrancellSimPrefix.setTypeface(tf);

        searchEditText = (EditText)findViewById(R.id.searchEditText);
        searchEditText.setTypeface(tf_bold);

        imgGuideIcon = (ImageView)findViewById(R.id.imgGuideIcon);
        imgGuideIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_guide));
        imgDropDownIcon = (ImageView)findViewById(R.id.imgDropDownIcon);
        imgDropDownIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down_drawable));
        imgSearchImage = (ImageView)findViewById(R.id.imgSearchImage);
        imgSearchImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_search));


        simPrefixLayout = (LinearLayout) findViewById(R.id.simPrefixLayout);
        simPrefixScrollView = (ScrollView) findViewById(R.id.simPrefixScrollView);
        irancellSimNumbersListView = (ListView) findViewById(R.id.irancellSimNumbersListView);


        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Builds one clickable row per prefix inside simPrefixLayout and shows the first prefix in the
     * label; it expects a non-empty prefix list, since get(0) at the end throws otherwise.
     */
    public void displaySimPrefix(){
        final TextView myTextViews[];

        float scale = getResources().getDisplayMetrics().density;
        // Converts 35dp to pixels with rounding: at density 2.0 this is 70 + 0.5, truncated to 70;
        // at 2.625 it is 91.875 + 0.5 = 92.375, truncated to 92.
        int dpAsPixels = (int) (35 * scale + 0.5f);

        // One LayoutParams instance is shared by every row: full width and 35dp tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpAsPixels);

        myTextViews = new TextView[irancellSimPrefixValues.size()]; // create an empty array;

        for (int i = 0; i < irancellSimPrefixValues.size(); i++) {
            // Copied into a final local so the anonymous listener can capture this row's index.
            final int index_j = i;

            // create a new textview
            final TextView rowTextView = new TextView(context);

            // Row view ids are the list indices 0, 1, 2 and so on.
            rowTextView.setId(i);

            // set some properties of rowTextView or something
            rowTextView.setText(irancellSimPrefixValues.get(i).getValue());
            rowTextView.setTypeface(tf);
            rowTextView.setTextSize(12);
            rowTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            rowTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            rowTextView.setLayoutParams(params);
            rowTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a prefix clears the typed digits and the shown results, closes the
                    // drop-down and at once searches with the new prefix alone.
                    searchEditText.setText("");
                    txtIrancellSimPrefix.setText(irancellSimPrefixValues.get(index_j).getValue());
                    simPrefixScrollView.setVisibility(View.GONE);
                    irancellSimSearchValues.clear();
                    irancellSimNumbersListView.setAdapter(null);
                    irancellSimSearchCustomTask task = new irancellSimSearchCustomTask();
                    task.execute();

                    AppUtils.hideKeyboard(activity);
                }
            });

            // save a reference to the textview for later
            myTextViews[i] = rowTextView;
        }

        // Rows are added to the layout only after all have been built; the array serves only this
        // second pass.
        for (int i = 0; i < myTextViews.length; i++) {
            // add the textview to the layout
            simPrefixLayout.addView(myTextViews[i]);

        }

        txtIrancellSimPrefix.setText(irancellSimPrefixValues.get(0).getValue());
    }

    /**
     * Builds a new adapter from the current field values on each call; onPostExecute calls it
     * after storing the new requestId and invoiceId.
     */
    public void updateList(){
        IrancellSimNumbersInfoAdapter irancellSimNumbersInfoAdapter = new IrancellSimNumbersInfoAdapter(activity, context,
                irancellSimSearchValues, simDetailId,
                simUpcName, simDescription, simCredit, simOfferPrice, simDeliveryPrice, simTotalPrice, irancellSimType, irancellSimCategory, requestId, invoiceId, productId);
        irancellSimNumbersListView.setAdapter(irancellSimNumbersInfoAdapter);
    }

    @Override
    public void onClick(View view){
        // The label and the arrow icon share one toggle for the prefix drop-down; the search icon
        // starts a search with the current prefix and input.
        switch(view.getId()) {
            case R.id.txtIrancellSimPrefix:
            case R.id.imgDropDownIcon:
                if (simPrefixScrollView.getVisibility() == View.VISIBLE) {
                    simPrefixScrollView.setVisibility(View.GONE);
                }
                else
                {
                    simPrefixScrollView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgSearchImage:
                // A new task is created each time because an AsyncTask instance can be executed
                // only once.
                irancellSimSearchCustomTask task = new irancellSimSearchCustomTask();
                task.execute();

                AppUtils.hideKeyboard(activity);

                break;
        }
    }

    /**
     * Runs one number search: it shows the shared dialog, calls the API off the main thread, then
     * parses the returned string list on the main thread.
     */
    public class irancellSimSearchCustomTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the raw response; null tells onPostExecute the call failed.
         */
        public List<String> result = new ArrayList<String>();

        private irancellSimSearchCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // Reuses a dialog that already exists; exceptions while creating or showing it are
                // ignored, so the search still proceeds.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e){

            }
        }

        @Override
        public Void doInBackground(Void... arg0) {

            String cellphoneNumber = apiService.getString("cellphoneNumber");
            // The pattern is the prefix label text followed directly by the typed text, so a label
            // P with input 123 sends P123.
            String simSearchPattern = txtIrancellSimPrefix.getText().toString() + searchEditText.getText().toString();
            int pageNumber = Integer.parseInt(simDetailId);

            result = apiService.apiClient.irancellSimSearch(cellphoneNumber, irancellSimType, irancellSimCategory, simSearchPattern, pageNumber);

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // The list is detached and the shared values cleared before any branch, so every
                // response, an error included, leaves the list empty until updateList runs.
                irancellSimNumbersListView.setAdapter(null);

                irancellSimSearchValues.clear();
                // A response with one entry or fewer is treated as a network failure; otherwise
                // index 1 is a flag, index 2 an error message, index 3 requestId, index 4
                // invoiceId and index 5 onward the numbers.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // Boolean.parseBoolean returns true only for "true" in any case, so any other
                    // flag value takes the listing path.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Exactly five entries means the header with no numbers; eight entries,
                        // for example, give three numbers from indices 5 to 7.
                        if(result.size() == 5) {
                            AppUtils.showMessage(context, "شماره\u200cای یافت نشد.");
                        }
                        else {

                            // The new request and invoice ids replace the ones from the extras and
                            // go into the rebuilt adapter.
                            requestId = result.get(3);

                            invoiceId = result.get(4);

                            for (int i = 5; i < result.size(); i++) {
                                irancellSimSearchValues.add(result.get(i));
                            }

                            updateList();
                        }

                    } else {
                        // The blur overlay stays up behind the error screen until onResume hides
                        // it.
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage gets the first chance to handle the response; only when
                        // it returns false is the generic error screen opened with the message at
                        // index 2.
                        if(!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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
