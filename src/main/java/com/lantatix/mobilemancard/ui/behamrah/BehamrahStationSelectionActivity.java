/*
 * Lets the user choose a source and a destination station and then asks a web service for the
 * paths between them, or for the user's purchased tickets. Each click starts one of four AsyncTask
 * inner classes. Each task shows the shared progress dialog, calls a SessionStore web service
 * method on a worker thread, then reads the returned string list on the main thread. The list is
 * read by position: null or fewer than two items counts as a network failure, and item 1 is an
 * error flag. Station choices come back from ListActivity through activityLauncher callbacks, and
 * a found path list is forwarded to BehamrahInventoryPathSelectionActivity with the chosen
 * stations and productId.
 */
package com.lantatix.mobilemancard.ui.behamrah;

import android.annotation.SuppressLint;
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
import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.BehamrahPathDataItem;
import com.lantatix.mobilemancard.datatypes.BehamrahStationDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import launcher.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the OnClickListener for every clickable view except the confirm button, which is handled
 * by its own touch listener registered in onCreate.
 */
public class BehamrahStationSelectionActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Registered while the activity is being constructed, as a field initializer, so it exists
     * before onCreate. It delivers ListActivity results to the callbacks passed at each launch.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.register(this);

    /**
     * Both fields are set to this activity in onCreate. The inner task classes use them as the
     * Context and Activity for dialogs, messages and transitions.
     */
    public Context context;
    public Activity activity;
    /**
     * Shared by all four tasks. A task creates a dialog only when this is null, and it is reset to
     * null when dismissed, so overlapping tasks reuse one dialog rather than stacking several.
     */
    public CustomProgressDialog progressDialog;
    /**
     * These two lists are only cleared here, when a path search reports success.
     */
    public ArrayList<BehamrahPathDataItem> behamrahPathValues = new ArrayList<>();
    public ArrayList<BehamrahStationDataItem> behamrahStationValues = new ArrayList<>();
    /**
     * Shared session singleton. The tasks read the stored "cellphoneNumber" value from it and call
     * its webService field.
     */
    public SessionStore dataManager = SessionStore.instance;

    /**
     * Made visible just before another screen or message screen opens. It is hidden again in
     * onResume when this screen returns, and in showNetworkErrorMessage.
     */
    public RealtimeBlurView transparentLayout;
    public EditText txtSource;
    public EditText txtDestination;
    public TextView txtSourceText;
    public TextView txtDestinationText;
    public Button btnGetSourceList;
    public Button btnGetDestinationList;
    public Button btnConfirmButton;

    public TextView txtViewPurchasedTickets;

    /**
     * Taken from the launching intent and passed unchanged to the path selection screen. It stays
     * null when the intent has no extras.
     */
    public String productId;
    /**
     * Loaded in initUI with indices 0 and 1 from AppUtils.getTypeface; tf_bold is also applied to
     * the toolbar text in onResume.
     */
    public Typeface tf;
    public Typeface tf_bold;

    public TextView txtViewDescription;

    /**
     * The views must exist before anything else, so initUI runs before the extras are read and
     * before the button position and listeners below, which all use its fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behamrah_station_selection);

        // Portrait is forced only when running below API level 26; on newer versions the
        // orientation is left to the manifest or system.
        if (Build.VERSION.SDK_INT < 26)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Keeps the keyboard closed when the screen opens and resizes the window while the
        // keyboard is showing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;
        ActivityHelper activityHelper = new ActivityHelper(activity);
        activityHelper.setup();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is turned off; the toolbar's own txtToolbarText view is styled in
        // onResume instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        // The button position is read once, here, and these values are reused by every later touch
        // event.
        final float viewX = btnConfirmButton.getX();
        final float viewY = btnConfirmButton.getY();
        // Replaces an OnClickListener for the confirm button. Pressing swaps in the clicked
        // drawable, and releasing restores the normal drawable and confirms only when the release
        // point lies inside the range built from the stored position plus the button's current
        // width and height.
        btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        // The event coordinates are checked against the horizontal range first and
                        // the vertical range second; confirmClickButton runs only when both checks
                        // pass.
                        if (x >= viewX && x <= viewX + btnConfirmButton.getWidth()) {
                            if (y >= viewY && y <= viewY + btnConfirmButton.getHeight()) {
                                confirmClickButton();
                            }
                        }
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's default touch
                // handling still runs after the background swap.
                return false;
            }
        });

        // The confirm button is missing here on purpose, since its touch listener above already
        // calls confirmClickButton.
        txtViewPurchasedTickets.setOnClickListener(this);
        txtSource.setOnClickListener(this);
        btnGetSourceList.setOnClickListener(this);
        txtDestination.setOnClickListener(this);
        btnGetDestinationList.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the overlay left visible when this screen launched another screen, so the form is
        // usable again after the user comes back.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    /**
     * Binds every view field and applies fonts and drawables. The typefaces are loaded first
     * because the views below use them.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtViewDescription = findViewById(R.id.txtViewDescription);
        txtViewDescription.setTypeface(tf);
        // Fixed description text, built as two lines joined by a newline.
        txtViewDescription.setText("\u0633\u0641\u0631\u0647\u0627\u06cc \u06a9\u0627\u0631\u06cc\u060c \u062a\u062d\u0635\u06cc\u0644\u06cc \u0648 \u062a\u0641\u0631\u06cc\u062d\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0627 \u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u0646\u062c\u0627\u0645 \u062f\u0647\u06cc\u062f."
                + "\n" + "\u0627\u0632 \u0631\u0648\u0632 \u0642\u0628\u0644 \u0631\u0632\u0631\u0648 \u06a9\u0646\u06cc\u062f \u0648 \u0647\u0632\u06cc\u0646\u0647\u200c\u0647\u0627\u06cc \u062e\u0648\u062f \u0631\u0627 \u0645\u062f\u06cc\u0631\u06cc\u062a \u06a9\u0646\u06cc\u062f.");

        txtViewPurchasedTickets = findViewById(R.id.txtViewPurchasedTickets);
        txtViewPurchasedTickets.setTypeface(tf_bold);
        txtViewPurchasedTickets.setCompoundDrawablesWithIntrinsicBounds
                (null, null, ContextCompat.getDrawable(context, R.drawable.icon_ticket), null);
        txtSourceText = findViewById(R.id.txtSourceText);
        txtDestinationText = findViewById(R.id.txtDestinationText);
        txtSourceText.setTypeface(tf);
        txtDestinationText.setTypeface(tf);

        txtSource = findViewById(R.id.txtSource);
        txtDestination = findViewById(R.id.txtDestination);
        txtSource.setTypeface(tf_bold);
        txtDestination.setTypeface(tf_bold);

        btnGetSourceList = findViewById(R.id.btnGetSourceList);
        btnGetDestinationList = findViewById(R.id.btnGetDestinationList);
        btnGetSourceList.setBackground(ContextCompat.getDrawable(context,
                R.drawable.icon_arrow_down));
        btnGetDestinationList.setBackground(ContextCompat.getDrawable(context,
                R.drawable.icon_arrow_down));

        btnConfirmButton = findViewById(R.id.btnConfirmButton);
        btnConfirmButton.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    /**
     * Shows the help dialog every time the activity is created with extras, then keeps productId
     * for the later path search.
     */
    public void getBundleExtra(Bundle extras) {
        String helpDescription = extras.getString("helpDescription");
        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.show(helpDescription);
        productId = extras.getString("productId");
    }

    @Override
    public void onClick(View v) {
        // Source and destination each react the same way whether the text field or its arrow
        // button is tapped, so both ids share one case.
        switch (v.getId()) {

            case R.id.txtViewPurchasedTickets:
                new getPurchasedTicketsListCustomTask().execute();
                break;

            case R.id.btnGetSourceList:
            case R.id.txtSource:
                new getSourceStationsListCustomTask().execute();
                break;

            case R.id.btnGetDestinationList:
            case R.id.txtDestination:
                // A destination list is requested only after a source is chosen, because that
                // request sends the source station; with an empty source, a fixed message is shown
                // and no task starts.
                if (txtSource.getText().toString().equals(""))
                    AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0645\u0628\u062f\u0627 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                else
                    new getDestinationStationsListCustomTask().execute();
                break;
        }
    }

    /**
     * Validates in order, source first and then destination, showing one fixed message for the
     * first empty field. The path search starts only when both are filled.
     */
    public void confirmClickButton() {
        if (txtSource.getText().toString().equals(""))
            AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0645\u0628\u062f\u0627 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
        else if (txtDestination.getText().toString().equals(""))
            AppUtils.showMessage(context, "\u0644\u0637\u0641\u0627 \u0645\u0642\u0635\u062f \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
        else
            new getAllPathListCustomTask().execute();
        // Runs on every branch, so the keyboard is hidden even when validation fails.
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Common failure path for all tasks. It hides the overlay, closes and forgets the shared
     * dialog so the next task can create a new one, and shows the network_failed string.
     */
    private void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * Fetches the user's purchased tickets. When the list has more than three items and item 1 is
     * not "true", the whole list is handed to BehamrahPurchasedTicketsActivity.
     */
    @SuppressLint("StaticFieldLeak")
    public class getPurchasedTicketsListCustomTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written on the worker thread in doInBackground and read in onPostExecute; AsyncTask
         * makes the background write visible to the main thread callback.
         */
        public List<String> result = new ArrayList<>();

        private getPurchasedTicketsListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // Any exception while building or showing the dialog is swallowed, so the request
                // still runs without a dialog.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String cellphoneNumber = dataManager.getValue("cellphoneNumber");
            result = dataManager.webService.getAllPurchasedTicketsBehamrah(cellphoneNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                // Result layout used by every task here: null or a size of 0 or 1 means a network
                // failure, item 1 is parsed as a flag, and item 2 is error text. For example,
                // ["x","true","msg"] is an error showing "msg", while ["x","false","y"] has size 3
                // and counts as no data.
                if (result == null)
                    showNetworkErrorMessage();
                else if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Boolean.parseBoolean is true only for "true" in any letter case, so any
                    // other value, null included, takes the success branch.
                    if (Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // The generic unsuccessful screen with item 2 as its text is shown only
                        // when ShowErrorMessage returns false.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen
                                    (context, activity, "unsuccessful", "",
                                            getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        // Exactly three items with a false flag means no tickets, shown as a fixed
                        // message instead of opening the list screen.
                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "\u0628\u0644\u06cc\u062a \u062e\u0631\u06cc\u062f\u0627\u0631\u06cc \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.");
                        } else {
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intentToResultActivity = new Intent(context, BehamrahPurchasedTicketsActivity.class);
                            Bundle bundle = new Bundle();
                            // The cast needs the service to return an ArrayList; any other list
                            // type throws here, and the catch below reports it as a network error.
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            intentToResultActivity.putExtras(bundle);
                            startActivity(intentToResultActivity);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception ignored) {
                ignored.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Loads the source station list and opens ListActivity tagged "BehamrahActivity-source". The
     * chosen name is returned through activityLauncher.
     */
    @SuppressLint("StaticFieldLeak")
    public class getSourceStationsListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getSourceStationsListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String cellphoneNumber = dataManager.getValue("cellphoneNumber");
            result = dataManager.webService.getSourceStations(cellphoneNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result == null)
                    showNetworkErrorMessage();
                else if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen
                                    (context, activity, "unsuccessful", "",
                                            getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "\u0645\u0628\u062f\u0627 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
                        } else {
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intentToResultActivity = new Intent(context, ListActivity.class);
                            intentToResultActivity.putExtra("originActivity", "BehamrahActivity-source");
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            intentToResultActivity.putExtras(bundle);
                            // Inside this callback, result is the ActivityResult, not the task's
                            // list. The chosen station is read from the "name" extra only when
                            // ListActivity returns RESULT_OK; a cancelled pick leaves the fields
                            // unchanged.
                            activityLauncher.launch(intentToResultActivity, result -> {
                                if (result.getResultCode() == Activity.RESULT_OK) {
                                    String source = result.getData().getStringExtra("name");
                                    txtSource.setText(source);
                                    // The destination is cleared because destination lists are
                                    // fetched for a specific source, so an earlier destination may
                                    // not belong to the new one.
                                    txtDestination.setText("");
                                }
                            });
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception ignored) {
                ignored.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Loads the destinations that match the current source and opens ListActivity tagged
     * "BehamrahActivity-destination"; the pick fills only the destination field.
     */
    @SuppressLint("StaticFieldLeak")
    public class getDestinationStationsListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        public String sourceStation = "";

        private getDestinationStationsListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The source text is copied here on the main thread, because doInBackground runs
                // on a worker thread and must not touch views.
                sourceStation = txtSource.getText().toString();
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String cellphoneNumber = dataManager.getValue("cellphoneNumber");
            result = dataManager.webService.getDestinationStations(cellphoneNumber, sourceStation);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result == null)
                    showNetworkErrorMessage();
                else if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (Boolean.parseBoolean(result.get(1))) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen
                                    (context, activity, "unsuccessful", "",
                                            getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        if (result.size() == 3) {
                            AppUtils.showMessage(context, "\u0645\u0642\u0635\u062f \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
                        } else {
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intentToResultActivity = new Intent(context, ListActivity.class);
                            intentToResultActivity.putExtra("originActivity", "BehamrahActivity-destination");
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            intentToResultActivity.putExtras(bundle);
                            // Unlike the source callback, this one leaves the source field alone
                            // and sets only the destination.
                            activityLauncher.launch(intentToResultActivity, result -> {
                                if (result.getResultCode() == Activity.RESULT_OK) {
                                    String destination = result.getData().getStringExtra("name");
                                    txtDestination.setText(destination);
                                }
                            });
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception ignored) {
                ignored.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Sends the chosen source and destination to getAllPath. On success it opens the path
     * selection screen with the full result, both station names, item 6 as "path" and productId.
     */
    @SuppressLint("StaticFieldLeak")
    public class getAllPathListCustomTask extends AsyncTask<Void, Void, Void> {

        public List<String> result = new ArrayList<>();
        /**
         * Stays 0 until onPreExecute sets it to a fixed value, which is then passed to getAllPath.
         */
        public int cityId = 0;
        /**
         * pathType is never changed from "1", so every search sends the same type.
         */
        public String sourceStation = "", destinationStation = "",
                pathType = "1";

        private getAllPathListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // Both names are read on the main thread before the worker thread calls the
                // service with them.
                sourceStation = txtSource.getText().toString();
                destinationStation = txtDestination.getText().toString();
                cityId = 287;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String cellphoneNumber = dataManager.getValue("cellphoneNumber");
            result = dataManager.webService.getAllPath(cellphoneNumber, cityId, sourceStation,
                    destinationStation, pathType);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result == null)
                    showNetworkErrorMessage();
                else if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Unlike the other tasks, the overlay is shown before branching, so it also
                    // covers the screen during both error branches.
                    transparentLayout.setVisibility(View.VISIBLE);
                    // The flag check is inverted compared with the other tasks: the success branch
                    // comes first here.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        behamrahPathValues.clear();
                        behamrahStationValues.clear();
                        // Here a three-item success result opens the unsuccessful message screen
                        // with item 2 as its text, rather than a short message as in the other
                        // tasks.
                        if (result.size() == 3) {
                            MessageScreen.unsuccessfulMessageScreen
                                    (context, activity, "unsuccessful", "",
                                            context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            Intent intentToNextActivity = new Intent(context, BehamrahInventoryPathSelectionActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            bundle.putString("source", sourceStation);
                            bundle.putString("destination", destinationStation);
                            // This requires at least seven items; a shorter list throws, and the
                            // catch turns that into the network error message.
                            bundle.putString("path", result.get(6));
                            bundle.putString("productId", productId);
                            intentToNextActivity.putExtras(bundle);
                            activity.startActivity(intentToNextActivity);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        // An error flagged in item 1 goes to ShowErrorMessage first, and the
                        // generic unsuccessful screen is used only when that returns false.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen
                                    (context, activity, "unsuccessful", "",
                                            getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else
                    showNetworkErrorMessage();
            } catch (Exception ignored) {
                ignored.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * After the default back handling and finish, a top-slide animation pair is applied in place
     * of the slide-up pair used when opening screens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
}
