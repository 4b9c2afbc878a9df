/*
 * Shows a static about screen. onCreate sets the layout, makes both the back arrow and the
 * right-menu area go back, installs the toolbar and then calls initViews to fill in text and
 * fonts. initViews must run after setContentView because it looks up views in that layout.
 * onResume sets the bold toolbar font again each time the screen comes back.
 */
package com.lantatix.mobilemancard.ui.ui_rightmenu;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

public class AboutKipaadActivity extends AppCompatActivity  {
    Context context;

    TextViewEx aboutText;
    TextView versionText;
    TextView webAddressText;
    TextView telegramText;
    TextView instagramText;

    /**
     * Fills the about text, the app version and three fixed contact strings, then gives all five
     * views typeface 0 from Definitions.
     */
    void initViews()
    {
        Typeface typeface = Definitions.getTypeface(context, 0);

        aboutText = (TextViewEx)findViewById(R.id.txtAboutUs);
        versionText = (TextView)findViewById(R.id.txtAppVersion);
        webAddressText = (TextView)findViewById(R.id.txtAppWebAddress);
        telegramText = (TextView)findViewById(R.id.txtAppTelegram);
        instagramText = (TextView)findViewById(R.id.txtAppInstagram);

        aboutText.setText(getString(R.string.about_onipod), true);
        // The version line is a fixed label prefix followed by App.getApplicationVersion().
        versionText.setText("نسخه اپلیکیشن : " + App.getApplicationVersion());
        webAddressText.setText("app.example");
        telegramText.setText("telegram.me/example_app");
        instagramText.setText("instagram.com/example_app");

        aboutText.setTypeface(typeface);
        versionText.setTypeface(typeface);
        webAddressText.setTypeface(typeface);
        telegramText.setTypeface(typeface);
        instagramText.setTypeface(typeface);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_kipaad);
        // Assigned before any view setup because the drawable lookup and initViews both read it.
        context =this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final Button button = (Button)findViewById(R.id.rightMenu);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.arrow_back);
        button.setBackground(drawable);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        LinearLayout rightMenuLayout = (LinearLayout)findViewById(R.id.rightMenuLayout);
        // Tapping anywhere in the right-menu layout also goes back, not only the arrow button.
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, which makes the toolbar the action bar returned here.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Typeface typeface = Definitions.getTypeface(context, 0);
        //Toolbar text
        TextView txtToolbarText = (TextView)findViewById(R.id.txtToolbarText);
        // The toolbar title gets typeface 0 in bold, set on every return to the screen.
        txtToolbarText.setTypeface(typeface, Typeface.BOLD);
    }
}
