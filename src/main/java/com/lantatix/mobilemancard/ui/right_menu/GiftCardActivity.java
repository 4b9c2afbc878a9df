/*
 * Lets the user type a gift card code and, on a release over the submit button, opens
 * GiftCardWebViewActivity with that text as the "giftCardURL" extra, or shows a toast when the
 * field is empty. initUI must run before the touch listener is attached, since the listener uses
 * submitButton and codeInput. onResume hides the blur overlay and styles the toolbar title.
 */
package com.lantatix.mobilemancard.ui.right_menu;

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

import t4.BackButtonHandler;
import common.AppUtils;

public class GiftCardActivity extends AppCompatActivity {
    public TextView titleText;
    public Typeface boldTypeface, normalTypeface;
    public Activity activity;
    public Context context;
    public Button submitButton;
    public EditText codeInput;
    public RealtimeBlurView blurLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card);
        // Portrait is requested only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // context is set before initUI and the touch listener, both of which use it.
        context = this;
        activity = this;
        // clicking back button
        BackButtonHandler backButton = new BackButtonHandler(activity);
        backButton.clickBackButton();
        //set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initUI();

        // Position is read once in onCreate and used as the bounds for the release check.
        float buttonX = submitButton.getX();
        float buttonY = submitButton.getY();
        submitButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float coordinateX = event.getX();
                float coordinateY = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_rightmenu_gifcard_pressed));
                        break;
                    case MotionEvent.ACTION_UP:
                        // The empty branches ignore releases outside the rectangle from (buttonX,
                        // buttonY) spanning the button's size. The normal background is restored
                        // and the keyboard closed on every release.
                        if ((coordinateX < buttonX) || (coordinateX > (buttonX + submitButton.getWidth())))
                            ;
                        else if ((coordinateY < buttonY) || (coordinateY > (buttonY + submitButton.getHeight())))
                            ;
                        else {
                            // The text is passed on unchanged; only emptiness is checked.
                            if (codeInput.getText().length() > 0) {
                                try {
                                    Intent mainIntent = new Intent(context, GiftCardWebViewActivity.class);
                                    mainIntent.putExtra("giftCardURL", codeInput.getText().toString());
                                    startActivity(mainIntent);
                                    overridePendingTransition(R.anim.fade_in_active, R.anim.fade_out_active);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else
                                AppUtils.showToast(context, "لطفا کد را وارد کنید.");
                        }
                        submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_rightmenu_gifcard));
                        AppUtils.closeKeyboard(activity, context);
                        break;
                    default:
                }
                // Returning false keeps the button's default touch handling.
                return false;
            }
        });
    }

    public void initUI() {
        normalTypeface = AppUtils.getTypeface(GiftCardActivity.this, 0);
        boldTypeface = AppUtils.getTypeface(GiftCardActivity.this, 1);
        titleText = (TextView) findViewById(R.id.giftcard_txt);
        codeInput = (EditText) findViewById(R.id.code_edittxt);
        submitButton = (Button) findViewById(R.id.submit_btn);
        // The overlay is looked up here so onResume can hide it.
        blurLayout=findViewById(R.id.blurView);
        titleText.setTypeface(normalTypeface);
        codeInput.setTypeface(boldTypeface);
        submitButton.setTypeface(boldTypeface);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing is followed by the passive fade animations.
        finish();
        overridePendingTransition(R.anim.fade_in_passive, R.anim.fade_out_passive);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blur overlay on every return to the screen; boldTypeface is already set
        // because initUI ran in onCreate.
        blurLayout.setVisibility(View.GONE);
        TextView menuTitle = (TextView) findViewById(R.id.title_txt);
        menuTitle.setTypeface(boldTypeface);
    }
}
