/*
 * Runs the app's home screen: a balance area, a paged grid of services, shortcut tiles and a
 * right-hand drawer, with every tap routed through one click handler. Services arrive as a flat
 * string list in the intent extras and are parsed into three levels of items that feed the pager
 * adapter. Almost all state is kept as strings in the shared SessionStore, under keys such as
 * "markButtons", "layoutCodes", the help-message flags and the token values. onCreate must set the
 * SessionStore context, inflate the layout and set `context` before initUI, the drawer setup or
 * any task that reads them. Background work goes through AsyncTasks and TaskCallback helpers,
 * which share one progress dialog and one static blur overlay, and the balance is re-fetched on
 * every resume, refreshing the access token and retrying once if the server reports it inactive.
 */
package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import adapter.MainPagerAdapter;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.broadcastreceiver.MyAndroidFirebaseInstanceIdService;
import com.lantatix.mobilemancard.services.TokenStore;
import com.lantatix.mobilemancard.services.UpdateService;
import com.lantatix.mobilemancard.ui.aio.AIOStreamActivity;
import com.lantatix.mobilemancard.ui.festival.FestivalActivity;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditAmountActivity;
import com.lantatix.mobilemancard.ui.main_page.RightFragmentDrawer;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationInboxActivity;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationScreenActivity;
import com.lantatix.mobilemancard.ui.p2p.P2PActivity;
import com.lantatix.mobilemancard.ui.p2p.P2PConfirmActivity;
import com.lantatix.mobilemancard.ui.payment.QRScanActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import common.SessionStore;
import x3.ErrorHandler;
import common.AppUtils;
import com.lantatix.mobilemancard.config.MessageScreen;
import helper.ServerPortTester;
import com.lantatix.mobilemancard.messagescreen.Tooltip;


import com.lantatix.mobilemancard.core.Inbox;

import com.lantatix.mobilemancard.datatypes.ServicesDataItem;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import helpers.ScreenTracker;
import a6.TaskCallback;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;

/**
 * Handles every click for the screen and listens to the right drawer; many fields are public so
 * the nested tasks and other helpers can reach them.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, RightFragmentDrawer.FragmentDrawerListener
{
    /**
     * Set to this activity in onCreate; the nested tasks and the helpers built in their field
     * initializers read it, so none of them may be constructed before onCreate has run.
     */
    public Context context;

	public Typeface regularTypeface;
	public Typeface boldTypeface;

	public ImageView logoImage;
	public CircleIndicator pageIndicator;
	public ViewPager viewPager;
	public static Activity activity;
	/**
	 * Service codes split from the comma-separated "layoutCodes" value in onCreate; its size
	 * drives the page count when the layout-id mode is on.
	 */
	public List<Object> layoutId = new ArrayList<>();
	public EditText serverEditText;
	public EditText portEditText;
	public ServerPortTester serverPortTester;
	public CustomProgressDialog progressDialog;
	public DrawerLayout drawerLayout;
	public RightFragmentDrawer rightDrawerFragment;
	public Button menuButton;
	public LinearLayout drawerOpenLayout;
	public LinearLayout aioLayout;
	public Button kipodTvButton;
	public TextView paypodTextView;
	public TextView titleText;
	public TextView subtitleText;
	public TextView amountText;
	public Button creditButton;
	public ImageView leftIcon;
	public ImageView middleIcon;
	public ImageView rightIcon;
	/**
	 * The three item levels produced by buildPages, which clears them before each parse so that
	 * repeated builds never pile up duplicates.
	 */
	public ArrayList<ServicesDataItem> firstPageItems = new ArrayList<>();
	public ArrayList<ServicesDataItem> secondPageItems = new ArrayList<>();
	public ArrayList<ServicesDataItem> thirdPageItems = new ArrayList<>();
	/**
	 * Raw server list taken from the "result" extra; buildPages skips its first three entries
	 * before parsing items.
	 */
	public List<String> resultList = new ArrayList<>();
	public SessionStore dataManager = SessionStore.getInstance();
	/**
	 * Number of pager pages, computed as ceil(items / 9), so 10 items give 2 pages.
	 */
	public int pageCount = 0;
	/**
	 * True while the pager is built from layoutId (the marked services) rather than from every
	 * first-level item.
	 */
	public boolean usesLayoutIds = false;
	public LinearLayout p2pLayout;
	public LinearLayout qrLayout;
	public LinearLayout increaseCreditLayout;
	public LinearLayout comingSoonLayout;
	/**
	 * Static so it can be shown before another activity is launched and hidden again by the error
	 * helpers; it belongs to whichever MainActivity instance last ran initUI.
	 */
	public static RealtimeBlurView transparentLayout;
	public LinearLayout secondLayout;
	public LinearLayout lastLayout;
	public RelativeLayout festivalLayout;
	public LinearLayout balanceContainer;
	public CircularProgressIndicator loadingIndicator;
	public File appDataDir;
	public File tokenDir;
	public File tokenFile;
	public TextView balanceText;
	public TextView walletText;
	public TextView creditText;
	public TextView txtMarkText;
	public TextView dateText;
	public TextView timeText;
	public TextView infoText;
    /**
     * Arms the double-press exit in onBackPressed and is cleared again 3000 ms later.
     */
    public boolean backPressedOnce = false;
    /**
     * Set when a credit fetch fails with an inactive token, so RefreshTokenTask knows to start a
     * new CreditTask once it has stored fresh tokens.
     */
    public boolean tokenRefreshPending = false;
    /**
     * Set when the credit response reports "version_is_not_valid".
     */
    public boolean forceUpdateRequired = false;
	public Button extraButton;
	public LinearLayout helpOverlay;


	/**
	 * Static bridge that stores a messaging token through a given activity's token file.
	 */
	public static void storeTokenFromActivity(MainActivity activity, String token) {
		activity.writeTokenFile(token);
	}

	/**
	 * Rotates by `orientation` degrees and returns a new bitmap; the input is recycled, so callers
	 * must use only the returned one. A 400x300 image rotated by 90 comes back as 300x400.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

		Matrix matrix = new Matrix();
		matrix.postRotate(orientation);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		// Recycling frees the source pixels right away; any further use of `bitmap` after this
		// point would fail.
		bitmap.recycle();
		return rotated;

	}

	/**
	 * Fetches the messaging token asynchronously and writes it to the token file through
	 * writeTokenFile.
	 */
	public void getFirebaseMessagingToken() {
		// The listener is tied to the static activity, so Play services drops it if that activity
		// stops before the task finishes.
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(MainActivity.activity, new OnCompleteListener<String>() {
			@Override
			public void onComplete(@NonNull Task<String> task) {
				// isComplete is also true for failed tasks; in that case getResult throws, and the
				// catch only logs the error.
				if (task.isComplete()) {
					String str = null;
					try {
						str = task.getResult();
						MainActivity.storeTokenFromActivity(MainActivity.this, str);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("OniPod", e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Looks up and styles every view the screen uses; it needs setContentView and `context` to be
	 * set first, because every drawable and typeface call reads `this.context`.
	 */
	public void initUI() {

		regularTypeface = AppUtils.getTypeface(this.context, Typeface.NORMAL);
		boldTypeface = AppUtils.getTypeface(this.context, Typeface.BOLD);

		logoImage = findViewById(R.id.imageView);
		logoImage.setBackground(ContextCompat.getDrawable(this.context, R.drawable.app_icon));

		// The server field shows the stored "server" value, and input is limited to 3 characters.
		serverEditText = findViewById(R.id.server_edit_text);
		serverEditText.setText(dataManager.getValue("server"));
		serverEditText.setTypeface(regularTypeface);
		serverEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

		// When the layout hides this field, the stored "server" value is cleared so a stale value
		// is not carried over; the port field below follows the same rule with a 6-character
		// limit.
		if (serverEditText.getVisibility() == View.GONE)
			dataManager.setValue("server", "");

		portEditText = findViewById(R.id.port_edit_text);
		portEditText.setText(dataManager.getValue("port"));
		portEditText.setTypeface(regularTypeface);
		portEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

		if (portEditText.getVisibility() == View.GONE)
			dataManager.setValue("port", "");

		drawerLayout = findViewById(R.id.drawer_layout);
		kipodTvButton = findViewById(R.id.kipodtv_button);
		menuButton = findViewById(R.id.menu_button);
		kipodTvButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.ic_logo_kipod_tv));
		menuButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.ic_menu));

		paypodTextView = findViewById(R.id.paypod_tv_text_view);
		paypodTextView.setText(dataManager.getValue("paypod_tv"));
		paypodTextView.setTypeface(regularTypeface);

		titleText = findViewById(R.id.title_balance_text_view);
		titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this.context, R.drawable.ic_bank_card), null);
		titleText.setTypeface(regularTypeface);

		subtitleText = findViewById(R.id.subtitle_balance_text_view);
		subtitleText.setTypeface(boldTypeface);

		amountText = findViewById(R.id.credit_text_view);
		amountText.setTypeface(regularTypeface);

		creditButton = findViewById(R.id.update_credit_button);
		creditButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.ic_update));

		balanceContainer = findViewById(R.id.balance_container);
		loadingIndicator = findViewById(R.id.credit_loading_indicator);
		balanceText = findViewById(R.id.balance_text_view);
		walletText = findViewById(R.id.wallet_text_view);
		creditText = findViewById(R.id.credit_text);
		balanceText.setTypeface(boldTypeface);
		walletText.setTypeface(boldTypeface);
		creditText.setTypeface(boldTypeface);

		leftIcon = findViewById(R.id.left_icon);
		middleIcon = findViewById(R.id.middle_icon);
		rightIcon = findViewById(R.id.right_icon);
		leftIcon.setBackground(ContextCompat.getDrawable(this.context, R.drawable.aio_icon));
		middleIcon.setBackground(ContextCompat.getDrawable(this.context, R.drawable.ic_p2p));
		rightIcon.setBackground(ContextCompat.getDrawable(this.context, R.drawable.ic_qr_scan));

		drawerOpenLayout = findViewById(R.id.drawer_open_layout);
		aioLayout = findViewById(R.id.aio_layout);
		p2pLayout = findViewById(R.id.p2p_layout);
		qrLayout = findViewById(R.id.qr_layout);
		increaseCreditLayout = findViewById(R.id.increase_credit_layout);
		festivalLayout = findViewById(R.id.festival_layout);
		comingSoonLayout = findViewById(R.id.coming_soon_layout);
		secondLayout = findViewById(R.id.second_layout);
		lastLayout = findViewById(R.id.last_layout);
		txtMarkText = findViewById(R.id.txt_mark_text_view);
		txtMarkText.setTypeface(regularTypeface);
		txtMarkText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this.context, R.drawable.ic_add), null);
		infoText = findViewById(R.id.info_text_view);
		infoText.setTypeface(regularTypeface);
		infoText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this.context, R.drawable.ic_info), null);
		dateText = findViewById(R.id.txt_date_field);
		timeText = findViewById(R.id.txt_time_field);
		dateText.setTypeface(regularTypeface);
		timeText.setTypeface(regularTypeface);

		extraButton = findViewById(R.id.extra_button);
		extraButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.ic_security));
		viewPager = findViewById(R.id.main_view_pager);
		pageIndicator = findViewById(R.id.page_indicator);
		helpOverlay = findViewById(R.id.help_overlay);
		// Assigns the static blur overlay from this screen's layout; transparentLayout must not be
		// used before this call.
		transparentLayout = findViewById(R.id.temp_layout);
	}

	/**
	 * Its length acts as the layout-id mode switch: empty means off, and any other length means
	 * on, sized by updatePageCount.
	 */
	public RelativeLayout[] tmpRelativeLayout = new RelativeLayout[0];

    /**
     * Shows, at most once, a push message that arrived while the app was in the background, using
     * static fields filled in by the messaging service.
     */
    public final void showBackgroundNotification() {
        if (MyAndroidFirebaseInstanceIdService.backgroundNotification) {

            // expireTime holds seconds and is compared with the current time in milliseconds, so
            // "100" becomes 100000 ms; an expired message is skipped, and its flag stays set.
            if (new Date().getTime() <= Long.parseLong(MyAndroidFirebaseInstanceIdService.expireTime) * 1000L) {
                // A link counts only when the URL has more than 5 characters; anything shorter is
                // treated as no link.
                boolean hasLink = MyAndroidFirebaseInstanceIdService.url != null
                        && !MyAndroidFirebaseInstanceIdService.url.equals(null)
                        && MyAndroidFirebaseInstanceIdService.url.length() > 5;
                // Saves the message to the inbox with its title and body joined by a newline, the
                // expiry kept in seconds, and 1 as the last argument.
                Inbox.SaveData(
                        MyAndroidFirebaseInstanceIdService.title + "\n" + MyAndroidFirebaseInstanceIdService.body,
                        MyAndroidFirebaseInstanceIdService.url,
                        MyAndroidFirebaseInstanceIdService.imageURL,
                        Long.parseLong(MyAndroidFirebaseInstanceIdService.expireTime), 1
                );

                // FLAG_ACTIVITY_NEW_TASK is set because the intent is built from the application
                // context.
                Intent notificationIntent = new Intent(getApplicationContext(), NotificationScreenActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                notificationIntent.putExtra("msg", MyAndroidFirebaseInstanceIdService.title + "\n\n\n" + MyAndroidFirebaseInstanceIdService.body);
                notificationIntent.putExtra("HasLink", hasLink ? "yes" : "no");
                notificationIntent.putExtra("isOnline", MyAndroidFirebaseInstanceIdService.isOnline);
                notificationIntent.putExtra("imageURL", MyAndroidFirebaseInstanceIdService.imageURL);

                // When a link is present, the notification screen receives a ready-made
                // ACTION_VIEW intent as EXTRA_INTENT, so it can open the URL.
                if (hasLink) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(MyAndroidFirebaseInstanceIdService.url));
                    notificationIntent.putExtra(Intent.EXTRA_INTENT, browserIntent);
                }

                NotificationInboxActivity.isAppInForeground = true;
                // Clearing the flag before startActivity stops the next onResume from showing the
                // same message again.
                MyAndroidFirebaseInstanceIdService.backgroundNotification = false;
                startActivity(notificationIntent);
            }
        }
    }





	/**
	 * Creates the token directory and an empty token file under the fixed app data path when they
	 * are missing; any exception is swallowed, so the file may still not exist afterwards.
	 */
	public final void ensureTokenFile() {
		try {
			// mkdir creates one level only, so every parent directory must already exist.
			appDataDir = new File("/data/data/com.lantatix.mobilemancard");
			if (!appDataDir.exists())
				appDataDir.mkdir();
			tokenDir = new File(appDataDir, "/tokenFileDir");
			if (!tokenDir.exists())
				tokenDir.mkdir();
			tokenFile = new File(tokenDir, "/tokenFile.cfg");
			if (!tokenFile.exists())
				tokenFile.createNewFile();
		} catch (Exception ignored) {
		}
	}


	/**
	 * Reads the service list from the extras, links page changes to the dot indicator, then builds
	 * the pages.
	 */
	public void handleIntentExtras(Bundle bundle) {
		// getStringArrayList returns null when the key is missing; buildPages would then throw
		// inside its own try block and leave the pager without an adapter.
		resultList = bundle.getStringArrayList("result");

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				pageIndicator.animatePageSelected(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		buildPages(resultList);
	}

	/**
	 * Flips the layout-id mode. If it is on, it switches off and counts pages from every
	 * first-level item; if it is off and ids exist, it switches on.
	 */
	public void updatePageCount() {
		if (tmpRelativeLayout.length > 0) {
			double dPageCount = (double) firstPageItems.size() / 9;
			pageCount = (int) Math.ceil(dPageCount);
			usesLayoutIds = false;
			tmpRelativeLayout = new RelativeLayout[0];
		} else if (tmpRelativeLayout.length == 0 && layoutId.size() > 0) {
			// In layout-id mode, 7 ids give ceil(7/9) = 1 page; 7 % 3 = 1, so 2 padding slots are
			// added and the array holds 9, a whole number of rows of three.
			double dPageCount = (double) layoutId.size() / 9;
			pageCount = (int) Math.ceil(dPageCount);
			int remainder = layoutId.size() % 3;
			if (remainder > 0)
				remainder = 3 - remainder;
			tmpRelativeLayout = new RelativeLayout[layoutId.size() + remainder];
			usesLayoutIds = true;
		}
	}

	/**
	 * Handles three request codes: 100 for a picked user picture, 0 for returning to registration,
	 * and 1 for the rating prompt.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

			// A picture result must carry both "takePicture" and "pictureURI"; a missing
			// "takePicture" throws on the equals call below.
			String takePicture = data.getStringExtra("takePicture");
			String pictureURI = data.getStringExtra("pictureURI");

			if (takePicture.equals("camera")) {

				// Camera pictures are shrunk in place to fit 200x200, and the original path is
				// kept as the picture path.
				resizeImage(pictureURI, 200, 200);
				dataManager.setValue("userPicturePath", pictureURI);


			} else if (takePicture.equals("gallery")) {

				try {
					Uri mImageCaptureUri = Uri.parse(pictureURI);
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// Gallery images are re-encoded as JPEG at quality 40 and written to
					// userPicture.jpg in the app's external pictures folder; that copy becomes the
					// picture path.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
					byte[] bitmapData = stream.toByteArray();
					File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
							"userPicture.jpg");
					file.createNewFile();
					// write the bytes in file
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bitmapData);
					fos.close();

					dataManager.setValue("userPicturePath", file.getPath());
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else {

				// Any other source is stored exactly as given.
				dataManager.setValue("userPicturePath", pictureURI);

			}

			// Refreshes the drawer avatar from whatever path was just stored; if the gallery copy
			// failed, this is the previous value.
			rightDrawerFragment.setUserPicture(dataManager.getValue("userPicturePath"));

		} else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// Marks the user as not logged in and replaces this screen with registration, so back
			// does not return here.
			dataManager.setValue("haveBeenLoggedInBefore", "false");

			Intent intent = new Intent(context, RegisterActivity.class);
			startActivity(intent);
			finish();

		} else if (requestCode == 1) {
			// Both static flags are cleared so neither other screen shows the rating prompt again
			// in this session.
			P2PConfirmActivity.showBazar = false;
			PaymentActivity.showBazar = false;
			if (resultCode == Activity.RESULT_OK) {

				// Opens the app's details page in an external store app, restricted to that
				// store's package.
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setData(Uri.parse("bazaar://details?id=com.lantatix.mobilemancard"));
				intent.setPackage("com.farsitel.bazaar");

				startActivity(intent);
				dataManager.setValue("commentNow", "true");
				dataManager.setValue("commentLater", "false");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				dataManager.setValue("commentNow", "true");
				dataManager.setValue("commentLater", "true");
				// Dismissing sets "commentLater"; the counter returns to "0" once it has reached 5
				// or more, so the prompt cycle starts over.
				if (Integer.parseInt(dataManager.getValue("commentedCounter")) >= 5)
					dataManager.setValue("commentedCounter", "0");
			}
		}

	}

	/**
	 * Back first closes an open right drawer; otherwise it needs two presses within 3 seconds to
	 * leave, and the first press only shows a toast.
	 */
	@Override
	public void onBackPressed() {
		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT))
			drawerLayout.closeDrawer(Gravity.RIGHT);
        else {
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                backPressedOnce = true;

                AppUtils.showToast(this, getString(R.string.press_back_button));

                // After 3000 ms the flag resets, so a later single press only shows the toast
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 3000);
            }
        }
	}

	/**
	 * One handler serves every registered view; while the help overlay is visible it only shows
	 * first-run tooltips and blocks every normal action.
	 */
	@Override
	public void onClick(View v) {
        if (helpOverlay.getVisibility() == View.VISIBLE) {
            // Each help branch fires only for its own view and only when its stored flag is not
            // "true"; it then sets the flag, so each tooltip appears once.
            if (!dataManager.getValue("showKipodTVHelpMessageFirsTime").equals("true") && v.getId() == kipodTvButton.getId()) {
                Tooltip.showHelpMessageUsingTooltip(
                        context,
                        kipodTvButton,
                        "پخش برنامه‌های جذاب تلویزیون اینترنتی",
                        Gravity.BOTTOM);
                dataManager.setValue("showKipodTVHelpMessageFirsTime", "true");
            } else if (!dataManager.getValue("showMenuHelpMessageFirsTime").equals("true") && v.getId() == menuButton.getId()) {
                Tooltip.showHelpMessageUsingTooltip(
                        context,
                        menuButton,
                        "خدماتی مانند گزارش‌ها، پروفایل، انتقال به حساب بانکی و ... در این قسمت قرار دارد.",
                        Gravity.BOTTOM);
                dataManager.setValue("showMenuHelpMessageFirsTime", "true");
            } else if (!dataManager.getValue("showSecondLayoutHelpMessageFirsTime").equals("true") && v.getId() == secondLayout.getId()) {
                Tooltip.showHelpMessageUsingTooltip(
                        context,
                        secondLayout,
                        "در این قسمت می‌توانید عملیات مالی مربوط به کیف پول الکترونیک خود را مدیریت کنید.",
                        Gravity.BOTTOM);
                dataManager.setValue("showSecondLayoutHelpMessageFirsTime", "true");
            } else if (!dataManager.getValue("showMainLayoutHelpMessageFirsTime").equals("true") && v.getId() == viewPager.getId()) {
                Tooltip.showHelpMessageUsingTooltip(
                        context,
                        viewPager,
                        "در این قسمت خدمات و امکانات ارائه شده در پِی‌پاد را مشاهده می کنید. با کشیدن صفحه نمایش به سمت چپ و راست از خدمات بیشتری بهره‌مند شوید.",
                        Gravity.TOP);
                dataManager.setValue("showMainLayoutHelpMessageFirsTime", "true");
            } else if (!dataManager.getValue("showMarkTextHelpMessageFirsTime").equals("true") && v.getId() == txtMarkText.getId()) {
                Tooltip.showHelpMessageUsingTooltip(
                        context,
                        txtMarkText,
                        "با استفاده از این ویژگی خدمات پرکاربرد خود را انتخاب و جهت استفاده‌های بعد فیلتر کنید.",
                        Gravity.TOP);
                dataManager.setValue("showMarkTextHelpMessageFirsTime", "true");
            } else if (!dataManager.getValue("showLastLayoutHelpMessageFirsTime").equals("true") && v.getId() == lastLayout.getId()) {
                Tooltip.showHelpMessageUsingTooltip(
                        context,
                        lastLayout,
                        "جهت اطلاع از زمان جشنواره‌ها و جوایز پِی‌پاد به این قسمت مراجعه کنید.",
                        Gravity.TOP);
                dataManager.setValue("showLastLayoutHelpMessageFirsTime", "true");
            }
            // Returning here keeps a tap on the overlay from also starting the view's normal
            // action.
            return;
        }


		switch (v.getId()) {
			// Re-fetches the balance, the same way onResume does.
			case R.id.update_credit_button:
				new CreditTask().execute();
				break;
			// The TV button and the tile both request a stream URL through AioUrlTask.
			case R.id.kipodtv_button:
			case R.id.aio_layout:
				new AioUrlTask().execute();
				break;
			case R.id.drawer_open_layout:
			case R.id.menu_button:
				if (drawerLayout != null) {
					drawerLayout.openDrawer(Gravity.RIGHT);
					// Fonts in the drawer are reapplied every time it opens.
					rightDrawerFragment.changeFont(rightDrawerFragment.layout);
				}
				break;
			case R.id.p2p_layout:
				// The blur overlay is shown before each launch and stays up until some later code
				// hides it; the error helpers hide it on failures.
				transparentLayout.setVisibility(View.VISIBLE);
				AppUtils.metrixEvent("rhmpd", "", "");
				startActivity(new Intent(this, P2PActivity.class));
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
				break;
			case R.id.qr_layout:
				transparentLayout.setVisibility(View.VISIBLE);
				AppUtils.metrixEvent("iuybf", "", "");
				Intent intent = new Intent(context, QRScanActivity.class);
				intent.putExtra("originActivity", "MainActivity");
				startActivity(intent);
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
				break;
			case R.id.increase_credit_layout:
				transparentLayout.setVisibility(View.VISIBLE);
				AppUtils.metrixEvent("wrcyl", "", "");
				startActivity(new Intent(context, IncreaseCreditAmountActivity.class));
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
				break;
			case R.id.festival_layout:
				new FestivalTask().execute();
				break;
			case R.id.coming_soon_layout:
				AppUtils.showToast(context, "این سرویس به زودی اضافه خواهد شد.");
				break;
			// Toggles between all services and only the marked ones, saving the new mode in
			// "markButtons" before rebuilding the pages.
			case R.id.txt_mark_text_view:
				if (layoutId.size() > 0) {
					// The stored value is the opposite of the current mode, because
					// updatePageCount flips the mode right after this.
					if (tmpRelativeLayout.length > 0) {
						dataManager.setValue("markButtons", "false");
					} else if (tmpRelativeLayout.length == 0 && layoutId.size() > 0) {
						dataManager.setValue("markButtons", "true");
					}
					updatePageCount();
					buildPages(resultList);
				} else if (layoutId.size() == 0 && dataManager.getValue("markButtons").equals("true")) {
					// With no ids left but the mode still on, the only allowed step is switching
					// back to all services.
					if (tmpRelativeLayout.length > 0) {
						dataManager.setValue("markButtons", "false");
						updatePageCount();
						buildPages(resultList);
					}
				} else {
					// No ids and the mode off: a toast is shown, and nothing changes.
					AppUtils.showToast(context, "هیچ سرویسی انتخاب نشده است.");
				}
				break;
			default:
				// Do Nothing
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		this.getApplicationContext();
		// The application context is used so the store does not hold on to this activity.
		dataManager.setContext(this.getApplicationContext());
		// The SessionStore context is set before super.onCreate, so its stored values are available
		// to everything that follows.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		// Static reference used by the messaging-token listener and by the AIO error handler.
		activity = this;


		context = this;

		// Starts the server/port tester right away, before the rest of the UI is set up.
		serverPortTester = new ServerPortTester(this);
		serverPortTester.start();

		initUI();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// The drawer fragment comes from the layout and is wired to the drawer and toolbar before
		// it is used for gifts, pictures or names.
		rightDrawerFragment = (RightFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.right_fragment_navigation_drawer);
		rightDrawerFragment.setUp(R.id.right_fragment_navigation_drawer, drawerLayout, toolbar);
		rightDrawerFragment.setDrawerListener(this);

		// Restores the marked service codes; if mark mode was saved as on, the mode is switched on
		// before the pages are built, so the first build already uses the layout-id count.
		if (!dataManager.getValue("layoutCodes").equals("")) {
			String[] list = dataManager.getValue("layoutCodes").split(",");
			for (int index = 0; index < list.length; index++) {
				layoutId.add(list[index]);
			}

			if (dataManager.getValue("markButtons").equals("true"))
				updatePageCount();
		}

		// Pages are built only when the launching intent carried extras.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			handleIntentExtras(bundle);
		}

		rightDrawerFragment.getGiftList();

		// Each touch on the overlay moves the help tour one step in a fixed order: menu, wallet
		// area, pager, mark text, then the last tile. Each performClick reaches onClick, which
		// shows the tooltip and sets that step's flag.
		helpOverlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!dataManager.getValue("showMenuHelpMessageFirsTime").equals("true"))
					menuButton.performClick();
				else if (!dataManager.getValue("showSecondLayoutHelpMessageFirsTime").equals("true"))
					secondLayout.performClick();
				else if (!dataManager.getValue("showMainLayoutHelpMessageFirsTime").equals("true"))
					viewPager.performClick();
				else if (!dataManager.getValue("showMarkTextHelpMessageFirsTime").equals("true"))
					txtMarkText.performClick();
				else if (!dataManager.getValue("showLastLayoutHelpMessageFirsTime").equals("true"))
					lastLayout.performClick();
				else if (!dataManager.getValue("showHelpMessageFirsTime").equals("true")) {
					// With every step done, the overlay is hidden after 500 ms and the tour is
					// recorded as finished.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dataManager.setValue("showHelpMessageFirsTime", "true");
							helpOverlay.setVisibility(View.GONE);
						}
					}, 500);
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});

		// Every clickable view routes to onClick; the pager and secondLayout are registered only
		// so they can get help tooltips.
		creditButton.setOnClickListener(this);
		drawerOpenLayout.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		aioLayout.setOnClickListener(this);
		kipodTvButton.setOnClickListener(this);
		p2pLayout.setOnClickListener(this);
		qrLayout.setOnClickListener(this);
		increaseCreditLayout.setOnClickListener(this);
		txtMarkText.setOnClickListener(this);
		festivalLayout.setOnClickListener(this);
		comingSoonLayout.setOnClickListener(this);
		secondLayout.setOnClickListener(this);
		viewPager.setOnClickListener(this);
		lastLayout.setOnClickListener(this);

		TokenStore tokenStore = new TokenStore();
		// A token is requested only when the stored token reads back empty.
		if (tokenStore.readFromTokenFile().equals("")) {
			getFirebaseMessagingToken();
		}

		// Loads the profile for the drawer and starts the update service, which onDestroy stops
		// again.
		new UserProfileTask().execute();
		startService(new Intent(context, UpdateService.class));

        // Shows the help overlay while either tour flag is unset, and clicks the TV button to show
        // the first tooltip.
        if (!dataManager.getValue("showHelpMessageFirsTime").equals("true") ||
                !dataManager.getValue("showKipodTVHelpMessageFirsTime").equals("true")) {
            helpOverlay.setVisibility(View.VISIBLE);
            kipodTvButton.performClick();
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-fetches the balance and checks for a pending background notification.
		new CreditTask().execute();
		showBackgroundNotification();
		// Clears the saved filter values (date range, transaction number, list state), so the
		// screens that read them start without filters.
		dataManager.setValue("dateFrom", "");
		dataManager.setValue("dateTo", "");
		dataManager.setValue("transactionNum", "");
		dataManager.setValue("listState", "");
		// Re-applies a saved user picture, which may have changed on another screen.
		if (!dataManager.getValue("userPicturePath").equals("")) {
			rightDrawerFragment.setUserPicture(dataManager.getValue("userPicturePath"));
		}
		new ScreenTracker(context).track("MainActivity");
	}


    @Override
    public void onDrawerItemSelected(View view, int position) {

    }

	/**
	 * Fetches festival data for the stored phone number and opens the festival screen or shows the
	 * result message.
	 */
	public class FestivalTask extends AsyncTask<Void, Void, Void> {
		public List<String> festivalResult = new ArrayList<>();

		@Override
		public void onPreExecute() {
			try {
				// Creates the shared dialog only when none is showing, so overlapping tasks reuse
				// a single one.
				if (progressDialog == null) {

					progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					progressDialog.show();
				}
			} catch (Exception ignored) {
			}
		}

		@Override
		public Void doInBackground(Void... voids) {
			// Runs the network call off the main thread; a null result is reported as a connection
			// error.
			festivalResult = dataManager.festival(dataManager.getValue("cellphoneNumber"));
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			try {
				if (festivalResult == null) {
					showConnectionError();
					return;
				}
				// Lists with at least 3 entries are treated as responses: entry 1 is an error flag
				// and entry 2 a message.
				if (festivalResult.size() >= 3) {

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					if (!Boolean.parseBoolean(festivalResult.get(1))) {

						// A successful response with exactly 3 entries only has a message to show;
						// a longer one is passed whole to FestivalActivity.
						if (festivalResult.size() == 3) {
							AppUtils.showToast(context, festivalResult.get(2));
						} else {
							transparentLayout.setVisibility(View.VISIBLE);
							Intent intent = new Intent(context, FestivalActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("result", (ArrayList<String>) festivalResult);
							intent.putExtras(bundle);
							startActivity(intent);
							overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
						}
					} else {
						// An error flag of true opens the error screen with the server message in
						// entry 2.
						transparentLayout.setVisibility(View.VISIBLE);
						MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
								"unsuccessful", "", getString(com.lantatix.mobilemancard.R.string.error),
								festivalResult.get(2));
						overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
					}
				} else {
					// Lists shorter than 3 entries, and any exception while handling the result,
					// end in the connection error, which also dismisses the dialog.
					showConnectionError();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showConnectionError();
			}


		}
	}

	/**
	 * Gets the stream URL for the stored phone number and opens the stream screen with it.
	 */
	public class AioUrlTask extends AsyncTask<Intent, Void, Void> {
		public List<String> aioResult = new ArrayList<>();

		@Override
		public void onPreExecute() {
			try {
				if (progressDialog == null) {

					progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
					progressDialog.show();
				}
			} catch (Exception ignored) {

			}
		}

		@Override
		public Void doInBackground(Intent... params) {
			aioResult = dataManager.getAIOURL(dataManager.getValue("cellphoneNumber"));
			return null;
		}

		@Override
		public void onPostExecute(Void result) {

			try {
				// A null result throws here, and the catch turns that into the generic request
				// error.
				if (aioResult.size() > 0) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (!Boolean.parseBoolean(aioResult.get(1))) {
						// On success, entry 3 holds the URL; it is stored under "url", where the
						// stream activity is expected to read it.
						String aioUrl = aioResult.get(3);
						dataManager.setValue("url", aioUrl);
						context.startActivity(new Intent(context, AIOStreamActivity.class));

					} else {

						transparentLayout.setVisibility(View.VISIBLE);
						// ErrorHandler gets the first chance to handle the response; the generic
						// error screen appears only when it returns false.
						if (!ErrorHandler.ShowErrorMessage(activity, context, aioResult)) {
							MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
									"unsuccessful", "", context.getString(com.lantatix.mobilemancard.R.string.error),
									aioResult.get(2));
							overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
						}
					}
				} else {
					showRequestError();
				}

			} catch (Exception e) {
				e.printStackTrace();
				showRequestError();
			}

		}
	}

	@Override
	public void onDestroy() {
		Log.d("OniPod", "************ stop update service ************");
		// Stops the update service that onCreate started.
		stopService(new Intent(context, UpdateService.class));
		super.onDestroy();

	}

	/**
	 * Swaps the stored refresh token for new tokens and retries the credit fetch when that fetch
	 * was waiting on it.
	 */
	public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {

		public List<String> refreshResult = new ArrayList<>();

		@Override
		public void onPreExecute() {

		}

		@Override
		public Void doInBackground(Intent... intents) {
			refreshResult = dataManager.getRefreshToken(
					dataManager.getValue("cellphoneNumber"),
					dataManager.getValueEncoded("refresh_token"));
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			try {
				// Response layout: entry 1 is "false" on success, with the access token at 3,
				// expires_in at 4 and the new refresh token at 6; both tokens are stored through
				// the encoded setter.
				if (refreshResult.get(1).equals("false")) {
					dataManager.setValueEncoded("access_token", refreshResult.get(3));
					dataManager.setValue("expires_in", refreshResult.get(4));
					dataManager.setValueEncoded("refresh_token", refreshResult.get(6));
					// tokenRefreshPending is not cleared here.
					if (tokenRefreshPending)
						new CreditTask().execute();
				} else if (refreshResult.get(0).equals("pod.invalid_grant")) {
					dataManager.setValue("haveBeenLoggedInBefore", "false");
					Intent intent = new Intent(context, RegisterActivity.class);
					startActivity(intent);
					finish();
					AppUtils.showToast(context, refreshResult.get(2));
				} else
					showConnectionError();
			} catch (Exception e) {
				e.printStackTrace();
				showConnectionError();
			}
		}
	}

    /**
     * Fetches the user profile through AsyncTaskHelper and fills the drawer's name and phone when
     * the call succeeds.
     */
    public class UserProfileTask implements TaskCallback<List<String>> {

		/**
		 * Both helpers are built from `context` when the task object is created, so it must be set
		 * by then.
		 */
		public AsyncTaskHelper profileTaskRunner = new AsyncTaskHelper(context);
		public CreditViewUpdater profileUiHelper = new CreditViewUpdater(context);


        public void execute() {
            profileTaskRunner.new UserProfileFetcher(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // Updates happen only when there are at least two entries and entry 1 parses as false;
            // anything else is ignored silently.
            if (result.size() > 1 && !Boolean.parseBoolean(result.get(1))) {
                profileUiHelper.updateGetUserProfileUI(result);
                // Name and phone come from the SessionStore values.
                rightDrawerFragment.txtName.setText(dataManager.getValue("firstName") + " " + dataManager.getValue("lastName"));
                rightDrawerFragment.txtPhoneNumber.setText(dataManager.getValue("cellphoneNumber"));
            }
        }
    }

	/**
	 * Fetches the balance, showing the spinner while waiting and refreshing the token first when
	 * needed.
	 */
	public class CreditTask implements TaskCallback<List<String>> {

		public AsyncTaskHelper creditTaskRunner = new AsyncTaskHelper(context);
		public CreditViewUpdater creditUiHelper = new CreditViewUpdater(context);

		public void execute() {
			// Hides the balance and shows the spinner until the result arrives; the
			// CreditViewUpdater handles the views after that.
			balanceContainer.setVisibility(View.INVISIBLE);
			loadingIndicator.setVisibility(View.VISIBLE);
			creditTaskRunner.new CreditFetcher(context, this).execute();
		}

		@Override
		public void onTaskComplete(List<String> result) {
			if (result.size() > 1) {

				// An inactive token starts a refresh instead of updating the UI, so the spinner
				// stays until the retried fetch finishes.
				if (result.get(0).equals("not_active_token")) {
					tokenRefreshPending = true;
					new RefreshTokenTask().execute();
				} else {


					// An invalid app version is recorded, and the result is still handed to the UI
					// updater.
					if (result.get(0).equals("version_is_not_valid")) {
						forceUpdateRequired = true;
					}

					// Results with one entry or fewer also go straight to the updater, in the else
					// branch below.
					creditUiHelper.updateGetCreditUI(result);
				}
			} else creditUiHelper.updateGetCreditUI(result);
		}
	}

	/**
	 * Shared failure path: hides the blur overlay, dismisses the shared dialog and sets it to null
	 * so the next task creates a new one, then shows a toast from a string resource.
	 */
	public void showConnectionError() {
		transparentLayout.setVisibility(View.GONE);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		AppUtils.showToast(context, getString(2131755338));
	}

	/**
	 * Same cleanup as showConnectionError, but with a fixed toast message.
	 */
	public void showRequestError() {
		transparentLayout.setVisibility(View.GONE);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		AppUtils.showToast(context, "خطایی رخ داده است.");
	}

	/**
	 * Shrinks the image at a file URI in place so it fits inside targetWidth x targetHeight with
	 * its aspect ratio kept, then overwrites it as a JPEG at quality 80.
	 */
	public void resizeImage(String urlImage, int targetWidth, int targetHeight) {
		// 1. Decode the image bounds only
		String partOfUrl = urlImage;
		Bitmap myBitmap = null;
		// The path is the text after the first "file:", so "file:/sdcard/a.jpg" gives
		// "/sdcard/a.jpg"; a string without "file:" throws here, outside the try block.
		String[] part = partOfUrl.split("file:");
		partOfUrl = part[1];
		FileOutputStream out = null;

		try {
			InputStream in = new FileInputStream(partOfUrl);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size, so no pixels are loaded into memory.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;
			// A 4000x3000 photo with a 200x200 target gives max(20, 15) = 20; BitmapFactory rounds
			// this down to 16, for about 250x187. A result of 0 or 1 decodes at full size.
			int factor = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);

			// 2. Read bitmap bytes into memory and resize simultaneously
			InputStream in2 = new FileInputStream(partOfUrl);
			BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
			scaleOptions.inSampleSize = factor;
			Bitmap scaledBitmap = BitmapFactory.decodeStream(in2, null, scaleOptions);
			in2.close();

			// CENTER fit uses a single scale for both axes, so 250x187 is scaled by 0.8 to about
			// 200x149.
			RectF rectSource = new RectF(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
			RectF rectTarget = new RectF(0, 0, targetWidth, targetHeight);
			float[] values = new float[9];
			Matrix m = new Matrix();
			m.setRectToRect(rectSource, rectTarget, Matrix.ScaleToFit.CENTER);
			// values[0] and values[4] are the x and y scale factors of the matrix.
			m.getValues(values);

			// resize the bitmap
			scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) (scaledBitmap.getWidth() * values[0]), (int) (scaledBitmap.getHeight() * values[4]), true);

			// FIX Exif Orientation
			scaledBitmap = fixExifOrientation(scaledBitmap);

			// create shape
			myBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap
					.getWidth(), scaledBitmap.getHeight(), null, true);

		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		try {
			// 3. Write to file System
			out = new FileOutputStream(partOfUrl);
			// On an IOException in the decode steps, the method returns before this point and the
			// file is left unchanged.
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rotates the bitmap to match the EXIF orientation read from image.jpg in the app's external
	 * pictures folder, not from the bitmap it is given.
	 */
	public final Bitmap fixExifOrientation(Bitmap bitmap) throws IOException {
		File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"image.jpg");
		ExifInterface exif = new ExifInterface(file.getPath());

		// Orientation defaults to 1 (normal) when the tag is missing.
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

		// EXIF 6, 8 and 3 map to 90, 270 and 180 degrees; any other value, mirrored ones included,
		// leaves the bitmap as it is.
		switch (orientation) {
			case 6:
				bitmap = rotateBitmap(bitmap, 90);
				break;
			case 8:
				bitmap = rotateBitmap(bitmap, 270);
				break;
			case 3:
				bitmap = rotateBitmap(bitmap, 180);
				break;
		}

		return bitmap;
	}

	/**
	 * Parses the flat service list into three item levels, then rebuilds the pager adapter, its
	 * offscreen limit and the indicator.
	 */
	public void buildPages(List<String> list) {
		try {
			List<String> temp1 = new ArrayList<>();
			List<String> temp2 = new ArrayList<>();
			List<String> temp3 = new ArrayList<>();
			// Both counts are read from field 11 of a 13-field record: childNumber for a parent
			// and grandChildId for a child.
			int childNumber;
			int grandChildId;
			boolean hasOnlineText;
			firstPageItems.clear();
			secondPageItems.clear();
			thirdPageItems.clear();

			// Items come in groups of 13 fields; children follow their parent, grandchildren use 10 fields
			for (int index = 3; index < list.size(); index++) {
				// Parsing starts at list index 3. A parent's fields map to ServicesDataItem in
				// this order: 0 to 8, then 10, 11, 12, with field 9 as the last argument.
				if (temp1.size() < 13) {
					temp1.add(list.get(index));
					if (temp1.size() == 13) {
						hasOnlineText = Boolean.parseBoolean(temp1.get(10));
						childNumber = Integer.parseInt(temp1.get(11));

						ServicesDataItem firstPageItem = new ServicesDataItem(
								temp1.get(0),
								Integer.parseInt(temp1.get(1)),
								temp1.get(2),
								temp1.get(3),
								temp1.get(4),
								temp1.get(5),
								Boolean.parseBoolean(temp1.get(6)),
								Boolean.parseBoolean(temp1.get(7)),
								temp1.get(8),
								hasOnlineText,
								childNumber,
								temp1.get(12),
								temp1.get(9)
						);
						firstPageItems.add(firstPageItem);

						// Children are read only when field 10 is true and the count is positive;
						// otherwise the next 13 entries are the next parent.
						if (hasOnlineText && childNumber > 0) {
							// Moves past the parent's last field. For a parent at 3..15 with 2
							// children, index becomes 16 and til becomes 16 + 26 = 42.
							index++;
							int til = index + childNumber * 13;
							for (; index < til; index++) {
								if (temp2.size() < 13) {
									temp2.add(list.get(index));
									if (temp2.size() == 13) {
										grandChildId = Integer.parseInt(temp2.get(11));
										hasOnlineText = Boolean.parseBoolean(temp2.get(10));

										ServicesDataItem secondPageItem = new ServicesDataItem(
												temp2.get(0),
												Integer.parseInt(temp2.get(1)),
												temp2.get(2),
												temp2.get(3),
												temp2.get(4),
												temp2.get(5),
												Boolean.parseBoolean(temp2.get(6)),
												Boolean.parseBoolean(temp2.get(7)),
												temp2.get(8),
												hasOnlineText,
												grandChildId,
												temp1.get(12),
												temp2.get(9)
										);
										secondPageItems.add(secondPageItem);

										// Children also take their parent's field 12 as their
										// second-to-last argument, which links the levels.
										if (hasOnlineText && grandChildId > 0) {
											index++;
											int jndex;
											// Grandchildren are 10-field records; each gets false
											// and 0 for its flag and count, and the child's and
											// parent's field 12 joined with "-" to link it.
											for (jndex = index; jndex < (index + grandChildId * 10); jndex++) {
												if (temp3.size() < 10) {
													temp3.add(list.get(jndex));
													if (temp3.size() == 10) {
														ServicesDataItem thirdPageItem = new ServicesDataItem(
																temp3.get(0),
																Integer.parseInt(temp3.get(1)),
																temp3.get(2),
																temp3.get(3),
																temp3.get(4),
																temp3.get(5),
																Boolean.parseBoolean(temp3.get(6)),
																Boolean.parseBoolean(temp3.get(7)),
																temp3.get(8),
																false,
																0,
																temp2.get(12) + "-" + temp1.get(12),
																temp3.get(9)
														);
														thirdPageItems.add(thirdPageItem);

														temp3.clear();
													}
												}
											}
											// Set one short of the next unread entry because the
											// enclosing loop increments index; a child at 16..28
											// with 1 grandchild reads 29..38 and resumes at 39.
											index = jndex - 1;
										}
										// The child range is extended by the grandchild fields
										// consumed, so til still marks the end of this parent's
										// block.
										til += grandChildId * 10;
										temp2.clear();
									}
								}
							}
							// Steps back one so the outer loop's increment lands on the first
							// field of the next parent, index 42 in the example above.
							index = index - 1;
						}
						temp1.clear();
					}
				}
			}
			// Counts pages from the marked ids in layout-id mode and from all first-level items
			// otherwise, nine per page.
			if (!usesLayoutIds) {
				double dPageCount = (double) firstPageItems.size() / 9;
				pageCount = (int) Math.ceil(dPageCount);
			} else {
				double dPageCount = (double) layoutId.size() / 9;
				pageCount = (int) Math.ceil(dPageCount);
			}
			viewPager.setAdapter(new MainPagerAdapter(activity, context, pageCount, usesLayoutIds, firstPageItems, secondPageItems, thirdPageItems));
			// The offscreen limit equals the page count, so every page stays built while the user
			// swipes.
			viewPager.setOffscreenPageLimit(pageCount);
			pageIndicator.createIndicators(pageCount, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the token file's contents with the given token; ensureTokenFile runs first so
	 * tokenFile is set.
	 */
	public final void writeTokenFile(String tokenVal) {
		try {
			ensureTokenFile();

			// A FileOutputStream opened without append truncates the file, so only the newest
			// token remains.
			FileOutputStream fIn = new FileOutputStream(tokenFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fIn);
			myOutWriter.write(tokenVal);
			myOutWriter.close();
			fIn.flush();
			fIn.close();
		} catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		}
	}
}
