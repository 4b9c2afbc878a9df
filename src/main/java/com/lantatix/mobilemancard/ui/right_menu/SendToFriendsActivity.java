/*
 * Shows the user's numeric and generated referral codes from the launching Intent, draws a QR code
 * for the generated one, and lets the user share both through the system chooser. onCreate
 * registers this activity in SessionStore.instance.activity, looks up the views in initUI and
 * reads the extras. It then installs a touch handler on shareLayout that calls share() when the
 * finger is released. onDestroy clears that SessionStore reference only while it still points at
 * this activity, so a newer instance that replaced it keeps its registration.
 */
package com.lantatix.mobilemancard.ui.right_menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import helpers.HelpDialog;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import androidx.core.content.ContextCompat;

public class SendToFriendsActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    public Activity activity;
    public CustomProgressDialog progressDialog;
    public Typeface tf;
    public Typeface tf_bold;

    public TextView txtReferralCodeText;
    public TextView numberReferralCodeEditText;
    public TextView stringReferralCodeEditText;
    public TextView txtScanQRText;
    public ImageView imgReferralCodeQR;
    public Button btnReturn;
    /**
     * Copied from the Intent extras. share() reads the text views instead, which hold the same
     * values once getBundleExtra has run.
     */
    public String numberReferralCode;
    public String generatedReferralCode;
    public TextView btnShare;
    public ImageView imgShare;
    public LinearLayout shareLayout;
    public RealtimeBlurView transparentLayout;

    //Preferences
    public SessionStore preferences = SessionStore.instance;

    //region :: initUI
    public void initUI()
    {
        // context must already be assigned before initUI runs, because the share icon drawable
        // below is loaded through it.
        tf = AppUtils.getTypeface(0, this);
        tf_bold = AppUtils.getTypeface(1, this);

        txtReferralCodeText = findViewById(R.id.txtReferralCodeText);
        txtReferralCodeText.setTypeface(tf_bold);

        numberReferralCodeEditText = findViewById(R.id.numberReferralCodeEditText);
        numberReferralCodeEditText.setTypeface(tf_bold);

        stringReferralCodeEditText = findViewById(R.id.stringReferralCodeEditText);
        stringReferralCodeEditText.setTypeface(tf_bold);

        txtScanQRText = findViewById(R.id.txtScanQRText);
        txtScanQRText.setTypeface(tf);

        imgReferralCodeQR = findViewById(R.id.imgReferralCodeQR);

        btnReturn = findViewById(R.id.btnReturn);
        btnReturn.setTypeface(tf_bold);

        btnShare = findViewById(R.id.btnShare);
        btnShare.setTypeface(tf_bold);

        imgShare = findViewById(R.id.imgShare);
        imgShare.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_share_white));

        shareLayout = findViewById(R.id.shareLayout);

        //Help Dialog
        new HelpDialog(context).show("introduce_friends");

        //Transparent Layout
        transparentLayout = findViewById(R.id.transparentLayout);
    }
    //endregion

    //region :: onBackPressed
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }
    //endregion

    //region :: Net Error
    public void showNetworkErrorMessage()
    {
        // Hides the overlay and dismisses any progress dialog that is showing before the message
        // appears. Setting the field to null makes a repeat call skip the dismiss.
        transparentLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
            progressDialog = null;
        }

        AppUtils.showMessage(context, getString(R.string.network_failed));
    }
    //endregion

    //region :: View Click Event
    @Override
    public void onClick(View v) {
        int resId = v.getId();

        // Both the return button and mainLayout close the screen through onBackPressed, so they
        // keep its slide-out animation.
        if(resId == R.id.btnReturn || resId == R.id.mainLayout)
        {
            onBackPressed();
        }
    }
    //endregion

    //region :: onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_send_to_friends);

        // Portrait is requested only below API 26.
        if(android.os.Build.VERSION.SDK_INT < 26) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        context = this;
        preferences.activity = this;

        //Toolbar
        new ActivityHelper(this).setup();
        Toolbar toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initUI();

        //Get Bundles
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            getBundleExtra(intentExtras);
        }

        //Share Button Events
        final float viewX = shareLayout.getX();
        final float viewY = shareLayout.getY();

        shareLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();

                // Returning true consumes every event, so the pressed look and the share action
                // are handled only here and no click listener on shareLayout would fire.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        shareLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // share() runs only when the release point lies inside the rectangle that
                        // starts at (viewX, viewY) and spans the layout's current width and
                        // height. The normal background is restored either way.
                        if(x >= viewX && x <= viewX + shareLayout.getWidth()
                          && y >= viewY && y <= viewY + shareLayout.getHeight())
                        {
                            share();
                        }
                        shareLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }

                return true;
            }
        });

        //Button Return
        btnReturn.setOnClickListener(this);
    }
    //endregion

    //region :: getBundleExtra
    public void getBundleExtra(Bundle intentExtras)
    {
        try {

            numberReferralCode = intentExtras.getString("numberReferralCode");
            generatedReferralCode = intentExtras.getString("generatedReferralCode");

            numberReferralCodeEditText.setText(numberReferralCode);
            stringReferralCodeEditText.setText(generatedReferralCode);

            // When the generated code is "-", no QR code is drawn and the caption keeps the
            // visibility set in the layout. A null code throws in equals and is caught below,
            // after both texts have already been set.
            if (!generatedReferralCode.equals("-")) {

                txtScanQRText.setVisibility(View.VISIBLE);

                // The QR bitmap is square, because the same integer resource gives both its width
                // and its height.
                Bitmap qrCode = AppUtils.createQrCode(
                        getResources().getInteger(R.integer.invite_friends_referral_code_qr_width_height),
                        getResources().getInteger(R.integer.invite_friends_referral_code_qr_width_height),
                        generatedReferralCode
                );
                imgReferralCodeQR.setImageBitmap(qrCode);
            }
        }
        catch (Exception e) {

            e.printStackTrace();
        }
    }
    //endregion

    //region :: onResume
    @Override
    public void onResume() {

        super.onResume();

        // Hidden on every resume, so the blur overlay does not stay over the screen when it comes
        // back to the foreground.
        transparentLayout.setVisibility(View.GONE);

        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);
    }
    //endregion

    //region :: onDestroy
    @Override
    protected void onDestroy() {
        if (preferences.activity == this) {
            preferences.activity = null;
        }
        super.onDestroy();
    }
    //endregion

    public void share() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            // The codes are read back from the text views, so what gets shared is exactly what is
            // displayed.
            String numberReferralCode = numberReferralCodeEditText.getText().toString();
            String stringReferralCode = stringReferralCodeEditText.getText().toString();

            String referralCode;
            // Both codes are shared, joined by the Persian word for "or", only when the generated
            // code is neither empty nor "-". For example, "AB12" and "5678" give "AB12 یا 5678";
            // otherwise only the numeric code is sent.
            if(!stringReferralCode.equals("") && !stringReferralCode.equals("-")) {
                referralCode = stringReferralCode + " یا " + numberReferralCode;
            } else {
                referralCode = numberReferralCode;
            }

            // The message is the stored introduction_text_friends value, then a new line and a
            // Persian label meaning "My referral code:", followed by the codes.
            sharingIntent.putExtra(Intent.EXTRA_TEXT,
                    preferences.getValue("introduction_text_friends") +
                    "\nکد معرف من: " + referralCode);
            // createChooser shows the app picker with a Persian title asking the user to share the
            // invitation link. Any exception thrown while building or launching the share is
            // caught and ignored.
            startActivity(Intent.createChooser(sharingIntent, "لینک دعوت خود را به اشتراک بگذارید"));
        }
        catch (Exception e) {}
    }
}
