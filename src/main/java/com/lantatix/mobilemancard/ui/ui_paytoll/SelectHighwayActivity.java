/*
 * Lets the user pick a highway and then a toll class for a vehicle plate, asks the server for the
 * toll price, and opens the toll detail screen with the amount. Clicks all go through onClick,
 * which acts only when the connectivity check passes and opens or closes two lists. Each server
 * call runs in an AsyncTask: the background step calls User, and onPostExecute reads a flat string
 * list where element 0 is a code, element 1 an error flag, element 2 a message and elements from 3
 * on the payload. All tasks share one progress dialog field. When the server reports an inactive
 * token, the task sets a retry flag and starts the refresh task, which reruns the flagged task on
 * success.
 */
package com.lantatix.mobilemancard.ui.ui_paytoll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.ChooseHighwayInfoAdapter;
import com.lantatix.mobilemancard.model.ChooseHighwayPartInfAdapter;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Several views and both list toggle flags are public static, so they can be reached without an
 * instance of this activity; they are reassigned on every onCreate and initViews.
 */
public class SelectHighwayActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Lists that open under the highway field and the toll-class field; the fetch tasks fill them
     * and make them visible, and the click handlers hide them.
     */
    public static ListView highwayListView, highwayPartListView;
    Context context;
    /**
     * The confirm button is hidden while the toll-class list is open and shown again whenever that
     * list or the highway list is closed.
     */
    public static Button btnConfirmPayToll, btnChooseHighwayPart;
    Button btnChooseHighway;
    /**
     * Block holding the toll-class field, hidden while the highway list is open so the list has
     * room.
     */
    public static LinearLayout highwayPartLayout;
    LinearLayout chooseHighwayLayout;
    TextView txtLicensePlate1, txtLicensePlate2, txtLicensePlate3, txtLicensePlate4, txtLicensePlateIran,
            txtHighwayText, txtHighwayDetail;
    public static TextView txtHighwayPartText;
    ImageView imgLicensePlate2, imgHighwayDetail;
    /**
     * These fields are used as tap targets rather than for typing; confirm and the toll-class
     * handler treat empty text as "nothing selected yet". This class only ever clears them.
     */
    public static EditText highwayEditText, highwayPartEditText;
    /**
     * Static handle to the current instance, set in onCreate.
     */
    public static Activity selectHighwayActivity;
    /**
     * Dimming overlay made visible before every message screen and before opening the toll detail
     * screen; nothing in this class hides it again.
     */
    public static View transparentLayout;
    /**
     * Singleton used both as key/value storage (phone number, tokens, codes, plate) and for the
     * network calls made by the tasks.
     */
    User user = User.getInstance();
    /**
     * Holds "first,second" joined entries for whichever list was filled last; both fetch tasks
     * clear and refill this same vector and pass it to their adapter.
     */
    Vector<String> highwayItems = new Vector<>();
    /**
     * Shared by every task: onPreExecute creates it only when null, and each final outcome
     * dismisses it and sets it back to null, so a task started from a token refresh reuses the
     * dialog still on screen.
     */
    CustomProgressDialog progressDialog;
    /**
     * Raw plate string from the launch extras, made of '#'-separated parts.
     */
    String licensePlate = "";

    /**
     * True while the matching list has been filled and opened; a second tap on the field then
     * closes the list instead of fetching again.
     */
    public static boolean clickHighwayList = false, clickHighwayPartList = false;

    // Which request to repeat once the access token has been refreshed
    boolean retryChooseHighway = false, retryChooseHighwayPart = false, retryPriceByHighwayDetail = false;

    /**
     * Finishes explicitly and then lets the default back handling run.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_highway);

        // Keeps the soft keyboard closed on entry, since the edit texts only serve as tap targets.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        context = this;
        // Both fields point at this activity; context is later cast back to Activity for the
        // message screens.
        selectHighwayActivity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Button rightMenu = (Button) findViewById(R.id.rightMenu);
        rightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (rightMenu != null) {
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // The whole menu layout also goes back, giving a larger touch area than the button alone.
        LinearLayout rightMenuLinear = (LinearLayout) findViewById(R.id.rightMenuLayout);
        rightMenuLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Views must be looked up before the extras are applied and before the listeners are
        // attached, because both steps use these fields.
        initViews();

        // Without extras the plate views keep their layout defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        // Every listener is this activity, so all these taps are routed through the switch in
        // onClick.
        highwayEditText.setOnClickListener(this);
        btnChooseHighway.setOnClickListener(this);
        highwayPartEditText.setOnClickListener(this);
        btnChooseHighwayPart.setOnClickListener(this);
        txtHighwayDetail.setOnClickListener(this);
        imgHighwayDetail.setOnClickListener(this);
        btnConfirmPayToll.setOnClickListener(this);
        chooseHighwayLayout.setOnClickListener(this);

    }

    /**
     * Looks up the views this screen uses and gives the toll-class button and the info icon their
     * starting drawables.
     */
    void initViews(){
        txtLicensePlate1 = (TextView) findViewById(R.id.txtLicensePlate_1);
        txtLicensePlate2 = (TextView) findViewById(R.id.txtLicensePlate_2);
        txtLicensePlate3 = (TextView) findViewById(R.id.txtLicensePlate_3);
        txtLicensePlate4 = (TextView) findViewById(R.id.txtLicensePlate_4);
        txtHighwayText = (TextView) findViewById(R.id.txtHighwayText);
        txtHighwayPartText = (TextView) findViewById(R.id.txtHighwayPartText);
        imgLicensePlate2 = (ImageView) findViewById(R.id.imgLicensePlate_2);
        highwayListView = (ListView) findViewById(R.id.highwayListView);
        highwayPartListView = (ListView) findViewById(R.id.highwayPartListView);
        highwayPartLayout = (LinearLayout) findViewById(R.id.highwayPartLayout);
        btnConfirmPayToll = (Button) findViewById(R.id.btnConfirmPayToll);
        highwayEditText = (EditText) findViewById(R.id.highwayEditText);
        btnChooseHighway = (Button) findViewById(R.id.btnChooseHighway);
        btnChooseHighway.setBackground(ContextCompat.getDrawable(context, R.drawable.get_vehicle_button));
        highwayPartEditText = (EditText) findViewById(R.id.highwayPartEditText);
        btnChooseHighwayPart = (Button) findViewById(R.id.btnChooseHighwayPart);
        // The toll-class button starts with the disabled-looking drawable.
        btnChooseHighwayPart.setBackground(ContextCompat.getDrawable(context, R.drawable.add_highway_disable));
        txtHighwayDetail = (TextView) findViewById(R.id.txtHighwayDetail);
        imgHighwayDetail = (ImageView) findViewById(R.id.imgHighwayDetail);
        imgHighwayDetail.setBackground(ContextCompat.getDrawable(context, R.drawable.highway_info));
        chooseHighwayLayout = (LinearLayout) findViewById(R.id.chooseHighwayLayout);
        transparentLayout = findViewById(R.id.transparentLayout);
        // Alpha 200 out of 255 makes the overlay background about 78 percent opaque.
        transparentLayout.getBackground().setAlpha(200);
    }

    /**
     * Splits the plate on '#' and shows parts 0 to 3, so the string needs at least four parts or
     * indexing throws; for example "a#b#c#d" puts a, b, c and d into the four plate views. A null
     * extra makes split throw.
     */
    private void getBundleExtra(Bundle bundle) {
        licensePlate = bundle.getString("licensePlate");
        String[] temp = licensePlate.split("#");

        txtLicensePlate1.setText(temp[0]);
        txtLicensePlate3.setText(temp[2]);
        txtLicensePlate4.setText(temp[3]);

        // When the second part equals the fixed word compared here, the text view is hidden and an
        // image is shown in its place; any other value is shown as text.
        if (temp[1].equalsIgnoreCase("معلولین")) {
            txtLicensePlate2.setVisibility(View.GONE);
            imgLicensePlate2.setVisibility(View.VISIBLE);
            imgLicensePlate2.setBackground(ContextCompat.getDrawable(context,R.drawable.maloolin));
        } else {
            imgLicensePlate2.setVisibility(View.GONE);
            txtLicensePlate2.setVisibility(View.VISIBLE);
            txtLicensePlate2.setText(temp[1]);
        }
    }

    /**
     * Handles every tap on the fields, buttons and background, but only when the connectivity
     * check in Definitions passes; otherwise the tap does nothing here.
     */
    @Override
    public void onClick(View v) {

        if (Definitions.checkingInternetConnection(context)) {

            switch (v.getId()) {
                // Tapping the background closes both lists, drops their adapters and items, brings
                // back the toll-class block and confirm button, and resets both toggles so the
                // next tap fetches fresh data.
                case R.id.chooseHighwayLayout:
                    highwayListView.setAdapter(null);
                    highwayPartListView.setAdapter(null);
                    highwayItems.clear();
                    highwayListView.setVisibility(View.GONE);
                    highwayPartListView.setVisibility(View.GONE);
                    highwayPartLayout.setVisibility(View.VISIBLE);
                    btnConfirmPayToll.setVisibility(View.VISIBLE);
                    clickHighwayList = false;
                    clickHighwayPartList = false;
                    break;

                // Choosing or reopening the highway clears the toll class, because the class list
                // depends on the highway. The first tap fetches, and the next tap closes the list.
                case R.id.highwayEditText:
                case R.id.btnChooseHighway:
                    highwayPartEditText.setText("");
                    highwayPartListView.setVisibility(View.GONE);
                    btnConfirmPayToll.setVisibility(View.VISIBLE);

                    if (!clickHighwayList) {
                        new chooseHighwayCustomTask().execute();
                    } else {
                        clickHighwayList = false;
                        highwayListView.setVisibility(View.GONE);
                        highwayPartLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                // Acts only when a highway is already shown. It closes the highway list first, so
                // both lists are never open at once, then either fetches the toll classes or
                // closes their list.
                case R.id.highwayPartEditText:
                case R.id.btnChooseHighwayPart:
                    if (!highwayEditText.getText().toString().equalsIgnoreCase("")) {
                        clickHighwayList = false;
                        highwayListView.setVisibility(View.GONE);
                        highwayPartLayout.setVisibility(View.VISIBLE);

                        if (!clickHighwayPartList) {
                            new chooseHighwayPartCustomTask().execute();
                        } else {
                            clickHighwayPartList = false;
                            highwayPartListView.setVisibility(View.GONE);
                            btnConfirmPayToll.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case R.id.txtHighwayDetail:
                case R.id.imgHighwayDetail:
                    startActivity(new Intent(context, HighwayDetailActivity.class));
                    break;

                // Validation and the price request happen in confirmPayTollClickConfirmation.
                case R.id.btnConfirmPayToll:
                    confirmPayTollClickConfirmation();
                    break;


            }
        }
    }

    /**
     * Sends the stored phone number and refresh token. On success it stores the new access token,
     * expiry and refresh token, then reruns the one request whose retry flag is set, checking the
     * flags in a fixed order and clearing a flag before starting its task.
     */
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void> {

        List<String> result = new ArrayList<>();

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Void doInBackground(Intent... arg0) {
            // Runs off the main thread; the list is read only in onPostExecute.
            result = user.getRefreshToken(user.getValue("cellphoneNumber"),user.getValue("refresh_token"));

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void params) {

            try {
                // Here element 1 equal to "false" means success, and elements 3, 4 and 6 hold the
                // access token, expiry and new refresh token. A null or shorter list throws and
                // ends in the catch block.
                if (result.get(1).equalsIgnoreCase("false")) {
                    user.setValue("access_token", result.get(3));
                    user.setValue("expires_in", result.get(4));
                    user.setValue("refresh_token", result.get(6));

                    // The progress dialog is left open on this path, so the rerun task's
                    // onPreExecute finds it non-null and does not create a second one.
                    if(retryChooseHighway) {
                        retryChooseHighway = false;
                        new chooseHighwayCustomTask().execute();
                    }
                    else if(retryChooseHighwayPart){
                        retryChooseHighwayPart = false;
                        new chooseHighwayPartCustomTask().execute();
                    }
                    else if(retryPriceByHighwayDetail) {
                        retryPriceByHighwayDetail = false;
                        new getPriceByHighwayDetailCustomTask().execute();
                    }


                } else {
                    // On refresh failure the dialog is closed and all retry flags are cleared, so
                    // a later successful refresh cannot replay an old request.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    retryChooseHighway = retryChooseHighwayPart = retryPriceByHighwayDetail = false;
                    Definitions.showToast(context, "خطا در ارتباط با سرور");
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                retryChooseHighway = retryChooseHighwayPart = retryPriceByHighwayDetail = false;
                Definitions.showToast(context, "خطا در ارتباط با سرور");
            }
        }
    }

    /**
     * Fetches the highways for the stored phone number and fills the highway list with them.
     */
    private class chooseHighwayCustomTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();
        /**
         * Collects payload elements two at a time so they can be joined into one list entry.
         */
        List<String> pairBuffer = new ArrayList<String>();

        @Override
        protected Void doInBackground(Void... arg0) {

            result = user.getHighway(user.getValue("cellphoneNumber"));

            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                // A dialog already on screen, for example one left open across a token refresh, is
                // reused instead of replaced.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            } catch (Exception ex) {
                FirebaseCrash.report(ex);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void onPostExecute(Void params) {

            try {
                // A null result from User is reported as a network failure.
                if (result == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Definitions.showToast(context, getString(R.string.network_failed));
                } else if (result.size() > 1) {
                    String statusCode = result.get(1);
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so any
                    // other flag value, including null, is handled as success.
                    boolean isErrorBoolean = Boolean.parseBoolean(statusCode);

                    if(isErrorBoolean) {
                        // Account-level error codes open the message screen with the
                        // "userNotFound" key and the server's message from element 2.
                        if(result.get(0).equalsIgnoreCase("not_found_user")||
                                result.get(0).equalsIgnoreCase("not_found_wallet")||
                                result.get(0).equalsIgnoreCase("not_matched_token_username")||
                                result.get(0).equalsIgnoreCase("inactiveted_user")) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "userNotFound", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else if(result.get(0).equalsIgnoreCase("21")||result.get(0).equalsIgnoreCase("not_active_token")){
                            retryChooseHighway = true;
                            new getRefreshTokenCustomTask().execute();
                        }
                        else if(result.get(0).equalsIgnoreCase("not_complete_pod_profile")){
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "podNotComplete", getString(R.string.error),result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                    getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                    else {
                        // Success path: the dialog is closed first, then the old list contents are
                        // dropped before the new ones are parsed.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        highwayListView.setAdapter(null);
                        highwayItems.clear();

                        // Exactly three entries means a successful header with no items, so the
                        // field stays empty and a no-results message is shown instead of opening
                        // the list.
                        if (result.size() == 3) {
                            highwayEditText.setText("");
                            Definitions.showToast(context, "هیچ آزادراهی یافت نشد.");
                            highwayListView.setAdapter(null);
                        } else {
                            // Items follow the header as code/name pairs
                            for (int i = 3; i < result.size(); i++) {

                                if (pairBuffer.size() < 2) {
                                    pairBuffer.add(result.get(i));
                                    if (pairBuffer.size() == 2) {
                                        highwayItems.add(pairBuffer.get(0) + "," + pairBuffer.get(1));
                                        pairBuffer.clear();
                                    }
                                }
                            }

                            // Opens the list and hides the toll-class block so the list can be
                            // seen.
                            highwayListView.setVisibility(View.VISIBLE);
                            highwayPartLayout.setVisibility(View.GONE);
                            highwayUpdateList();
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    highwayListView.setAdapter(null);
                    Definitions.showToast(context, getString(R.string.network_failed));
                }

            } catch (
                    Exception e)

            {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                highwayListView.setAdapter(null);
                Definitions.showToast(context, getString(R.string.network_failed));
            }

        }
    }

    /**
     * Marks the highway list as open, so the next tap on the field closes it, then gives the
     * adapter this activity and the shared item vector.
     */
    private void highwayUpdateList() {

        try {
            clickHighwayList = true;
            ChooseHighwayInfoAdapter chooseHighwayInfoAdapter = new ChooseHighwayInfoAdapter(this, context, highwayItems);
            highwayListView.setAdapter(chooseHighwayInfoAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the toll classes for the highway code held in User storage, which this class reads
     * but never writes, and fills the second list.
     */
    private class chooseHighwayPartCustomTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();
        List<String> pairBuffer = new ArrayList<String>();

        @Override
        protected Void doInBackground(Void... arg0) {

            // The highway code comes from User storage, not from the highway field text.
            result = user.getHighwayPart(user.getValue("cellphoneNumber"), user.getValue("highwayCode"));

            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Reuses an open dialog, as the highway task does.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            } catch (Exception ex) {
                FirebaseCrash.report(ex);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void onPostExecute(Void params) {

            try {
                if (result == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));
                } else if (result.size() > 1) {
                    String statusCode = result.get(1);
                    boolean isErrorBoolean = Boolean.parseBoolean(statusCode);

                    // The error codes are handled as in the highway task, except that an inactive
                    // token sets the toll-class retry flag.
                    if(isErrorBoolean) {
                        if (result.get(0).equalsIgnoreCase("not_found_user")||
                                result.get(0).equalsIgnoreCase("not_found_wallet")||
                                result.get(0).equalsIgnoreCase("not_matched_token_username")||
                                result.get(0).equalsIgnoreCase("inactiveted_user")) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "userNotFound", getString(R.string.error),result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else if(result.get(0).equalsIgnoreCase("21")||result.get(0).equalsIgnoreCase("not_active_token")){
                            retryChooseHighwayPart = true;
                            new getRefreshTokenCustomTask().execute();

                        }
                        else if(result.get(0).equalsIgnoreCase("not_complete_pod_profile")){
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful"
                                    , "podNotComplete", getString(R.string.error),result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                    getString(R.string.error),result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                    else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // This clears the vector the highway adapter was built with, so the vector
                        // then holds only toll-class entries.
                        highwayPartListView.setAdapter(null);
                        highwayItems.clear();

                        // Exactly three entries means a successful header with no items, so the
                        // field stays empty, a no-results message is shown and the list stays
                        // closed.
                        if (result.size() == 3) {
                            highwayPartEditText.setText("");
                            Definitions.showToast(context, "هیچ عوارضی یافت نشد.");
                            highwayPartListView.setAdapter(null);
                        } else {

                            // Items follow the header as code/name pairs
                            for (int i = 3; i < result.size(); i++) {

                                if (pairBuffer.size() < 2) {
                                    pairBuffer.add(result.get(i));
                                    if (pairBuffer.size() == 2) {
                                        highwayItems.add(pairBuffer.get(0) + "," + pairBuffer.get(1));
                                        pairBuffer.clear();
                                    }
                                }
                            }
                            // The confirm button is hidden while toll classes are listed; closing
                            // the list shows it again.
                            highwayPartListView.setVisibility(View.VISIBLE);
                            btnConfirmPayToll.setVisibility(View.GONE);
                            highwayPartUpdateList();
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    highwayPartListView.setAdapter(null);
                    Definitions.showToast(context, getString(R.string.network_failed));
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                highwayPartListView.setAdapter(null);
                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Marks the toll-class list as open and gives its adapter this activity and the shared item
     * vector.
     */
    private void highwayPartUpdateList() {

        try {
            clickHighwayPartList = true;
            ChooseHighwayPartInfAdapter chooseHighwayPartInfoAdapter = new ChooseHighwayPartInfAdapter(this, context, highwayItems);
            highwayPartListView.setAdapter(chooseHighwayPartInfoAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks, in order, that a highway and a toll class are shown, that the connection is up, and
     * that the stored plate splits into exactly six parts, because the price task sends part 5;
     * only then does it start the price request.
     */
    private void confirmPayTollClickConfirmation() {
        if (highwayEditText.getText().toString().equalsIgnoreCase("")) {
            Definitions.showToast(context, "لطفا آزادراه را انتخاب کنید.");
        } else {
            if (highwayPartEditText.getText().toString().equalsIgnoreCase("")) {
                Definitions.showToast(context, "لطفا کلاس عوارضی را انتخاب کنید.");
            } else {
                if (Definitions.checkingInternetConnection(context)) {

                    // Reads the plate from User storage, not the licensePlate field filled from
                    // the extras. String.split drops trailing empty strings, so "a#b#c#d#e#" gives
                    // five parts and fails the check, while "a#b#c#d#e#f" gives six.
                    String[] licensePlateTemp = user.getValue("licensePlate").split("#");

                    if (licensePlateTemp.length == 6)
                        new getPriceByHighwayDetailCustomTask().execute();
                    else {
                        // A plate with any other number of parts opens the error screen with a
                        // fixed message and sends no request.
                        transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                getString(R.string.error), "خطایی رخ داده است. لطفا پلاک خودرو را از لیست حذف کرده و مجدد مشخصات پلاک خودرو را وارد کنید.");
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }
        }
    }

    /**
     * Requests the toll for the stored phone number, highway code, toll-class code and sixth plate
     * part, and opens the toll detail screen with the amount the server returns.
     */
    private class getPriceByHighwayDetailCustomTask extends AsyncTask<Void, Void, Void> {

        List<String> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... arg0) {

            // Splits the plate again on the background thread; this relies on the six-part check
            // done in confirmPayTollClickConfirmation.
            String licensePlate[] = user.getValue("licensePlate").split("#");
            result = user.getPriceByHighwayDetail(user.getValue("cellphoneNumber"),
                    user.getValue("highwayCode"),
                    user.getValue("highwayPartCode"), licensePlate[5]);

            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

            } catch (Exception ex) {
                FirebaseCrash.report(ex);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void onPostExecute(Void params) {

            try {
                // This task does not check result for null; a null list throws a
                // NullPointerException here, and the catch block reports a network failure.
                if (result.size() > 1) {

                    String statusCode = result.get(1);
                    boolean isErrorBoolean = Boolean.parseBoolean(statusCode);

                    if (isErrorBoolean) {
                        // An inactive token triggers a refresh with the price retry flag set,
                        // leaving the dialog open.
                        if(result.get(0).equalsIgnoreCase("21")||result.get(0).equalsIgnoreCase("not_active_token")) {
                            retryPriceByHighwayDetail = true;
                            new getRefreshTokenCustomTask().execute();
                        }
                        else {
                            // Every other error closes the dialog and shows the overlay before the
                            // message screen that matches the code.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            transparentLayout.setVisibility(View.VISIBLE);
                            // Code "12" uses the local low-credit text rather than the server's
                            // message.
                            if (result.get(0).equalsIgnoreCase("12")) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "creditIsLow",
                                        getString(R.string.error), getString(R.string.increase_credit_alert));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                            else if(result.get(0).equalsIgnoreCase("not_complete_pod_profile")){
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete",
                                        getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                            else if(result.get(0).equalsIgnoreCase("not_found_user")||
                                    result.get(0).equalsIgnoreCase("not_found_wallet")||
                                    result.get(0).equalsIgnoreCase("not_matched_token_username")||
                                    result.get(0).equalsIgnoreCase("inactiveted_user")){
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound",
                                        getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                            else {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                                        getString(R.string.error), result.get(2));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    } else {
                        // On success, element 3 is passed to the detail screen as the invoice
                        // amount, along with this screen's name in "selectedActivity"; the overlay
                        // stays visible when the user comes back.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intentToll = new Intent(context, ShowingTollDetailActivity.class);
                        intentToll.putExtra("selectedActivity", "SelectHighwayActivity");
                        intentToll.putExtra("invoiceAmount", result.get(3));
                        startActivity(intentToll);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }
    }

    /**
     * Applies the app typeface, index 0 from Definitions, on every resume, with plate digits,
     * headings and the toolbar in bold.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Typeface fontType = Definitions.getTypeface(context, 0);
        ((TextView)findViewById(R.id.txtToolbarText)).setTypeface(fontType, Typeface.BOLD);
        // The second plate-line text view is looked up here rather than in initViews, so the field
        // stays null until the first onResume.
        txtLicensePlateIran = (TextView) findViewById(R.id.txtLicensePlate_Iran);
        txtLicensePlate1.setTypeface(fontType, Typeface.BOLD);
        txtLicensePlate2.setTypeface(fontType, Typeface.BOLD);
        txtLicensePlate3.setTypeface(fontType, Typeface.BOLD);
        txtLicensePlate4.setTypeface(fontType, Typeface.BOLD);
        txtLicensePlateIran.setTypeface(fontType);
        txtHighwayText.setTypeface(fontType, Typeface.BOLD);
        txtHighwayPartText.setTypeface(fontType, Typeface.BOLD);
        highwayEditText.setTypeface(fontType);
        highwayPartEditText.setTypeface(fontType);
        btnConfirmPayToll.setTypeface(fontType);
        txtHighwayDetail.setTypeface(fontType);
    }
}
