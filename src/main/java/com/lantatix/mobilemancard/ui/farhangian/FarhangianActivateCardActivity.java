/*
 * Lets the user type an activation code and sends it, with the cellphone number kept in the
 * session store, through an AsyncTask that calls the card-activation API. A custom touch listener
 * on the confirm button swaps the pressed background. When the touch is released inside the
 * button's bounds, it runs confirmClickButton, which checks the field before starting the task.
 * The task shares the activity's progressDialog and transparentLayout fields: it shows the dialog
 * before the request, dismisses it afterwards, and shows the blur layer before opening a success
 * or failure message screen. onResume hides the blur layer again, and any result for request code
 * 100 sends the user back to MainActivity.
 */
package com.lantatix.mobilemancard.ui.farhangian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.util.ArrayList;
import java.util.List;

import helpers.ActivityHelper;
import androidx.core.content.ContextCompat;

public class FarhangianActivateCardActivity extends AppCompatActivity {

	public Activity activity;
	public Context context;

	public Typeface tf,tf_bold;

	/**
	 * Shared by the activation task and showNetworkErrorMessage. It is set back to null after each
	 * dismissal so the next run creates a fresh dialog, and a non-null value stops another one
	 * from being opened.
	 */
	public CustomProgressDialog progressDialog = null;

	public TextView txtPanCodeText;
	public EditText panCodeEditText;
	public Button btnConfirmButton;

	public RealtimeBlurView transparentLayout;

	/**
	 * Session singleton used both to read the stored cellphone number and, through its api member,
	 * to send the activation request.
	 */
	public SessionStore apiClient = SessionStore.instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farhangian_activate_card);

		// Portrait is locked only below API 26 (Android O); on newer versions no orientation is
		// requested here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The keyboard starts hidden, and when it appears the window resizes rather than being
		// covered.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		activity = this;
		context = this;

		new ActivityHelper(this).setup();

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		initUI();

		// Get Positions Of btnConfirmButton
		final float x = btnConfirmButton.getX();
		// Both coordinates are read once, right after initUI, and captured by the listener, so
		// later layout changes do not update them.
		final float y = btnConfirmButton.getY();

		// Check if user clicks on the button btnConfirmButton
		btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Get user touch position and size of view
				final float touchX = motionEvent.getX();
				final float touchY = motionEvent.getY();
				final int action = motionEvent.getAction();

				switch (action){
					case MotionEvent.ACTION_DOWN:{
						btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
						break;
					}
					// Confirm runs only if the release point lies in the rectangle from (x, y) to
					// (x + width, y + height). For example, with x = 0 and width 300, a release at
					// touchX 310 does nothing. The normal background is restored either way.
					case MotionEvent.ACTION_UP:{
						// Check if user touch position is on button position
						if(touchX >= x && touchX <= x+btnConfirmButton.getWidth()) {
							if (touchY >= y && touchY <= y+btnConfirmButton.getHeight()) {
								confirmClickButton();
							}
						}
						btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
						break;
					}
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs after this listener.
				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 100, whatever its resultCode, brings an existing
		// MainActivity to the front via CLEAR_TOP | SINGLE_TOP and finishes this screen.
		if (requestCode == 100) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Hides the blur layer that onPostExecute shows before opening a message screen, so it is
		// cleared when the user returns.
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
    Initialize the User Interface Components
  */
	public void initUI() {

		// get Typeface
		tf = AppUtils.getTypeface(0,context);
		tf_bold = AppUtils.getTypeface(1,context);

		txtPanCodeText = findViewById(R.id.txtPanCodeText);
		txtPanCodeText.setText("کد فعالسازی را وارد کنید.");
		txtPanCodeText.setTypeface(tf);

		panCodeEditText = findViewById(R.id.panCodeEditText);
		panCodeEditText.setHint("کد فعالسازی");
		panCodeEditText.setTypeface(tf_bold);

		btnConfirmButton = findViewById(R.id.btnConfirmButton);
		btnConfirmButton.setTypeface(tf_bold);

		transparentLayout = findViewById(R.id.transparentLayout);
	}

	/*
    Implement The Functionality OF The Button btnConfirmButton
  */
	public void confirmClickButton() {

		// An empty field only shows a prompt; any non-empty text, even spaces, starts a request.
		// The keyboard is hidden in both cases.
		if (panCodeEditText.getText().length() == 0) {
			AppUtils.showMessage(context,"کد فعالسازی را وارد کنید.");
		} else {
			// A new task object is made per tap, since an AsyncTask instance can be executed only
			// once.
			activateCardCustomTask mActivateCardCustomTask = new activateCardCustomTask();
			mActivateCardCustomTask.execute();
		}

		// hide keyboard
		AppUtils.hideKeyboard(activity);
	}

	/*
    show Error Message for when there is something wrong with Network like:
      - Connection Problem
      - No Response
  */
	public void showNetworkErrorMessage() {

		// Runs on the UI thread from onPostExecute and removes the blur layer and progress dialog
		// before showing the network failure text.
		transparentLayout.setVisibility(View.GONE);

		// Dismiss progress dialog
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		String message = getString(R.string.network_failed);
		AppUtils.showMessage(context,message);
	}

	/*
      Asynchronous Task for activate Farhangian's card
  */
	public class activateCardCustomTask extends AsyncTask<Intent, Void, Void>{

		/**
		 * Response list written by doInBackground and read in onPostExecute; index 1 is parsed as
		 * a flag that selects the failure path, and index 2 is the message shown.
		 */
		public List<String> result = new ArrayList<>();
		public String code = "";

		private activateCardCustomTask() {}

		@Override
		public void onPreExecute() {
			try {
				// Show progress dialog
				if (progressDialog == null) {
					// A dialog is created only when none is open from an earlier run.
					progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					progressDialog.show();
				}

				// The code is copied on the UI thread here, so the background step uses only this
				// copy and never touches the EditText.
				code = panCodeEditText.getText().toString();
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
		}

		@Override
		public Void doInBackground(Intent... params) {
			// Runs off the UI thread; the number is read from the session store under the key
			// cellphoneNumber.
			String cellphoneNumber = apiClient.getValue("cellphoneNumber");
			result = apiClient.api.activateCardFarhangian(cellphoneNumber, code);

			return null;
		}

		@Override
		public void onPostExecute(Void param) {
			try {
				// A list with fewer than two elements counts as a network failure. Otherwise the
				// blur layer is shown before either message screen opens.
				if (result.size() > 1) {

					// Dismiss progress dialog
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					transparentLayout.setVisibility(View.VISIBLE);

					// Check result
					if (!Boolean.parseBoolean(result.get(1))) {
						MessageScreen.successfulMessageScreen(context, activity, "successfulOperation", "", getString(R.string.attention), result.get(2));
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
					} else {
							// Element 1 equal to "true" (case-insensitive) lands here, and
							// ShowErrorMessage is tried first; the generic error screen opens only
							// when it returns false. Any other value, e.g. [a, "false", msg], took
							// the success branch with msg.
							if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
								MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(R.string.error), result.get(2));
								overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
							}
					}
				} else {
					showNetworkErrorMessage();
				}
			}
			catch (Exception ex){
				// Any exception while handling the result, such as a two-element list failing on
				// get(2), falls back to the network error message.
				ex.printStackTrace();
				showNetworkErrorMessage();
			}
		}
	}
}
