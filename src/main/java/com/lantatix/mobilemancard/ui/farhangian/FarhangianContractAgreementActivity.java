/*
 * Shows a list of loan contract agreements passed in by the launching intent, with one block per
 * agreement holding a button, a download link and a completeness status, and runs three background
 * server calls from it. On each resume, after a 700 ms delay, a check task asks the server whether
 * each agreement's documents are complete and fills in the status texts by position. The send
 * button runs the same check with clickSendAgreementButton set, and the confirm task starts only
 * when every returned item is complete. Tapping an agreement button stores that agreement's fields
 * and runs the attachment task, which opens the attachment screen with the parsed list. The
 * download link queues the agreement's template PDF with the system DownloadManager after a
 * storage permission check. The progressDialog field is shared by the tasks and the download: each
 * creates it only when it is null, and each dismissal sets it back to null.
 */
package com.lantatix.mobilemancard.ui.farhangian;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.FarhangianAgreementAttachmentDataItem;
import com.lantatix.mobilemancard.datatypes.FarhangianAgreementCheckDataItem;
import com.lantatix.mobilemancard.datatypes.FarhangianLoanContractAgreementDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.textjustify.TextViewEx;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import launcher.ActivityLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FarhangianContractAgreementActivity extends AppCompatActivity {

    /**
     * Loaded in initUI from AppUtils.getTypeface with 0 for tf and 1 for tf_bold; onCreate calls
     * initUI before getBundleExtra so both are set when displayContractAgreement builds the rows.
     */
    public Typeface tf, tf_bold;

    /**
     * Created when the activity is constructed; the confirm task launches the code-confirmation
     * screen through it and handles that screen's result in a callback instead of
     * onActivityResult.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.create(this);

    /**
     * Agreements in display order: index i here matches the views built for row i, the status text
     * txtAgreementCheck[i] and the order of ids sent by the check task.
     */
    public List<FarhangianLoanContractAgreementDataItem> values = new ArrayList<>();
    /**
     * Rebuilt from every check response; item i is written into txtAgreementCheck[i], so the
     * server must return items in the same order as values and no more of them, otherwise the
     * index error is caught and ends in the network error message.
     */
    public List<FarhangianAgreementCheckDataItem> agreementCheckValues = new ArrayList<>();
    /**
     * Cleared and refilled for each tapped agreement, then handed to the attachment screen inside
     * a bundle.
     */
    public List<FarhangianAgreementAttachmentDataItem> agreementAttachmentValues = new ArrayList<>();

    /**
     * agreementId, agreementName, agreementDescription and numberPage are written by an agreement
     * button's touch listener just before the attachment task starts, and that task reads them
     * from these fields rather than from parameters.
     */
    public String contractId, contractAgreementHelp, agreementId, agreementName, agreementDescription;
    public TextViewEx txtContractAgreementHelp;
    public Button btnSendAgreement;
    public LinearLayout contractAgreementLayout;
    public RealtimeBlurView transparentLayout;
    public Activity activity;
    public Context context;

    public CustomProgressDialog progressDialog;
    public SessionStore dataService = SessionStore.instance;
    /**
     * Tells a check started by the send button (true) from the refresh check started in onResume
     * (false); the check task reads it to decide whether to keep the dialog open and go on to
     * confirmation.
     */
    public boolean clickSendAgreementButton = false;
    /**
     * Request code for the storage permission; onRequestPermissionsResult only reacts to this
     * value.
     */
    public int DOWNLOAD_PERMISSION_CODE = 100;

    /**
     * One status view per agreement, replaced with a new array each time displayContractAgreement
     * runs.
     */
    public TextView[] txtAgreementCheck;

    /**
     * position keeps the index of the last tapped download link across the permission request, so
     * the permission callback downloads the same agreement.
     */
    public int position, numberPage;

    /**
     * Reads the agreement list from the nested bundle stored under "BUNDLE", and the contract id
     * and help text from the top-level extras. It must run after initUI because it writes into
     * txtContractAgreementHelp and builds views into contractAgreementLayout.
     */
    public void getBundleExtra(Bundle extras){
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        values = (ArrayList<FarhangianLoanContractAgreementDataItem>) bundle.getSerializable("loanContractAgreement");

        contractId = extras.getString("contractId");
        contractAgreementHelp = extras.getString("contractAgreementHelp");

        txtContractAgreementHelp.setText(contractAgreementHelp, true);

        displayContractAgreement();
    }
    /**
     * Looks up the views and sets their fonts; every later method assumes these fields are already
     * set.
     */
    public void initUI()
    {
        tf = AppUtils.getTypeface(0, this.context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtContractAgreementHelp = (TextViewEx) findViewById(R.id.txtContractAgreementHelp);
        txtContractAgreementHelp.setTypeface(tf);

        btnSendAgreement = (Button) findViewById(R.id.btnSendAgreement);
        btnSendAgreement.setTypeface(tf_bold);


        contractAgreementLayout= (LinearLayout) findViewById(R.id.contractAgreementLayout);
        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farhangian_contract_agreement);
        // Forces portrait orientation only on API levels below 26; newer levels keep whatever the
        // manifest or theme sets.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;
        ActivityHelper ah = new ActivityHelper(this); // Activity helper Class
        ah.init();

        // show toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar is installed as the action bar and then hidden; the layout's own
        // txtToolbarText is styled in onResume instead.
        actionBar.hide();

        initUI();

        // With no extras, getBundleExtra is skipped, values stays an empty list and no agreement
        // rows are built.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // The send button's position is read once here and captured by the listener, which treats
        // a release as a click only when the touch point falls within viewX to viewX + width and
        // viewY to viewY + height.
        final float viewX = btnSendAgreement.getX();
        final float viewY = btnSendAgreement.getY();
        // A press swaps in the pressed drawable and a release restores the normal one. Returning
        // false leaves the event to the button's default handling as well.
        btnSendAgreement.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnSendAgreement.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x>=viewX && x<=viewX+btnSendAgreement.getWidth() && y>=viewY && y<=viewY+btnSendAgreement.getHeight())
                        {
                            // send button is released inside its bounds
                            clickSendAgreementButton = true;
                            // The flag is set before the task starts, so its onPostExecute runs in
                            // send mode and may chain into the confirm task.
                            new loanCheckAgreementCustomTask().execute();
                        }
                        btnSendAgreement.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }

        });

    }

    /**
     * Rebuilds the agreement list: each agreement gets a vertical block with a 45 dp button above
     * a 35 dp horizontal row that holds the download link and the status text. Sizes in dp are
     * turned into pixels as dp * density + 0.5 truncated, which rounds to the nearest pixel.
     */
    public void displayContractAgreement(){
        Resources r = this.getResources();
        float density = r.getDisplayMetrics().density;
        int widthPx = ViewGroup.LayoutParams.MATCH_PARENT;
        float height = 80;
        // For example, with density 2.0 the block height is 80 * 2.0 + 0.5 = 160.5, truncated to
        // 160 px, and each 25 dp side margin becomes 50 px.
        int heightPx = (int) (height * density + 0.5);

        int left = (int) (25 * density + 0.5);
        int right = (int) (25 * density + 0.5);
        int top = (int) (0 * density + 0.5);
        int bottom = (int) (20 * density + 0.5);

        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(widthPx, heightPx);
        pm.setMargins(left, top, right, bottom);

        float height1 = 45;
        int heightPx1 = (int) (height1 * density + 0.5);
        LinearLayout.LayoutParams pm1 = new LinearLayout.LayoutParams(widthPx, heightPx1);


        float height2 = 35;
        int heightPx2 = (int) (height2 * density + 0.5);
        LinearLayout.LayoutParams pm2 = new LinearLayout.LayoutParams(widthPx, heightPx2);

        float height3 = 30;
        int heightPx3 = (int) (height3 * density + 0.5);
        // Both use width 0 with weights, so in the row the status text (weight 1.0) gets two
        // thirds of the free width and the link (weight 0.5) gets one third.
        LinearLayout.LayoutParams pm3 = new LinearLayout.LayoutParams(0, heightPx3, 1.0f);
        LinearLayout.LayoutParams pm4 = new LinearLayout.LayoutParams(0, heightPx3, 0.5f);

        // Clearing first lets this method run again without adding a second copy of every row.
        contractAgreementLayout.removeAllViews();

        int sum = values.size();
        LinearLayout[] L = new LinearLayout[sum];
        LinearLayout[] L1 = new LinearLayout[values.size()];
        Button[] btnAgreement = new Button[values.size()];
        TextView[] txtMainLink = new TextView[values.size()];
        txtAgreementCheck = new TextView[values.size()];

        for (int i = 0; i < values.size(); i++) {
            L[i] = new LinearLayout(context);
            // The same id i is given to the block, the button, the row and both text views of
            // agreement i.
            L[i].setId(i);// defining the id as index i
            L[i].setOrientation(LinearLayout.VERTICAL);
            L[i].setLayoutParams(pm);

            // button ContractAgreement
            btnAgreement[i] = new Button(context);
            btnAgreement[i].setId(i);// defining the id as index i
            btnAgreement[i].setText(values.get(i).getName());
            btnAgreement[i].setTypeface(tf_bold);
            btnAgreement[i].setTextSize(12);
            btnAgreement[i].setTextColor(ContextCompat.getColor(context ,R.color.white));
            btnAgreement[i].setBackground(ContextCompat.getDrawable(context ,R.drawable.shape_button));
            btnAgreement[i].setGravity(Gravity.CENTER);
            btnAgreement[i].setLayoutParams(pm1);

            float viewX = btnAgreement[i].getX();
            float viewY = btnAgreement[i].getY();
            // The index is copied into a final local so each listener reads its own agreement and
            // its own button.
            final int finalI = i;
            btnAgreement[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    final float x = event.getX();
                    final float y = event.getY();
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            btnAgreement[finalI].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                            break;
                        case MotionEvent.ACTION_UP:
                            // Same release-inside test as the send button. The agreement's fields
                            // are copied into the activity before the task starts, because the
                            // task reads them from there.
                            if (x>=viewX && x<=viewX+btnAgreement[finalI].getWidth() && y>=viewY && y<=viewY+btnAgreement[finalI].getHeight())
                            {
                                // agreement button is released inside its bounds
                                agreementId = values.get(finalI).getAgreementId();
                                agreementName = values.get(finalI).getName();
                                numberPage = values.get(finalI).getNumberPage();
                                agreementDescription = values.get(finalI).getDescription();
                                new loanAgreementAttachmentCustomTask().execute();
                            }
                            btnAgreement[finalI].setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                            break;
                    }
                    return false;
                }

            });
            // end button ContractAgreement

            // row with the download link and the check status
            L1[i] = new LinearLayout(context);
            L1[i].setId(i);// defining the id as index i
            L1[i].setPadding(10, 10, 10, 10);
            L1[i].setOrientation(LinearLayout.HORIZONTAL);
            L1[i].setLayoutParams(pm2);


            // txtMainLink ContractAgreement
            txtMainLink[i] = createTextView(i, "\u062F\u0627\u0646\u0644\u0648\u062F \u0642\u0631\u0627\u0631\u062F\u0627\u062F", tf, 11, R.color.text_color_1, Gravity.CENTER_VERTICAL | Gravity.LEFT, pm4);
            txtMainLink[i].setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_download),
                    null, null, null);
            txtMainLink[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // check runtime permission
                        position = finalI;
                        // If the permission is already granted, the download starts at once;
                        // otherwise the request is sent with DOWNLOAD_PERMISSION_CODE and the
                        // download continues in onRequestPermissionsResult.
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                            downloadFile(finalI);
                        } else{
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, DOWNLOAD_PERMISSION_CODE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // end txtMainLink ContractAgreement

            // txtAgreementCheck ContractAgreement
            txtAgreementCheck[i] = createTextView(i, "-----", tf_bold, 10, R.color.text_color_2, Gravity.CENTER_VERTICAL | Gravity.RIGHT, pm3);
            // end txtAgreementCheck ContractAgreement

            // add components to L1
            L1[i].addView(txtMainLink[i]);
            L1[i].addView(txtAgreementCheck[i]);

            // add components to L
            L[i].addView(btnAgreement[i]);
            L[i].addView(L1[i]);

        }

        // add components to contractAgreementLayout
        for (int i = 0; i < sum; i++) {
            contractAgreementLayout.addView(L[i]);
        }
    }

    /**
     * Builds one text view with the given id, font, size and gravity. textColor is a color
     * resource id resolved through ContextCompat, not a color value. It adds 10 px left padding
     * and a 10 px gap to any compound drawable added later.
     */
    public TextView createTextView(int id, String text, Typeface tf, float textSize, int textColor, int gravity, ViewGroup.LayoutParams pm){
        TextView txt = new TextView(context);
        txt.setId(id);// defining the id of a text view as index i
        txt.setText(text);
        txt.setTypeface(tf);
        txt.setTextSize(textSize);
        txt.setTextColor(ContextCompat.getColor(context, textColor));
        txt.setPadding(10, 0, 0, 0);
        txt.setCompoundDrawablePadding(10);
        txt.setGravity(gravity);
        txt.setLayoutParams(pm);
        return txt;
    }

    /**
     * Only the first grant result is checked, since the request asks for a single permission. A
     * grant downloads the agreement saved in position; a denial shows a fixed message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == DOWNLOAD_PERMISSION_CODE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                downloadFile(position);
            }else {
                // permission denied
                AppUtils.showMessage(context, "اجازه دسترسی به پوشه دانلود داده نشد.");
            }
        }
    }

    /**
     * Checks document completeness for all agreements in both modes. onPreExecute collects the ids
     * in values order, doInBackground sends them with the session's phone number, and
     * onPostExecute parses the flat string response.
     */
    public class loanCheckAgreementCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * The response list uses index 1 as an error flag, index 2 as a message and items from
         * index 3 on.
         */
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();
        public List<String> agreementIds = new ArrayList<>();
        public String[] agreementIdsArray;

        private loanCheckAgreementCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                for (int i=0; i<values.size(); i++){
                    agreementIds.add(values.get(i).getAgreementId());
                }
                agreementIdsArray = new String[agreementIds.size()];
                // toArray fills the pre-sized array, so agreementIdsArray holds exactly one id per
                // agreement.
                agreementIdsArray = agreementIds.toArray(agreementIdsArray);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            String cellphoneNumber = dataService.getSessionValue("cellphoneNumber");
            result = dataService.api.loanCheckAgreementFarhangian(cellphoneNumber, agreementIdsArray);
            return null;
        }

        @Override
        public void onPostExecute(final Void success) {
            try {
                // At least two entries are needed to read the flag at index 1. A shorter list is
                // reported as a network error, and a null result throws here and lands in the
                // catch with the same message.
                if (result.size() > 1){

                    agreementCheckValues.clear();

                    // Boolean.parseBoolean is true only for the text "true" in any case, so any
                    // other flag value, including null, is taken as success.
                    if (!Boolean.parseBoolean(result.get(1))){
                        // In refresh mode the dialog closes here. In send mode it stays open for
                        // the confirm task, or until the incomplete branch below closes it.
                        if (!clickSendAgreementButton){
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                        // group the result from index 3 into check items
                        for (int i = 3; i < result.size(); i++) {
                            tmpResult.add(result.get(i));

                            if (tmpResult.size() == 2) {
                                // item complete, add it to agreementCheckValues
                                FarhangianAgreementCheckDataItem p = new FarhangianAgreementCheckDataItem(tmpResult.get(0),
                                                                                Boolean.parseBoolean(tmpResult.get(1)));
                                agreementCheckValues.add(p);
                                tmpResult.clear();
                            }
                        }

                        // Starts true, so an empty item list counts as complete and a send-mode
                        // check would go on to confirmation.
                        boolean isComplete = true;
                        for (int i=0; i<agreementCheckValues.size(); i++) {
                            if (!agreementCheckValues.get(i).isComplete()) {
                                txtAgreementCheck[i].setText("مدارک به صورت کامل بارگذاری نشده است.");
                                txtAgreementCheck[i].setCompoundDrawablesWithIntrinsicBounds(
                                        null, null, ContextCompat.getDrawable(context, R.drawable.shape_circle_red), null);
                                isComplete = false;
                            }else {
                                txtAgreementCheck[i].setText("تمام مدارک بارگذاری شده است.");
                                txtAgreementCheck[i].setCompoundDrawablesWithIntrinsicBounds(
                                        null, null, ContextCompat.getDrawable(context, R.drawable.shape_circle_green), null);
                            }
                        }

                        // Only a send-button check acts on the overall result; a refresh check
                        // only updates the status texts.
                        if (clickSendAgreementButton){
                            if (isComplete == true)
                                new loanConfirmAgreementFileCustomTask().execute();
                            else {
                                // all agreement not complete
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                AppUtils.showMessage(context, "مدارک به صورت کامل بارگذاری نشده است.");
                            }
                        }

                    }else {
                        // error
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The overlay is shown while the message screen opens; onResume hides it
                        // again when this activity returns.
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage returns false when it has not handled the response;
                        // then the generic error screen shows the server message from index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                }else{
                    // network error
                    showNetworkErrorMessage();
                }

            }catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * Fetches the attachments for agreementId, groups the response into items of eight fields and
     * opens the attachment screen with them; an error flag shows the server message instead.
     */
    public class loanAgreementAttachmentCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        private loanAgreementAttachmentCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            String cellphoneNumber = dataService.getSessionValue("cellphoneNumber");
            result = dataService.api.loanAgreementAttachmentFarhangian(cellphoneNumber, agreementId);
            return null;
        }

        @Override
        public void onPostExecute(final Void success) {
            try {
                // A null response ends here with the network message, which also closes the dialog
                // opened in onPreExecute.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // The dialog is closed before parsing, so both the success and the error branch
                // leave it closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                agreementAttachmentValues.clear();

                if (!Boolean.parseBoolean(result.get(1))){
                    // group the result from index 3 into attachment items
                    for (int i = 3; i < result.size(); i++) {

                        tmpResult.add(result.get(i));

                        // Each group of eight maps to one item: field 1 is parsed as a boolean,
                        // field 6 as an int and the rest stay strings. A non-numeric field 6
                        // throws NumberFormatException and ends in the network error message.
                        if (tmpResult.size() == 8) {
                            // item complete, add it to agreementAttachmentValues
                            FarhangianAgreementAttachmentDataItem p = new FarhangianAgreementAttachmentDataItem(tmpResult.get(0),
                                                                                Boolean.parseBoolean(tmpResult.get(1)),
                                                                                tmpResult.get(2),
                                                                                tmpResult.get(3),
                                                                                tmpResult.get(4),
                                                                                tmpResult.get(5),
                                                                                Integer.parseInt(tmpResult.get(6)),
                                                                                tmpResult.get(7));
                            agreementAttachmentValues.add(p);
                            tmpResult.clear();
                        }
                    }

                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, FarhangianAgreementAttachmentActivity.class);
                    Bundle bundle = new Bundle();
                    // The list is an ArrayList, so the cast holds; writing the bundle also needs
                    // each item to be serializable.
                    bundle.putSerializable("loanAgreementAttachment", (Serializable) agreementAttachmentValues);

                    intent.putExtra("BUNDLE", bundle);
                    intent.putExtra("agreementId", agreementId);
                    intent.putExtra("agreementName", agreementName);
                    intent.putExtra("numberPage", numberPage);
                    intent.putExtra("agreementDescription", agreementDescription);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                }else {
                    // This error branch goes straight to the generic error screen with the message
                    // at index 2, without the ShowErrorMessage check used by the other tasks.
                    transparentLayout.setVisibility(View.VISIBLE);
                    // show the error message from result 2
                    MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }

            }catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * Runs only from the check task in send mode, reusing the dialog that task left open, and
     * sends the session's phone number with contractId.
     */
    public class loanConfirmAgreementFileCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private loanConfirmAgreementFileCustomTask() {}

        /**
         * Nothing to prepare; the dialog is already showing from the check task.
         */
        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Intent... params) {
            String cellphoneNumber = dataService.getSessionValue("cellphoneNumber");
            result = dataService.api.loanConfirmAgreementFileFarhangian(cellphoneNumber, contractId);
            return null;
        }

        @Override
        public void onPostExecute(final Void success) {
            try {
                // The dialog is closed once the response has at least the error flag, before
                // either branch runs.
                if (result.size() > 1){

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (!Boolean.parseBoolean(result.get(1))){

                        // Index 4 chooses the next step: true opens the code-confirmation screen,
                        // anything else shows a success screen with the message at index 2. A
                        // response shorter than five entries throws here and ends in the network
                        // error message.
                        if (Boolean.parseBoolean(result.get(4))){
                            // confirm the agreement with a code
                            transparentLayout.setVisibility(View.VISIBLE);

                            Intent intent = new Intent(context, FarhangianConfirmAgreementByCodeActivity.class);
                            // On RESULT_OK, MainActivity is started with CLEAR_TOP and SINGLE_TOP,
                            // which reuses an existing instance and removes the activities above
                            // it; onBackPressed then finishes this one.
                            activityLauncher.launch(intent, result1 -> {
                                if (result1.getResultCode() == Activity.RESULT_OK) {
                                    Intent intent1 = new Intent(context, MainActivity.class);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent1);
                                    onBackPressed();

                                }
                            });
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);


                        }else {
                            MessageScreen.successfulMessageScreen(context, activity, "successfulOperation", "", getString(R.string.attention), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }else {
                        // error
                        transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                }else{
                    // network error
                    showNetworkErrorMessage();
                }

            }catch (Exception e){
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }

    /**
     * Downloads the template of agreement position into the public Downloads folder as its name
     * plus ".pdf", shows the shared dialog, and starts a thread that polls the download and
     * reports to a handler.
     */
    public void downloadFile(int position){
        try {
            String fileName = values.get(position).getName() + ".pdf";

            // The template path is used as the download URI; DownloadManager.Request accepts only
            // http and https URIs and throws otherwise, which is caught below.
            Uri path = Uri.parse(values.get(position).getTemplateFilePath());
            DownloadManager.Request request = new DownloadManager.Request(path);
            // request file description
            request.setTitle("Downloading"); // Title of the Download Notification
            request.setDescription(values.get(position).getName()); // Description of the Download Notification

            request.setMimeType("application/pdf");
            // Mobile data is allowed but roaming is not, so a download started while roaming waits
            // until that changes.
            request.setAllowedOverMetered(true);//File can be downloaded not only from a WiFi network, but also from a mobile network
            request.setAllowedOverRoaming(false);//Not allowed download while roaming
            // set which connection allow for downloading
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);// Visibility of the download Notification
            // set where to store the downloaded file and its name
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // let the media scanner pick up the downloaded file
            request.allowScanningByMediaScanner();

            final DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // The returned id is the only link to this download; the polling thread filters its
            // queries by it.
            final long downloadId = manager.enqueue(request);

            // The dialog is shown only after enqueue succeeds, so an exception above leaves no
            // dialog open.
            if (progressDialog == null)
            {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

            // Handle messages from the download thread: 5020 progress, 5021 finished, 5022 failed
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 5020:
                            // format progress in MB
                            String downloadProgress = String.format("%.2f MB", msg.arg1 / 1024 / 1024.0);
                            String downloadFileSize = String.format("%.2f MB", msg.arg2 / 1024 / 1024.0);
                            break;
                        case 5021:
                            // On success the dialog is closed and a fixed message is shown.
                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            AppUtils.showMessage(context, "فایل مورد نظر دانلود شد.");
                            break;
                        case 5022:
                            // Failure goes through showNetworkErrorMessage, which also closes the
                            // dialog.
                            showNetworkErrorMessage();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            // Create a Thread to check the status of the download
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean downloading = true;
                    // Polls the download manager for this id until its status is SUCCESSFUL, then
                    // sends 5021 so the handler closes the dialog and reports completion; a failed
                    // or removed download sends 5022 instead.
                    while (downloading) {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadId);
                        Cursor cursor = manager.query(q);

                        // The query is filtered to a single id, so the first row is the only one
                        // of interest; a cancelled download has no row.
                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            handler.sendEmptyMessage(5022);
                            return;
                        }
                        int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        // Each pass sends one message that defaults to a progress update; the
                        // status checks below turn it into 5021 or 5022 and end the loop.
                        Message msg = handler.obtainMessage();
                        msg.what = 5020;
                        msg.arg1 = bytes_downloaded;
                        msg.arg2 = bytes_total;

                        if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                            downloading = false;
                            msg.what = 5021;
                        } else if (DownloadManager.STATUS_FAILED == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                            downloading = false;
                            msg.what = 5022;
                        }
                        handler.sendMessage(msg);

                        // The cursor is closed on every pass because a new query is made for each
                        // one.
                        cursor.close();
                    }
                }
            }).start();

        }catch (Exception e){
            // Errors while building or queuing the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Any result for request code 100, whatever its result code, returns to MainActivity with
     * CLEAR_TOP and SINGLE_TOP and finishes this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==100){
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay that was shown before opening another screen or a message screen.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // After 700 ms the flag is reset and a refresh check runs, so returning to this screen
        // updates every status without chaining into confirmation, even when the last check came
        // from the send button.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickSendAgreementButton = false;
                new loanCheckAgreementCustomTask().execute();
            }}, 700);
    }

    /**
     * Calls finish after the default back handling and plays the exit animation; the confirm
     * callback also uses it to close this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Shared by every failure path: it hides the overlay, closes and clears the dialog if it is
     * showing, and shows the generic network failure text.
     */
    public void showNetworkErrorMessage(){
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
}
