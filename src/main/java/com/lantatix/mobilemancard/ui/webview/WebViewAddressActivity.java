/*
 * Lets the user enter a web address and passes it on to WebViewActivity. onCreate styles the views
 * and fills in a hint and a preset address chosen by the "originActivity" extra. It then wires the
 * confirm button with a touch listener rather than a click listener. A release inside the button
 * with non-empty text starts WebViewActivity with the same origin and the typed url, then closes
 * this screen; empty text only shows a message. onResume hides the blur overlay and sets the
 * toolbar font, using the typefaces loaded earlier in onCreate.
 */
package com.lantatix.mobilemancard.ui.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import handler.CustomExceptionHandler;
import common.AppUtils;

public class WebViewAddressActivity extends AppCompatActivity {

    /**
     * Both fields are set to this activity in onCreate and are used from inside the anonymous
     * touch listener.
     */
    Context context;
    Activity activity;

    RealtimeBlurView blurView;

    Typeface hintTypeface;
    Typeface bodyTypeface;

    /**
     * Read from the incoming extras and forwarded unchanged to WebViewActivity, so the next screen
     * sees the same origin.
     */
    String originActivity;

    TextView addressHintText;

    EditText addressEditText;
    Button confirmButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so closing uses the slide-from-top animation instead of the default
        // transition.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Init Views
     */
    void initViews() {

        // Font index 0 styles the hint; index 1 styles the field, the button and, in onResume, the
        // toolbar title.
        hintTypeface = AppUtils.getFont(context, 0);
        bodyTypeface = AppUtils.getFont(context, 1);

        addressHintText = findViewById(R.id.txtGiftCardAddressText);
        addressHintText.setTypeface(hintTypeface);

        addressEditText = findViewById(R.id.giftCardAddressEditText);
        addressEditText.setTypeface(bodyTypeface);

        confirmButton = findViewById(R.id.btnConfirmButton);
        confirmButton.setTypeface(bodyTypeface);

        blurView = findViewById(R.id.transparentLayout);

    }

    /**
     * Apply origin hints passed from previous activity
     */
    void applyOriginHints(Bundle b) {

        // The bundle must carry an "originActivity" string, since equals is called on it directly.
        originActivity = b.getString("originActivity");

        // Only two origins are recognised; any other value leaves the hint and field text as the
        // layout defines them.
        if (originActivity.equals("arpaTV")) {

            addressHintText.setText("آدرس آرپا را وارد کنید");
            addressEditText.setText("https://testweb.example");

        } else if (originActivity.equals("webViewActivity")) {

            addressHintText.setText("آدرس سایت کارت هدیه را وارد کنید");
            addressEditText.setText("http://203.0.113.10:8081");

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_address);

        // Below Android O the screen is fixed to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The keyboard starts hidden, and the window resizes when it opens so the field and button
        // stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        CustomExceptionHandler customExceptionHandler = new CustomExceptionHandler(this);
        customExceptionHandler.register();

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before applyOriginHints and the listener setup, which use the views it looks
        // up.
        initViews();

        Bundle b = getIntent().getExtras();

        if (b != null)
            applyOriginHints(b);

        // The position is captured once here, so later layout changes are not reflected in the hit
        // test below.
        final float buttonX = confirmButton.getX();
        final float buttonY = confirmButton.getY();

        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float eventX = event.getX();
                float eventY = event.getY();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release counts only inside the rectangle from the captured position to
                        // that position plus the current size; for example, with a captured 0,0
                        // and a 200 by 60 button, a release at 150,40 passes and one at 250,40
                        // does not.
                        if ((eventX >= buttonX && eventX <= (buttonX + confirmButton.getWidth()))
                                && (eventY >= buttonY && eventY <= (buttonY + confirmButton.getHeight()))) {

                            if (addressEditText.getText().length() > 0) {

                                try {

                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("originActivity", originActivity);
                                    intent.putExtra("url", addressEditText.getText().toString());

                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                                    // Closing this screen means going back from the web view does
                                    // not return to the address form.
                                    finish();

                                } catch (ActivityNotFoundException e) {
                                    // If the target cannot be started, the trace is printed and
                                    // this screen stays open.
                                    e.printStackTrace();
                                }

                            } else {
                                AppUtils.showMessage(context, "لطفا آدرس را وارد کنید.");
                            }
                        }

                        // Runs on every release, inside or outside the button, so the pressed look
                        // is reset and the keyboard hidden.
                        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity, context);
                        break;

                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the blur overlay each time the screen returns to the foreground.
        blurView.setVisibility(View.GONE);
        TextView toolbarText = findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(bodyTypeface);

    }
}
