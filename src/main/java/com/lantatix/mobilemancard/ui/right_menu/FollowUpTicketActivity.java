/*
 * Shows the user's follow-up tickets and lets them start a new one. The string list passed in the
 * launching intent under "result" is cut into five-field ticket items after its first three
 * entries, and the ListView's height is set from the item count. Releasing the button over its
 * area runs an AsyncTask that fetches ticket subjects for the stored cellphone number. On success
 * the response is forwarded to EnterTicketActivity; otherwise an error message is shown. The task
 * and showNetworkErrorMessage share the progress dialog and the blur overlay, hiding or showing
 * both as each request ends.
 */
package com.lantatix.mobilemancard.ui.right_menu;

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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;

import common.AppUtils;
import common.SessionStore;

import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TicketFollowUpDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.TicketFollowUpInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class FollowUpTicketActivity extends AppCompatActivity {

    public Activity activity;
    public Context context;
    public Typeface tf_bold;
    public Button btnEnterTicket;
    /**
     * Created only by the task's onPreExecute and set back to null whenever it is dismissed, so
     * null means no dialog is showing.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Shown while moving on to EnterTicketActivity, and hidden again in onResume and on every
     * error path.
     */
    public RealtimeBlurView transparentLayout;
    public ListView ticketsListView;
    /**
     * Raw response list from the intent: three leading entries, then five strings per ticket.
     */
    public List<String> result = new ArrayList<>();
    public List<TicketFollowUpDataItem> values = new ArrayList<>();
    public SessionStore apiClient = SessionStore.instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_ticket);
        // The portrait lock applies only below API level 26; newer devices keep the orientation
        // set elsewhere.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        activity = this;
        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.setup();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().hide();
        // initUI must come before getBundleExtra, because showTicketsList reaches updateList,
        // which uses ticketsListView.
        initUI();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }
        // The button position is read once, when onCreate runs, and reused for every later touch.
        float viewX = btnEnterTicket.getX();
        float viewY = btnEnterTicket.getY();
        btnEnterTicket.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressed look on touch-down; the ACTION_UP branch restores the normal
                        // drawable whether or not a request starts.
                        btnEnterTicket.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only start the request when the touch is released inside the button
                        if (x >= viewX && x <= viewX + btnEnterTicket.getWidth() && y >= viewY && y <= viewY + btnEnterTicket.getHeight())
                        {
                            new getTicketSubjectCustomTask().execute();
                        }
                        btnEnterTicket.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's default touch
                // handling still runs.
                return false;
            }
        });
    }

    public void initUI () {
        tf_bold = AppUtils.getTypeface(1, context);
        btnEnterTicket = (Button) findViewById(R.id.btnEnterTicket);
        btnEnterTicket.setTypeface(tf_bold);
        ticketsListView = (ListView) findViewById(R.id.ticketsListView);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() follows super.onBackPressed() so that the slide-from-top transition applies to
        // this activity's exit.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the overlay left visible after EnterTicketActivity was opened, once the user
        // returns here.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }

    public void getBundleExtra(Bundle bundle) {
        result = bundle.getStringArrayList("result");
        showTicketsList(result);
    }

    public void showTicketsList(List<String> result) {
        ArrayList<String> tempList = new ArrayList();
        values.clear();
        // Example: with 13 entries, indexes 3–7 and 8–12 form two items. A trailing group of fewer
        // than five is dropped. With three entries or fewer, updateList is not called and no
        // adapter is set.
        if (result.size() > 3) {
            // Entries after the first three come in groups of five fields per ticket
            for (int i = 3; i < result.size(); i++) {
                if (tempList.size() < 5) {
                    tempList.add(result.get(i));
                    if (tempList.size() == 5) {
                        TicketFollowUpDataItem item = new TicketFollowUpDataItem(tempList.get(0), tempList.get(1), tempList.get(2), tempList.get(3), tempList.get(4));
                        values.add(item);
                        tempList.clear();
                    }
                }
            }
            updateList();
        }
    }

    private void updateList () {
        // From one to five tickets use the _305 integer resource as the height, and six or more
        // use _410. An empty list keeps the current layout params but still gets an empty adapter.
        if (values.size() > 0) {
            if (values.size() <= 5) {
                ticketsListView.setLayoutParams(AppUtils.createLayoutParams(activity, false, getResources().getInteger(R.integer._305), 0, 0));
            }
            else if (values.size() >= 6) {
                ticketsListView.setLayoutParams(AppUtils.createLayoutParams(activity, false, getResources().getInteger(R.integer._410), 0, 0));
            }
        }
        TicketFollowUpInfoAdapter adapter = new TicketFollowUpInfoAdapter(this, values);
        ticketsListView.setAdapter(adapter);
    }

    public class getTicketSubjectCustomTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Holds the API response. It is separate from the activity's result field, which still
         * holds the intent's list.
         */
        public List<String> result = new ArrayList<>();

        private getTicketSubjectCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // A dialog is created and shown only if none already exists, so a repeated press
                // does not stack dialogs.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent) {
            // Runs off the UI thread; the phone number is read from the shared SessionStore
            // instance.
            String cellphoneNumber = apiClient.getValue("cellphoneNumber");
            result = apiClient.apiService.getTicketSubject(cellphoneNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A null response is handled as a network failure; showNetworkErrorMessage also
                // dismisses the dialog.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Index 1 carries the error flag as text and index 2 the message. Any response
                // with one entry or fewer counts as a network failure.
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    transparentLayout.setVisibility(View.VISIBLE);
                    // parseBoolean gives true only for "true" in any case. Example:
                    // ["x","false",…] gives err = false, so the list is forwarded to the next
                    // screen.
                    boolean err = Boolean.parseBoolean(result.get(1));
                    if (!err) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, EnterTicketActivity.class);
                        Bundle bundle = new Bundle();
                        // The cast needs the returned list to be an ArrayList; otherwise it
                        // throws, and the catch below shows the network error.
                        bundle.putStringArrayList("result", (ArrayList<String>) result);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // The shared error handler goes first. Only when it returns false is the
                        // overlay hidden and the message at index 2 shown.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            AppUtils.showMessage(context, result.get(2));
                        }
                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            }
            catch (Exception ex) {
                // Any exception here, such as a response missing index 2, ends in the same network
                // error message.
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Shared cleanup for failed requests: it hides the overlay, dismisses any showing dialog and
     * clears it, then shows the network_failed string.
     */
    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
}
