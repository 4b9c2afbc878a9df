/*
 * Runs an account-activation screen where the user types a six-digit code or has one filled in by
 * an SmsReceiver broadcast. ActivateTask sends that code to the shared SessionStore off the main
 * thread and finishes with RESULT_OK when the store returns 100. The request button instead
 * repeats login with the stored username and password through LoginTask, whose result only selects
 * an alert. The same button restarts a once-per-second countdown that keeps it disabled while
 * remainingSeconds is above zero. onCreate registers the receiver and starts the countdown, and
 * onDestroy undoes both. Back asks for confirmation through AlertActivity.showForResult, and an OK
 * reply clears the cancelled flag and closes the screen.
 */
package com.lantatix.mobilecharge.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantatix.dialogs.AlertActivity;
import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilecharge.services.SmsReceiver;
import com.lantatix.mobilemancard.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivationActivity extends AppCompatActivity {

    /**
     * Countdown length in seconds; 600 is shown as 10:00 and is copied into remainingSeconds at
     * start and on each click of the request button.
     */
    int timeoutSeconds = 600;
    /**
     * Shared singleton that holds the credentials and answers the activate and login calls; both
     * tasks call it from background threads.
     */
    SessionStore session = SessionStore.getInstance();
    Button activationButton, backButton, codeEnteredButton, topButton;
    /**
     * Copied from the session in startLogin just before LoginTask runs, so the background thread
     * reads the values fixed at click time.
     */
    String username, password;
    EditText codeEditText;
    /**
     * Registered in onCreate and unregistered in onDestroy, so each instance of this screen holds
     * exactly one registration.
     */
    private SmsReceiver smsReceiver;
    /**
     * Seconds left before the request button is enabled again; updateCountdown lowers it and the
     * request button resets it.
     */
    int remainingSeconds = timeoutSeconds;

    /**
     * Created with the activity on the main thread, so its callbacks run there too.
     */
    private final Handler countdownHandler = new Handler();

    /**
     * Ticks once per second and reschedules itself before updating, so the countdown keeps running
     * after it reaches zero; it is stopped in onDestroy.
     */
    Runnable countdownTask = new Runnable() {
        public void run() {
            // Posted on the shared handler so onDestroy can remove it.
            countdownHandler.postDelayed(countdownTask, 1000);
            updateCountdown();
        }
    };

    /**
     * Pads to two digits for the mm:ss label, e.g. 7 becomes "07" and 42 stays "42"; values of 100
     * or more keep all their digits.
     */
    private String formatTwoDigits(int num) {
        if (num < 10)
            return "0" + num;
        else
            return "" + num;
    }

    private void updateCountdown() {
        // Decrements before rendering, so the first tick after a reset to 600 shows (09:59): 599 /
        // 60 = 9 minutes and 599 % 60 = 59 seconds.
        if (remainingSeconds > 0) {
            remainingSeconds--;
            activationButton.setEnabled(false);
            int minutes = remainingSeconds / 60;
            int seconds = remainingSeconds % 60;
            String timeText = "(" + formatTwoDigits(minutes) + ":" + formatTwoDigits(seconds) + ")";
            activationButton.setText(getResources().getString(R.string.activation_request) + timeText);
            activationButton.setBackgroundColor(getResources().getColor(R.color.button_disable));
            activationButton.setTextColor(getResources().getColor(R.color.button_text_disabled));
        } else {
            activationButton.setEnabled(true);
            activationButton.setText(getResources().getString(R.string.activation_request));
            activationButton.setBackgroundColor(getResources().getColor(R.color.button_color));
            activationButton.setTextColor(getResources().getColor(R.color.button_text_color));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void applyRtlLayout() {
        // Layout direction on views exists only from API 17, so older devices keep the default
        // direction; the annotation only satisfies the lint API check.
        if (android.os.Build.VERSION.SDK_INT >= 17)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    private void submitActivationCode() {
        // Only the length is checked: any six characters are sent, and anything else shows an
        // error alert without calling the session.
        if (codeEditText.getText().toString().length() != 6) {
            AlertActivity.show(this, getString(R.string.error), getString(R.string.activation_not_valid));
        } else {
            // The null cast only satisfies the varargs signature; doInBackground ignores its
            // parameters.
            new ActivateTask().execute((Intent[]) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Receives the reply to the exit dialog opened in onKeyDown; any result other than OK
        // leaves the screen open.
        if (resultCode == Activity.RESULT_OK) {
            session.setCancelled(false);
            finish();
        }
    }

    private void startLogin() {
        // Uses the credentials already stored in the session; this screen never changes them.
        username = session.getUsername();
        password = session.getPassword();
        new LoginTask().execute((Intent[]) null);
    }

    /**
     * Sends the entered code on a worker thread while a progress dialog covers the screen.
     */
    private class ActivateTask extends AsyncTask<Intent, Void, Void> {
        com.lantatix.mobilemancard.dialogs.CustomProgressDialog progressDialog;
        int resultCode = 0;
        String enteredCode;

        @Override
        protected void onPreExecute() {
            progressDialog = (com.lantatix.mobilemancard.dialogs.CustomProgressDialog) com.lantatix.mobilemancard.dialogs.CustomProgressDialog.ctor(ActivationActivity.this);
            // Read here on the UI thread because views must not be touched from doInBackground.
            enteredCode = codeEditText.getText().toString();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            // Blocking call into the session store; the returned int decides the outcome in
            // onPostExecute.
            resultCode = session.activate(enteredCode);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Failures while dismissing the dialog are swallowed so the result code is still
            // handled afterwards.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                progressDialog = null;
            }
            Log.d("ActivationActivity", "activation returned code=" + String.valueOf(resultCode));
            // Only 100 counts as success: the session is marked activated and the caller gets
            // RESULT_OK with the extra result=done.
            if (resultCode == 100) {
                //activation ok
                session.setActivated(true);
                Intent res = new Intent();
                res.putExtra("result", "done");
                setResult(Activity.RESULT_OK, res);
                finish();
            } else if (resultCode == 101) {
            } else if (resultCode == 102) {
            } else if (resultCode == 103) {
            }
        }
    }

    /**
     * Repeats the login with the stored credentials for the request button; its result code only
     * picks which alert to show.
     */
    private class LoginTask extends AsyncTask<Intent, Void, Void> {
        com.lantatix.mobilemancard.dialogs.CustomProgressDialog progressDialog;
        int resultCode = 0;

        @Override
        protected void onPreExecute() {
            progressDialog = (com.lantatix.mobilemancard.dialogs.CustomProgressDialog) com.lantatix.mobilemancard.dialogs.CustomProgressDialog.ctor(ActivationActivity.this);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Intent... arg0) {
            resultCode = session.login(username, password);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                progressDialog = null;
            }
            Log.i("LoginActivity", "doLogin return code=" + String.valueOf(resultCode));
            // Here 100 shows the same enter-the-code prompt that onCreate shows, 101 reports
            // invalid credentials, and every other code is shown as a network failure.
            if (resultCode == 100) {
                //activation required
                AlertActivity.show(ActivationActivity.this, getString(R.string.attention), getString(R.string.activation_input_alert));
            } else if (resultCode == 101) {
                AlertActivity.show(ActivationActivity.this, getString(R.string.error), getString(R.string.username_or_pass_invalid));
            } else {
                AlertActivity.show(ActivationActivity.this, getString(R.string.error), getString(R.string.network_failure));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("ActivationActivity", "starting");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        applyRtlLayout();
        AppUtils.prepareActivity(this);

        activationButton = (Button) findViewById(R.id.activation_request_button);
        backButton = (Button) findViewById(R.id.back_button);
        codeEnteredButton = (Button) findViewById(R.id.activation_code_entered_button);
        topButton = (Button) findViewById(R.id.top_button);
        codeEditText = (EditText) findViewById(R.id.activation_code_edit_text);

        // Shared with the SMS callback so an auto-filled code goes through the same length check
        // as a button press.
        final Runnable codeEnteredRunnable = new Runnable() {
            public void run() {
                Log.d("ActivationActivity", "Activation code entered");
                submitActivationCode();
            }
        };
        // Puts a received code into the field and submits it after a one-second delay.
        smsReceiver = new SmsReceiver() {
            @Override
            protected void onCodeReceived(String code) {
                try {
                    EditText codeEditText = (EditText) findViewById(R.id.activation_code_edit_text);
                    codeEditText.setText(code);

                    new Handler().postDelayed(codeEnteredRunnable, 1000);
                } catch (Exception ignored) {
                }
            }
        };
        // Only broadcasts carrying this app-specific action reach the receiver.
        IntentFilter intentFilter = new IntentFilter("com.lantatix.mobilecharge.Broadcastsms");
        int priority = 999;
        intentFilter.setPriority(priority);
        registerReceiver(smsReceiver, intentFilter);
        // The touch listeners only swap between pressed and normal background colors; returning
        // false lets the click listeners below still fire.
        codeEnteredButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        codeEnteredButton.setBackgroundColor(getResources().getColor(R.color.main_button_color));
                        break;
                    case MotionEvent.ACTION_UP:
                        codeEnteredButton.setBackgroundColor(getResources().getColor(R.color.button_color));
                        break;
                }
                return false;
            }
        });
        activationButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        activationButton.setBackgroundColor(getResources().getColor(R.color.main_button_color));
                        break;
                    case MotionEvent.ACTION_UP:
                        activationButton.setBackgroundColor(getResources().getColor(R.color.button_color));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        activationButton.setBackgroundColor(getResources().getColor(R.color.button_color));
                        break;

                }
                return false;
            }
        });

        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        backButton.setBackgroundColor(getResources().getColor(R.color.main_button_color));
                        break;
                    case MotionEvent.ACTION_UP:
                        backButton.setBackgroundColor(getResources().getColor(R.color.button_color));
                        break;
                }
                return false;
            }
        });

        // Starts a new login and resets the countdown to 600, so the next tick disables the button
        // again.
        activationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
                remainingSeconds = timeoutSeconds;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through this button clears the cancelled flag, the same as a confirmed
                // exit.
                session.setCancelled(false);
                finish();
            }
        });

        codeEnteredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitActivationCode();
            }
        });


        // The attention prompt appears on every creation, including recreation after a
        // configuration change.
        AlertActivity.show(this, getString(R.string.attention), getString(R.string.activation_input_alert));
        // Schedules the first tick one second from now; after that countdownTask reposts itself.
        countdownHandler.postDelayed(countdownTask, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the receiver and removing pending ticks keeps callbacks from reaching the
        // views of a destroyed activity.
        unregisterReceiver(smsReceiver);
        countdownHandler.removeCallbacks(countdownTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press is consumed and opens a confirmation dialog whose reply arrives in
        // onActivityResult; repeated presses from a held key go to the default handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            AlertActivity.showForResult(this, getString(R.string.activation_exit_title), getString(R.string.activation_exit_alert), 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each handled item returns true so the framework stops dispatching it.
            case R.id.action_guide:
                startActivity(new Intent(ActivationActivity.this, GuidelineActivity.class));
                return true;
            case R.id.action_send_to_friend:
                AppUtils.shareApp(this);
                return true;
            case R.id.action_about_us:
                startActivity(new Intent(ActivationActivity.this, AboutUsActivity.class));
                return true;
            case R.id.action_about_app:
                startActivity(new Intent(ActivationActivity.this, AboutAppActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fonts are applied again on every resume, which relies on onCreate having already bound
        // the views.
        Typeface tf = AppUtils.getTypeface(getApplicationContext());
        activationButton.setTypeface(tf);
        codeEnteredButton.setTypeface(tf);
        codeEditText.setTypeface(tf);
        topButton.setTypeface(tf);
        backButton.setTypeface(tf);
        Log.d("ActivationActivity", "resumed");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
