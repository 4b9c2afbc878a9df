/*
 * Shows a read-only summary of the car details passed in the launch extras and, on confirm, opens
 * CarBodyInsuranceDiscountsActivity. onCreate finds the views in initUI and fills them in
 * getBundleExtra. It then adds a touch listener that changes the next button's background while
 * pressed and confirms on a release inside the bounds it tests. The ids, price, year, import flag,
 * result list and product id kept from the extras are what confirmClickButton forwards; the
 * display strings only fill text views. The blur overlay shown on confirm is hidden again in
 * onResume.
 */
package com.lantatix.mobilemancard.ui.insurance.car_body;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import androidx.core.content.ContextCompat;
import helpers.ActivityHelper;
import common.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CarBodyInsuranceConfirmDetailsActivity extends AppCompatActivity
{
	public Typeface tf, tf_bold;
	/**
	 * Ids read from the extras and only forwarded, never displayed; each is 0 when its key is
	 * absent.
	 */
	public int brandId, modelId, usingTypeId, noDamageDiscountId;
	public long carPrice;
	public Context context;
	public Activity activity;
	/**
	 * Raw result list received from the extras and forwarded unchanged to the next screen.
	 */
	public List<String> result = new ArrayList<>();
	public LinearLayout noDamageDiscountLayout;
	/**
	 * previousCarBodyInsurance decides whether the no-damage discount row is shown, and imported
	 * picks one of two production area labels.
	 */
	public boolean previousCarBodyInsurance, imported;
	public View view0;
	public Button btnNextPage;
	public String carBrand, carModel, noDamageDiscount, usingCarType, carProductionYear, productId;
	public RealtimeBlurView transparentLayout;
	public TextView txtCarBrand, txtCarModel, txtCarPrice, txtPreviousCarBodyInsurance, txtNoDamageDiscount, txtCarProductionArea, txtUsingCarType, txtCarBrandText,
			txtCarModelText, txtCarPriceText, txtPreviousCarBodyInsuranceText, txtNoDamageDiscountText, txtCarProductionAreaText, txtUsingCarTypeText, txtCarProductionYear, txtCarProductionYearText;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_car_body_confirm_details);
		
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
		
		// The button position is read once, right after the views are set up, and the release test
		// below uses these fixed values.
		final float viewX = btnNextPage.getX();
		final float viewY = btnNextPage.getY();
		
		btnNextPage.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				float motionX = event.getX();
				float motionY = event.getY();
				
				switch(event.getAction())
				{
					// The pressed background is shown as soon as the finger goes down, whatever
					// happens on release.
					case MotionEvent.ACTION_DOWN:
						
						btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
						
						break;
					
					case MotionEvent.ACTION_UP:
						
						// The event's x and y are relative to the button and are compared with the
						// stored position plus the button's current size. A release outside this
						// box only restores the normal background and does not confirm.
						if(motionX >= viewX && motionX <= (viewX + btnNextPage.getWidth()) && motionY >= viewY && motionY <= (viewY + btnNextPage.getHeight()))
							confirmClickButton();
						
						btnNextPage.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
						
						break;
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
	}
	
	public void confirmClickButton()
	{
		// The overlay covers the screen while the next activity starts; onResume hides it when the
		// user comes back.
		transparentLayout.setVisibility(View.VISIBLE);
		
		Intent intent = new Intent(context, CarBodyInsuranceDiscountsActivity.class);
		
		Bundle bundle = new Bundle();
		// The cast holds because result is either the initial ArrayList of the field or the list
		// read with getStringArrayList.
		bundle.putStringArrayList("result", (ArrayList<String>) result);
		bundle.putInt("usingTypeId", usingTypeId);
		bundle.putInt("brandId", brandId);
		bundle.putInt("modelId", modelId);
		bundle.putLong("carPrice", carPrice);
		bundle.putInt("noDamageDiscountId", noDamageDiscountId);
		// The year is sent under the key productionYear, although it was received under
		// carProductionYear.
		bundle.putString("productionYear", carProductionYear);
		bundle.putBoolean("imported", imported);
		
		intent.putExtras(bundle);
		// productId is added straight to the intent after the bundle, so it ends up in the same
		// extras as the other values.
		intent.putExtra("productId", productId);
		
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	
		transparentLayout.setVisibility(View.GONE);
		
		TextView txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
		// The toolbar title is set to the bold typeface loaded in initUI.
		txtToolbarText.setTypeface(tf_bold);
	}
	
	public void initUI()
	{
		tf = AppUtils.getTypeface(0, context);
		tf_bold = AppUtils.getTypeface(1, context);
		
		txtUsingCarType = (TextView) findViewById(R.id.txtUsingCarType);
		txtCarBrand = (TextView) findViewById(R.id.txtCarBrand);
		txtCarModel = (TextView) findViewById(R.id.txtCarModel);
		txtCarPrice = (TextView) findViewById(R.id.txtCarPrice);
		txtPreviousCarBodyInsurance = (TextView) findViewById(R.id.txtPreviousCarBodyInsurance);
		txtNoDamageDiscount = (TextView) findViewById(R.id.txtNoDamageDiscount);
		txtCarProductionArea = (TextView) findViewById(R.id.txtCarProductionArea);
		txtCarProductionYear = (TextView) findViewById(R.id.txtCarProductionYear);
		
		txtUsingCarType.setTypeface(tf_bold);
		txtCarBrand.setTypeface(tf_bold);
		txtCarModel.setTypeface(tf_bold);
		txtCarPrice.setTypeface(tf_bold);
		txtPreviousCarBodyInsurance.setTypeface(tf_bold);
		txtNoDamageDiscount.setTypeface(tf_bold);
		txtCarProductionArea.setTypeface(tf_bold);
		txtCarProductionYear.setTypeface(tf_bold);
		
		txtUsingCarTypeText = (TextView) findViewById(R.id.txtUsingCarTypeText);
		txtCarBrandText = (TextView) findViewById(R.id.txtCarBrandText);
		txtCarModelText = (TextView) findViewById(R.id.txtCarModelText);
		txtCarPriceText = (TextView) findViewById(R.id.txtCarPriceText);
		txtPreviousCarBodyInsuranceText = (TextView) findViewById(R.id.txtPreviousCarBodyInsuranceText);
		txtNoDamageDiscountText = (TextView) findViewById(R.id.txtNoDamageDiscountText);
		txtCarProductionAreaText = (TextView) findViewById(R.id.txtCarProductionAreaText);
		txtCarProductionYearText = (TextView) findViewById(R.id.txtCarProductionYearText);
		
		txtUsingCarTypeText.setTypeface(tf);
		txtCarBrandText.setTypeface(tf);
		txtCarModelText.setTypeface(tf);
		txtCarPriceText.setTypeface(tf);
		txtPreviousCarBodyInsuranceText.setTypeface(tf);
		txtNoDamageDiscountText.setTypeface(tf);
		txtCarProductionAreaText.setTypeface(tf);
		txtCarProductionYearText.setTypeface(tf);
		
		view0 = (View) findViewById(R.id.view0);
		noDamageDiscountLayout = (LinearLayout) findViewById(R.id.noDamageDiscountLayout);
		
		btnNextPage = (Button) findViewById(R.id.btnNextPage);
		btnNextPage.setTypeface(tf_bold);
		
		transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
	}
	
	public void getBundleExtra(Bundle bundle)
	{
		result = bundle.getStringArrayList("result");
		productId = bundle.getString("productId");
		usingCarType = bundle.getString("usingCarType");
		carBrand = bundle.getString("carBrand");
		carModel = bundle.getString("carModel");
		carPrice = bundle.getLong("carPrice");
		previousCarBodyInsurance = bundle.getBoolean("previousCarBodyInsurance");
		noDamageDiscount = bundle.getString("noDamageDiscount");
		imported = bundle.getBoolean("imported");
		carProductionYear = bundle.getString("carProductionYear");
		
		txtUsingCarType.setText(usingCarType);
		txtCarBrand.setText(carBrand);
		txtCarModel.setText(carModel);
		// The price is formatted by AppUtils.formatPrice, and the rial string resource is added
		// after a space.
		txtCarPrice.setText(AppUtils.formatPrice(carPrice) + " " + getString(R.string.rial));
		txtNoDamageDiscount.setText(noDamageDiscount);
		txtCarProductionYear.setText(carProductionYear);
		
		// Without previous body insurance, the no-damage discount row and view0 are hidden. With
		// it, both keep their layout visibility and the discount text set above.
		if(previousCarBodyInsurance)
			txtPreviousCarBodyInsurance.setText("قبلا بیمه بدنه داشتم");
		else
		{
			txtPreviousCarBodyInsurance.setText("قبلا بیمه بدنه نداشتم.");
			
			view0.setVisibility(View.GONE);
			noDamageDiscountLayout.setVisibility(View.GONE);
		}
		
		// The production area label is one of two fixed strings, chosen by the imported flag.
		if(imported)
			txtCarProductionArea.setText("وارداتی");
		else
			txtCarProductionArea.setText("تولید داخل");
		
		// These ids are read after the texts are set, because they do not affect the display; they
		// only travel on in confirmClickButton.
		usingTypeId = bundle.getInt("usingTypeId");
		brandId = bundle.getInt("brandId");
		modelId = bundle.getInt("modelId");
		noDamageDiscountId = bundle.getInt("noDamageDiscountId");
	}
}
