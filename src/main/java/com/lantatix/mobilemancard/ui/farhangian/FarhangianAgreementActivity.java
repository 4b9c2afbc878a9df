/*
 * Shows an agreement text passed in the launching intent. Once the user ticks the checkbox and
 * releases the button, it fetches the user profile and then opens FarhangianInformationActivity
 * with the personnel code. The button's touch listener swaps the pressed background and tests the
 * release point against bounds captured in onCreate. It then either starts
 * getUserProfileCustomTask or prompts the user to accept. That task is a TaskCallback: it shows
 * the shared progress dialog, hands itself to a ProfileFetchTask, and on completion dismisses the
 * dialog and lets CreditViewUpdater decide whether to continue.
 */
package com.lantatix.mobilemancard.ui.farhangian;

import a6.TaskCallback;
import helpers.CreditViewUpdater;
import a6.AsyncTaskHelper;
import helpers.ActivityHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.textjustify.TextViewEx;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.List;

import androidx.core.content.ContextCompat;

public class FarhangianAgreementActivity extends AppCompatActivity {

	public Context context;
	/**
	 * Static, so it holds the most recently created instance of this activity; it is also the
	 * activity passed to AppUtils.hideKeyboard.
	 */
	public static Activity activity;

	public CustomProgressDialog progressDialog = null;

	public Typeface tf, tf_bold;

	public RealtimeBlurView transparentLayout;

	public TextView txtAcceptAgreementText;
	public TextViewEx txtCovenant;
	public CheckBox acceptAgreementCheckBox;
	public Button btnAcceptAgreement;

	/**
	 * Both come from the launching intent's extras. personnelCode is forwarded to the next screen
	 * and stays null when no extras were given.
	 */
	public String personnelCode;
	public String covenant;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farhangian_agreement);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		activity = this;
		context = this;

		new ActivityHelper(this).setup();

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		initUI();

		// Extras are read after initUI because getBundleExtra writes into txtCovenant, which
		// initUI binds.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			getBundleExtra(extras);
		}
		
		// Get Positions Of btnAcceptAgreement
		final float x = btnAcceptAgreement.getX();
		// x above and y here are read once in onCreate and captured by the listener below; later
		// layout changes do not update them.
		final float y = btnAcceptAgreement.getY();

		// Check if user clicks on the button btnAcceptAgreement
		btnAcceptAgreement.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Get user touch position and size of view
				final float touchX = motionEvent.getX();
				final float touchY = motionEvent.getY();
				final int action = motionEvent.getAction();

				switch (action){
					case MotionEvent.ACTION_DOWN:{
						btnAcceptAgreement.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
						break;
					}
					case MotionEvent.ACTION_UP:{
						// Check if user touch position is on button position
						if(touchX >= x && touchX <= x+btnAcceptAgreement.getWidth()) {
							if (touchY >= y && touchY <= y+btnAcceptAgreement.getHeight()) {
								// if checkbox is checked
								if(acceptAgreementCheckBox.isChecked()){

									// Reached only when the checkbox is ticked; otherwise a prompt
									// to accept the agreement is shown and no request is sent.
									getUserProfileCustomTask mGetUserProfileCustomTask = new getUserProfileCustomTask();
									mGetUserProfileCustomTask.execute();
								}else {
									AppUtils.showMessage(context,"لطفا توافق\u200cنامه را تایید کنید.");
								}
							}
						}
						// The background is restored and the keyboard hidden on every release,
						// whether or not it lands on the button.
						btnAcceptAgreement.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));

						// hide keyboard
						AppUtils.hideKeyboard(activity);
						break;
					}
				}
				// false leaves the event unconsumed, so the button's default touch handling still
				// runs.
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		transparentLayout.setVisibility(View.GONE);
		TextView txtToolbarTitle = findViewById(R.id.txtToolbarText);
		txtToolbarTitle.setTypeface(tf_bold);
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_from_top,R.anim.slide_in_top);
	}

	/*
    Get Bundle Extras from former Activity
  */
	public void getBundleExtra(Bundle bundle){
		personnelCode = bundle.getString("personnelCode");
		covenant = bundle.getString("covenant");

		txtCovenant.setText(covenant);
	}


	/*
    Initialize the User Interface Components
  */
	public void initUI() {

		tf = AppUtils.getTypeface(0,context);
		tf_bold = AppUtils.getTypeface(1,context);

		txtCovenant = findViewById(R.id.txtCovenant);
		txtCovenant.setTypeface(tf);
		// ScrollingMovementMethod lets a long covenant text scroll inside the view.
		txtCovenant.setMovementMethod(new ScrollingMovementMethod());

		txtAcceptAgreementText = findViewById(R.id.txtAcceptAgreementText);
		txtAcceptAgreementText.setTypeface(tf_bold);

		btnAcceptAgreement = findViewById(R.id.btnAcceptAgreement);
		btnAcceptAgreement.setTypeface(tf_bold);

		acceptAgreementCheckBox = findViewById(R.id.acceptAgreementCheckBox);

		transparentLayout = findViewById(R.id.transparentLayout);
	}


	/*
      Asynchronous Task for getting profile data from server
    */
	public class getUserProfileCustomTask implements TaskCallback<List<String>>{

		/**
		 * Each task instance builds its own fetch helper and result checker from the activity
		 * context.
		 */
		public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
		public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

		private getUserProfileCustomTask() {}

		public void execute(){

			// Show progress dialog
			if (progressDialog == null) {
				// A dialog still open from an earlier run is reused rather than stacked;
				// onTaskComplete sets the field back to null.
				progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
				progressDialog.show();
			}

			// The fetch runs in AsyncTaskHelper's inner ProfileFetchTask, which reports back
			// through onTaskComplete with this object as the callback.
			asyncClass.new ProfileFetchTask(context, this).execute();
		}

		@Override
		public void onTaskComplete(List<String> result) {
			// Dismiss progress dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// Check result
			if(updateViewUIClass.checkResult(result)) {

				// Reached only when checkResult accepts the list; otherwise this screen stays open
				// and no navigation happens.
				Intent intent = new Intent(context, FarhangianInformationActivity.class);
				intent.putExtra("personnelCode", personnelCode);
				startActivity(intent);
			}
		}
	}
}
