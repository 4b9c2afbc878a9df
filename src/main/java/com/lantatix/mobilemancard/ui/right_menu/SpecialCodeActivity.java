/*
 * Lets the user type a code and sends it, along with the stored cellphone number, through the
 * shared SessionStore API on a background task. The reply then goes to a success screen, an error
 * screen or a toast. onCreate builds the screen and attaches a touch listener to the confirm
 * button, and that listener starts setSpecialCodeCustomTask when the field has text. The task
 * shares the activity's progressDialog, transparentLayout and preferences fields. It opens the
 * dialog before the call, dismisses it afterwards, and shows the blur layer behind any message
 * screen, which onResume hides again.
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
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import helpers.HelpDialog;
import common.AppUtils;
import common.SessionStore;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

public class SpecialCodeActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView txtEnterSpecialCodeText;
    public EditText specialCodeEditText;
    public Button btnConfirmButton;

    public Context context;
    public Activity activity;

    /**
     * Shared with the task: null means no dialog is open, and onPreExecute creates and shows one
     * only in that state, so a second submission does not stack a second dialog.
     */
    public CustomProgressDialog progressDialog;

    public Typeface tf, tf_bold;
    public RealtimeBlurView transparentLayout;

    /**
     * Singleton that supplies both the stored strings read here and the api object the task calls.
     */
    public SessionStore preferences = SessionStore.instance;

    /*
     * on Create
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_special_code);
        // The portrait lock is requested only below Android O; on O and later the orientation is
        // left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // set screen portrait
        // Resizes the layout around the soft keyboard and keeps the keyboard hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;
        activity = this;

        new ActivityHelper(this).apply();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initUI();

        // The button position is read once, right after initUI, and ACTION_UP compares each
        // release point against these fixed values instead of reading the position again on every
        // touch.
        final float viewX = btnConfirmButton.getX();
        final float viewY = btnConfirmButton.getY();

        btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                float xPos = event.getX();
                float yPos = event.getY();

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The pressed drawable goes on at touch down; the normal drawable is put
                        // back on every ACTION_UP, whether or not a task was started.
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // only react when the finger is released inside the button
                        if (xPos >= viewX &&
                                xPos <= (viewX + btnConfirmButton.getWidth()) &&
                                yPos >= viewY &&
                                yPos <= (viewY + btnConfirmButton.getHeight())) {
                            // An empty field shows a toast instead of calling the network, so a
                            // code of length 0 never starts a task.
                            if (specialCodeEditText.getText().length() > 0) {
                                new setSpecialCodeCustomTask().execute();
                            } else
                                AppUtils.showToast(context, "لطفا کد را وارد کنید.");
                        }

                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs after this listener.
                return false;
            }
        });
    }

    /*
     * init UI
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtEnterSpecialCodeText = (TextView) findViewById(R.id.txtEnterSpecialCodeText);
        txtEnterSpecialCodeText.setTypeface(tf);

        specialCodeEditText = (EditText) findViewById(R.id.specialCodeEditText);
        // Limits the code to 50 characters; longer input is cut off as it is typed or pasted.
        specialCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        specialCodeEditText.setTypeface(tf_bold);

        btnConfirmButton = (Button) findViewById(R.id.btnConfirmButton);
        btnConfirmButton.setTypeface(tf_bold);

        // The help dialog keyed "special_code" is opened every time initUI runs, which is once per
        // onCreate.
        new HelpDialog(context).show("special_code");

        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /*
     * on Activity Result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 100 also closes this screen.
        if (requestCode == 100) {
            finish();
        }
    }

    /*
     * on Back Pressed
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /*
     * on Resume
     */
    @Override
    public void onResume() {
        super.onResume();

        // Hides the blur layer that onPostExecute makes visible behind a message screen, so
        // returning here shows the form without it.
        transparentLayout.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);

        // A non-empty stored "creditCodeMessage" replaces the label on each resume; an empty one
        // falls back to the default prompt.
        if(!preferences.getString("creditCodeMessage").equals(""))
            txtEnterSpecialCodeText.setText(preferences.getString("creditCodeMessage"));
        else
            txtEnterSpecialCodeText.setText("کد را وارد کنید");
    }

    /*
     * on click
     */
    @Override
    public void onClick(View v) {
        // Only clicks on mainLayout are handled, and they act like the back button.
        if (v.getId() == R.id.mainLayout) {
            onBackPressed();
        }
    }

    /*
     * set Special Code as Async Task
     */
    public class setSpecialCodeCustomTask extends AsyncTask<Intent, Void, Void> {
        public String code;
        public List<String> result = new ArrayList<String>();

        /**
         * Although private, the constructor can still be called from the enclosing activity, as
         * the touch listener does.
         */
        private setSpecialCodeCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // The code is read here on the UI thread because doInBackground must not touch
                // views; the text passes through AppUtils.normalizeDigits before it is sent.
                code = AppUtils.normalizeDigits(specialCodeEditText.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Runs off the UI thread and replaces the empty list; onPostExecute reads index 1 as a
            // boolean string and index 2 as the message text.
            result = preferences.api.setSpecialCode(preferences.getString("cellphoneNumber"), code);
            return null;
        }

        @Override
        public void onPostExecute(Void result_) {
            try {
                // A reply with fewer than two entries, such as an empty list, is handled as a
                // network failure.
                if (result.size() > 1) {
                    // parseBoolean returns true only for "true" in any case, so "true" takes the
                    // error branch, while "false" or any other text such as "ok" takes the success
                    // branch.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        // The message screen shows the server text from index 2 under the
                        // attention title.
                        MessageScreen.successfulMessageScreen(context, activity, "successfulOperation", "", getString(R.string.attention), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        transparentLayout.setVisibility(View.VISIBLE);

                        // ShowErrorMessage handles the reply first; only when it returns false
                        // does the generic unsuccessful screen open with the index 2 text.
                        boolean isShowError = ShowErrorMessage.ShowErrorMessage(activity, context, result);
                        if (!isShowError) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The blur stays hidden here because no message screen opens; the toast alone
                    // reports the failure.
                    transparentLayout.setVisibility(View.GONE);
                    AppUtils.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                // Any exception, including reading index 2 from a two-entry list, gets the same
                // cleanup and toast as a network failure.
                e.printStackTrace();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                transparentLayout.setVisibility(View.GONE);
                AppUtils.showToast(context, getString(R.string.network_failed));
            }
        }
    }
}
