/*
 * Shows a support screen with a justified description and a button that opens the phone dialer on
 * the support number. onCreate sets up the toolbar back actions, fonts and the call listener;
 * onResume then bolds the toolbar title with the same typeface.
 */
package com.lantatix.mobilemancard.ui.main_page;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

import common.AppUtils;
import common.SessionStore;

public class SupportActivity extends AppCompatActivity {

    public TextViewEx descriptionView;
    public Button callButton;
    public Context context;
    /**
     * Style index 0 from AppUtils, set in onCreate and reused in onResume for the toolbar title,
     * so it must be assigned before the first resume.
     */
    public Typeface typeface;

    /**
     * Singleton session storage; the support number is read from it on each button press, so a
     * click uses the value stored at that time.
     */
    public SessionStore sessionStore = SessionStore.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        //#region Variables
        context = this;
        //#endregion

        //#region Raw Data
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        //#endregion

        //#region Configure Custom Toolbar
        Toolbar customToolbar = findViewById(R.id.toolbar);
        Button backButton = findViewById(R.id.button_back);

        // Both the back button and the wider layout_toolbar_back area close the screen through
        // onBackPressed.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.arrow_back);
        backButton.setBackground(drawable);

        if (backButton != null)
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });

        LinearLayout toolbarBackLayout = findViewById(R.id.layout_toolbar_back);
        toolbarBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        setSupportActionBar(customToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //#endregion

        //#region Initialize Variables
        typeface = AppUtils.getTypeface(context, 0);
        descriptionView = findViewById(R.id.text_view_support_description);
        descriptionView.setText(getString(R.string.support_description), true);
        descriptionView.setTypeface(typeface);

        callButton = findViewById(R.id.button_support_call);
        callButton.setTypeface(typeface);
        //#endregion

        //#region Button Listeners
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sessionStore.getValue("SupportPhoneNumber")));
                startActivity(dialIntent);
            }
        });

        //#endregion
    }

    @Override
    public void onResume()
    {
        // Title styling is reapplied on every resume.
        super.onResume();

        ((TextView) findViewById(R.id.text_view_custom_toolbar_title)).setTypeface(typeface, Typeface.BOLD);
    }
}
