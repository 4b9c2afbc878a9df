/*
 * Shows the details of one bill as rows of value and key cells, built in code from two parallel
 * string lists in the launching intent, and titles the toolbar by bill type. onCreate sets up the
 * toolbar, typeface and container before populateDetails runs, because each row uses
 * detailsTypeface and is added to detailsContainer. onResume then picks the Persian title from
 * billType.
 */
package com.lantatix.mobilemancard.ui.bill;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import common.AppUtils;
import common.SessionStore;

public class GhabzinoBillDetailsActivity extends AppCompatActivity{

	public LinearLayout detailsContainer;
	public Typeface     detailsTypeface;
	/**
	 * keys and values are parallel lists: row i pairs keys.get(i) with values.get(i), so values
	 * must hold at least as many items as keys.
	 */
	public List<String> keys            = new ArrayList<String>();
	public List<String> values          = new ArrayList<String>();
	public Context      context;

	public String       billType;

	public void populateDetails(Bundle Extras){

		billType = Extras.getString("billType");
		keys     = Extras.getStringArrayList("keys");
		values   = Extras.getStringArrayList("values");

		// One row is added for each key, in list order; an empty keys list adds no rows.
		for(int i=0; i<keys.size(); i++){

			//===== Table Row
			float scale = context.getResources().getDisplayMetrics().density;
			LinearLayout tableRow = new LinearLayout(context);

			int width  = LinearLayout.LayoutParams.MATCH_PARENT;
			// Adding 0.5 before the cast rounds to the nearest pixel; for example, density 2.75
			// gives 45 × 2.75 + 0.5 = 124.25, which becomes 124 px.
			int height = (int) (45.0f * scale + 0.5f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			// Every row gets a 10dp top margin; the last row also gets a bottom margin equal to
			// its own height, leaving space under the final row.
			if(i != keys.size()-1){
				params.setMargins(0, (int)(10.0f * scale + 0.5f), 0, 0);
			} else{
				params.setMargins(0, (int)(10.0f * scale + 0.5f), 0, height);
			}

			tableRow.setLayoutParams(params);
			tableRow.setOrientation(LinearLayout.HORIZONTAL);

			//===== Value
			TextView valueTextView = new TextView(context);

			String value = values.get(i);
			// Values longer than 30 characters are cut to their first 30 plus "...", so a
			// 40-character value is shown as 33 characters; exactly 30 is kept whole.
			if(value.length()>30){
				value = value.substring(0, 30)+"...";
			}

			valueTextView.setText(value);
			valueTextView.setTextSize(11);
			valueTextView.setTextColor(Color.parseColor("#515860"));
			valueTextView.setTypeface(detailsTypeface);
			valueTextView.setBackground(ContextCompat.getDrawable(context, 2131231624));
			valueTextView.setGravity(Gravity.CENTER);

			// TableLayout.LayoutParams is a LinearLayout.LayoutParams, so the weight works inside
			// the horizontal row; weights 1.5 and 2.0 set how the value and key cells share the
			// row width.
			TableLayout.LayoutParams textParams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT,
					TableLayout.LayoutParams.MATCH_PARENT,
					1.5f);
			valueTextView.setLayoutParams(textParams);

            //===== Key
            TextView keyTextView = new TextView(context);

			keyTextView.setText(keys.get(i));
			keyTextView.setTextSize(11);
			keyTextView.setTextColor(Color.parseColor("#8a8c8d"));
			keyTextView.setTypeface(detailsTypeface);
			keyTextView.setBackground(ContextCompat.getDrawable(context, 2131231626));
			keyTextView.setGravity(Gravity.CENTER);

			textParams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT,
					TableLayout.LayoutParams.MATCH_PARENT,
					2.0f);
			keyTextView.setLayoutParams(textParams);

			// The value cell is added before the key cell, so it is the first child of the row.
			tableRow.addView(valueTextView);
			tableRow.addView(keyTextView);
			detailsContainer.addView(tableRow);

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492930);

		context = this;

		Toolbar mToolbar     = (Toolbar) findViewById(R.id.tb);
		Button back = (Button)findViewById(R.id.layOut_back_tv);
		back.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
		if(back!=null){
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		((LinearLayout)findViewById(R.id.layOut_back_container)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		detailsTypeface     = AppUtils.getTypeface(context, 0);
		detailsContainer    = (LinearLayout) findViewById(R.id.layout_container);

		Bundle Extras = getIntent().getExtras();
		// Without extras billType stays null, and onResume then keeps the title from the layout.
		if(Extras!=null)
			populateDetails(Extras);

	}

	@Override
	public void onResume(){
		super.onResume();
		TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
		mTitle.setTypeface(detailsTypeface, Typeface.BOLD);

		// Without a bill type, the title keeps the text from the layout.
		if(billType == null)
			return;
		// Types that match no branch, such as the electric or mobile types, also keep the title
		// from the layout.
		if(billType.equals(SessionStore.BillType.BillType_WA.toString()))
			mTitle.setText("جزییات قبض آب");
		else if(billType.equals(SessionStore.BillType.BillType_GA.toString())
				|| billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString()))
			mTitle.setText("جزییات قبض گاز");
		else if(billType.equals(SessionStore.BillType.BillType_TC.toString()))
			mTitle.setText("جزییات قبض تلفن");
		else if(billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString()))
			mTitle.setText("جزییات قبض عوارض مسکونی");
		else if(billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString()))
			mTitle.setText("جزییات قبض پسماند مسکونی");
		else if(billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString()))
			mTitle.setText("جزییات قبض عوارض کسبی");
		else if(billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString()))
			mTitle.setText("جزییات قبض پسماند کسبی");

	}

}
