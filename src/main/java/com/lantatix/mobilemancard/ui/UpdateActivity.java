/*
 * Shows the places the app can be downloaded from. Each row opens an address stored in
 * SessionStore under a download_address_* key through an ACTION_VIEW intent. setupViews binds the
 * rows, applies the two typefaces and icons, and hides any row whose stored address is empty;
 * onClick maps the tapped row's id to its key. onCreate must call setupViews before attaching
 * click listeners, because the layout fields are assigned there.
 */
package com.lantatix.mobilemancard.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lantatix.mobilemancard.R;

import common.AppUtils;
import helpers.ActivityHelper;

public class UpdateActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    TextView titleText;
    TextView siteText;
    TextView bazarText;
    TextView googlePlayText;
    TextView myketText;
    TextView charkhooneText;
    RelativeLayout siteLayout;
    RelativeLayout bazarLayout;
    RelativeLayout googlePlayLayout;
    RelativeLayout myketLayout;
    RelativeLayout charkhooneLayout;
    Typeface fontRegular;
    Typeface fontBold;
    /**
     * Shared session store; the five download addresses are read from it during setup and again on
     * each click.
     */
    common.SessionStore prefs = common.SessionStore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update);

        context = this;

        new ActivityHelper(this).init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must come before the setOnClickListener calls below, which would otherwise act on null
        // layout fields.
        setupViews();

        siteLayout.setOnClickListener(this);
        bazarLayout.setOnClickListener(this);
        googlePlayLayout.setOnClickListener(this);
        myketLayout.setOnClickListener(this);
        charkhooneLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        // fontBold is already set here, since onCreate runs setupViews before the first onResume.
        toolbarText.setTypeface(fontBold);
    }

    @Override
    public void onClick(View v) {
        Intent browserIntent;
        // Each case reads the address afresh from prefs, so a value changed after setup is still
        // used; rows hidden in setupViews are GONE and do not receive clicks.
        switch (v.getId()) {
            case R.id.siteLayout:
                // Uri.parse takes the stored string as it is; it is not checked here.
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getPref("download_address_site")));
                startActivity(browserIntent);
                break;
            case R.id.bazarLayout:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getPref("download_address_bazar")));
                startActivity(browserIntent);
                break;
            case R.id.googlePlayLayout:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getPref("download_address_google")));
                startActivity(browserIntent);
                break;
            case R.id.myketLayout:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getPref("download_address_mayket")));
                startActivity(browserIntent);
                break;
            case R.id.charkhooneLayout:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getPref("download_address_charkhune")));
                startActivity(browserIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is set after finish so that it applies to this activity's exit.
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    void setupViews() {
        // Typefaces are kept in fields so onResume can reuse fontBold for the toolbar title.
        fontRegular = AppUtils.getTypeface(context, 0);
        fontBold = AppUtils.getTypeface(context, 1);

        titleText = (TextView) findViewById(R.id.txtUpdateText);
        titleText.setTypeface(fontRegular);

        siteText = (TextView) findViewById(R.id.txtSite);
        bazarText = (TextView) findViewById(R.id.txtBazar);
        googlePlayText = (TextView) findViewById(R.id.txtGooglePlay);
        myketText = (TextView) findViewById(R.id.txtMyket);
        charkhooneText = (TextView) findViewById(R.id.txtCharkhoone);

        siteText.setTypeface(fontBold);
        bazarText.setTypeface(fontBold);
        googlePlayText.setTypeface(fontBold);
        myketText.setTypeface(fontBold);
        charkhooneText.setTypeface(fontBold);

        // Each icon goes in the right-hand slot at its intrinsic size; the left, top and bottom
        // slots stay empty.
        siteText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_site), null);
        bazarText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_bazar), null);
        googlePlayText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_google_play), null);
        myketText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_myket), null);
        charkhooneText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_charkhoone), null);

        // The row layouts, not the text views, carry the click listeners and the visibility
        // changes below.
        siteLayout = (RelativeLayout) findViewById(R.id.siteLayout);
        bazarLayout = (RelativeLayout) findViewById(R.id.bazarLayout);
        googlePlayLayout = (RelativeLayout) findViewById(R.id.googlePlayLayout);
        myketLayout = (RelativeLayout) findViewById(R.id.myketLayout);
        charkhooneLayout = (RelativeLayout) findViewById(R.id.charkhooneLayout);

        // An empty address removes the row from the layout entirely; GONE, unlike INVISIBLE,
        // leaves no gap.
        if (prefs.getPref("download_address_site").equals(""))
            siteLayout.setVisibility(View.GONE);

        if (prefs.getPref("download_address_bazar").equals(""))
            bazarLayout.setVisibility(View.GONE);

        if (prefs.getPref("download_address_google").equals(""))
            googlePlayLayout.setVisibility(View.GONE);

        if (prefs.getPref("download_address_mayket").equals(""))
            myketLayout.setVisibility(View.GONE);

        if (prefs.getPref("download_address_charkhune").equals(""))
            charkhooneLayout.setVisibility(View.GONE);
    }
}
