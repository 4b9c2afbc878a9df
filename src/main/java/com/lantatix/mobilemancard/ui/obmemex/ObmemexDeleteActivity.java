/*
 * Logs out of and clears a new CbpsSdk session and removes the local CardInfo.json file. It then
 * sends the user to national-code entry in place of this screen. deleteObmemex also records
 * "obmemexLogOUt" as "true" in SessionStore. The delete and back buttons are wired to listener
 * classes, and the static methods near the end forward to the private handlers.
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
import android.widget.Toast;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.DialogClickListener;
import com.lantatix.mobilemancard.base.BaseActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.valvirix.cbps.CbpsSdk;

import common.SessionStore;
import com.valvirix.cbps.impl.PaymentServiceImpl2;

import java.io.File;

public class ObmemexDeleteActivity extends BaseActivity {

	public Activity activity;
	public Context context;
	public Button btnBack, btnDelete;
	/**
	 * Set only inside deleteObmemex, where it points at CardInfo.json under getFilesDir().
	 */
	private File file;
	public RealtimeBlurView transparentLayout;
	public SessionStore sessionStore = SessionStore.INSTANCE;


	private void backClickButton() {
		try {
			finish();
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		} catch (Exception e) {
		}

	}

	private void deleteObmemex() {
		// The steps run in order inside one try block. If logout or clear throws, the flag is not
		// written, the file stays, the screen stays open, and only the failure toast appears.
		try {
			PaymentServiceImpl2 session = CbpsSdk.createSession();
			session.logout();
			session.clear();
			sessionStore.put("obmemexLogOUt", "true");
			file = new File(context.getFilesDir(), "CardInfo.json");
			if (file.exists()) {
				file.delete();
			}
			// finish only marks the activity to close, so the overlay and the next activity can
			// still be started later in this same call.
			finish();
			transparentLayout.setVisibility(View.VISIBLE);
			startActivity(new Intent(this, ObmemexNationalCodeActivity.class));
			activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		} catch (Exception e) {
			Toast.makeText(context, "حذف انجام نشد. لطفا مجدد تلاش کنید.", Toast.LENGTH_SHORT).show();
		}

	}

	private void initViews() {
		transparentLayout = findViewById(R.id.transparentLayout);
		btnBack = findViewById(R.id.btnBack);
		btnDelete = findViewById(R.id.btnDelete);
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
		setContentView(R.layout.activity_obmemex_delete);

		if (Build.VERSION.SDK_INT < 26) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		context = this;
		activity = this;

		initViews();
		btnBack.setOnClickListener(new ChangePasswordClickListener(this,1));
		btnDelete.setOnClickListener(new DialogClickListener(this,6));
	}

	// Entry points for the shared click listeners
	public static void backClick(ObmemexDeleteActivity activity, View v) {
		activity.backClick(v);
	}

	public static void deleteClick(ObmemexDeleteActivity activity, View v) {
		activity.deleteClick(v);
	}

	/**
	 * Closes through backClickButton with the slide-up pair and sets no result.
	 */
	private void backClick(View v) {
		backClickButton();
	}

	private void deleteClick(View v) {
		deleteObmemex();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
