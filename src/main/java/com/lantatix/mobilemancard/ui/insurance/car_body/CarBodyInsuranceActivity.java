/*
 * Shows car body insurance offers in a list. The launch extras bring a flat string list and a
 * product id, and the list is parsed into inquiry, company and duration records. The inquiries and
 * companies then go to an InsuranceCarBodyInfoAdapter on the list view. onCreate must run initUI
 * before getBundleExtra, because parsing ends in updateInsuranceList, which needs
 * insuranceListView already found.
 */
package com.lantatix.mobilemancard.ui.insurance.car_body;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceCarBodyCompaniesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceCarBodyInquiriesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyBasicDataItem;
import com.lantatix.mobilemancard.model.InsuranceCarBodyInfoAdapter;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import helpers.ActivityHelper;
import common.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CarBodyInsuranceActivity extends AppCompatActivity
{
	public Typeface tf, tf_bold;
	public Context context;
	public Activity activity;
	public List<InsuranceCarBodyCompaniesDataItem> companiesValues = new ArrayList<>();
	public List<InsuranceThirdPartyBasicDataItem> durationsValues = new ArrayList<>();
	public BaseAdapter insuranceCarBodyAdapter;
	/**
	 * Raw string list from the extras; it keeps its empty initial list when the activity starts
	 * with no extras at all.
	 */
	public List<String> result = new ArrayList<>();
	public LinearLayout activityLayout;
	public RealtimeBlurView transparentLayout;
	public List<InsuranceCarBodyInquiriesDataItem> inquiriesValues = new ArrayList<>();
	public ListView insuranceListView;
	public String productId;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_car_body);
		
		// Below API 26 the screen is forced to portrait; from 26 on no orientation is requested
		// here.
		if(Build.VERSION.SDK_INT < 26)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		context = this;
		activity = this;
		
		new ActivityHelper(this).apply();
		
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		initUI();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
			getBundleExtra(bundle);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
	}
	
	@Override
    public void onResume()
    {
        super.onResume();
	
	    // Resuming hides the blur overlay, so it does not cover the list when the screen comes
	    // back.
	    transparentLayout.setVisibility(View.GONE);
	    
	    TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
	    txtToolbarText.setTypeface(tf, Typeface.BOLD);
    }
	
	public void initUI()
	{
		tf = AppUtils.getTypeface(0, context);
		tf_bold = AppUtils.getTypeface(1, context);
		
		insuranceListView = (ListView) findViewById(R.id.insuranceListView);
		
		activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
		activityLayout.setLayoutParams(AppUtils.createLayoutParams(activity, true, 0, 0, 0));
		
		transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
	}
	
	public void getBundleExtra(Bundle bundle)
	{
		// The list must follow the layout that setInsuranceData reads; productId is stored first
		// because the adapter built at the end of parsing receives it.
		result = bundle.getStringArrayList("result");
		productId = bundle.getString("productId");
		
		setInsuranceData(result);
	}
	
	// The list holds, from index 3, a count followed by that many 9-field inquiry records,
	// then a count with 7-field company records, then a count with 2-field duration records.
	public void setInsuranceData(List<String> result)
	{
		try
		{
			// Inquiry fields start right after the inquiry count at index 3.
			int index = 4;
			
			ArrayList<String> data = new ArrayList<>();
			
			inquiriesValues.clear();
			companiesValues.clear();
			durationsValues.clear();
			
			// With an inquiry count of 2, fields 4 to 21 form two records, and index leaves the
			// loop at 22.
			int inquiriesCount = Integer.parseInt(result.get(3));
			for(; index < (4 + inquiriesCount * 9); index++)
			{
				// data collects fields until it holds one full record and is then cleared, so it
				// is empty again when the next section starts.
				if(data.size() < 9)
				{
					data.add(result.get(index));
					
					if(data.size() == 9)
					{
						InsuranceCarBodyInquiriesDataItem item = new InsuranceCarBodyInquiriesDataItem(
								data.get(0),
								Boolean.parseBoolean(data.get(1)),
								data.get(2),
								Integer.parseInt(data.get(3)),
								Integer.parseInt(data.get(4)),
								Integer.parseInt(data.get(5)),
								Integer.parseInt(data.get(6)),
								Integer.parseInt(data.get(7)),
								data.get(8));
						
						inquiriesValues.add(item);
						
						data.clear();
					}
				}
			}
			
			// index now points at the companies count, 22 in the example above, so company fields
			// begin at 23.
			int companiesCount = Integer.parseInt(result.get(index));
			index++;
			int companiesStart = index;
			
			for(int i = companiesStart; i < (companiesStart + companiesCount * 7); i++)
			{
				// index moves in step with i, so afterwards it points just past the last company
				// field: with one company, fields 23 to 29 are read and index ends at 30.
				index++;
				
				if(data.size() < 7)
				{
					data.add(result.get(i));
					
					if(data.size() == 7)
					{
						InsuranceCarBodyCompaniesDataItem item = new InsuranceCarBodyCompaniesDataItem(
								Integer.parseInt(data.get(0)),
								data.get(1),
								data.get(2),
								data.get(3),
								Integer.parseInt(data.get(4)),
								Boolean.parseBoolean(data.get(5)),
								Integer.parseInt(data.get(6)));
						
						companiesValues.add(item);
						
						data.clear();
					}
				}
			}
			
			// The durations count sits right after the company fields, at 30 in the example, and
			// its pairs start at 31.
			int durationsCount = Integer.parseInt(result.get(index));
			index++;
			
			for(int i = index; i < (index + durationsCount * 2); i++)
			{
				if(data.size() < 2)
				{
					data.add(result.get(i));
					
					if(data.size() == 2)
					{
						// Each duration pair becomes a basic item whose third value is an empty
						// string.
						InsuranceThirdPartyBasicDataItem item = new InsuranceThirdPartyBasicDataItem(Integer.parseInt(data.get(0)), data.get(1), "");
						
						durationsValues.add(item);
						
						data.clear();
					}
				}
			}
			
			updateInsuranceList();
		}
		catch(Exception e)
		{
			AppUtils.showToast(context, "خطایی در نمایش اطلاعات رخ داده است.");
			e.printStackTrace();
		}
	}
	
	public void updateInsuranceList()
	{
		// The adapter is detached and a new one is built, so the list view shows the lists as they
		// are now.
		insuranceListView.setAdapter(null);
		
		insuranceCarBodyAdapter = new InsuranceCarBodyInfoAdapter(activity, context, inquiriesValues, companiesValues, productId);
		insuranceListView.setAdapter(insuranceCarBodyAdapter);
	}
}
