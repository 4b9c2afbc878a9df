/*
 * Displays charge records as one formatted text line each, fetched off the UI thread whenever the
 * screen resumes. onResume applies the typeface to the header views found in onCreate and starts
 * LoadHistoryTask. Its background step asks the User singleton for the records. Its UI-thread step
 * either closes the screen with a CONNECTION error result when the records are null, or rebuilds
 * historyItems and rebinds the list through showHistoryList. The empty-state text is shown only
 * when a non-null list holds no records, and the options menu opens the shared info screens or the
 * share action.
 */
package com.lantatix.mobilecharge.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.datatypes.ChargeRecord;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.model.ChargeHistoryInfoAdapter;
import com.lantatix.mobilemancard.config.User;
import common.AppUtils;
import com.lantatix.mobilemancard.R;

import java.util.ArrayList;
import java.util.Vector;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the charge records from SessionStore as one text line each, reloading them every time the
 * screen resumes.
 */
public class HistoryActivity extends AppCompatActivity {

    /**
     * Backing list for the adapter; each load clears it before refilling it, so repeated resumes
     * do not append duplicate lines.
     */
    private Vector<String> historyItems = new Vector<String>();
    /**
     * Singleton obtained once per activity instance; the background task reads the records through
     * it.
     */
    User chargeManager = User.getInstance();
    Button topButton;
    TextView timeTitle;
    TextView amountTitle;
    TextView noChargeText;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void applyLayoutDirection() {
        // Forces a right-to-left layout on the whole window; the SDK check keeps
        // setLayoutDirection, which exists only from API 17, from being called on older devices.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            HistoryActivity.this.getWindow().getDecorView().setLayoutDirection(
                    View.LAYOUT_DIRECTION_RTL);

        }
    }

    /**
     * Builds a fresh adapter over historyItems on each call and attaches it to the list view, so
     * the list shows whatever historyItems holds at that moment.
     */
    private void showHistoryList() {
        ChargeHistoryInfoAdapter adap = new ChargeHistoryInfoAdapter(
                this,
                historyItems);
        ListView histList = (ListView) HistoryActivity.this.findViewById(R.id.listview_history);
        histList.setAdapter(adap);
    }

    /**
     * records is written on the worker thread and read only in onPostExecute, which AsyncTask runs
     * after doInBackground has returned.
     */
    private class LoadHistoryTask extends AsyncTask<Intent, Void, Void> {

        ArrayList<ChargeRecord> records = null;
        CustomProgressDialog m_dlg;
        int retryCount = 0;

        @Override
        protected void onPreExecute() {
            // The progress dialog is created and shown on the UI thread before the fetch starts.
            m_dlg = (CustomProgressDialog) CustomProgressDialog.ctor(HistoryActivity.this);
            m_dlg.show();
        }

        @Override
        protected Void doInBackground(Intent... paramsx) {
            // Runs on the worker thread; a null result is treated below as a connection failure.
            records = chargeManager.getChargeRecords();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Dismissing can throw if the window is already gone; the exception is swallowed so
            // the result handling below still runs.
            try {
                if (null != m_dlg && m_dlg.isShowing())
                    m_dlg.dismiss();

            } catch (Exception ex) {
                m_dlg = null;
            }

            // Null records means the fetch failed, so the screen closes with RESULT_OK and the
            // extra ERROR=CONNECTION, which lets the caller tell this case apart.
            if (null == records) {
                Intent intent = new Intent();
                intent.putExtra("ERROR", "CONNECTION");

                HistoryActivity.this.setResult(Activity.RESULT_OK,
                        intent);
                HistoryActivity.this.finish();
            } else {
                historyItems.clear();

                for (int i=0;i<records.size();i++){
                    ChargeRecord item = records.get(i);
                    // Each line joins id, title, formatted amount and formatted time with " - ",
                    // so record 7 titled X becomes "7 - X - <amount> - <time>".
                    historyItems.add(  item.id +" - "+item.title +" - "+
                            AppUtils.formatAmount(item.amount)+" - "+
                            AppUtils.formatDateTime(item.dateTime));
                }
                showHistoryList();

                // A non-null but empty result keeps the screen open and shows the no-charge
                // message instead.
                if (historyItems.size() != 0)
                    noChargeText.setVisibility(View.GONE);
                else
                    noChargeText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy can apply custom fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("HistoryActivity", "starting");
        super.onCreate(savedInstanceState);
        HistoryActivity.this.setContentView(R.layout.activity_history);
        applyLayoutDirection();
        AppUtils.prepareActivity(HistoryActivity.this);

        // Views are looked up once here; onResume relies on them already being set.
        topButton = (Button) findViewById(R.id.top_button);
        timeTitle = (TextView) findViewById(R.id.time_title);
        amountTitle = (TextView) findViewById(R.id.amount_title);
        noChargeText = (TextView) findViewById(R.id.no_charge_exists);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean returnValue = true;
        Intent i = null;

        int id = item.getItemId();
        // Each known item opens its screen and reports the click as handled; any other id falls
        // back to the superclass result.
        switch (id) {
            case R.id.action_about_us:
                i = new Intent(this,
                        AboutUsActivity.class);
                startActivity(i);
                break;
            case R.id.action_guide:
                i = new Intent(this,
                        GuidelineActivity.class);
                startActivity(i);
                break;
            case R.id.action_about_app:
                i = new Intent(this,
                        AboutAppActivity.class);
                startActivity(i);
                break;
            case R.id.action_send_to_friend:
                AppUtils.sendToFriend(HistoryActivity.this);
                break;
            case R.id.action_contact_us:
                i = new Intent(this,
                        CommentActivity.class);
                startActivity(i);
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The typeface is reapplied on every resume, and a new task is created each time because
        // an AsyncTask instance can run only once.
        Typeface tf = AppUtils.getTypeface(this);
        topButton.setTypeface(tf);
        amountTitle.setTypeface(tf);
        timeTitle.setTypeface(tf);
        noChargeText.setTypeface(tf);
        LoadHistoryTask task = new LoadHistoryTask();
        // The task ignores its parameters, so null is passed.
        task.execute((Intent[]) null);
        Log.d("HistoryActivity", "resumed");
    }
}
