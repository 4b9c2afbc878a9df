/*
 * Provides a screen where the user enters an 11-character username starting with 0 and a new
 * password twice, checks these locally, then sends a reset request on a background thread.
 * validateAndSubmit copies the three inputs into activity fields, and ResetTask reads those fields
 * later, so the request uses the values captured at submit time. When the request returns code
 * 100, the task writes the credentials and login flags into the shared SessionStore singleton and
 * closes the screen. Any other code shows an error dialog.
 */
package com.lantatix.mobilecharge.ui;

import android.annotation.TargetApi;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantatix.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.R;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgetActivity extends AppCompatActivity {

    Button resetButton;
    Button topButton;
    EditText usernameEdit, passwordEdit, passwordAgainEdit;
    /**
     * Filled by validateAndSubmit. ResetTask reads them on its worker thread and again in
     * onPostExecute, so they always hold the most recent submitted values.
     */
    String username, password, passwordAgain;
    /**
     * Shared singleton: the reset call and the login state set after success both go through it.
     */
    SessionStore sessionManager = SessionStore.getInstance();

    /**
     * Forces right-to-left layout for the whole window. The runtime check keeps
     * setLayoutDirection, which only exists from API 17, from being called on older devices.
     */
    @TargetApi(17)
    private void setRtlLayout() {
        if (Build.VERSION.SDK_INT >= 17) {
            View decor = getWindow().getDecorView();
            decor.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply custom fonts to views as
        // they are inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        setRtlLayout();

        AppUtils.initActivity(this);

        resetButton = (Button) findViewById(R.id.reset_password_button);
        topButton = (Button) findViewById(R.id.top_button);

        usernameEdit = (EditText) findViewById(R.id.username_edit_text);
        passwordEdit = (EditText) findViewById(R.id.password_edit_text);
        passwordAgainEdit = (EditText) findViewById(R.id.passwordagain_edit_text);

        // reset button color feedback on touch
        resetButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Swaps the background on press and release. Returning false leaves the touch
                // unconsumed, so the button's normal click handling and the click listener below
                // still fire.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        resetButton.setBackgroundColor(
                                getResources().getColor(R.color.main_button_color));
                        break;
                    case MotionEvent.ACTION_UP:
                        resetButton.setBackgroundColor(
                                getResources().getColor(R.color.button_color));
                        break;
                }
                return false;
            }
        });

        // reset button on click listener
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        });
    }

    /**
     * Checks the rules in order and shows a dialog for the first one that fails. ResetTask starts
     * only when all three pass; the null Intent array is fine because doInBackground ignores its
     * parameters.
     */
    void validateAndSubmit() {
        username = usernameEdit.getText().toString();
        password = passwordEdit.getText().toString();
        passwordAgain = passwordAgainEdit.getText().toString();

        // The length test comes first so the short-circuit || skips substring on short input; an
        // empty string would otherwise throw. Example: "09121234567" (11 chars, leading 0) passes,
        // "9121234567" (10 chars) is rejected. Only length and first character are checked.
        if (username.length() != 11 || !username.substring(0, 1).equals("0"))
            AlertActivity.show(this, getString(R.string.error), getString(R.string.username_not_valid));
        else if (password.length() < 5)
            AlertActivity.show(this, getString(R.string.error), getString(R.string.password_too_short));
        else if (!password.equals(passwordAgain))
            AlertActivity.show(this, getString(R.string.error), getString(R.string.passwords_not_match));
        else
            new ResetTask().execute((Intent[]) null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_send_to_friend:
                AppUtils.sendToFriend(this);
                break;
            case R.id.action_about_app:
                intent = new Intent(this, AboutAppActivity.class);
                startActivity(intent);
                break;
            case R.id.action_about_us:
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_guide:
                intent = new Intent(this, GuidelineActivity.class);
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The typeface is reapplied on every resume, not just at creation.
        Typeface typeface = AppUtils.getTypeface(getApplicationContext());

        resetButton.setTypeface(typeface);
        topButton.setTypeface(typeface);
        usernameEdit.setTypeface(typeface);
        passwordEdit.setTypeface(typeface);
        passwordAgainEdit.setTypeface(typeface);

    }

    /**
     * Runs the reset request in three steps. The progress dialog opens on the UI thread, the
     * network call runs on a worker thread, and the result is handled back on the UI thread.
     */
    private class ResetTask extends AsyncTask<Intent, Void, Void> {
        CustomProgressDialog progressDialog;
        /**
         * Zero matches none of the codes handled specially, so an unchanged value ends in the
         * network-failure branch.
         */
        int resultCode = 0;

        @Override
        protected Void doInBackground(Intent... params) {

            // Runs off the UI thread and reads the outer activity's username and password fields.
            resultCode = sessionManager.resetPassword(username, password);

            return null;
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog stays visible for the whole
         * request.
         */
        protected void onPreExecute() {
            progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(ForgetActivity.this);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Any exception from dismissing is swallowed and the reference dropped, so the result
            // handling below still runs.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                progressDialog = null;
            }
            Log.i("LoginActivity", "doLogin return code=" + String.valueOf(resultCode));

            HashMap<String, Object> h = new HashMap<String, Object>();

            // Code 100 saves the credentials, marks the session logged in and not first run, then
            // finish() returns to the previous activity. Code 101 shows the invalid-credentials
            // message and 110 the update-needed message. Any other value, including the initial 0,
            // shows the network-failure message.
            if (resultCode == 100) { //on success
                sessionManager.setUsername(username);
                sessionManager.setPassword(password);
                sessionManager.setLoggedIn(true);
                sessionManager.setFirstRun(false);
                finish();
            } else if (resultCode == 101)
                AlertActivity.show(ForgetActivity.this, ForgetActivity.this.getString(R.string.error),
                        ForgetActivity.this.getString(R.string.username_or_pass_invalid));
            else if (resultCode == 110)
                AlertActivity.show(ForgetActivity.this, ForgetActivity.this.getString(R.string.error),
                        ForgetActivity.this.getString(R.string.version_need_update));
            else
                AlertActivity.show(ForgetActivity.this, ForgetActivity.this.getString(R.string.error),
                        ForgetActivity.this.getString(R.string.network_failure));
        }
    }
}
