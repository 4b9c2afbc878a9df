/*
 * Registers a gate-charge ticket card for the stored phone number, then fetches the predefined
 * charge amounts and opens GateChargeAmountListActivity with them. A touch on the confirm button
 * calls confirmClickButton, which checks the serial and starts gateChargeAddCardSerialCustomTask;
 * only its success starts gateChargePredefinedVouchersCustomTask, so the voucher call follows a
 * successful registration. Both tasks share one progress dialog, created by the first and
 * dismissed by the second or by showNetworkErrorMessage. Web service replies are string lists in
 * which element 1 is a flag and element 2 a message for the error screen. After a successful
 * registration, leaving by back returns RESULT_OK to the caller.
 */
package com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge;

import helpers.HelpDialog;
import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class GateChargeAddChargeCardActivity extends AppCompatActivity {

    /**
     * Shared by both tasks and set back to null after dismissal, so a null value means no dialog
     * is open and the next task creates a fresh one.
     */
    public CustomProgressDialog progressDialog;

    public Context context;
    public Activity activity;

    public TextView txtChargeCardOwnerText;
    public TextView txtSerialCardText;

    public EditText chargeCardOwnerEditText;
    public EditText cardSerialEditText;

    public Button btnConfirmButton;

    public Typeface tf,tf_bold;

    public RealtimeBlurView transparentLayout;

    public String productId;

    /**
     * Session singleton supplying the stored phone number and the web service client to both
     * tasks.
     */
    public SessionStore apiClient = SessionStore.instance;

    /**
     * Becomes true once the card is registered and is never reset here; onKeyDown then sets
     * RESULT_OK before finishing.
     */
    public boolean addGateChargeCard = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gate_charge_add_charge_card);
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The keyboard starts hidden, and the window resizes to make room when it opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity=this;
        context=this;

        // The arrow button, its layout and the outer background all close the screen through the
        // same back-key path with a null KeyEvent, so the RESULT_OK rule in onKeyDown applies to
        // each of them.
        Button rightMenu = findViewById(R.id.rightMenu);
        rightMenu.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_arrow_down, 0, 0, 0);

        rightMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        LinearLayout actionBar_layout = ((Activity)context).findViewById(R.id.rightMenuLayout);
        actionBar_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        RelativeLayout mainLayout = ((Activity)context).findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        // swallows clicks so they don't reach mainLayout and close the screen
        LinearLayout activityLayout = ((Activity)context).findViewById(R.id.activityLayout);
        activityLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();


        Bundle bundle=getIntent().getExtras();

        if(bundle != null){

            getBundleExtra(bundle);

        }

        // Button bounds are recorded once, when onCreate runs; the touch handler compares the
        // release point against them.
        final float x = btnConfirmButton.getX();
        final float y = btnConfirmButton.getY();

        btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                float x1 = event.getX();
                float y1 = event.getY();

                int action = event.getAction();

                switch (action) {
                    // Pressed look while the finger is down.
                    case MotionEvent.ACTION_DOWN:

                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));

                        break;

                    case MotionEvent.ACTION_UP:

                        // Confirm fires only when the finger lifts within the stored bounds; the
                        // normal background and hidden keyboard are restored wherever it lifts.
                        if (x1 >= x && x1 <= (x + btnConfirmButton.getWidth())
                                && (y1 >= y && y1 <= (y + btnConfirmButton.getHeight()))) {

                            confirmClickButton();
                        }

                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                        AppUtils.hideKeyboard(activity);

                        break;
                }

                // Returning false leaves the event unconsumed, so the button's default touch
                // handling still runs.
                return false;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the physical back key and the synthetic calls from the click handlers alike;
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(addGateChargeCard) {
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
            }

            this.finish();
            this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void confirmClickButton(){
        // Only the serial is required; an empty owner name is still sent.
        if(cardSerialEditText.getText().length() == 0) {
            AppUtils.showMessage(context, "لطفا شماره سریال کارت بلیت را وارد کنید.");
        }
        else{
            new gateChargeAddCardSerialCustomTask().execute();
        }
    }

    public void getBundleExtra(Bundle b){
        // productId is not used here except to be forwarded to the amount list screen.
        productId=b.getString("productId");

        String helpDescription=b.getString("helpDescription");
        // The help dialog opens as soon as the screen starts with extras.
        new HelpDialog(context).show(helpDescription);

    }

    public void onResume(){

        super.onResume();

        // Hides the overlay that the tasks show before the next or error screen opens, once this
        // screen is back in front.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText=findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

    }

    public void initUI(){
        tf= AppUtils.getTypeface(Typeface.NORMAL,context);
        tf_bold= AppUtils.getTypeface(Typeface.BOLD,context);

        txtChargeCardOwnerText=(TextView) findViewById(R.id.txtChargeCardOwnerText);
        txtSerialCardText=(TextView) findViewById(R.id.txtSerialCardText);

        txtChargeCardOwnerText.setTypeface(tf);
        txtSerialCardText.setTypeface(tf);

        chargeCardOwnerEditText=(EditText) findViewById(R.id.chargeCardOwnerEditText);
        cardSerialEditText=(EditText) findViewById(R.id.cardSerialEditText);

        chargeCardOwnerEditText.setTypeface(tf_bold);
        cardSerialEditText.setTypeface(tf_bold);

        btnConfirmButton=(Button) findViewById(R.id.btnConfirmButton);

        btnConfirmButton.setTypeface(tf_bold);

        transparentLayout=findViewById(R.id.transparentLayout);
    }

    /**
     * Registers the card. onPreExecute runs on the UI thread and copies the field values, so
     * doInBackground reads only these strings and the session.
     */
    public class gateChargeAddCardSerialCustomTask extends AsyncTask<Void, Void, Void>
    {
        public String cardSerial;
        public String owner;

        public List<String> result = new ArrayList<>();

        private gateChargeAddCardSerialCustomTask() {}

        public void onPreExecute()
        {
            try {
                // Opens a dialog only when none is open from an earlier run; any exception in this
                // block is swallowed and the task still proceeds.
                if (progressDialog == null) {

                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // The owner text is passed through AppUtils.normalizeText; the serial is sent
                // exactly as typed.
                owner=AppUtils.normalizeText(chargeCardOwnerEditText.getText().toString());
                cardSerial=cardSerialEditText.getText().toString();

            } catch (Exception ex){}
        }

        @Override
        public Void doInBackground(Void... voids) {
            SessionStore store = apiClient;
            String cellphoneNumber = store.getString("cellphoneNumber");
            result = store.webService.gateChargeAddChargeCard(cellphoneNumber, cardSerial, owner);

            return null;
        }

        public void onPostExecute(Void voids)
        {
            try {

                if(result==null) showNetworkErrorMessage();

                // A reply with fewer than two elements counts as a network failure.
                if(result.size()>1) {

                    // parseBoolean yields true only for the text "true", ignoring case; any other
                    // flag value takes the success path here, and the dialog stays open for the
                    // voucher request.
                    if(Boolean.parseBoolean(result.get(1)) != true){

                        addGateChargeCard = true;

                        new gateChargePredefinedVouchersCustomTask().execute();

                    } else {

                        if (progressDialog != null)
                            if (progressDialog.isShowing()) {

                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                        // The overlay goes up before an error screen opens; onResume clears it
                        // later.
                        transparentLayout.setVisibility(View.VISIBLE);

                        // ShowErrorMessage gets the first chance; only if it returns false is the
                        // generic unsuccessful screen shown with element 2 as its text.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            GateChargeAddChargeCardActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else showNetworkErrorMessage();

            }catch (Exception ex){ex.printStackTrace();showNetworkErrorMessage();}
        }

    }

    /**
     * Fetches the predefined charge amounts after a successful registration and passes them on to
     * the amount list screen.
     */
    public class gateChargePredefinedVouchersCustomTask extends AsyncTask<Void, Void, Void>
    {
        public List<String> result = new ArrayList<>();

        private gateChargePredefinedVouchersCustomTask() {}

        public void onPreExecute()
        {

        }

        @Override
        public Void doInBackground(Void... voids) {
            SessionStore store = apiClient;
            String cellphoneNumber = store.getString("cellphoneNumber");
            result = store.webService.gateChargeGetPredefinedVouchers(cellphoneNumber);

            return null;
        }

        public void onPostExecute(Void voids)
        {
            try {
                if (result == null) showNetworkErrorMessage();

                if (result.size() > 1) {

                    // The dialog is closed before either branch, so it is gone whether the reply
                    // succeeds or fails.
                    if (progressDialog != null)
                        if (progressDialog.isShowing()) {

                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                    transparentLayout.setVisibility(View.VISIBLE);

                    if (Boolean.parseBoolean(result.get(1)) != true) {

                        Intent intent = new Intent(context, GateChargeAmountListActivity.class);

                        Bundle nextScreenBundle = new Bundle();

                        // The whole reply list is forwarded as "result", along with productId and
                        // the serial read again from the field at this moment.
                        nextScreenBundle.putStringArrayList("result", (ArrayList<String>) result);
                        nextScreenBundle.putString("productId", productId);
                        nextScreenBundle.putString("cardSerial", cardSerialEditText.getText().toString());

                        intent.putExtras(nextScreenBundle);
                        startActivity(intent);

                        GateChargeAddChargeCardActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {

                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            GateChargeAddChargeCardActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else showNetworkErrorMessage();

            }catch (Exception ex){ex.printStackTrace();showNetworkErrorMessage();}
        }

    }

    /**
     * Hides the overlay, closes any open progress dialog and clears the reference so the next task
     * creates a new one, then shows the network failure text.
     */
    public void showNetworkErrorMessage(){

        transparentLayout.setVisibility(View.GONE);

        Dialog dialog = progressDialog;
        if(dialog != null)
            if(dialog.isShowing()){
                progressDialog.dismiss();
                progressDialog=null;
            }

        AppUtils.showMessage(context,getString(R.string.network_failed));
    }
}
