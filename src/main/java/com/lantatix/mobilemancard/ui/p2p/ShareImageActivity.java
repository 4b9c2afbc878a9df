/*
 * Offers two actions for an image file whose path arrives in the "userQRImagePath" extra. Share
 * sends the file through a FileProvider content URI in an ACTION_SEND chooser. Save sends a
 * media-scan broadcast for the file's URI, shows a message and closes the screen.
 */
package com.lantatix.mobilemancard.ui.p2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import helpers.ActivityHelper;

import common.AppUtils;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import androidx.core.content.ContextCompat;

import java.io.File;

public class ShareImageActivity  extends AppCompatActivity implements View.OnClickListener {

	public RealtimeBlurView transparentLayout;

	public TextView txtShareImage,txtSaveImage;

	public Typeface tf,tf_bold;

	public Context context;
	public Activity activity;

	/**
	 * Set only from the launching intent's extras. Both actions build a File from it, so a missing
	 * extra leaves it null, and new File(null) throws NullPointerException.
	 */
	public String userQRImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_image);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			//if below api 26, prevent orientation change by lock orientation to portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Must be set before initUI, which uses context to load typefaces and drawables.
		activity = this;
		context = this;

		ActivityHelper activityHelper=new ActivityHelper(this);
		activityHelper.apply();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		//region init UI
		initUI();
		//endregion

		//region get bundle extra
		Bundle extras = getIntent().getExtras();
		// Without extras the path stays null, but the click listeners are still attached.
		if (extras != null) {
			getBundleExtra(extras);
		}
		//endregion

		txtShareImage.setOnClickListener(this);
		txtSaveImage.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
		overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);

	}

	@Override
	public void onClick(android.view.View v) {
		// Dispatches on the view id to shareScreenshot or addPicToGallery. Only the two text views
		// registered in onCreate route here.
		switch (v.getId()) {
			case R.id.txtShareImage:
				shareScreenshot(userQRImagePath);
				break;
			case R.id.txtSaveImage:
				addPicToGallery(userQRImagePath);
				break;
		}
	}


	//region getBundleExtra
	public void getBundleExtra(Bundle extras){
		userQRImagePath = extras.getString("userQRImagePath");
	}
	//endregion

	//region shareScreenshot
	public void shareScreenshot(String path){
		// The path must point to an existing file under the provider's configured paths, or
		// getUriForFile throws IllegalArgumentException.
		File imageFileToShare= new File(path);
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.setType("image/*");
		// The file is exposed through the "com.lantatix.mobilemancard.provider" FileProvider
		// authority. That authority must match the provider declared for the app, and the file
		// must lie inside its configured paths.
		Uri contentUri = FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", imageFileToShare);
		share.putExtra(Intent.EXTRA_STREAM, contentUri);
		// The chooser lets the user pick the receiving app each time. The title "Share" is a
		// literal string.
		startActivity(Intent.createChooser(share, "Share"));
	}
	//endregion

	//region addPicToGallery
	public void addPicToGallery(String picPath) {
		// The scan request carries a plain file URI rather than a content URI. The method only
		// asks for the file to be indexed and does not copy it.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(picPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);

		AppUtils.showMessage(context, "تصویر در پوشه تصاویر ذخیره شد.");
		// Closes the screen right after the broadcast is sent, without waiting for the scan to
		// finish.
		onBackPressed();
	}
	//endregion

	//region initUI
	public void initUI(){

		//get Typeface for fonts
		tf = AppUtils.getTypeface(Typeface.NORMAL, context);
		tf_bold = AppUtils.getTypeface(Typeface.BOLD, context);

		txtShareImage = findViewById(R.id.txtShareImage);
		txtSaveImage = findViewById(R.id.txtSaveImage);

		txtShareImage.setTypeface(tf);
		txtSaveImage.setTypeface(tf);

		txtShareImage.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_share_image), null);
		txtSaveImage.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_save_image), null);

		transparentLayout = findViewById(R.id.transparentLayout);
	}
	//endregion

	@Override
	public void onResume() {
		super.onResume();

		// Hides the blur overlay each time the screen resumes.
		transparentLayout.setVisibility(View.GONE);
		TextView txtViewToolbarText=findViewById(R.id.txtToolbarText);
		txtViewToolbarText.setTypeface(tf_bold);

	}


}
