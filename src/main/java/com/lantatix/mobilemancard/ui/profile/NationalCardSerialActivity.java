/*
 * Collects the serial typed for a national card and passes it to VerificationVideoActivity as the
 * "nationalCodeSerial" extra when the confirm button is released with non-empty text. onCreate
 * sets the layout and window modes, stores this activity as context and activity, then calls
 * initUI. initUI must run before the touch listener is attached and before onResume, because both
 * use the views and typefaces it fills. The confirm button uses a raw touch listener that swaps
 * its background drawable to show the pressed state, while the guide label goes through onClick to
 * open NationalCardSerialGuideActivity. A blur overlay is shown each time another screen is
 * launched and hidden again in onResume.
 */
package com.lantatix.mobilemancard.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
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

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import common.AppUtils;
import androidx.core.content.ContextCompat;
import helpers.ActivityHelper;
import helpers.ScreenTracker;

public class NationalCardSerialActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the serial; initUI limits it to 20 characters, and the confirm release reads it.
     */
    public EditText nationalCardSerialEditText;

    public Typeface tf, tf_bold;

    public Context context;
    public Activity activity;

    public Button btnNationalCardSerialConfirm;

    /**
     * Overlay made visible just before a child screen is launched and set to GONE in onResume, so
     * it covers this screen only while another is in front.
     */
    public RealtimeBlurView transparentLayout;

    public TextView txtNationalCardSerialText, txtNationalCardSerialGuide;

    /**
     * Looks up every view this activity uses and applies the app typefaces; until onCreate calls
     * it, these fields are null.
     */
    public void initUI() {

        tf = AppUtils.getTypeface(Typeface.NORMAL, context);
        tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

        txtNationalCardSerialText = findViewById(R.id.txtNationalCardSerialText);
        txtNationalCardSerialText.setTypeface(tf);

        nationalCardSerialEditText = findViewById(R.id.nationalCardSerialEditText);
        nationalCardSerialEditText.setTypeface(tf_bold);
        // Replaces any filters set in the layout with a single one that rejects input beyond 20
        // characters.
        nationalCardSerialEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        txtNationalCardSerialGuide = findViewById(R.id.txtNationalCardSerialGuide);
        txtNationalCardSerialGuide.setTypeface(tf);
        // Puts the guide icon on the right side of the label; the null slots leave left, top and
        // bottom empty.
        txtNationalCardSerialGuide.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_guide_trabord), null);

        btnNationalCardSerialConfirm = findViewById(R.id.btnNationalCardSerialConfirm);
        btnNationalCardSerialConfirm.setTypeface(tf_bold);

        transparentLayout = findViewById(R.id.transparentLayout);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {
        // Only the guide label is registered with this listener, so any other id does nothing.
        if (v.getId() == R.id.txtNationalCardSerialGuide)
        {
            transparentLayout.setVisibility(View.VISIBLE);
            startActivity(new Intent(context, NationalCardSerialGuideActivity.class));
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_national_card_serial);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Keeps the keyboard hidden when the screen opens, and lets the window resize when the
        // keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        context = this;
        activity = this;

        new ActivityHelper(NationalCardSerialActivity.this).apply();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().hide();

        initUI();

        // The button's position is read once here, before the listener exists, and every later
        // release is compared against these fixed values.
        float x_button_saveButton = btnNationalCardSerialConfirm.getX();
        float y_button_saveButton = btnNationalCardSerialConfirm.getY();
        btnNationalCardSerialConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                // DOWN, MOVE, UP and CANCEL are handled; a CANCEL restores the normal background
                // without acting on the press.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnNationalCardSerialConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        btnNationalCardSerialConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Act only when the touch is released within the button's bounds
                        if (x >= x_button_saveButton && x <= x_button_saveButton + btnNationalCardSerialConfirm.getWidth() &&
                                y >= y_button_saveButton && y <= y_button_saveButton + btnNationalCardSerialConfirm.getHeight())
                        {
                            // An empty field only shows a message and stays on this screen; any
                            // non-empty text, including spaces, is sent on.
                            if (nationalCardSerialEditText.getText().length() == 0)
                                AppUtils.showMessage(context, "لطفا سریال روی کارت ملی را وارد کنید.");
                            else {
                                // Raised before the next screen opens; onResume hides it again
                                // when the user comes back.
                                transparentLayout.setVisibility(View.VISIBLE);
                                Intent intent = new Intent(context, VerificationVideoActivity.class);
                                intent.putExtra("nationalCodeSerial", nationalCardSerialEditText.getText().toString());
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        }

                        // Whether or not the release counted, the normal background is restored
                        // and the keyboard hidden.
                        btnNationalCardSerialConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

                        AppUtils.hideKeyboard(activity);

                        break;
                }

                // Returning false leaves the event unconsumed, so the button's default touch
                // handling still runs after this listener.
                return false;
            }
        });

        txtNationalCardSerialGuide.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Clears the overlay raised by onClick or by the confirm release when returning from a
        // launched screen.
        transparentLayout.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);

        // Reports the screen under the name "NationalCodeSerialActivity" each time it comes to the
        // front.
        new ScreenTracker(context).trackScreen("NationalCodeSerialActivity");
    }
}
