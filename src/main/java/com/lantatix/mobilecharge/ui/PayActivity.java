/*
 * Lets the user pick one of eight fixed amounts and then one of two payment routes in a chooser
 * dialog. The second route passes the amount to SessionStore.payByUssd. The first runs
 * RequestSignTask to fetch a uuid and signature from the server, and sendPaymentRequest then
 * messages the bound payment service. Its reply reaches ResponseHandler, and a result code of "0"
 * starts VerifyPaymentTask, which reports to the server and finishes with RESULT_OK on success.
 * The static amount carries the chosen value from button to route, paidAmount carries the sent
 * amount into verification, and payResponse carries the service reply into the verify task.
 */
package com.lantatix.mobilecharge.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.datatypes.FennolinRequestPay;
import com.lantatix.datatypes.FennolinResponsePay;
import com.lantatix.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilecharge.services.AmountFormatter;
import com.lantatix.mobilecharge.services.ServerClient;
import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.R;
import com.google.gson.Gson;

import ir.fennolin.psp.fanapinapppayment.service.FennolinMpgService;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * It shows the eight different amounts available
 */
public class PayActivity extends AppCompatActivity {

    /**
     * Shared session singleton; it supplies the phone number for requests and performs the USSD
     * payment route.
     */
    SessionStore settings = SessionStore.getInstance();
    /**
     * Static, so it is shared by every instance of this activity. The sign request reads it
     * when it runs, not when it is created, so it uses whatever amount is set at that moment.
     */
    static int amount = 0;
    /**
     * The amount last sent to the payment service, used when verifying that payment.
     */
    private int paidAmount;
    /**
     * Recreated in every onResume; RequestSignTask shows it while the sign request runs and
     * dismisses it afterwards.
     */
    CustomProgressDialog waitDialog;
    /**
     * Kept so that a chooser row's own click listener can dismiss the dialog the row sits in.
     */
    AlertDialog chooserDialog;
    private ServiceConnection serviceConnection;
    /**
     * Null until onServiceConnected sets it, and null again after onServiceDisconnected clears it.
     */
    private Messenger serviceMessenger;
    /**
     * Set as replyTo on each outgoing request so that the service's answers come back to a
     * ResponseHandler. It is created during activity construction, so it is tied to that thread's
     * looper.
     */
    final Messenger replyMessenger = new Messenger(new ResponseHandler());
    private boolean serviceBound;
    private ResponseHandler responseHandler;
    /**
     * Filled by ResponseHandler as reference number, uuid, result code and transaction date;
     * VerifyPaymentTask reads the entries by these positions.
     */
    String[] payResponse;

    ImageButton button100;
    ImageButton button200, button500, button1000, button2000, button5000, button10000, button25000;
    Button topButton;

    /**
     * Is the USSD route: it logs the amount and leaves the whole payment to
     * SessionStore.payByUssd, and no sign or verify task follows it in this class.
     */
    private void payAmount(int amount) {
        Log.d("PayActivity", "trying to pay amount=" + String.valueOf(amount));
        settings.payByUssd(this, amount);
    }

    /**
     * Forces right-to-left layout on the whole window. The SDK check keeps setLayoutDirection off
     * API levels below 17, where that method does not exist.
     */
    @TargetApi(17)
    private void setRtlLayout()
    {
        if (Build.VERSION.SDK_INT >= 17)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Holds one chooser row: a title, a detail line and a drawable id. The Integer icon argument
     * is unboxed into the int field.
     */
    class ChooserItem {
        public final String title, detail;
        public final int iconRes;

        public ChooserItem(String title, String detail, Integer iconRes) {
            this.title = title;
            this.iconRes = iconRes;
            this.detail = detail;
        }
    }

    /**
     * Shows a two-row dialog, one row per payment route, and stores it in chooserDialog. Neither
     * route takes the amount as an argument; both read the static amount set by the button that
     * opened the chooser.
     */
    public void showPaymentChooser() {
        // Rows are matched to routes by array position in the click handler below, so reordering
        // this array changes which route each row runs.
        final ChooserItem[] items = {
                new ChooserItem("\u067e\u0631\u062f\u0627\u062e\u062a \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc",
                        "\u0645\u0634\u062a\u0631\u06a9\u06cc\u0646 \u062a\u0645\u0627\u0645 \u0627\u067e\u0631\u0627\u062a\u0648\u0631 \u0647\u0627",
                        R.drawable.ic_mpg),
                new ChooserItem("\u067e\u0631\u062f\u0627\u062e\u062a \u0627\u0632 \u0637\u0631\u06cc\u0642 # 720*",
                        "\u0645\u0634\u062a\u0631\u06a9\u06cc\u0646 \u0627\u06cc\u0631\u0627\u0646\u0633\u0644 \u0648 \u0631\u0627\u06cc\u062a\u0644",
                        R.drawable.ic_720)
        };
        // Inflates a fresh row on every call without reusing convertView, then sets the icon, both
        // texts and the app typeface, with the title in bold.
        ArrayAdapter<ChooserItem> adapter = new ArrayAdapter<ChooserItem>(this, R.layout.pay_chooser_item, items) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View newView = mInflater.inflate(R.layout.pay_chooser_item, parent, false);
                ((ImageView) newView.findViewById(R.id.pay_choose_icon))
                        .setImageDrawable(getResources().getDrawable(items[position].iconRes));
                ((TextView) newView.findViewById(R.id.pay_choose_text)).setText(items[position].title);
                ((TextView) newView.findViewById(R.id.pay_choose_detail)).setText(items[position].detail);
                ((TextView) newView.findViewById(R.id.pay_choose_text)).setTypeface(AppUtils.getTypeface((Context) PayActivity.this), Typeface.BOLD);
                ((TextView) newView.findViewById(R.id.pay_choose_detail)).setTypeface(AppUtils.getTypeface((Context) PayActivity.this));
                // Clicks are handled on each row view itself; the item listener given to the
                // builder below is empty.
                newView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position 0 starts the server sign request, and the payment follows
                        // asynchronously from its result. Any other position pays the current
                        // amount at once through payAmount. The dialog is dismissed in both cases,
                        // and any exception from dismiss is ignored.
                        if (position == 0) {
                            new RequestSignTask().execute();
                            try {
                                chooserDialog.dismiss();
                            } catch (Exception e) { }
                        } else {
                            payAmount(amount);
                            try {
                                chooserDialog.dismiss();
                            } catch (Exception e) { }
                        }
                    }
                });
                return newView;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Does nothing on purpose, since selection is already handled by the row views.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCustomTitle(getLayoutInflater().inflate(R.layout.pay_choose_title, null));
        chooserDialog = builder.show();
        // Resolves the framework id named alertTitle by name at runtime, then restyles that view
        // with the app typeface and right alignment.
        int dividerId = getResources().getIdentifier("alertTitle", "id", "android");
        TextView textView = (TextView) chooserDialog.findViewById(dividerId);
        textView.setTypeface(AppUtils.getTypeface(this));
        textView.setGravity(Gravity.RIGHT);
    }

    /**
     * Sends payment request to Fennolin
     *
     * @param uuid: UUID string returned from server
     * @param sign: Signature returned from server
     */
    public void sendPaymentRequest(int amount, String uuid, String sign) {
        // Builds message 2000 with replyTo set, so the service's answer is delivered to
        // ResponseHandler.
        Message msg = Message.obtain(null, 2000);
        msg.replyTo = replyMessenger;
        // Recorded before sending so that VerifyPaymentTask later reports the same amount this
        // request carried, even if the static amount changes in between.
        paidAmount = amount;
        Bundle data = new Bundle();
        FennolinRequestPay fennolinInfo = new FennolinRequestPay();
        // Multiplies the amount by ten and sends it as a decimal string: 2000 becomes "20000". The
        // verify step sends paidAmount without this factor, through AmountFormatter.
        fennolinInfo.setAmount(amount * 10 + "");
        fennolinInfo.setUuid(uuid);
        fennolinInfo.setUserMobile(SessionStore.getInstance().getPhoneNumber());
        fennolinInfo.setTerminalId(901240);
        fennolinInfo.setMerchantId(903762);
        fennolinInfo.setCompany(903779);
        fennolinInfo.setSign(sign);

        // Construct data
        String req = new Gson().toJson(fennolinInfo);
        // Gson serializes the request object to JSON, which travels as a string under "reqdata"
        // together with the support number and this app's package name.
        data.putString("reqdata", req);
        data.putString("supportnumber", "05100000000");
        data.putString("packagename", getApplicationContext().getPackageName());
        msg.setData(data);

        // A failed send is only printed to the log, and nothing else in this class reacts to it.
        try {
            serviceMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets on touch effect by changing the ImageButton icons
     *
     * @param button: The button to bind action to
     * @param icon1: Id of normal icon
     * @param icon2: Id of pressed icon
     */
    void bindPressFeedback(final ImageButton button, final int icon1, final int icon2) {
        // Shows the pressed drawable on touch down and restores the normal one on touch up or
        // cancel.
        final ImageButton finalButton = button;
        final int finalIcon1 = icon1, finalIcon2 = icon2;

        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        finalButton.setImageDrawable(getResources().getDrawable(finalIcon2));
                    }; break;
                    case MotionEvent.ACTION_UP: {
                        finalButton.setImageDrawable(getResources().getDrawable(finalIcon1));
                    }; break;
                    case MotionEvent.ACTION_CANCEL: {
                        finalButton.setImageDrawable(getResources().getDrawable(finalIcon1));
                    }; break;
                }
                // Returning false leaves the event unconsumed, so the button still handles it and
                // the click listeners set in onCreate still fire.
                return false;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that the font library's typeface handling applies to views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Bind ImageButton icons with press feedback and listen for click events
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding to the payment service is not done here; onStart does it. So a route can be
        // chosen only after the activity has started.
        Log.d("PayActivity", "starting");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setRtlLayout();
        AppUtils.setupActivity(this);

        amount = 0; // 0 means no amount is selected

        responseHandler = new ResponseHandler();
        // serviceBound records whether a binding is registered, so onDestroy unbinds only when one
        // was made.
        serviceConnection = new ServiceConnection() {
            // Wraps the binder in a Messenger; from this point sendPaymentRequest can reach the
            // service.
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                serviceMessenger = new Messenger(service);
                serviceBound = true;
            }

            // Drops the messenger when the service goes away but leaves serviceBound set. The
            // binding itself stays registered and is still released in onDestroy.
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                serviceMessenger = null;
            }
        };

        button100 = (ImageButton) findViewById(R.id.pay_button100);
        button200 = (ImageButton) findViewById(R.id.pay_button200);
        button500 = (ImageButton) findViewById(R.id.pay_button500);
        button1000 = (ImageButton) findViewById(R.id.pay_button1000);
        button2000 = (ImageButton) findViewById(R.id.pay_button2000);
        button5000 = (ImageButton) findViewById(R.id.pay_button5000);
        button10000 = (ImageButton) findViewById(R.id.pay_button10000);
        button25000 = (ImageButton) findViewById(R.id.pay_button25000);
        topButton = (Button) findViewById(R.id.top_button);

        // Each call takes the normal drawable first and the pressed drawable second.
        bindPressFeedback(button100, R.drawable.t100_1, R.drawable.t100_2);
        bindPressFeedback(button200, R.drawable.t200_1, R.drawable.t200_2);
        bindPressFeedback(button500, R.drawable.t500_1, R.drawable.t500_2);
        bindPressFeedback(button1000, R.drawable.t1000_1, R.drawable.t1000_2);
        bindPressFeedback(button2000, R.drawable.t2000_1, R.drawable.t2000_2);
        bindPressFeedback(button5000, R.drawable.t5000_1, R.drawable.t5000_2);
        bindPressFeedback(button10000, R.drawable.t10000_1, R.drawable.t10000_2);
        bindPressFeedback(button25000, R.drawable.t25000_1, R.drawable.t25000_2);

        // Each amount button follows the same pattern: set the static amount, then open the
        // chooser. For example, tapping button2000 leaves amount at 2000, so the sign request
        // sends AmountFormatter.format(2000), and the payment message later carries "20000".
        button100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 100;
                showPaymentChooser();
            }
        });

        button200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 200;
                showPaymentChooser();
            }
        });

        button500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 500;
                showPaymentChooser();
            }
        });

        button1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = 1000;
                showPaymentChooser();
            }
        });

        button2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = 2000;
                showPaymentChooser();
            }
        });

        button5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = 5000;
                showPaymentChooser();
            }
        });

        button10000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = 10000;
                showPaymentChooser();
            }
        });

        button25000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = 25000;
                showPaymentChooser();
            }
        });
    }

    /**
     * Inflates the shared main menu, whose items onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Unbinds only if onServiceConnected ran, and resets the flag so that a repeated call does
     * nothing.
     */
    @Override
    protected void onDestroy() {
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroy();
    }

    /**
     * Four items each open an information screen and one shares the app; any other item goes to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent myIntent = null;
        switch (item.getItemId()) {
            case R.id.action_about_app:
                myIntent = new Intent(this, AboutAppActivity.class);
                startActivity(myIntent);
                return true;
            case R.id.action_contact_us:
                myIntent = new Intent(this, CommentActivity.class);
                startActivity(myIntent);
                return true;
            case R.id.action_about_us:
                myIntent = new Intent(this, AboutUsActivity.class);
                startActivity(myIntent);
                return true;
            case R.id.action_guide:
                myIntent = new Intent(this, GuidelineActivity.class);
                startActivity(myIntent);
                return true;
            case R.id.action_send_to_friend:
                AppUtils.shareApp(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so RequestSignTask's onPreExecute shows the dialog made for the
        // current resume.
        waitDialog = (CustomProgressDialog) CustomProgressDialog.ctor(this);

        Typeface tff = AppUtils.getTypeface(getApplicationContext());
        topButton.setTypeface(tff);
        Log.d("PayActivity", "resumed");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if needed. The connection completes asynchronously,
        // and serviceMessenger stays null until it does.
        Intent intent = new Intent(this, FennolinMpgService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Asynchronous task that asks server to verify Fennolin payment
     */
    private class VerifyPaymentTask extends AsyncTask<Void, Void, Void> {
        int retries = 0;
        ArrayList<String> resultList = null;

        @Override
        protected void onPreExecute() {}

        /**
         * Builds a slash-separated request path from payResponse, paidAmount and the session phone
         * number, and asks ServerClient for the keys uuid and errCode in that order, which fixes
         * the indices onPostExecute reads.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Returned values from MPG
            String uid = payResponse[1];
            // Reads payResponse by the positions ResponseHandler filled: 0 is the reference
            // number, 1 the uuid, 2 the result code and 3 the transaction date.
            String refNumber = payResponse[0];
            String resultCode = payResponse[2];
            String transDate = payResponse[3];
            // Each slash in the date is replaced with the letter a so that the date stays one path
            // segment: "1/2" becomes "1a2".
            transDate = transDate.replace("/", "a");

            String requestParams = "mpgRequest/verify";
            requestParams += "/" + "903762";	// merchant
            requestParams += "/" + "901240";	// terminal
            requestParams += "/" + refNumber;
            requestParams += "/" + uid;
            // The amount that was sent to the payment service is used here.
            requestParams += "/" + AmountFormatter.format(paidAmount);
            requestParams += "/" + resultCode;
            requestParams += "/" + SessionStore.getInstance().getPhoneNumber();
            requestParams += "/" + transDate;
            requestParams += "/" + "5101";
            List<String> keySet = new ArrayList<String>();
            keySet.add("uuid");
            keySet.add("errCode");
            resultList = ServerClient.getInstance().request(requestParams, keySet);

            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {

            // Runs the checks in order, and the first failing one picks the message. A null list
            // gives network failure; fewer than two entries, a null entry 0, or an entry 1 that
            // fails the != "null" comparison gives wrong data; a uuid shorter than ten characters
            // gives internal error. Only when every check passes is RESULT_OK set with result=OK
            // and the activity finished.
            String errorMsg = null;

            if (resultList == null)
                errorMsg = getString(R.string.network_failure);
            else if (resultList.size() < 2)
                errorMsg = getString(R.string.wrong_data);
            else if (resultList.get(0) == null || resultList.get(1) != "null")
                errorMsg = getString(R.string.wrong_data);
            else if (resultList.get(0).length() < 10)
                errorMsg = getString(R.string.internal_error);
            else {
                // Everything's fine, payment is verified successfully
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result","OK");
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            // Any failure shows one alert, with the payment-verify error text added after the
            // specific reason; the activity stays open.
            if (errorMsg != null)
                AlertActivity.show(PayActivity.this, getString(R.string.error), errorMsg+"\u060c\n"+getString(R.string.payment_verify_error));
        }
    }

    /**
     * Ansynchronous task that fetches the UUID and signature from server
     */
    private class RequestSignTask extends AsyncTask<Void, Void, Void> {
        int retries = 0;
        ArrayList<String> resultList = null;

        /**
         * Shows the dialog that onResume created; onPostExecute dismisses it whatever the outcome.
         */
        @Override
        protected void onPreExecute() {
            waitDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the static amount when the task runs on the background thread, not when the
            // row was tapped. The response keys uuid, errCode and sign are requested in that
            // order, which fixes the indices that onPostExecute checks.
            String requestParams = "mpgRequest/getUuidAndSign";
            requestParams += "/" + "903762";	// merchant
            requestParams += "/" + "901240";	// terminal
            requestParams += "/" + SessionStore.getInstance().getPhoneNumber();
            requestParams += "/" + AmountFormatter.format(amount);
            requestParams += "/" + "5101";
            List<String> keySet = new ArrayList<String>();
            keySet.add("uuid");
            keySet.add("errCode");
            keySet.add("sign");
            resultList = ServerClient.getInstance().request(requestParams, keySet);

            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {

            // If dismissing throws, the dialog reference is dropped and result handling still goes
            // on.
            try {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            } catch (Exception e) {
                waitDialog = null;
            }

            // Uses the same ordered checks as verification, but needs three entries and a non-null
            // sign at index 2. Each failure shows its own alert, and only full success passes the
            // uuid and sign on to sendPaymentRequest.
            if (resultList == null)
                AlertActivity.show(PayActivity.this, getString(R.string.error), getString(R.string.network_failure));
            else if (resultList.size() < 3)
                AlertActivity.show(PayActivity.this, getString(R.string.error), getString(R.string.wrong_data));
            else if (resultList.get(0) == null || resultList.get(1) != "null" || resultList.get(2) == null)
                AlertActivity.show(PayActivity.this, getString(R.string.error), getString(R.string.wrong_data));
            else if (resultList.get(0).length() < 10)
                AlertActivity.show(PayActivity.this, getString(R.string.error), getString(R.string.internal_error));
            else {
                // Everything's fine, ready to send user to payment page
                sendPaymentRequest(amount, resultList.get(0), resultList.get(2));
            }
        }
    }

    /**
     * Receives replies from the payment service. Only message 2001 is acted on, and every message
     * still goes to the default handler afterwards.
     */
    class ResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {

                case 2001: {
                    // Put all values in a string array
                    String response = msg.getData().getString("resdata");
                    // Gson parses the JSON under "resdata", and its fields are stored in the order
                    // VerifyPaymentTask reads. Slot 2 holds the literal "0": verification below
                    // runs only when the response code equals "0", so the value sent always
                    // matches it.
                    FennolinResponsePay fennolinInfo = new Gson().fromJson(response, FennolinResponsePay.class);
                    payResponse = new String[]{
                            fennolinInfo.getReferenceNumber(),
                            fennolinInfo.getUuid(),
                            "0",
                            fennolinInfo.getTransDate()
                    };
                    Log.d("PayActivity", "Response code '"+fennolinInfo.getResCode()+"',, '"+fennolinInfo.getTransDate()+"'");
                    // Any other response code is only logged; no alert or retry follows, and the
                    // amount screen stays open.
                    if (fennolinInfo.getResCode().equals("0")) {
                        // Verify transaction and finish
                        Log.d("PayActivity", "Verifying");
                        VerifyPaymentTask task = new VerifyPaymentTask();
                        task.execute();
                    } else {
                        Log.d("PayActivity", "Not verified");
                    }
                }; break;
            }
            super.handleMessage(msg);
        }
    }
}
