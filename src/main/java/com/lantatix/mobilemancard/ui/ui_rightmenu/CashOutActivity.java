/*
 * Takes a cash-out amount, formats it with separators while it is typed, and sends it to the
 * server through User on a background task. submitCashOut hides the keyboard, checks the
 * connection, strips separators, multiplies by ten and starts cashOutCustomTask. The result
 * handling shows a success screen, maps server codes to message screens, or, for a token error,
 * runs getRefreshTokenCustomTask, which stores new tokens and runs the cash-out again. The amount
 * field, progressDialog and retryAfterRefresh are shared by the activity and both tasks; the
 * dialog is created once and reused across a refresh and retry, and result handlers dismiss it
 * before showing a message.
 */
package com.lantatix.mobilemancard.ui.ui_rightmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CashOutActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener
{
    Context context;
    Button cashOutButton;
    TextView cashOutTextView;
    TextView feeTextView;
    /**
     * Holds the formatted field text while typing; after submitCashOut it holds the plain number
     * times ten, which the task sends. For example, typed "1,500" becomes "15000".
     */
    String amount = "";
    CustomProgressDialog progressDialog;
    EditText amountEditText;

    User user = User.getInstance();
    /**
     * Set just before a refresh started from a token error, so a successful refresh runs the
     * cash-out again.
     */
    boolean retryAfterRefresh = false;

    /**
     * Overlay made visible behind message screens; onDestroy clears it only if it is still this
     * activity's view.
     */
    public static View transparentLayout;

    void initViews()
    {
        Typeface typeface = Definitions.getTypeface(context, 0);

        amountEditText = (EditText) findViewById(R.id.cashOutEditText);
        // The formatted text counts toward the 10-character limit, commas included, so at most 8
        // digits fit; "12,345,678" is already 10 characters.
        amountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        cashOutButton = (Button) findViewById(R.id.btnCashOut);
        cashOutTextView = (TextView) findViewById(R.id.txtCashOutText);
        feeTextView = (TextView) findViewById(R.id.txtFee);

        cashOutTextView.setTypeface(typeface, Typeface.BOLD);
        feeTextView.setTypeface(typeface, Typeface.BOLD);
        amountEditText.setTypeface(typeface);
        cashOutButton.setTypeface(typeface, Typeface.BOLD);

        transparentLayout = findViewById(R.id.transparentLayout);
        transparentLayout.getBackground().setAlpha(200);
    }

    void submitCashOut()
    {
        try
        {
            // The keyboard is hidden first, on every path, including rejected input.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);

            // When checkingInternetConnection returns false, this method does nothing more.
            if (Definitions.checkingInternetConnection(context))
            {
                amount = amountEditText.getText().toString();
                if (amount.length() > 0)
                {
                    //Remove any separators
                    if (amount.contains(","))
                    {
                        amount = amount.replace(",", "");
                    }

                    // Multiplies the entered figure by ten before sending; "1,500" becomes "1500",
                    // then "15000". Text that does not parse as an int throws into the catch, so
                    // nothing is sent.
                    amount = String.valueOf(Integer.parseInt(amount) * 10);

                    // Zero is rejected locally with a toast; "0" and "000" both parse to 0.
                    if (Integer.parseInt(amount) == 0)
                    {
                        Definitions.showToast(context, "مبلغ وارد شده باید بیشتر از 0 باشد.");
                    }
                    else
                    {
                        new cashOutCustomTask().execute();
                    }
                }
                else
                {
                    Definitions.showToast(context, getString(R.string.please_enter_amount));
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 closes this screen whatever the result code; other codes are ignored.
        switch(requestCode)
        {
            case 100:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the cash-out button is handled here; onCreate registers this activity as its
        // listener.
        switch (view.getId())
        {
            case R.id.btnCashOut:
                submitCashOut();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final Button button = (Button)findViewById(R.id.rightMenu);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.arrow_back);
        button.setBackground(drawable);
        if (button != null)
        {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout rightMenuLayout = (LinearLayout)findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must run before the watcher and listeners below, because it assigns amountEditText and
        // cashOutButton.
        initViews();

        amountEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                try
                {
                    // The watcher is detached while setText runs; otherwise writing the formatted
                    // text would call afterTextChanged again and recurse.
                    amountEditText.removeTextChangedListener(this);
                    String s1 = editable.toString();
                    if (s1.contains(","))
                    {
                        // With "," as the regex, replaceAll removes every comma.
                        s1 = s1.replaceAll(",","");
                    }

                    String formattedString = "";
                    // Empty text skips parsing and leaves formattedString empty, so the field
                    // stays blank.
                    if (!editable.toString().equalsIgnoreCase(""))
                    {
                        Long longval = Long.parseLong(s1);
                        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        // Groups digits in threes with a US-locale comma; 1234567 becomes
                        // "1,234,567".
                        df.applyPattern("#,###,###,###");
                        formattedString = df.format(longval);
                    }

                    amountEditText.setText(formattedString);
                    // Moves the cursor to the end after the text is replaced.
                    amountEditText.setSelection(amountEditText.getText().length());

                    amountEditText.addTextChangedListener(this);

                    amount = amountEditText.getText().toString();
                    // The fee label is visible only while the field has text.
                    if (amount.length() > 0)
                    {
                        feeTextView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        feeTextView.setVisibility(View.INVISIBLE);
                    }
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Keyboard editor actions go to onEditorAction, which submits the same way as the button.
        amountEditText.setOnEditorActionListener(this);
        cashOutButton.setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Any editor action submits, and returning false lets the default handling of the action
        // still run. The key-up of a hardware Enter press is skipped so one press submits once.
        if (event != null && event.getAction() == KeyEvent.ACTION_UP)
            return false;
        submitCashOut();
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Typeface typeface = Definitions.getTypeface(context, 0);
        //Toolbar text
        TextView txtToolbarText = (TextView)findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(typeface, Typeface.BOLD);
    }

    @Override
    protected void onDestroy()
    {
        // Compares with this activity's own view so that a newer instance's static reference is
        // not cleared.
        if (transparentLayout != null && transparentLayout == findViewById(R.id.transparentLayout))
        {
            transparentLayout = null;
        }
        super.onDestroy();
    }

    //*************************************************-=CashOut Task=-***************************************************
    private class cashOutCustomTask extends AsyncTask<Intent, Void, Void>
    {
        /**
         * Filled by User.cashOut on the background thread and read in onPostExecute on the UI
         * thread. Index 0 holds a status code and index 2 a message; any index 1 other than "true"
         * is handled as success.
         */
        List<String> response = new ArrayList<>();

        protected Void doInBackground(Intent... urls)
        {
            // amount already holds the times-ten value set by submitCashOut.
            response = user.cashOut(user.getValue("access_token"), user.getValue("cellphoneNumber"), amount);
            return null;
        }

        protected void onPostExecute(Void result)
        {
            try
            {
                // Fewer than two entries is treated as a network failure: the dialog is dismissed
                // and a toast is shown.
                if (response.size() > 1)
                {
                    if (!Boolean.parseBoolean(response.get(1)))//Success
                    {
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // In the success branch only this code shows the success screen; any other
                        // code just closes the dialog with no message.
                        if (response.get(0).equalsIgnoreCase("successful_request_settlement"))
                        {
                            transparentLayout.setVisibility(View.VISIBLE);
                            MessageScreen.successfulMessageScreen(context, (Activity) context, "successfulOperation", "", getString(R.string.attention), "درخواست انتقال به حساب بانکی با موفقیت ارسال شد. مبلغ مورد نظر طبق قوانین بانک مرکزی در کمتر از 24 ساعت به حسابتان منظور خواهد گردید.");
                            CashOutActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                    else
                    {
                        // Codes "21" and "not_active_token" start a token refresh; the dialog
                        // stays open so the retry reuses it.
                        if (response.get(0).equalsIgnoreCase("21") || response.get(0).equalsIgnoreCase("not_active_token"))
                        {
                            retryAfterRefresh = true;
                            new getRefreshTokenCustomTask().execute();
                        }
                        else
                        {
                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            // The overlay is shown before every failure screen below.
                            transparentLayout.setVisibility(View.VISIBLE);
                            if (response.get(0).equalsIgnoreCase("12"))
                            {
                                //Update wallet info
                                if (((Integer.parseInt(user.getValue("credit")) - (Integer.parseInt(amount) / 10)) < 0))
                                {
                                    int accuntBalance = (Integer.parseInt(amount) / 10) - Integer.parseInt(user.getValue("credit"));
                                    user.setValue("accountBalance", String.valueOf(accuntBalance));
                                }
                                else
                                {
                                    user.setValue("accountBalance", "0");
                                }

                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), "موجودی حساب شما کمتر از مبلغ درخواستی می باشد.");
                                CashOutActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                            else if (response.get(0).equalsIgnoreCase("15"))
                            {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), "مبلغ بند سند اشتباه می باشد.");
                                CashOutActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                            else if (response.get(0).equalsIgnoreCase("not_complete_pod_profile") || (response.get(0).equalsIgnoreCase("999") && response.get(2).contains("اطلاعات کاربر")) || (response.get(0).equalsIgnoreCase("999") && response.get(2).equalsIgnoreCase("شبای مشتری ثبت نشده است")))
                            {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", getString(R.string.error), response.get(2));
                                CashOutActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                            else if (response.get(0).equalsIgnoreCase("not_found_user") || response.get(0).equalsIgnoreCase("not_found_wallet")
                                    || response.get(0).equalsIgnoreCase("not_matched_token_username") || response.get(0).equalsIgnoreCase("inactiveted_user"))
                            {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", getString(R.string.error), response.get(2));
                                CashOutActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                            else
                            {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", getString(R.string.error), response.get(2));
                                CashOutActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }
                    }
                }
                else
                {
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    Definitions.showToast(context, getString(R.string.network_failed));
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        protected void onPreExecute()
        {
            try
            {
                // Creates and shows a dialog only if none exists, so a retry after refresh keeps
                // the one already open.
                if (progressDialog==null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    //*************************************************-=Get refresh token Task=-***************************************************
    private class getRefreshTokenCustomTask extends AsyncTask<Intent, Void, Void>
    {
        List<String> response = new ArrayList<>();

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Intent... urls)
        {
            // The refresh uses the stored phone number and refresh token.
            response = user.getRefreshToken(user.getValue("cellphoneNumber"), user.getValue("refresh_token"));
            return null;
        }

        protected void onPostExecute(Void result)
        {
            try
            {
                // "false" at index 1 means the refresh succeeded; indexes 3, 4 and 6 hold the new
                // access token, expiry and refresh token.
                if (response.get(1).equalsIgnoreCase("false"))
                {
                    user.setValue("access_token", response.get(3));
                    user.setValue("expires_in", response.get(4));
                    user.setValue("refresh_token", response.get(6));

                    // The retry sends the same amount and reads the new access token from User.
                    if (retryAfterRefresh)
                    {
                        //Retry again
                        new cashOutCustomTask().execute();
                    }
                }
                else
                {
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // A failed refresh ends the flow: the dialog is closed, a toast is shown, and
                    // there is no retry.
                    Definitions.showToast(context, getString(R.string.error_refresh_token));
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Definitions.showToast(context, getString(R.string.network_failed));
            }
        }

        /**
         * No setup is needed; the dialog opened by the cash-out task is still showing.
         */
        protected void onPreExecute()
        {

        }
    }
}
