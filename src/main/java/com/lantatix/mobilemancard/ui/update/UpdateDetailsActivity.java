/*
 * Shows release details for a new version and offers ways to download it. onCreate builds and
 * themes the views, then reads the "appNewVersion" and "appNewFeatures" intent extras, if any,
 * into the labeled version line and the features text. From the settings store it gathers the
 * configured store entries into values, which feed a RecyclerView grid adapter. The site button
 * and its surrounding layout both open the stored site address.
 */
package com.lantatix.mobilemancard.ui.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ActivityHelper;
import a.DimensionUtils;
import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.UpdateButtonsDataItem;
import com.lantatix.mobilemancard.model.UpdateButtonsInfoAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringHelper;
import androidx.core.content.ContextCompat;

public class UpdateDetailsActivity extends AppCompatActivity implements View.OnClickListener {

	public Typeface tf, tf_bold;
	public Context context;
	public Activity activity;
	public TextView txtUpdateDetails, txtUpdateDetailsText, txtUpdateFromSiteText,txtUpdateFromOtherText;
	public LinearLayout textViewLayout, siteButtonLayout;
	public Button btnSite;
	public UpdateButtonsInfoAdapter adapter;
	public SessionStore settings = SessionStore.instance;
	public RecyclerView buttonsListView;
	/**
	 * Backs the adapter. getBundleExtra clears it and refills it from settings.
	 */
	public List<UpdateButtonsDataItem> values = new ArrayList<UpdateButtonsDataItem>();
	public String appNewVersion, appNewFeatures;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_details);

		context = this;
		activity = this;

		ActivityHelper activityHelper = new ActivityHelper(this);
		activityHelper.applyTheme();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();

		// getBundleExtra writes into views, so it must come after initUI has found them.
		initUI();

		Bundle extras = getIntent().getExtras();
		// Without extras, the texts keep their layout defaults and the button list is never built.
		if (extras != null) {
			getBundleExtra(extras);
		}

		btnSite.setOnClickListener(this);
		siteButtonLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
		// Uses tf with a bold style flag rather than the separate tf_bold face.
		txtToolbarText.setTypeface(tf, Typeface.BOLD);
	}

	public void getBundleExtra(Bundle extras) {
		appNewVersion = extras.getString("appNewVersion");
		appNewFeatures = extras.getString("appNewFeatures");

		// Combines the label with the version string and writes the result into
		// txtUpdateDetailsText.
		DimensionUtils.setLabeledText(StringHelper.getLabel("تغییرات نسخه "), appNewVersion, txtUpdateDetailsText);
		txtUpdateDetails.setText(appNewFeatures);

		// Clearing first keeps repeated calls from adding the same entry twice.
		values.clear();
		String downloadAddress = settings.getString("download_address_mayket");
		if (!downloadAddress.equals("")) {
			// The item carries an identifier, a display label and the address the adapter will
			// use.
			UpdateButtonsDataItem item = new UpdateButtonsDataItem("myket", "مایکت", downloadAddress);
			values.add(item);
		}
		
		// This guard means updateButtonsList never passes a span count of zero, which
		// GridLayoutManager rejects. It also keeps the header and list in their layout state when
		// there are no entries.
		if (values.size() > 0) {
			updateButtonsList();
			txtUpdateFromOtherText.setVisibility(View.VISIBLE);
			buttonsListView.setVisibility(View.VISIBLE);
		}
	}

	public void initUI() {
		tf = AppUtils.getTypeface(0, context);
		tf_bold = AppUtils.getTypeface(1, context);

		txtUpdateDetailsText = (TextView) findViewById(R.id.txtUpdateDetailsText);
		txtUpdateDetailsText.setTypeface(tf_bold);

		txtUpdateDetailsText.setCompoundDrawablesWithIntrinsicBounds(
				ContextCompat.getDrawable(context, R.drawable.icon_update_version), null, null, null);

		txtUpdateFromSiteText = (TextView) findViewById(R.id.txtUpdateFromSiteText);
		txtUpdateFromOtherText = (TextView) findViewById(R.id.txtUpdateFromOtherText);
		txtUpdateDetails = (TextView) findViewById(R.id.txtUpdateDetails);

		txtUpdateDetails.setTypeface(tf);
		txtUpdateFromSiteText.setTypeface(tf);
		txtUpdateFromOtherText.setTypeface(tf);

		btnSite = (Button) findViewById(R.id.btnSite);
		textViewLayout = (LinearLayout) findViewById(R.id.textViewLayout);
		siteButtonLayout = (LinearLayout) findViewById(R.id.siteButtonLayout);
		buttonsListView = (RecyclerView) findViewById(R.id.buttonsListView);
	}

	public void updateButtonsList() {
		// The span count equals the item count, so all buttons share one row. For example, one
		// item gives span 1 and one full-width cell, and three items give three equal columns.
		buttonsListView.setLayoutManager(new GridLayoutManager(this, values.size()));
		adapter = new UpdateButtonsInfoAdapter(activity, context, values);
		buttonsListView.setAdapter(adapter);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The button and its wrapping layout both open the same address, so a tap anywhere on that
		// area works.
		if (id == R.id.btnSite || id == R.id.siteButtonLayout) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(settings.getString("download_address_site"))));
		}
	}
}
