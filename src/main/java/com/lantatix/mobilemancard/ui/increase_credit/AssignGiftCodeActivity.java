/*
 * Lets the user type a gift code and redeem it for the phone number kept in the session store. A
 * release on the confirm button calls confirmClickButton, which rejects a blank code or starts
 * assignGiftCodeTask. The task shows the shared progress dialog and sends the trimmed code to the
 * api off the main thread. It then either shows the server's message under the field, or returns
 * the amount, delay, content URL, message and code to the caller with RESULT_OK and closes. Any
 * null, empty or unparsable reply ends in the network-failure message, which also dismisses the
 * dialog.
 */
package com.lantatix.mobilemancard.ui.increase_credit;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class AssignGiftCodeActivity extends AppCompatActivity {

    public Typeface tf;
    public Typeface tf_bold;

    public TextView errorMessage, txtEnterGiftCodeText;
    public EditText enterGiftCodeEditText;
    public Button btnConfirmGiftCode;

    public RealtimeBlurView transparentLayout;
    /**
     * Created only by the task's onPreExecute when null, and set back to null after each dismiss
     * so the next request builds a new dialog.
     */
    public CustomProgressDialog progressDialog;
    public SessionStore userStore = SessionStore.DEFAULT;

    public Context context;
    public Activity activity;

    /**
     * Puts the field into its error style; only the TextWatcher in initUI restores the normal
     * style, once the field is emptied.
     */
    private void showError(String message) {
        enterGiftCodeEditText.setBackgroundResource(R.drawable.shape_edit_text_eror);
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
    }

    public void confirmClickButton() {
        // A code of only spaces, such as "   ", trims to length 0 and gets the error without any
        // request being sent.
        if (enterGiftCodeEditText.getText().toString().trim().length() == 0) {
            showError(getString(R.string.enter_gift_code));
        } else {
            new assignGiftCodeTask().execute();
        }

        // Runs in both branches, so the keyboard closes whether or not a request started.
        AppUtils.hideKeyboard(activity);
    }

    public void initUI() {

        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);


        errorMessage =  findViewById(R.id.errorMessage);
        errorMessage.setTypeface(tf);

        txtEnterGiftCodeText = (TextView) findViewById(R.id.txtEnterGiftCodeText);
        txtEnterGiftCodeText.setTypeface(tf);

        enterGiftCodeEditText = (EditText) findViewById(R.id.enterGiftCodeEditText);
        enterGiftCodeEditText.setTypeface(tf_bold);

        enterGiftCodeEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Resets only when the text becomes empty; editing to another non-empty code
                // leaves the last error visible.
                if (s.toString().length() == 0) {
                    enterGiftCodeEditText.setBackgroundResource(R.drawable.shape_edit_text);
                    errorMessage.setVisibility(View.GONE);
                    errorMessage.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        btnConfirmGiftCode = (Button) findViewById(R.id.btnConfirmGiftCode);
        btnConfirmGiftCode.setTypeface(tf_bold);

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assign_gift_code);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity =this;

        new ActivityHelper(this).setup();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initUI();

        // Captured once, right after initUI, and later used as the rectangle origin when checking
        // where the finger was released.
        final float amount_x = btnConfirmGiftCode.getX();
        final float amount_y = btnConfirmGiftCode.getY();

        btnConfirmGiftCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    // 0 is MotionEvent.ACTION_DOWN: the button switches to its pressed drawable.
                    case 0:
                        btnConfirmGiftCode.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case 1:
                        // 1 is ACTION_UP: the click counts only when the release point lies inside
                        // the rectangle from the captured position spanning the button's current
                        // width and height; the normal drawable is restored either way.
                        if (x >= amount_x && x <= (amount_x + btnConfirmGiftCode.getWidth()) && y >= amount_y && y <= (amount_y + btnConfirmGiftCode.getHeight())) {
                            confirmClickButton();
                        }

                        btnConfirmGiftCode.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur overlay each time the screen comes back to the front.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

    }


    /**
     * Used for a null reply, an empty reply and any exception while reading the reply; it is the
     * only place that dismisses the dialog on those paths.
     */
    public void showNetworkErrorMessage() {

        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;

        }

        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }


    public class assignGiftCodeTask extends AsyncTask<Integer, Void, Void> {

        public List<String> result = new ArrayList<String>();

        private assignGiftCodeTask() {
        }

        @Override
        public void onPreExecute() {

            // If a dialog is still held from an earlier request, it is reused instead of stacking
            // a second one.
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }

        }

        @Override
        public Void doInBackground(Integer... params) {

            String cellphoneNumber = userStore.getString("cellphoneNumber");
            String giftCode = enterGiftCodeEditText.getText().toString().trim();
            // The reply is a list of strings read by position in onPostExecute; it may be null,
            // which is treated as a network failure.
            result = userStore.api.assignGiftCode(cellphoneNumber, giftCode);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {

            try {

                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                if (result.size() > 0) {

                    // Index 1 is an error flag: Boolean.parseBoolean gives true only for "true" in
                    // any letter case, so that value shows the message at index 2 under the field,
                    // and any other value takes the success path.
                    if (Boolean.parseBoolean(result.get(1))) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        showError(result.get(2));

                    } else {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // On success the reply carries amount at index 3, delay at 4, content URL
                        // at 5 and message at 2; the code is read again from the field.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("amount", result.get(3));
                        returnIntent.putExtra("delay", result.get(4));
                        returnIntent.putExtra("contentUrl", result.get(5));
                        returnIntent.putExtra("message", result.get(2));
                        returnIntent.putExtra("giftCode", enterGiftCodeEditText.getText().toString().trim());

                        setResult(Activity.RESULT_OK, returnIntent);

                        // The result is set before onBackPressed finishes the activity, so the
                        // caller receives these extras along with the slide animation.
                        onBackPressed();

                    }

                } else {

                    showNetworkErrorMessage();
                }

            } catch (Exception e) {
                // A reply too short for the indices read above, such as one with only two entries,
                // ends here and shows the network message.
                e.printStackTrace();
                showNetworkErrorMessage();
            }

        }

    }
}
