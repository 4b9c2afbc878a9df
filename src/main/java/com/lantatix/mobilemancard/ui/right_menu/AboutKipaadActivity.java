/*
 * Builds a static about screen: an about text from string resources, the app version from
 * App.versionName, and fixed web and social page entries, each a bold value beside a regular
 * label. onCreate must set context before initUI, since initUI loads typefaces and drawables
 * through it. The toolbar is installed and then hidden, yet onResume still styles its title view.
 */
package com.lantatix.mobilemancard.ui.right_menu;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

import common.AppUtils;
import helpers.ActivityHelper;

public class AboutKipaadActivity extends AppCompatActivity {

    public Context context;

    public TextViewEx txtAboutUs;

    public TextView txtAppVersion;
    public TextView txtAppVersionText;

    public TextView txtAppWebAddress;
    public TextView txtAppWebAddressText;

    public TextView txtAppInstagram;
    public TextView txtAppInstagramText;

    public Typeface tf;
    public Typeface tf_bold;

    /**
     * Labels get tf and values get tf_bold. The web and social labels also get an icon on their
     * right side through compound drawables sized to their intrinsic bounds.
     */
    public void initUI(){
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        txtAboutUs = (TextViewEx) findViewById(R.id.txtAboutUs);

        txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);
        txtAppVersionText = (TextView) findViewById(R.id.txtAppVersionText);
        txtAppWebAddress = (TextView) findViewById(R.id.txtAppWebAddress);
        txtAppWebAddressText = (TextView) findViewById(R.id.txtAppWebAddressText);
        txtAppInstagram = (TextView) findViewById(R.id.txtAppInstagram);
        txtAppInstagramText = (TextView) findViewById(R.id.txtAppInstagramText);

        txtAboutUs.setText(getString(R.string.about_onipod), true);
        // App.versionName is read once here, so the label shows whatever value it holds when the
        // screen is created.
        txtAppVersion.setText(App.versionName);
        txtAppVersionText.setText("نسخه اپلیکیشن :");
        txtAppWebAddress.setText("wallet-app.example");
        txtAppWebAddressText.setText("وب سایت");
        txtAppInstagram.setText("instagram.com/wallet_app_page");
        txtAppInstagramText.setText("صفحه اینستاگرام");

        txtAboutUs.setTypeface(tf);
        txtAppVersion.setTypeface(tf_bold);
        txtAppVersionText.setTypeface(tf);
        txtAppWebAddress.setTypeface(tf_bold);
        txtAppWebAddressText.setTypeface(tf);
        txtAppInstagram.setTypeface(tf_bold);
        txtAppInstagramText.setTypeface(tf);

        txtAppWebAddressText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_web), null);
        txtAppInstagramText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_instagram), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_kipaad);
        // Portrait is locked only below API 26.
        if (Build.VERSION.SDK_INT < 26) {
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Assigned before initUI runs; otherwise initUI's getTypeface and ContextCompat calls
        // would receive null.
        context = this;

        new ActivityHelper(this)
                .apply();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().hide();

        initUI();

    }

    @Override
    public void onResume() {
        super.onResume();

        ((TextView) findViewById(R.id.txtToolbarText)).setTypeface(tf_bold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Finishes explicitly after super and swaps in the slide animations for the exit
        // transition.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

    }

}
