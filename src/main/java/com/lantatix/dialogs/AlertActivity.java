/*
 * A dialog-style activity: each static show method packs TITLE, ALERT_TEXT, ALERT_MESSAGE and a
 * TWO_BUTTON_MODE number into an Intent and starts it for a result. onCreate inflates the layout,
 * keeps the launch intent and calls setupViews, which reads those extras, sets margins and
 * visibility by mode, and wires listeners that set a result and finish. Modes 2, 3 and any
 * unlisted value show the ok/cancel pair; 3 and 6 also show the message. Mode 4 adds a checkbox,
 * and mode 6's back button returns RESULT_OK. showWithData hands a long over through a static
 * field that the ok button returns as AdditionalData.
 */
package com.lantatix.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import common.AppUtils;
import com.lantatix.mobilemancard.R;

public class AlertActivity extends AppCompatActivity {

    Intent launchIntent;
    TextView alertTextView, messageView;
    Button titleButton, backButton, okButton, cancelButton;
    LinearLayout buttonLayout, alertLayout, alertDialogLayout;
    /**
     * Set only in mode 4; the handlers add CHECKED only when it is non-null.
     */
    CheckBox checkBox = null;
    /**
     * Static, so a value set by showWithData stays for later dialogs opened by the other show
     * methods; it starts at -1.
     */
    static long additionalData = -1;


    /**
     * Show Alert dialog
     *
     * @param context
     *            Activity context
     * @param title
     *            Dialog title
     * @param text
     *            Dialog text message
     */
    public static void show(Context context, String title, String text) {
        // context must be an Activity, because it is cast for startActivityForResult; any other
        // Context throws ClassCastException. Mode 1 shows a single back button and uses request
        // code 0.
        Intent i = new Intent(context, AlertActivity.class);

        i.putExtra("TITLE", title);
        i.putExtra("ALERT_TEXT", text);
        i.putExtra("ALERT_MESSAGE", "");
        i.putExtra("TWO_BUTTON_MODE", 1);

        ((Activity) context).startActivityForResult(i, 0);

    }

    public static void showForResult(Context context, String title,
                                     String message, int requestCode) {
        // Mode 2 shows the ok/cancel pair and passes the caller's request code back.
        Intent i = new Intent(context, AlertActivity.class);

        i.putExtra("TITLE", title);
        i.putExtra("ALERT_TEXT", message);
        i.putExtra("ALERT_MESSAGE", "");
        i.putExtra("TWO_BUTTON_MODE", 2);

        ((Activity) context).startActivityForResult(i, requestCode);
    }


    public static void showWithData(Context context, String title,
                                    String message, int requestCode, long additionalData) {
        // Mode 2 again, but the long is stored in the static field rather than the Intent.
        Intent i = new Intent(context, AlertActivity.class);

        i.putExtra("TITLE", title);
        i.putExtra("ALERT_TEXT", message);
        i.putExtra("ALERT_MESSAGE", "");
        i.putExtra("TWO_BUTTON_MODE", 2);
        AlertActivity.additionalData = additionalData;
        ((Activity) context).startActivityForResult(i, requestCode);


    }

    public static void showWithMessage(Context context, String title,
                                       String message, int requestCode, String text) {
        // Mode 3 shows ok/cancel together with the extra message text.
        Intent i = new Intent(context, AlertActivity.class);

        i.putExtra("TITLE", title);
        i.putExtra("ALERT_TEXT", message);
        i.putExtra("ALERT_MESSAGE", text);
        i.putExtra("TWO_BUTTON_MODE", 3);

        ((Activity) context).startActivityForResult(i, requestCode);
    }

    public static void showWithButtonText(Context context, String title,
                                          String message, String buttonText) {

        // Mode 5 shows one back button labelled with buttonText, using request code 0.
        Intent i = new Intent(context, AlertActivity.class);
        i.putExtra("TITLE", title);
        i.putExtra("ALERT_TEXT", message);
        i.putExtra("ALERT_MESSAGE", "");
        i.putExtra("TWO_BUTTON_MODE", 5);
        i.putExtra("BUTTON_TEXT", buttonText);
        ((Activity) context).startActivityForResult(i, 0);
    }

    public static void showWithButtonAndMessage(Context context, String title,
                                                String message, String buttonText, int requestCode, String text) {

        Intent i = new Intent(context, AlertActivity.class);
        i.putExtra("TITLE", title);
        i.putExtra("ALERT_TEXT", message);
        i.putExtra("ALERT_MESSAGE", "");
        i.putExtra("TWO_BUTTON_MODE", 6);
        // Replaces the empty ALERT_MESSAGE above, because an Intent keeps the last value put for
        // each key.
        i.putExtra("ALERT_MESSAGE", text);
        i.putExtra("BUTTON_TEXT", buttonText);
        ((Activity) context).startActivityForResult(i, requestCode);
    }

    public static void showWithCheckBox(Context context, String title,
                                        String text) {
        // Fixed request code 101, so the caller must match 101 to read CHECKED.
        Intent i = new Intent(context, AlertActivity.class);
        i.putExtra("TITLE", title);
        i.putExtra("ALERT_TEXT", text);
        i.putExtra("ALERT_MESSAGE", "");
        i.putExtra("TWO_BUTTON_MODE", 4);

        ((Activity) context).startActivityForResult(i, 101);
    }


    void setupViews() {
        alertTextView = (TextView) findViewById(R.id.alert_text_view);
        messageView = (TextView) findViewById(R.id.alert_text_message);
        titleButton = (Button) findViewById(R.id.title_button);
        backButton = (Button) findViewById(R.id.back_button);
        okButton = (Button) findViewById(R.id.ok_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        // Dereferences getExtras() directly, so the launch intent must carry extras, as every show
        // method here ensures.
        titleButton.setText(launchIntent.getExtras().getString("TITLE"));
        alertTextView.setText(launchIntent.getExtras().getString("ALERT_TEXT"));

        String message = launchIntent.getExtras().getString("ALERT_MESSAGE");
        final int buttonMode = launchIntent.getExtras().getInt(
                "TWO_BUTTON_MODE");
        // Null except in modes 5 and 6, which put BUTTON_TEXT.
        String buttonText = launchIntent.getExtras().getString("BUTTON_TEXT");
        if (message != "") {
            messageView.setText(message);
        }
        // When Countly is absent or false, the scroll view shrinks to wrap its content and loses
        // its padding.
        boolean state = launchIntent.getExtras().getBoolean("Countly", false);

        if (!state) {
            ScrollView sc = (ScrollView) findViewById(R.id.AlertScrollView);
            ViewGroup.LayoutParams allParams = sc.getLayoutParams();
            allParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sc.setPadding(0, 0, 0, 0);
            sc.setLayoutParams(allParams);

        }

        alertLayout = (LinearLayout) findViewById(R.id.alert_layout);
        alertDialogLayout = (LinearLayout) findViewById(R.id.alert_dialog_layout);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);

        // Hide no and yes button for single ok mode.
        if (buttonMode == 1 || buttonMode == 5) {
            ViewGroup.MarginLayoutParams txtParams = (ViewGroup.MarginLayoutParams) alertTextView
                    .getLayoutParams();
            // Scales the existing margin in pixels by 60, so 2 px becomes 120 px, while a 0 margin
            // stays 0.
            txtParams.bottomMargin = txtParams.bottomMargin * 60;
            alertTextView.setLayoutParams(txtParams);

            // An empty or missing text keeps the button's default label.
            if ((buttonMode == 5) && (buttonText != null) && !buttonText.isEmpty()) {
                backButton.setText(buttonText);

            }
        } else if (buttonMode == 4) {
            checkBox = (CheckBox) findViewById(R.id.checkBox1);
            checkBox.setVisibility(View.VISIBLE);
            backButton.setText(R.string.ok);
        } else if (buttonMode == 6) {
            // The cast needs alert_text_message inside a LinearLayout, or it throws
            // ClassCastException.
            LinearLayout.LayoutParams txtParams = (LinearLayout.LayoutParams) messageView
                    .getLayoutParams();
            // Sets a fixed 60 dp converted to pixels, unlike the scaling above; at density 2.0
            // this gives 120 px.
            txtParams.bottomMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 60, this.getResources()
                            .getDisplayMetrics());
            messageView.setLayoutParams(txtParams);
            backButton.setText(R.string.ok);
        } else {

            // Reached by modes 2, 3 and any unlisted number: the ok/cancel pair replaces the back
            // button.
            buttonLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }
        if (buttonMode == 3 || buttonMode == 6) {
            messageView.setVisibility(View.VISIBLE);
        }


        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent();
                // Only mode 6 turns the back button into a confirmation; the other modes report
                // cancel.
                if (buttonMode == 6) {
                    AlertActivity.this.setResult(AlertActivity.RESULT_OK, i);
                } else {
                    AlertActivity.this.setResult(RESULT_CANCELED, i);
                }

                if (buttonMode == 5) {
                    // Runs only when the launch intent has HAS_URL true and a nested Intent under
                    // EXTRA_INTENT; any exception is ignored so the dialog still finishes.
                    try {
                        boolean hasUrl = getIntent().getBooleanExtra("HAS_URL",
                                false);

                        if (hasUrl) {
                            Intent in = (Intent) getIntent().getParcelableExtra(
                                    Intent.EXTRA_INTENT);
                            if (in != null)
                                startActivity(in);
                        }
                    } catch (Exception e) {

                    }
                }
                if (checkBox != null) {
                    if (checkBox.isChecked()) {
                        i.putExtra("CHECKED", true);
                    } else {
                        i.putExtra("CHECKED", false);
                    }
                }
                finish();

            }
        });

        // Touching the outer layout finishes with no result set, which the caller receives as
        // RESULT_CANCELED with no data.
        alertLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });

        // Consuming every touch means that, when this layout sits inside alert_layout, touches on
        // the dialog body do not close it.
        alertDialogLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                AlertActivity.this.setResult(RESULT_OK, i);
                if (checkBox != null) {
                    if (checkBox.isChecked()) {
                        i.putExtra("CHECKED", true);
                    } else {
                        i.putExtra("CHECKED", false);
                    }
                }
                // Returns the static value: -1 unless showWithData has set one.
                i.putExtra("AdditionalData",additionalData);
                finish();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // Cancel adds no extras, not even CHECKED.
                AlertActivity.this.setResult(RESULT_CANCELED, i);
                finish();

            }
        });

        // Applied to the title, text and buttons only, so messageView and the checkbox keep their
        // layout typeface.
        Typeface typeface = AppUtils.getTypeface(this);

        alertTextView.setTypeface(typeface);
        titleButton.setTypeface(typeface);
        backButton.setTypeface(typeface);
        okButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupViews calls findViewById, and launchIntent must be
        // assigned before setupViews reads its extras.
        setContentView(R.layout.activity_alert);
        launchIntent = getIntent();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu stays empty.
        return true;
    }

}
