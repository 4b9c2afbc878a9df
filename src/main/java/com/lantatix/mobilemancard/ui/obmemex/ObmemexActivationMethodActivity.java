/*
 * Lets the user pick one activation method from a list passed in by the caller, and returns the
 * chosen type. onCreate binds the views and, when an intent is present, calls getBundleExtra. That
 * method reads the parcelable list, sets a vertical LinearLayoutManager and attaches an
 * ActivationMethodAdapter with this activity as its click listener. click, the listener method
 * handed to the adapter, puts the item's type into a result intent under "activationType", sets
 * RESULT_OK and closes. The back button instead finishes without setting a result.
 */
package com.lantatix.mobilemancard.ui.obmemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.obmemex.ObmemexActivationTypeDataItem;
import com.lantatix.mobilemancard.model.obmemex.ActivationMethodAdapter;
import com.lantatix.mobilemancard.base.BaseActivity;

import helpers.ActivityHelper;
import helpers.ScreenTracker;

import java.util.ArrayList;
import java.util.Objects;

public class ObmemexActivationMethodActivity extends BaseActivity implements ActivationMethodAdapter.OnItemClickListener {

	public Activity activity;
	public Context context;
	public Button btnBack;
	public RecyclerView methodList;

	/**
	 * Starts empty and is replaced by the list that getBundleExtra reads from the intent.
	 */
	private ArrayList<ObmemexActivationTypeDataItem> obmemexActivationTypeDataItems = new ArrayList<>();

	private ActivationMethodAdapter activationMethodAdapter;

	private void backClickButton() {
		try {
			finish();
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		} catch (Exception e) {
		}

	}

	@Override
	public void click(ObmemexActivationTypeDataItem obmemexActivationTypeDataItem) {
		// Any exception, including one from a null item, is swallowed. If it happens before
		// onBackPressed, the screen stays open with no result set.
		try {
			Objects.toString(obmemexActivationTypeDataItem);
			Intent out = new Intent();
			out.putExtra("activationType", obmemexActivationTypeDataItem.getType());
			setResult(RESULT_OK, out);
			onBackPressed();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the bundle from getIntent(), so the intent passed in only serves as the null check in
	 * onCreate. The intent must carry a "BUNDLE" extra holding a parcelable list under
	 * "activationMethod"; without the bundle, getParcelableArrayList is called on null and throws
	 * out of onCreate.
	 */
	public void getBundleExtra(Intent extras) {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("BUNDLE");
		obmemexActivationTypeDataItems = bundle.getParcelableArrayList("activationMethod");

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		// The RecyclerView lays out no rows until a layout manager is set.
		methodList.setLayoutManager(linearLayoutManager);
		activationMethodAdapter = new ActivationMethodAdapter(obmemexActivationTypeDataItems, this);
		methodList.setAdapter(activationMethodAdapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obmemex_method_activation);

		if (Build.VERSION.SDK_INT < 26) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		activity = this;
		context = this;
		new ActivityHelper(context).apply();

		methodList = findViewById(R.id.methodList);
		btnBack = findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new ChangePasswordClickListener(this, 0));

		Intent intent = getIntent();
		if (intent != null) {
			getBundleExtra(intent);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		new ScreenTracker(context).trackScreen(getClass().getName());

	}

	// Entry point for the shared click listener
	public static void backClick(ObmemexActivationMethodActivity activity, View v) {
		activity.backClick(v);
	}

	/**
	 * Goes through backClickButton, which finishes without a result, so the caller sees the
	 * default canceled result.
	 */
	private void backClick(View v) {
		backClickButton();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
