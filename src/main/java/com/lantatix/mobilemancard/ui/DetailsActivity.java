/*
 * Shows a screen of key/value detail rows, built from intent extras sent by a bill screen or a
 * taxi payment screen. For electric bills it also shows a button that fetches the last bill
 * document in the background. onCreate binds views, reads the extras and builds the rows. onResume
 * then sets a title chosen from the same extras. The background task either saves a PDF and opens
 * it in an external viewer, or hands a base64 JPEG to ElectricBillLastDocumentActivity through the
 * session store.
 */
package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.bill.ElectricBillLastDocumentActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DetailsActivity extends AppCompatActivity {

    public Context context;
    public Activity activity;
    /**
     * Shared session store: gives the phone number and API client to the task, and carries the
     * JPEG payload to the next screen.
     */
    public SessionStore session = SessionStore.DEFAULT;
    public Typeface tf, tf_bold;
    public LinearLayout linearLayout;
    public RealtimeBlurView transparentLayout;
    /**
     * Set only by getBundleExtra. originActivity picks the bill path or the taxi path here and in
     * onResume, and billIdentifier is sent with the last-document request.
     */
    public String billType, originActivity, billIdentifier;
    public Button btnPictureLastElectricBill;
    /**
     * Only one dialog is kept at a time; it is created if this field is null and set back to null
     * once dismissed, so repeated taps reuse the existing one.
     */
    public JsonCustomProgressDialog customProgressDialog;
    /**
     * For bills, billKeys/billDetailValues end up holding the bill's own rows followed by the rows
     * from keys/values; the lists are paired by index.
     */
    public List<String> billKeys = new ArrayList<>(), billDetailValues = new ArrayList<>();
    public List<String> keys = new ArrayList<>(), values = new ArrayList<>();

    /**
     * Fetches the last electric bill document for billIdentifier and acts on it on the UI thread.
     * A new instance runs on each button release.
     */
    public class getLastElectricBillCustomTask extends AsyncTask<Intent, Void, Void> {
        /**
         * Positional result from the API: index 1 is an error flag, index 2 an error message,
         * index 3 the file name and index 4 the base64 content. A list of size 1 or less counts as
         * a network failure.
         */
        public List<String> result = new ArrayList<>();

        private getLastElectricBillCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (customProgressDialog == null) {
                    // Shown before the request starts; dismissed in onPostExecute or in
                    // showNetworkErrorMessage.
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "billing");
                    customProgressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Intent... params) {
            // Runs off the UI thread and touches no views; it only fills result for onPostExecute.
            String cellphoneNumber = session.getString("cellphoneNumber");
            result = session.api.getLastElectricBillDocument(cellphoneNumber, billIdentifier);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            try {
                // A short or empty list skips the dialog dismissal here; showNetworkErrorMessage
                // dismisses the dialog instead.
                if (result.size() > 1) {
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                        customProgressDialog = null;
                    }

                    // parseBoolean returns true only for "true", ignoring case, so any other flag
                    // text is treated as success.
                    boolean errorInTask = Boolean.parseBoolean(result.get(1));
                    if (!errorInTask) {

                        String fileName = result.get(3);
                        String imageDecode = result.get(4);

                        byte[] decodeValue = Base64.decode(imageDecode, Base64.DEFAULT);

                        // The PDF test comes first, so a name containing both ".pdf" and ".jpg"
                        // takes the PDF branch. A name with neither does nothing after the dialog
                        // closes.
                        if (fileName.contains(".pdf")) {
                            File file = new File(getExternalCacheDir() + "/electricBillLastDocumentDir");
                            file.mkdirs();
                            // The server file name is appended directly to a fixed prefix inside
                            // the cache subdirectory.
                            File newFile = new File(file.getPath() + "/electricBillLastDocument" + fileName);
                            // The canonical-path comparison throws for a name that resolves
                            // outside the cache subdirectory. The outer catch then shows the
                            // network error message.
                            if (!newFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                                throw new IOException("Invalid file name: " + fileName);
                            }
                            newFile.createNewFile();
                            // Append is false, so a document saved earlier under the same name is
                            // overwritten rather than extended.
                            FileOutputStream fos = new FileOutputStream(newFile, false);
                            try {
                                fos.write(decodeValue);
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            // The authority must match a FileProvider declared as package name
                            // plus ".provider", or getUriForFile throws. The read-grant flag lets
                            // the external viewer open the content URI.
                            Uri path = FileProvider.getUriForFile(context, getPackageName() + ".provider", newFile);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(path);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } else if (fileName.contains(".jpg")) {
                            // The base64 string is passed through the session store under
                            // "imageDecode" rather than as an intent extra, so the target activity
                            // must read that key.
                            session.putString("imageDecode", imageDecode);
                            Intent intent = new Intent(context,
                                    ElectricBillLastDocumentActivity.class);
                            startActivity(intent);
                        }

                    } else {
                        // Blurs the screen behind the error display; onResume hides it again when
                        // the user returns.
                        transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage returning false means it handled nothing, so a generic
                        // failure screen shows the server message at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }

                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a bad base64 payload, a failed write or an invalid file
                // name, ends in the same network-failure message.
                showNetworkErrorMessage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Slide animation for closing back to the previous screen.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        activity = this;
        context = this;

        // Applies helper settings to this activity before the views are looked up.
        new ActivityHelper(this).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support toolbar is hidden; the visible title is txtToolbarText, filled in onResume.
        getSupportActionBar().hide();

        // Must run before getBundleExtra, which shows the button and adds rows to linearLayout.
        initUI();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtra(extras);
        }

        //CLICK ON PIC LAST BILL BUTTON
        btnPictureLastElectricBill.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                        // Swaps the button background to give press feedback, and starts the
                        // request on ACTION_UP only, so pressing and then cancelling does not
                        // fetch.
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN: {
                                btnPictureLastElectricBill.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small_clicked));
                                break;
                            }
                            case MotionEvent.ACTION_UP:{
                                new getLastElectricBillCustomTask().execute();
                                btnPictureLastElectricBill.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small));
                                break;
                            }
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                            case MotionEvent.ACTION_HOVER_MOVE:
                            case MotionEvent.ACTION_SCROLL:
                            case MotionEvent.ACTION_BUTTON_RELEASE:{
                                btnPictureLastElectricBill.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_button_small));
                                break;
                            }
                        }


                // Returning false leaves the event unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });
    }

    //BUILT DETAIL LAYOUT
    public void createLayout(String key, String value) {
        //ESTABLISH PATTERN LAYOUT
        float scale = context.getResources().getDisplayMetrics().density;
        // Rows are 30dp tall, rounded to pixels; at density 2.0 that is 30*2+0.5 = 60.5, truncated
        // to 60px.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (30 * scale + 0.5f));
        LinearLayout scrollLinearLayout = new LinearLayout(context);
        scrollLinearLayout.setLayoutParams(linearLayoutParams);
        scrollLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        //END==

        //ESTABLISH KEY AND VALUE
        TextView txtKey = new TextView(context);
        txtKey.setText(key);
        txtKey.setTextSize(11.0f);
        txtKey.setTextColor(ContextCompat.getColor(context, R.color.key_text_color));
        txtKey.setTypeface(tf);
        txtKey.setEllipsize(TextUtils.TruncateAt.END);
        txtKey.setMaxLines(1);
        txtKey.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        TableLayout.LayoutParams tableRowKeyParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT, 2.0f);
        txtKey.setLayoutParams(tableRowKeyParams);

        TextView txtValue = new TextView(context);
        txtValue.setText(value);
        txtValue.setTextSize(11.0f);
        txtValue.setTextColor(ContextCompat.getColor(context, R.color.value_text_color));
        txtValue.setTypeface(tf_bold);
        txtValue.setEllipsize(TextUtils.TruncateAt.END);
        txtValue.setMaxLines(1);
        txtValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TableLayout.LayoutParams tableRowValueParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT, 1.2f);
        txtValue.setLayoutParams(tableRowValueParams);
        //END =

        scrollLinearLayout.addView(txtValue);
        // The value view is added first and the key second, so the value sits at the start of the
        // row and the key at the end, right-aligned.
        scrollLinearLayout.addView(txtKey);

        //SEPARATOR LINE
        LinearLayout.LayoutParams horizontalLineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (10 * scale + 0.5f));
        // Each separator is 10dp tall with 5dp above and below, using the same dp-to-pixel
        // rounding as the row height.
        horizontalLineParams.setMargins(0, (int) (5 * scale + 0.5f),
                0, (int) (5 * scale + 0.5f));

        View horizontalLine = new View(context);
        horizontalLine.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_horizontal_line));
        horizontalLine.setLayoutParams(horizontalLineParams);
        //END ==

        linearLayout.addView(scrollLinearLayout);
        linearLayout.addView(horizontalLine);
    }

    public void getBundleExtra(Bundle extras) {
        originActivity = extras.getString("originActivity");
        // Bill screens are matched by substring and the taxi screen by exact name; any other
        // origin builds no rows.
        if (originActivity.contains("AddNewBillActivity")) {
            billType = extras.getString("billType");

            billKeys = extras.getStringArrayList("billKeys");
            billDetailValues = extras.getStringArrayList("billDetailValues");
            keys = extras.getStringArrayList("keys");
            values = extras.getStringArrayList("values");
            billIdentifier = extras.getString("billIdentifier");
            // The last-document button starts hidden in the layout and is shown only for electric
            // bills.
            if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                btnPictureLastElectricBill.setVisibility(View.VISIBLE);
            }

            // Without a bill row list, both bill lists start empty, so only the rows from
            // keys/values are shown.
            if (billKeys == null) {
                billKeys = new ArrayList<>();
                billDetailValues = new ArrayList<>();
            }

            billKeys.addAll(keys);
            billDetailValues.addAll(values);

            setBillDetailsData();
        } else if (originActivity.equals("TaxiPaymentActivity")) {
            keys = extras.getStringArrayList("keys");
            values = extras.getStringArrayList("values");

            // Taxi rows come from keys/values only, shown as sent with no date formatting or
            // truncation.
            setTaxiDetailsData();
        }
    }

    public void initUI() {
        // Typeface 0 is used for keys and the button, and typeface 1 for values and the title.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        btnPictureLastElectricBill = (Button) findViewById(R.id.btnPictureLastElectricBill);
        btnPictureLastElectricBill.setTypeface(tf);

        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so the blur set by the error branch does not stay after the
        // error screen closes.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // The title text is a fixed string per bill type; a bill type not listed here keeps the
        // layout's default title.
        if (originActivity.contains("AddNewBillActivity")) {
            if (billType.equals(SessionStore.BillType.BillType_EL.toString()))
                txtToolbarText.setText("جزییات قبض برق");
            else if (billType.equals(SessionStore.BillType.BillType_WA.toString()))
                txtToolbarText.setText("جزییات قبض آب");
            else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) ||
                    billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString()))
                txtToolbarText.setText("جزییات قبض گاز");
            else if (billType.equals(SessionStore.BillType.BillType_TC.toString()))
                txtToolbarText.setText("جزییات قبض تلفن");
            else if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString()))
                txtToolbarText.setText("جزییات قبض تلفن فناپ تلکام");
            else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString()))
                txtToolbarText.setText("جزییات قبض عوارض مسکونی");
            else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString()))
                txtToolbarText.setText("جزییات قبض پسماند مسکونی");
            else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString()))
                txtToolbarText.setText("جزییات قبض عوارض کسبی");
            else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString()))
                txtToolbarText.setText("جزییات قبض پسماند کسبی");

        } else if (originActivity.equals("TaxiPaymentActivity")) {
            txtToolbarText.setText("جزییات تاکسی تهران");
        }

    }

    public void setBillDetailsData() {

        // Each row is handled inside its own try, so a row whose date fails to parse is skipped
        // and the rest still appear.
        for (int i = 0; i < billKeys.size(); i++) {
            try {
                String value = billDetailValues.get(i);
                // The literal text "null" from the source data is shown as a dash placeholder.
                if (value.equals("null")) {
                    value = "-----";
                } else {
                    // Electric bill dates are parsed as UTC timestamps with a trailing Z. Water
                    // and gas dates use month/day/year with local time, then both are converted to
                    // the solar calendar for display.
                    DateFormat electricBillDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    electricBillDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    DateFormat waterBillDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    //THE VALUES AT INDEX 1 AND 2 ARE DATES; REFORMAT THEM
                    //FOR ELECTRIC, WATER AND GAS BILLS.
                    if (i == 1) {
                        if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                            value = SolarDateTimeConvertor.getCurrentShamsiDateTime(electricBillDateFormat.parse(value));
                        } else if (billType.equals(SessionStore.BillType.BillType_WA.toString()) ||
                                billType.equals(SessionStore.BillType.BillType_GA.toString()) ||
                                billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                            value = SolarDateTimeConvertor.getCurrentShamsiDateTime(waterBillDateFormat.parse(value));
                        }
                    } else if (i == 2) {
                        if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                            value = SolarDateTimeConvertor.getCurrentShamsiDateTime(electricBillDateFormat.parse(value));
                        } else if (billType.equals(SessionStore.BillType.BillType_WA.toString()) ||
                                billType.equals(SessionStore.BillType.BillType_GA.toString()) ||
                                billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
                            value = SolarDateTimeConvertor.getCurrentShamsiDateTime(waterBillDateFormat.parse(value));
                        }
                    }
                }
                //CHANGE VALUE'S LENGTH TO 30
                if (value.length() > 30) {
                    value = value.substring(0, 30) + "...";
                }

                createLayout(billKeys.get(i), value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setTaxiDetailsData() {

        for (int i = 0; i < keys.size(); i++) {
            // Relies on values having at least as many entries as keys; a shorter list throws
            // here.
            createLayout(keys.get(i), values.get(i));
        }
    }

    /**
     * Shared failure path: clears the blur, closes any open progress dialog, and shows the
     * network-failure text.
     */
    public void showNetworkErrorMessage() {

        transparentLayout.setVisibility(View.GONE);

        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }

        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
}
