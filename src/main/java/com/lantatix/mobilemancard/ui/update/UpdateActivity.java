/*
 * Shows a screen listing the download sources for a new app version, each a tappable row with a
 * bold label and a right-side icon. Rows whose address in the shared SessionStore equals "" are
 * hidden, so only configured sources stay tappable. onCreate lays out the screen, themes it, hides
 * the action bar, calls initUI and then attaches listeners. onClick maps a row's view id to its
 * stored address and hands the URI to the system as a view intent.
 */
package com.lantatix.mobilemancard.ui.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helpers.ActivityHelper;
import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;

import androidx.core.content.ContextCompat;

public class UpdateActivity extends AppCompatActivity implements View.OnClickListener{

	public Typeface tf, tf_bold;
	public Context context;
	public Activity activity;
	public TextView txtUpdateText, txtSite,txtBazar, txtGooglePlay,txtMyket,txtCharkhoone;
	public RelativeLayout siteLayout, bazarLayout, googlePlayLayout, myketLayout, charkhooneLayout;
	/**
	 * Shared settings singleton. initUI and onClick read the same five keys, so renaming a key
	 * means changing it in both places.
	 */
	public SessionStore settings= SessionStore.instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		context = this;
		activity = this;

		ActivityHelper activityHelper = new ActivityHelper(this);
		activityHelper.applyTheme();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		// The toolbar is installed only to hide it at once; the visible title is txtToolbarText,
		// which is styled in onResume.
		actionBar.hide();

		// initUI assigns the layout fields, so it must run before the listener calls below, or
		// they would hit null fields.
		initUI();
		siteLayout.setOnClickListener(this);
		bazarLayout.setOnClickListener(this);
		googlePlayLayout.setOnClickListener(this);
		myketLayout.setOnClickListener(this);
		charkhooneLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// This runs on every resume and relies on tf_bold, which initUI set during onCreate.
		TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
		txtToolbarText.setTypeface(tf_bold);
	}

	public void initUI() {
		// tf comes from index 0 and tf_bold from index 1 of AppUtils.getTypeface; the body text
		// uses tf and the source labels use tf_bold.
		tf = AppUtils.getTypeface(0, context);
		tf_bold = AppUtils.getTypeface(1, context);

		txtUpdateText = (TextView) findViewById(R.id.txtUpdateText);
		txtUpdateText.setTypeface(tf);

		txtSite = (TextView) findViewById(R.id.txtSite);
		txtBazar = (TextView) findViewById(R.id.txtBazar);
		txtGooglePlay = (TextView) findViewById(R.id.txtGooglePlay);
		txtMyket = (TextView) findViewById(R.id.txtMyket);
		txtCharkhoone = (TextView) findViewById(R.id.txtCharkhoone);

		txtSite.setTypeface(tf_bold);
		txtBazar.setTypeface(tf_bold);
		txtGooglePlay.setTypeface(tf_bold);
		txtMyket.setTypeface(tf_bold);
		txtCharkhoone.setTypeface(tf_bold);

		// Only the third argument (right) is set, so each icon sits to the right of its label.
		txtSite.setCompoundDrawablesWithIntrinsicBounds(null,null,
				ContextCompat.getDrawable(context, R.drawable.icon_site),null);
		txtBazar.setCompoundDrawablesWithIntrinsicBounds(null,null,
				ContextCompat.getDrawable(context, R.drawable.icon_bazar),null);
		txtGooglePlay.setCompoundDrawablesWithIntrinsicBounds(null,null,
				ContextCompat.getDrawable(context, R.drawable.icon_google_play),null);
		txtMyket.setCompoundDrawablesWithIntrinsicBounds(null,null,
				ContextCompat.getDrawable(context, R.drawable.icon_myket),null);
		txtCharkhoone.setCompoundDrawablesWithIntrinsicBounds(null,null,
				ContextCompat.getDrawable(context, R.drawable.icon_charkhoone),null);

		siteLayout = (RelativeLayout) findViewById(R.id.siteLayout);
		bazarLayout = (RelativeLayout) findViewById(R.id.bazarLayout);
		googlePlayLayout = (RelativeLayout) findViewById(R.id.googlePlayLayout);
		myketLayout = (RelativeLayout) findViewById(R.id.myketLayout);
		charkhooneLayout = (RelativeLayout) findViewById(R.id.charkhooneLayout);

		// hide every download source that has no address configured
		if (settings.getString("download_address_site").equals(""))
			siteLayout.setVisibility(View.GONE);

		if (settings.getString("download_address_bazar").equals(""))
			bazarLayout.setVisibility(View.GONE);

		if (settings.getString("download_address_google").equals(""))
			googlePlayLayout.setVisibility(View.GONE);

		if (settings.getString("download_address_mayket").equals(""))
			myketLayout.setVisibility(View.GONE);

		if (settings.getString("download_address_charkhune").equals(""))
			charkhooneLayout.setVisibility(View.GONE);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
		finish();
		// Called after finish so that the closing activity uses these slide animations instead of
		// the default transition.
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

	@Override
	public void onClick(View v) {
		// Each case must use the same key as the visibility check in initUI; for example, a tap on
		// myketLayout opens "download_address_mayket". ACTION_VIEW lets the system pick an app
		// that handles the URI.
		switch (v.getId()) {
			case R.id.siteLayout:
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(settings.getString("download_address_site"))));
				break;
			case R.id.bazarLayout:
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(settings.getString("download_address_bazar"))));
				break;
			case R.id.googlePlayLayout:
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(settings.getString("download_address_google"))));
				break;
			case R.id.myketLayout:
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(settings.getString("download_address_mayket"))));
				break;
			case R.id.charkhooneLayout:
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(settings.getString("download_address_charkhune"))));
				break;
		}
	}
}
