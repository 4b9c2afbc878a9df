/*
 * Runs the wallet home screen. initUI binds the views, then the launch extras are read: slider
 * entries, update flags, notification data and a flat list of service fields. updateViewPager
 * turns that flat list into main-page, side-menu and special-page item lists, saves them to
 * SessionStore as JSON and feeds the main-page tiers to a three-column grid. Credit, survey
 * messages, inbox messages and configuration come from nested task classes and a Retrofit call,
 * whose callbacks update the shared view fields and open other screens. Before opening another
 * screen, most flows show the shared blur overlay transparentLayout. onCreate must call initUI
 * before anything touches a view, and isUpdateNeeded must be read before updateViewPager runs.
 */
package com.lantatix.mobilemancard.ui.main_page;

import a.DimensionUtils;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import helpers.ScreenTracker;
import a6.TaskCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import common.AppUtils;
import common.SessionStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.denzcoskun.imageslider.ImageSlider;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.broadcastreceiver.MyAndroidFirebaseInstanceIdService;
import com.lantatix.mobilemancard.core.DB;
import com.lantatix.mobilemancard.core.Inbox;
import com.lantatix.mobilemancard.datatypes.MsgDataItem;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.datatypes.message.MessageRequest;
import com.lantatix.mobilemancard.datatypes.message.MessageResponse;
import com.lantatix.mobilemancard.datatypes.message.OutputServiceModel;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.NewNotificationActivity;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.MainAdapter;
import com.lantatix.mobilemancard.model.message.MessageAdapter;
import com.lantatix.mobilemancard.services.api.RetrofitClient;
import com.lantatix.mobilemancard.services.data.slider.SlidersList;
import com.lantatix.mobilemancard.services.getConfigPojo;
import com.lantatix.mobilemancard.ui.aio.AIOStreamActivity;
import com.lantatix.mobilemancard.ui.gata.GataActivity;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditAmountActivity;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationInboxActivity;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationScreenActivity;
import com.lantatix.mobilemancard.ui.p2p.P2PActivity;
import com.lantatix.mobilemancard.ui.p2p.P2PConfirmActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.payment.qr.QRScanActivity;
import com.lantatix.mobilemancard.ui.register.CompleteProfileActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;
import com.lantatix.mobilemancard.ui.webview.WebViewActivity;
import com.lantatix.mobilemancard.ui.webview.WebViewClubActivity;
import com.lantatix.mobilemancard.ui.webview.WebViewDynamicActivity;
import com.lantatix.mobilemancard.util.RippleBackground;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fileshare.FileShareUtils;

import analytics.AnalyticsLogger;

import ir.beltetra.android.sdk.InTrackPush;
import ir.beltetra.android.sdk.InTrack;

import actions.ButtonActionHandler;

import sliderconstants.SliderScaleType;
import sliderinterfaces.SliderItemClickListener;
import slidermodels.SliderImageItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONObject;

import runnables.CarTaxAlertTask;

import showcase.ShowcaseBuilder;
import showcase.ShowcaseConfig;
import showcase.ShowcaseItem;
import showcase.ShowcaseTarget;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.core.content.ContextCompat;

import helper.ServerPortTester;
import serverport.ServerPortTypeToken;

/**
 * The activity is its own click listener, drawer listener, message-card callback for
 * MessageAdapter and overlay controller for MainAdapter, so it passes itself as `this` to each of
 * them.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, RightFragmentDrawer.FragmentDrawerListener, MessageAdapter.Clicks, MainAdapter.TransparentController {

    /**
     * Holds the SystemClock.elapsedRealtime value of the last accepted slider tap. A tap less than
     * 1000 ms after it is ignored.
     */
    private long mLastClickTime = 0;
    public Context context;
    /**
     * Static handle to the running instance, set in onCreate and set to null in onDestroy. Slider,
     * deep-link and error callbacks pass it on, so after destruction they get null instead of the
     * old screen.
     */
    public static Activity activity;

    /**
     * Although it is named viewPager, this is a RecyclerView. Each updateViewPager call gives it a
     * three-column GridLayoutManager and a new MainAdapter.
     */
    public RecyclerView viewPager;

    public RelativeLayout eyeLayout, festivalLayout, customerClubLayout;
    public ImageView imgNewVersion,
            imgEye, imgEyeSlash,
            imgCustomerClub,
            imgPayQR, imgIncreaseCredit,
            imgShowSheba, imgPayPodLogo,
            imgFestival, imgP2P, btnVoiceRecord;
    public TextView
            txtWalletCreditText, txtWalletCredit, txtWalletCreditFee,
            txtTransferCredit, txtPayQR,
            txtIncreaseCredit, txtMarkText, txtFestival, txtCustomerClub, txtKipodTV;

    public LinearLayout menuLayout, p2pLayout, payQRLayout, increaseCreditLayout, creditLayout, portLayout, showShebaLayout;
    public Button btnMenu, btnRefreshCredit;
    public DrawerLayout mDrawerLayout;
    /**
     * Blur overlay shown just before another screen opens. close, the error helpers and
     * MainAdapter (through transparentLayoutVisibility) hide it again. Because the field is
     * static, it holds the view of whichever instance ran initUI last.
     */
    public static RealtimeBlurView transparentLayout;
    /**
     * Its length is the marking-mode flag: zero means normal mode. In marking mode,
     * markButtonClickConfirm sizes it to the number of entries in layoutId, rounded up to a full
     * row of three.
     */
    public RelativeLayout[] tmpRelativeLayout = new RelativeLayout[0];
    /**
     * Items chosen for marking. Only its size is read here: it decides whether marking can be
     * switched on and how many pages marking mode spans.
     */
    public List<Object> layoutId = new ArrayList<Object>();
    public Typeface tf, tf_bold;
    public ImageSlider image_slider;

    public CircularProgressIndicator creditProgress, customerClubProgress, festivalProgress;

    public EditText serverEditText,portEditText;
    /**
     * Static so other screens can read the parsed side-menu tiers. Each updateViewPager call
     * clears all three and refills them from the sideMenu section. Each list is also saved under a
     * key with the same name as the field.
     */
    public static ArrayList<ServicesDataItem> sideMenuValues = new ArrayList<>();
    public static ArrayList<ServicesDataItem> sideMenuChildValues = new ArrayList<>();
    public static ArrayList<ServicesDataItem> sideMenuChildValues1 = new ArrayList<>();

    /**
     * Tiers parsed from the paypod section: top tiles, their children and their grandchildren.
     * MainAdapter receives all three, and they are appended to the special lists before saving.
     */
    public ArrayList<ServicesDataItem> mainPageValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> mainPageChildValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> mainPageChildValues1 = new ArrayList<>();
    public RightFragmentDrawer rightDrawerFragment;
    public RippleBackground rippleBackground;
    /**
     * Flat list of service field strings from the launch extras. updateViewPager skips indexes 0
     * to 2 and reads the rest in fixed-size blocks.
     */
    public List<String> result = new ArrayList<>();
    /**
     * Second flat list in the same layout as result. When it is non-empty, getSpecialMenu parses
     * it, so its items come first in the saved special lists.
     */
    public List<String> result2 = new ArrayList<>();
    public List<SlidersList> sliderValues = new ArrayList<>();

    /**
     * Tutorial targets in display order, each pairing a view with its description text.
     */
    private final List<ShowcaseItem> viewList = new ArrayList<>();

    public SessionStore preferences = SessionStore.instance;

    /**
     * Number of grid pages, set by markButtonClickConfirm as the item count divided by nine tiles
     * per page and rounded up.
     */
    public int pagesCount = 0;

    public boolean checkMarkButtons = false;

    public String expireTime;
    public String type, url, body, title, isOnline, imageURL, code, codeDeeplink;
    public String has_sound;
    /**
     * Data for the pop-up notification read by displayMessage. The empty-string and -1 defaults
     * apply only until the delayed displayMessage call overwrites them from the extras.
     */
    public String appNewVersion, appNewFeatures, notifTitle = "", notifBody = "", notifConfirmTitle = "", notifRejectTitle = "", notifConfirmDeepLink = "";
    public boolean isUpdateNeeded, notifHasConfirm, notifHasReject;
    public int notifDuration = -1;
    /**
     * Expiry in epoch milliseconds, compared directly with new Date().getTime().
     */
    public long notifExpireDate = -1;
    public String voiceJson = "";

    public ServicesDataItem servicesDataItem;

    public CustomProgressDialog progressDialog;
    /**
     * Set true on the first Back press and reset by a posted runnable 3000 ms later. A second
     * press inside that window exits the screen.
     */
    public boolean doubleBackToExitPressedOnce = false;
    /**
     * Set when the credit task reports that the app version is not valid.
     */
    public boolean forceUpdateRequired = false;

    /**
     * Makes the gift list load only on the first onResume of this instance.
     */
    public boolean firstTime = true;
    public ServerPortTester initServerPortTest;
    public int displayPortLayoutCounter = 0;
    /**
     * Credit shown when the balance is unmasked. The credit task fills it by truncating a decimal
     * string to an int.
     */
    public int creditAmount = 0;
    /**
     * Value passed to the sheba screen, taken from index 6 of the credit result.
     */
    public String digitalSheba = "";

    public Dialog surveyDialog;
    public MessageResponse survey;
    /**
     * Messages from the last survey reply. At logout it is rebuilt from the stored totals JSON so
     * that the per-message records can be removed.
     */
    public ArrayList<MessageResponse> messageList = new ArrayList<>();
    /**
     * Messages queued for the survey dialog: those with no stored record and those whose stored
     * record is not marked complete.
     */
    public ArrayList<MessageResponse> newMessageList = new ArrayList<>();
    public String keyId = "";
    public String metaData = "";
    public String actionId = "";
    /**
     * Availability flag copied from the festival_button entry. It stays true when no entry with
     * that code exists.
     */
    public boolean show = true;
    public ButtonActionHandler clickButtons = ButtonActionHandler.instance;

    /**
     * Items saved under the mainPage keys. getSpecialMenu fills them from result2, then
     * updateViewPager appends the main-page tiers after them.
     */
    public ArrayList<ServicesDataItem> specialPageValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> specialPageChildValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> specialPageChildValues1 = new ArrayList<>();

    /**
     * Tiers parsed from the newSideMenu section and saved under keys of the same names.
     */
    public ArrayList<ServicesDataItem> newSideMenuValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> newSideMenuChildValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> newSideMenuChildValues1 = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared store receives the application context rather than the activity, so the
        // context it keeps stays valid after this screen is destroyed.
        preferences.appContext = getApplicationContext();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // These handles must be set before initUI and the tasks below, because callbacks and the
        // deep-link handler read them.
        activity = MainActivity.this;
        context = MainActivity.this;
        // Registers this screen with the shared button handler, so actions it runs can call back
        // into the activity.
        clickButtons.caller = this;

        // Starts the server/port tester as soon as the screen is created, before any view is
        // bound.
        initServerPortTest = new ServerPortTester(this);
        initServerPortTest.start();

        // Must come before any view access: every view field used below, in getBundleExtra,
        // onResume and the tasks is assigned inside initUI, and calling them first would hit null
        // fields.
        initUI(); //Initial layouts of activity_main

        //** use a toolbar instead of an action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The drawer fragment is found by its container id. setUp links it to the DrawerLayout
        // found in initUI and to the toolbar, so the drawer can be opened from onClick.
        rightDrawerFragment = (RightFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.right_fragment_navigation_drawer);
        rightDrawerFragment.setUp(R.id.right_fragment_navigation_drawer, mDrawerLayout, toolbar);

        rightDrawerFragment.setDrawerListener(this);
        // Extras are null when the screen is started without any. In that case no slider, service
        // list or notification is processed and the grid stays empty.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            getBundleExtra(extras);
        }

        // After 200 ms, a user whose stored level parses below 3 and whose profile completion is
        // "optional" is sent to the profile screen with their stored names. For example, level "2"
        // opens it and "3" does not. The text "null" means no level is stored; any other
        // non-numeric value would throw from parseInt.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!preferences.getString("userLevel").equals("null")) {
                    if (Integer.parseInt(preferences.getString("userLevel")) < 3 && preferences.getString("complete_profile_type").equals("optional")) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, CompleteProfileActivity.class);
                        intent.putExtra("firstName", preferences.getString("firstName"));
                        intent.putExtra("lastName", preferences.getString("lastName"));
                        intent.putExtra("nickName", preferences.getString("nickName"));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }
        }, 200);

        //** get notification token
        if (FileShareUtils.load("token").equals("") || preferences.getString("IntrackNotifToken").equals(""))
            getFirebaseMessagingToken();

        //** set user data to right side menu
        rightDrawerFragment.txtName.setText(new StringBuilder().append(preferences.getString("firstName")).append(" ").append(preferences.getString("lastName")).toString());
        // Fills the drawer header with the stored first and last name joined by a space, and the
        // stored phone number.
        rightDrawerFragment.txtPhoneNumber.setText(preferences.getString("cellphoneNumber"));

        //** set callbacks for clicking on layouts && buttons
        imgEye.setOnClickListener(this);
        // Each of these views routes to onClick, which dispatches on the view id. A view added
        // here needs a matching case there, or its taps are ignored.
        imgEyeSlash.setOnClickListener(this);
        eyeLayout.setOnClickListener(this);
        imgShowSheba.setOnClickListener(this);
        showShebaLayout.setOnClickListener(this);
        btnRefreshCredit.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        btnMenu.setOnClickListener(this);
        p2pLayout.setOnClickListener(this);
        payQRLayout.setOnClickListener(this);
        increaseCreditLayout.setOnClickListener(this);
        txtMarkText.setOnClickListener(this);
        festivalLayout.setOnClickListener(this);
        customerClubLayout.setOnClickListener(this);
        viewPager.setOnClickListener(this);
        btnVoiceRecord.setOnClickListener(this);
        txtWalletCreditText.setOnClickListener(this);

        // displayShowCase stores showCase as "true", so the tutorial runs only while that flag is
        // unset, and its finish listener loads the survey. After that, a deep-link code from the
        // extras takes precedence; otherwise the survey is fetched, but only when a user level is
        // stored.
        if (!Boolean.parseBoolean(preferences.getString("showCase"))) {
            displayShowCase();
        } else {
            if (codeDeeplink != null && !codeDeeplink.equals("")) {
                // The deep link is built as the outer pattern string followed by "?code=" and the
                // codeDeeplink extra.
                clickButtons.handleDeepLink(activity, context, getString(R.string.deeplink_outer_pattern) + "?code=" + codeDeeplink);
            } else if (!preferences.getString("userLevel").equals("null")) {
                getSurveyInfo();
            }
        }

        // A one-thread executor runs CarTaxAlertTask off the main thread. shutdown lets the queued
        // task finish and then lets the thread end, so no pool is left alive.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(new CarTaxAlertTask(this, 13));
        executor.shutdown();
    }

    @Override
    public void onDestroy() {
        // The survey dialog is dismissed here so it does not outlive its window. Its dismiss
        // listener also cancels the auto-slide timer.
        if (surveyDialog != null) {
            surveyDialog.dismiss();
        }
        // Clears the static handle so other classes see null rather than the destroyed instance.
        activity = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Credit is fetched again on every return to the screen. execute hides the credit row and
        // shows the spinner until onTaskComplete updates them.
        new getCreditCustomTask().execute();
        // The gift list is requested once per instance, and never when the stored login type is
        // "sso".
        if (firstTime && !preferences.getString("loginType").equals("sso")) {
            firstTime = false;
            rightDrawerFragment.getGiftList();
        }
        // Runs on every resume, so a notification that arrived while the app was in the background
        // is shown when the user comes back.
        checkOfflineNotification();
        if (!preferences.getString("userPicturePath").equals("")) {
            rightDrawerFragment.setUserPicture(preferences.getString("userPicturePath"));
        }
        // Screen tracking starts only once the tutorial flag is set, so the first run with the
        // tutorial is not tracked.
        if (Boolean.parseBoolean(preferences.getString("showCase"))) {
            new ScreenTracker(context).track("MainActivity");
        }
        //** ask the user to rate the application on Bazaar after a payment.
        if (appInstalledOrNot("com.farsitel.bazaar") && (P2PConfirmActivity.showBazar || PaymentActivity.showBazar)) {
            if (!preferences.getString("commentNow").equals("true")) {
                transparentLayout.setVisibility(View.VISIBLE);
                // The title and question are passed as escaped string literals. The final argument
                // 1 matches the request code handled as the rating result in onActivityResult.
                AlertActivity.execAlert2Button4Bazar(context, "\u0646\u0638\u0631\u062f\u0647\u06cc",
                        "\u0622\u06cc\u0627 \u0627\u0632 \u067e\u0650\u06cc\u200c\u067e\u0627\u062f \u0631\u0627\u0636\u06cc \u0647\u0633\u062a\u06cc\u062f\u061f",
                        1);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else if (preferences.getString("commentLater").equals("true") && preferences.getString("commentedCounter").equals("5")) {
                transparentLayout.setVisibility(View.VISIBLE);
                AlertActivity.execAlert2Button4Bazar(context, "\u0646\u0638\u0631\u062f\u0647\u06cc",
                        "\u0622\u06cc\u0627 \u0627\u0632 \u067e\u0650\u06cc\u200c\u067e\u0627\u062f \u0631\u0627\u0636\u06cc \u0647\u0633\u062a\u06cc\u062f\u061f",
                        1);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        }
    }

    /**
     * Drawer selections need no handling on this screen; the method is present to satisfy
     * RightFragmentDrawer.FragmentDrawerListener.
     */
    @Override
    public void onDrawerItemSelected(View view, int position) {
    }

    /**
     * resizing and rotating image after picture chosen.
     */
    public void resizeImage(String oriImagePath, int newwidth, int newheight) {
        Bitmap rotatedBitmap = null;

        FileInputStream in = null;
        String sdcardPath = null;
        // The path must contain "file:". The text after its first occurrence is used as the file
        // path, so "file:/sdcard/a.jpg" gives "/sdcard/a.jpg". Without the prefix, arr[1] throws,
        // and that exception is not an IOException.
        try {
            String[] arr = oriImagePath.split("file:");
            sdcardPath = arr[1];

            //** First decode with inJustDecodeBounds=true to check dimensions
            in = new FileInputStream(sdcardPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels. The
            // stream is consumed by this pass, so it is closed and reopened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            in = null;

            //** Calculate inSampleSize
            int inSampleSize = 1;
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int desiredWidth = newwidth;
            int desiredHeight = newheight;
            if (imageWidth > desiredWidth || imageHeight > desiredHeight) {
                int halfWidth = imageWidth / desiredWidth;
                int halfHeight = imageHeight / desiredHeight;
                inSampleSize = Math.max(halfWidth, halfHeight);
            }
            //** Decode bitmap with inSampleSize set
            in = new FileInputStream(sdcardPath);
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            Bitmap tmpBitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();

            // The matrix maps the decoded rectangle into the target box while keeping the aspect
            // ratio, and values[0] and values[4] hold the x and y scale. For a 400x300 decode into
            // 200x200 the scale is min(0.5, 0.667) = 0.5, giving 200x150. A decode already inside
            // the box scales by up to the same ratio.
            RectF inRect = new RectF(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight());
            RectF outRect = new RectF(0, 0, newwidth, newheight);

            float[] values = new float[9];

            Matrix m = new Matrix();
            m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);
            m.getValues(values);

            Bitmap resizedBitmap = Bitmap.createScaledBitmap(tmpBitmap, (int) (tmpBitmap.getWidth() * values[0]), (int) (tmpBitmap.getHeight() * values[4]), true);

            // The scaled bitmap is rotated by the EXIF angle. createBitmap with a null matrix then
            // makes a plain copy at the same size.
            rotatedBitmap = rotateImageIfRequired(resizedBitmap);
            rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(),
                    rotatedBitmap.getHeight(), null, true);
        } catch (IOException e) {
            e.printStackTrace();
            // If reading or decoding fails, the method returns before writing anything, so the
            // file on disk is left as it was.
            return;
        }
        try {
            // The result overwrites the source file in place as JPEG at quality 80. The caller
            // then stores the same path as the user picture.
            FileOutputStream out = new FileOutputStream(sdcardPath);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotates the bitmap according to the EXIF orientation of the saved camera image.
     */
    private Bitmap rotateImageIfRequired(Bitmap img) throws IOException {

        // The orientation is read from image.jpg in the app's external pictures directory, not
        // from the bitmap argument. Only the 90, 180 and 270 tags rotate; every other tag returns
        // the input unchanged.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpg");

        ExifInterface ei = new ExifInterface(file.getPath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);

            default:
                return img;
        }
    }

    /**
     * Rotates the image by the given degree and recycles the source bitmap.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        // The source bitmap is recycled after the rotated copy is made, so callers must use only
        // the returned bitmap.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    public void getBundleExtra(Bundle extras) {
        // Slider data comes from a nested bundle stored under "BUNDLE" in the launch intent, not
        // from the extras argument. A missing nested bundle or slider entry throws here, before
        // any of the other extras are read.
        Intent getData = getIntent();
        Bundle bundle = getData.getBundleExtra("BUNDLE");
        sliderValues = (ArrayList<SlidersList>) bundle.getSerializable("sliderValues");

        if (sliderValues.size() > 0) {
            ArrayList<SliderImageItem> slideModels = new ArrayList<>();
            for (int i = 0; i < sliderValues.size(); i++) {
                slideModels.add(new SliderImageItem(sliderValues.get(i).getImageUrl(), null));
                // Both gradient stops use the same parsed color, so the background is a solid
                // rectangle with a 15-unit corner radius. Each pass replaces the slider
                // background, so the one left is the last slide's color. parseColor throws on a
                // malformed color string.
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{Color.parseColor(sliderValues.get(i).getBackgroundColor()), Color.parseColor(sliderValues.get(i).getBackgroundColor())});
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setCornerRadius((int) DimensionUtils.toPixels(context, 1, 15));
                image_slider.setBackground(gd);
            }
            // Slides are centre-cropped and advance every 5000 ms.
            image_slider.setImageList(slideModels, SliderScaleType.CENTER_CROP);
            image_slider.startSliding(5000);
            image_slider.setItemClickListener(new SliderItemClickListener() {
                @Override
                public void onItemSelected(int position) {
                    // Taps less than 1000 ms after the last accepted tap are dropped, so a double
                    // tap cannot open the same deep link twice.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // A slide opens its deep link only when the link is non-null and non-empty;
                    // other slides ignore taps.
                    if (sliderValues.get(position).getDeepLink() != null) {
                        if (!sliderValues.get(position).getDeepLink().isEmpty()) {
                            String deepLink = sliderValues.get(position).getDeepLink();
                            clickButtons.handleDeepLink(activity, context, deepLink);
                        }
                    }
                }
            });
        } else {
            image_slider.setVisibility(View.GONE);
        }

        appNewVersion = extras.getString("appNewVersion");
        appNewFeatures = extras.getString("appNewFeatures");
        // isUpdateNeeded is read before updateViewPager runs below, because the check_version
        // side-menu item is kept only when it is true.
        isUpdateNeeded = extras.getBoolean("isUpdateNeeded");
        codeDeeplink = extras.getString("codeDeeplink");
        if (isUpdateNeeded) {
            imgNewVersion.setVisibility(View.VISIBLE);
        } else {
            imgNewVersion.setVisibility(View.GONE);
        }

        // The service field list is parsed straight away. A missing "result" extra makes
        // updateViewPager fail inside its own catch, which leaves the grid empty.
        result = extras.getStringArrayList("result");
        updateViewPager(result);

        type = extras.getString("type");

        // Notification handling starts only when a type extra is present; checkOnlineNotification
        // then acts only on the value "notification".
        if (type != null) {
            checkOnlineNotification(extras);
        }

        // The pop-up message is shown one second later, using the same extras object, so the
        // screen has time to settle first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayMessage(extras);
            }
        }, 1000);
    }

    public void getFirebaseMessagingToken() {
        // Binding the listener to the activity lets Play services drop it when the activity stops,
        // so a late token does not call into a stopped screen.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(activity, new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isComplete()) {
                    return;
                }
                // getResult throws if the task failed. The outer catch then logs it and nothing is
                // stored, so onCreate asks for a token again on the next launch.
                try {
                    String token = task.getResult();

                    try {
                        // A push registration failure is ignored. The token is still saved both in
                        // the store and through FileShareUtils, and these are the two values
                        // onCreate checks.
                        InTrackPush.registerPushToken(token, InTrack.PushProvider.FCM);
                    } catch (Exception e) {
                        e.getMessage();
                    }

                    preferences.putString("IntrackNotifToken", token);
                    FileShareUtils.save(context, "token", token);
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 carries the picture source in "takePicture" and a path or URI in
        // "pictureURI". A null source string would throw at equals.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String takePicture = data.getStringExtra("takePicture");
            String imagePath = data.getStringExtra("pictureURI");
            // A camera picture is resized in place to fit 200x200. The stored path is the original
            // string, including its "file:" prefix.
            if (takePicture.equals("camera")) {
                //** resizing and rotating image after picture chosen.
                resizeImage(imagePath, 200, 200);
                preferences.putString("userPicturePath", imagePath);
            } else if (takePicture.equals("gallery")) {
                try {
                    // A gallery picture is decoded through the content resolver and written as
                    // JPEG bytes at quality 40 to a file named userPicture.png in the app's
                    // pictures directory. That file's path is stored instead of the gallery URI.
                    // On any failure, the previously stored path is kept.
                    Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(imagePath));

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "userPicture.png");
                    file.createNewFile();

                    //write the bytes in file
                    FileOutputStream fo = new FileOutputStream(file);
                    fo.write(bytes.toByteArray());
                    fo.close();
                    preferences.putString("userPicturePath", file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any other source value is stored as given, without resizing.
                preferences.putString("userPicturePath", imagePath);
            }
            // The drawer reloads the picture from whichever path is now stored.
            rightDrawerFragment.setUserPicture(preferences.getString("userPicturePath"));
        } else if (requestCode == 0 && resultCode == RESULT_OK) { //** Logout.
            // Request 0 is logout. The steps run in order inside one try, so any failure silently
            // stops the remaining steps.
            try {
                Type type = new TypeToken<List<MessageResponse>>() {
                }.getType();
                if (messageList != null) {
                    messageList.clear();
                }
                messageList = new Gson().fromJson(preferences.getString("totals"), type);
                // Removes the stored per-message record keyed by each id in the totals list, but
                // only for ids that have a stored record.
                if (messageList != null && messageList.size() != 0) {
                    for (int loop = 0; loop < messageList.size(); loop++) {
                        if (getObject(messageList.get(loop).id) != null) {
                            preferences.remove(messageList.get(loop).id);
                        }
                    }
                }
                // The task is created before preferences.clear(), so its field initializers read
                // the phone number and device id while they still exist. The network call itself
                // runs later, in the background.
                new logOutLocal().execute();
                preferences.putString("login", "false");
                InTrack.logout();
                preferences.clear();
                // pageIsFirstTime is written after clear() so that it survives the wipe for the
                // registration screen.
                preferences.putString("pageIsFirstTime", "true");
                startActivity(new Intent(context, RegisterActivity.class));
                finish();
            } catch (Exception e) {
            }
        } else if (requestCode == 1) { //** Result of the Bazaar rating dialog.
            // Both payment flags are cleared whatever the answer, so the prompt is not raised
            // again on the next resume.
            P2PConfirmActivity.showBazar = false;
            PaymentActivity.showBazar = false;
            if (resultCode == Activity.RESULT_OK) {
                // Accepting opens the store app's page for this package. The prompt only appears
                // when that store app is installed, so an activity is there to handle the intent.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(Uri.parse("bazaar://details?id=com.lantatix.mobilemancard"));
                intent.setPackage("com.farsitel.bazaar");
                startActivity(intent);
                preferences.putString("commentNow", "true");
                preferences.putString("commentLater", "false");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Declining with "later" sets commentNow to "true", which stops the first-time
                // prompt, and commentLater to "true", which enables the counter path in onResume.
                // A counter at 5 or more is reset to "0", so "5" becomes "0". parseInt throws if
                // the counter is missing or not numeric.
                preferences.putString("commentNow", "true");
                preferences.putString("commentLater", "true");
                if (Integer.parseInt(preferences.getString("commentedCounter")) >= 5)
                    preferences.putString("commentedCounter", "0");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only when it is closed does Back count toward exiting.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            // The first press only shows a hint. The posted runnable clears the flag after 3000
            // ms, so only two presses within three seconds exit.
            this.doubleBackToExitPressedOnce = true;
            AppUtils.showMessage(MainActivity.this, getString(R.string.press_back_button));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);
        }
    }

    @Override
    public void onClick(View view) {
        // Any tap clears a stored PopUpPayment value before the view is handled.
        if (!preferences.getString("PopUpPayment").equals("")) {
            preferences.remove("PopUpPayment");
        }
        switch (view.getId()) {
            case R.id.eyeLayout:
            case R.id.imgEye:
            case R.id.imgEyeSlash:
                // Toggles between showing the formatted credit and six asterisks. The masked text
                // gets 5 px of top padding, and exactly one of the two eye icons is visible at a
                // time.
                if (imgEye.getVisibility() == View.VISIBLE) {
                    txtWalletCredit.setPadding(0, 5, 0, 0);
                    txtWalletCredit.setText("******");
                    imgEye.setVisibility(View.GONE);
                    imgEyeSlash.setVisibility(View.VISIBLE);
                } else if (imgEyeSlash.getVisibility() == View.VISIBLE) {
                    txtWalletCredit.setPadding(0, 0, 0, 0);
                    txtWalletCredit.setText(AppUtils.formatAmount(creditAmount));
                    imgEye.setVisibility(View.VISIBLE);
                    imgEyeSlash.setVisibility(View.GONE);
                }
                break;
            case R.id.imgShowSheba:
            case R.id.showShebaLayout:
                // The sheba screen receives the last credit and sheba values from the credit task;
                // these are 0 and empty until it completes.
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, ShowShebaActivity.class);
                intent.putExtra("credit", creditAmount);
                intent.putExtra("digitalSheba", digitalSheba);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.btnRefreshCredit:
                // A manual refresh runs the same credit task as onResume.
                new getCreditCustomTask().execute();
                break;
            case R.id.menuLayout:
            case R.id.btnMenu:
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                    // The drawer's fonts are applied each time it opens.
                    rightDrawerFragment.changeFont(rightDrawerFragment.layout);
                }
                break;
            case R.id.btnVoiceRecord:
                transparentLayout.setVisibility(View.VISIBLE);
                startActivity(new Intent(context, GataActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.p2pLayout:
                transparentLayout.setVisibility(View.VISIBLE);
                // Event names are passed exactly as written.
                AnalyticsLogger.logEvent("rhmpd", "", "");
                startActivity(new Intent(this, P2PActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.payQRLayout:
                transparentLayout.setVisibility(View.VISIBLE);
                AnalyticsLogger.logEvent("iuybf", "", "");
                intent = new Intent(context, QRScanActivity.class);
                // The scanner is told which screen opened it.
                intent.putExtra("originActivity", "MainActivity");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.increaseCreditLayout:
                transparentLayout.setVisibility(View.VISIBLE);
                AnalyticsLogger.logEvent("wrcyl", "", "");
                startActivity(new Intent(context, IncreaseCreditAmountActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.festivalLayout:
                festivalButton();
                break;
            case R.id.customerClubLayout:
                intent = new Intent(context, WebViewClubActivity.class);
                // The club address is read with getSecureString, not getString.
                intent.putExtra("url", preferences.getSecureString("customer_club_address"));
                startActivity(intent);
                break;
            case R.id.txtMarkText:
               // With items chosen, marking mode switches: markButtons becomes "false" if marking
               // is on, "true" if it is off. With nothing chosen but markButtons "true" and
               // marking on, marking is switched off. The grid is rebuilt after each switch. When
               // none of these cases applies, a message is shown instead.
               if (layoutId.size() > 0) {
                if (layoutId.size() > 0 && tmpRelativeLayout.length > 0) {
                    preferences.putString("markButtons", "false");
                } else if (tmpRelativeLayout.length == 0 && layoutId.size() > 0) {
                    preferences.putString("markButtons", "true");
                }
                markButtonClickConfirm();
                updateViewPager(result);
            } else if (layoutId.size() == 0 && preferences.getString("markButtons").equals("true")) {
                if (tmpRelativeLayout.length > 0) {
                    preferences.putString("markButtons", "false");
                    markButtonClickConfirm();
                    updateViewPager(result);
                }
            } else {
                // Shown when nothing is selected and no marking state needs to be undone.
                AppUtils.showMessage(context, "هیچ سرویسی انتخاب نشده است.");
            }
            break;
        }
    }

    /**
     * Toggles the marking mode of the main page buttons and recomputes the page count.
     */
    public void markButtonClickConfirm() {
        // A non-zero array length means marking mode is on, so this branch switches it off. The
        // page count is based on all main-page items, e.g. 20 items give ceil(20 / 9.0) = 3 pages.
        if (tmpRelativeLayout.length > 0) {
            pagesCount = (int) Math.ceil(mainPageValues.size() / 9.0);
            tmpRelativeLayout = new RelativeLayout[0];
            checkMarkButtons = false;
        } else if (tmpRelativeLayout.length == 0 && layoutId.size() > 0) {
            // Switching on: pages come from the chosen items, and the array is padded to a full
            // row of three. For 7 items: ceil(7/9.0) = 1 page, 7 % 3 = 1, 3 - 1 = 2, so the length
            // is 9. For 9 items the remainder is 0, so the length stays 9.
            pagesCount = (int) Math.ceil(layoutId.size() / 9.0);
            int mod = layoutId.size() % 3;
            if (mod > 0) {
                mod = 3 - mod;
            }
            tmpRelativeLayout = new RelativeLayout[layoutId.size() + mod];
            checkMarkButtons = true;
        }
    }

    /**
     * Shows a notification that the messaging service stored in its static fields while the app
     * was in the background.
     */
    private void checkOfflineNotification() {
        if (MyAndroidFirebaseInstanceIdService.backgroundNotification) {
            // expireTime is in seconds and is multiplied by 1000 to compare with the current time
            // in milliseconds, so "60" becomes 60000. parseLong throws if the stored value is not
            // numeric.
            if (new Date().getTime() <= (Long.parseLong(MyAndroidFirebaseInstanceIdService.expireTime) * 1000)) {
                boolean hasLink = false;
                // A link counts only if the URL is longer than five characters; shorter values are
                // treated as no link.
                if (MyAndroidFirebaseInstanceIdService.url != null) {
                    if (!MyAndroidFirebaseInstanceIdService.url.equals(null)) {
                        if (MyAndroidFirebaseInstanceIdService.url.length() > 5) {
                            hasLink = true;
                        }
                    }
                }
                // The message is saved to the inbox as title, newline, body, with the parsed
                // expiry and 1 as the last argument. checkOnlineNotification passes 0 in that
                // position.
                Inbox.SaveData((MyAndroidFirebaseInstanceIdService.title + "\n" + MyAndroidFirebaseInstanceIdService.body), MyAndroidFirebaseInstanceIdService.url, MyAndroidFirebaseInstanceIdService.imageURL, Long.parseLong(MyAndroidFirebaseInstanceIdService.expireTime), 1);

                Intent messageScreen = new Intent(context, NotificationScreenActivity.class);
                // The screen is started with FLAG_ACTIVITY_NEW_TASK.
                messageScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                messageScreen.putExtra("msg", MyAndroidFirebaseInstanceIdService.title + "\n\n\n" + MyAndroidFirebaseInstanceIdService.body);
                messageScreen.putExtra("HasLink", hasLink ? "yes" : "no");
                messageScreen.putExtra("isOnline", MyAndroidFirebaseInstanceIdService.isOnline);
                messageScreen.putExtra("imageURL", MyAndroidFirebaseInstanceIdService.imageURL);
                messageScreen.putExtra("buttonTitle", MyAndroidFirebaseInstanceIdService.buttonTitle);
                if (hasLink) {
                    // The link travels as a ready-made ACTION_VIEW intent under EXTRA_INTENT, so
                    // the message screen can start it directly.
                    Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
                    myWebLink.setData(Uri.parse(MyAndroidFirebaseInstanceIdService.url));
                    messageScreen.putExtra(Intent.EXTRA_INTENT, myWebLink);
                }
                NotificationInboxActivity.isAppInForeground = true;
                // The background flag is cleared before the screen starts, so each stored
                // notification is shown once, not on every resume.
                MyAndroidFirebaseInstanceIdService.backgroundNotification = false;
                startActivity(messageScreen);
            }
        }
    }

    private void checkOnlineNotification(Bundle extras) {
        // Only the "notification" type is handled. expireTime must be a numeric string, because
        // parseLong here is not caught and the exception would escape getBundleExtra.
        if (type.equals("notification")) {
            url = extras.getString("url");
            has_sound = extras.getString("has_sound");
            body = extras.getString("body");
            title = extras.getString("title");
            code = extras.getString("code");
            isOnline = extras.getString("isOnline");
            imageURL = extras.getString("imageURL");
            expireTime = extras.getString("expireTime");

            // The background flag is cleared so checkOfflineNotification does not show this same
            // notification again, and the foreground flag is set to false, the opposite of the
            // offline path.
            MyAndroidFirebaseInstanceIdService.backgroundNotification = false;
            NotificationInboxActivity.isAppInForeground = false;
            Inbox.SaveData(title + "\n" + body, url, imageURL, Long.parseLong(expireTime), 0);
            // After saving, the inbox is read in the background and opened if it holds any
            // message.
            new MessageCustomTask().execute();
        }
    }

    private void displayMessage(Bundle extras) {
        try {
            // Bundle getters return null, false or 0 for missing keys. A missing expiry therefore
            // reads as 0, which is always in the past, so nothing is shown.
            notifTitle = extras.getString("notifTitle");
            notifBody = extras.getString("notifBody");
            notifConfirmTitle = extras.getString("notifConfirmTitle");
            notifRejectTitle = extras.getString("notifRejectTitle");
            notifConfirmDeepLink = extras.getString("notifConfirmDeepLink");
            notifHasConfirm = extras.getBoolean("notifHasConfirm");
            notifHasReject = extras.getBoolean("notifHasReject");
            notifDuration = extras.getInt("notifDuration");
            notifExpireDate = extras.getLong("notifExpireDate");

            // The pop-up needs a non-empty body, an expiry later than now in milliseconds, and
            // showMessage not stored as "true".
            if (!TextUtils.isEmpty(notifBody) && new Date().getTime() < notifExpireDate && !preferences.getString("showMessage").equals("true")) {
                transparentLayout.setVisibility(View.VISIBLE);
                Intent messageScreen = new Intent(context, NewNotificationActivity.class);
                messageScreen.putExtra("notifTitle", notifTitle);
                messageScreen.putExtra("notifBody", notifBody);
                messageScreen.putExtra("notifConfirmTitle", notifConfirmTitle);
                messageScreen.putExtra("notifRejectTitle", notifRejectTitle);
                messageScreen.putExtra("notifConfirmDeepLink", notifConfirmDeepLink);
                messageScreen.putExtra("notifHasConfirm", notifHasConfirm);
                messageScreen.putExtra("notifHasReject", notifHasReject);
                messageScreen.putExtra("notifDuration", notifDuration);
                messageScreen.putExtra("notifExpireDate", notifExpireDate);
                startActivity(messageScreen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses result2 in the same layout that updateViewPager uses, into the three special lists,
     * including the top-level items. The first three values are skipped. Every entry is 22 values:
     * index 19 is its tag, 20 says whether it has children, and 21 is its child count. At most two
     * levels below the top are read.
     */
    public void getSpecialMenu(List<String> result) {
        try {
            List<String> sideMenuList = new ArrayList<>();
            List<String> rightMenuChildObjects = new ArrayList<>();
            List<String> rightMenuChildChildObjects = new ArrayList<>();
            specialPageValues.clear();
            specialPageChildValues.clear();
            specialPageChildValues1.clear();

            for (int j = 3; j < result.size(); j++) {
                if (sideMenuList.size() < 22) {
                    sideMenuList.add(result.get(j));
                    if (sideMenuList.size() == 22) {
                        boolean hasSideMenuChild;
                        int sideMenuParentId;
                        hasSideMenuChild = Boolean.parseBoolean(sideMenuList.get(20));
                        sideMenuParentId = Integer.parseInt(sideMenuList.get(21));
                        ServicesDataItem sideMenuItem = new ServicesDataItem(sideMenuList.get(0), Integer.parseInt(sideMenuList.get(1)), sideMenuList.get(2), sideMenuList.get(3), sideMenuList.get(4), sideMenuList.get(5), Boolean.parseBoolean(sideMenuList.get(6)), Boolean.parseBoolean(sideMenuList.get(7)), sideMenuList.get(8), hasSideMenuChild, sideMenuParentId, sideMenuList.get(19), sideMenuList.get(9), sideMenuList.get(10), sideMenuList.get(11), sideMenuList.get(12), sideMenuList.get(13), sideMenuList.get(14), sideMenuList.get(15), sideMenuList.get(16), Boolean.parseBoolean(sideMenuList.get(17)), sideMenuList.get(18));
                        specialPageValues.add(sideMenuItem);

                        // j++ moves past the parent's last value to its first child. For a parent
                        // with 2 children and no grandchildren, k then runs over 44 values.
                        if (hasSideMenuChild && sideMenuParentId > 0) {
                            j++;
                            //** grows by the entries that nested children consume
                            int childOffset = 0;
                            int k;
                            // The loop bound is evaluated on every pass, so adding to childOffset
                            // lengthens the range and keeps a parent's later children from being
                            // cut short by the values its grandchildren use.
                            for (k = j; k < j + childOffset + sideMenuParentId * 22; k++) {
                                if (rightMenuChildObjects.size() < 22) {
                                    rightMenuChildObjects.add(result.get(k));
                                    if (rightMenuChildObjects.size() == 22) {
                                        boolean hasSideMenuChildOfChild;
                                        int sideMenuChildParentId;
                                        hasSideMenuChildOfChild = Boolean.parseBoolean(rightMenuChildObjects.get(20));
                                        sideMenuChildParentId = Integer.parseInt(rightMenuChildObjects.get(21));
                                        // A child's tag argument is its parent's tag, index 19 of
                                        // the top-level entry.
                                        ServicesDataItem childItem = new ServicesDataItem(rightMenuChildObjects.get(0), Integer.parseInt(rightMenuChildObjects.get(1)), rightMenuChildObjects.get(2), rightMenuChildObjects.get(3), rightMenuChildObjects.get(4), rightMenuChildObjects.get(5), Boolean.parseBoolean(rightMenuChildObjects.get(6)), Boolean.parseBoolean(rightMenuChildObjects.get(7)), rightMenuChildObjects.get(8), hasSideMenuChildOfChild, sideMenuChildParentId, sideMenuList.get(19), rightMenuChildObjects.get(9), rightMenuChildObjects.get(10), rightMenuChildObjects.get(11), rightMenuChildObjects.get(12), rightMenuChildObjects.get(13), rightMenuChildObjects.get(14), rightMenuChildObjects.get(15), rightMenuChildObjects.get(16), Boolean.parseBoolean(rightMenuChildObjects.get(17)), rightMenuChildObjects.get(18));
                                        specialPageChildValues.add(childItem);
                                        if (hasSideMenuChildOfChild && sideMenuChildParentId > 0) {
                                            k++;
                                            int g;
                                            for (g = k; g < k + sideMenuChildParentId * 22; g++) {
                                                if (rightMenuChildChildObjects.size() < 22) {
                                                    rightMenuChildChildObjects.add(result.get(g));
                                                    if (rightMenuChildChildObjects.size() == 22) {
                                                        boolean hasSideMenuChildOfChildOfChild;
                                                        int sideMenuChildOfChildParentId;
                                                        hasSideMenuChildOfChildOfChild = Boolean.parseBoolean(rightMenuChildChildObjects.get(20));
                                                        sideMenuChildOfChildParentId = Integer.parseInt(rightMenuChildChildObjects.get(21));
                                                        // A grandchild's tag is built as
                                                        // "childTag-parentTag" from the two levels above it.
                                                        ServicesDataItem childChildItem = new ServicesDataItem(rightMenuChildChildObjects.get(0), Integer.parseInt(rightMenuChildChildObjects.get(1)), rightMenuChildChildObjects.get(2), rightMenuChildChildObjects.get(3), rightMenuChildChildObjects.get(4), rightMenuChildChildObjects.get(5), Boolean.parseBoolean(rightMenuChildChildObjects.get(6)), Boolean.parseBoolean(rightMenuChildChildObjects.get(7)), rightMenuChildChildObjects.get(8), hasSideMenuChildOfChildOfChild, sideMenuChildOfChildParentId, rightMenuChildObjects.get(19) + "-" + sideMenuList.get(19), rightMenuChildChildObjects.get(9), rightMenuChildChildObjects.get(10), rightMenuChildChildObjects.get(11), rightMenuChildChildObjects.get(12), rightMenuChildChildObjects.get(13), rightMenuChildChildObjects.get(14), rightMenuChildChildObjects.get(15), rightMenuChildChildObjects.get(16), Boolean.parseBoolean(rightMenuChildChildObjects.get(17)), rightMenuChildChildObjects.get(18));
                                                        specialPageChildValues1.add(childChildItem);
                                                        rightMenuChildChildObjects.clear();
                                                    }
                                                }
                                            }
                                            childOffset += sideMenuChildParentId * 22;
                                            // g stops one value past the grandchildren, so k = g -
                                            // 1 makes the for-loop's k++ land on the next child.
                                            k = g - 1;
                                        }
                                        rightMenuChildObjects.clear();
                                    }
                                }
                            }
                            // The same step for the top level: after the outer j++, reading
                            // resumes at the first value after this parent's whole subtree.
                            j = k - 1;
                        }
                        sideMenuList.clear();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every tier from result and refreshes the grid. The tag at index 19 of each
     * top-level entry picks the target lists: sideMenu, paypod and newSideMenu fill their own
     * lists, while bottomButtons and new_menu sections are read through so that parsing continues
     * after them. Top-level entries only head a section and are not stored. The deepest level has
     * 19 values and no child fields.
     */
    public void updateViewPager(List<String> result) {
        try {
            List<String> mainPageList = new ArrayList<>();
            List<String> mainPageChildObjects = new ArrayList<>();
            List<String> mainPageChildChildObjects = new ArrayList<>();
            List<String> mainPageChildChildChildObjects = new ArrayList<>();
            mainPageValues.clear();
            mainPageChildValues.clear();
            mainPageChildValues1.clear();
            sideMenuValues.clear();
            sideMenuChildValues.clear();
            sideMenuChildValues1.clear();

            newSideMenuValues.clear();
            newSideMenuChildValues.clear();
            newSideMenuChildValues1.clear();


            specialPageValues.clear();
            specialPageChildValues.clear();
            specialPageChildValues1.clear();

            //** Entries are read in blocks of 22 values (19 on the deepest level); each level's range
            //** grows by the entries its nested children consume.
            for (int j = 3; j < result.size(); j++) {

                if (mainPageList.size() < 22) {
                    mainPageList.add(result.get(j));
                    if (mainPageList.size() == 22) {

                        boolean hasMainPageChild;
                        int mainPageParentId;

                        // The tag decides the section. An entry whose tag matches none of the
                        // branches stays in mainPageList, and parsing then effectively stops.
                        String check = mainPageList.get(19);
                        hasMainPageChild = Boolean.parseBoolean(mainPageList.get(20));
                        mainPageParentId = Integer.parseInt(mainPageList.get(21));

                        if (check.equals("sideMenu")) {
                            if (hasMainPageChild && mainPageParentId > 0) {
                                // Trace for a section with 2 children where the first child has 1
                                // grandchild. The first child starts at j; after it, k++ moves to
                                // the grandchild. Once the grandchild is read, childOffset becomes
                                // 22 and the bound grows from j+44 to j+66, so the second child is
                                // read from j+44 to j+65.
                                j++;
                                int childOffset = 0;
                                int k;
                                // The bound is evaluated on every pass, so the range grows
                                // whenever childOffset grows.
                                for (k = j; k < j + childOffset + mainPageParentId * 22; k++) {
                                    if (mainPageChildObjects.size() < 22) {
                                        mainPageChildObjects.add(result.get(k));
                                        if (mainPageChildObjects.size() == 22) {
                                            boolean hasMainPageChildOfChild;
                                            int mainPageChildParentId;

                                            hasMainPageChildOfChild = Boolean.parseBoolean(mainPageChildObjects.get(20));
                                            mainPageChildParentId = Integer.parseInt(mainPageChildObjects.get(21));
                                            // Each child records the section tag, such as
                                            // "sideMenu", as its tag argument.
                                            ServicesDataItem sideMenuItem = new ServicesDataItem(mainPageChildObjects.get(0), Integer.parseInt(mainPageChildObjects.get(1)), mainPageChildObjects.get(2), mainPageChildObjects.get(3), mainPageChildObjects.get(4), mainPageChildObjects.get(5), Boolean.parseBoolean(mainPageChildObjects.get(6)), Boolean.parseBoolean(mainPageChildObjects.get(7)), mainPageChildObjects.get(8), hasMainPageChildOfChild, mainPageChildParentId, mainPageList.get(19), mainPageChildObjects.get(9), mainPageChildObjects.get(10), mainPageChildObjects.get(11), mainPageChildObjects.get(12), mainPageChildObjects.get(13), mainPageChildObjects.get(14), mainPageChildObjects.get(15), mainPageChildObjects.get(16), Boolean.parseBoolean(mainPageChildObjects.get(17)), mainPageChildObjects.get(18));

                                            //** the version check item is listed only when an update is needed
                                            if (mainPageChildObjects.get(8).equals("check_version")) {
                                                if (isUpdateNeeded) {
                                                    sideMenuValues.add(sideMenuItem);
                                                }
                                            } else {
                                                sideMenuValues.add(sideMenuItem);
                                            }

                                            if (hasMainPageChildOfChild && mainPageChildParentId > 0) {
                                                k++;
                                                int grandChildOffset = 0;
                                                int g;
                                                // Same idea one level down: grandChildOffset
                                                // lengthens the grandchild range by the
                                                // great-grandchild values read inside it.
                                                for (g = k; g < k + grandChildOffset + mainPageChildParentId * 22; g++) {
                                                    if (mainPageChildChildObjects.size() < 22) {
                                                        mainPageChildChildObjects.add(result.get(g));
                                                        if (mainPageChildChildObjects.size() == 22) {
                                                            boolean hasMainPageChildOfChildOfChild;
                                                            int mainPageChildOfChildParentId;
                                                            hasMainPageChildOfChildOfChild = Boolean.parseBoolean(mainPageChildChildObjects.get(20));
                                                            mainPageChildOfChildParentId = Integer.parseInt(mainPageChildChildObjects.get(21));
                                                            ServicesDataItem sideMenuChildItem = new ServicesDataItem(mainPageChildChildObjects.get(0), Integer.parseInt(mainPageChildChildObjects.get(1)), mainPageChildChildObjects.get(2), mainPageChildChildObjects.get(3), mainPageChildChildObjects.get(4), mainPageChildChildObjects.get(5), Boolean.parseBoolean(mainPageChildChildObjects.get(6)), Boolean.parseBoolean(mainPageChildChildObjects.get(7)), mainPageChildChildObjects.get(8), hasMainPageChildOfChildOfChild, mainPageChildOfChildParentId, mainPageChildObjects.get(19) + "-" + mainPageList.get(19), mainPageChildChildObjects.get(9), mainPageChildChildObjects.get(10), mainPageChildChildObjects.get(11), mainPageChildChildObjects.get(12), mainPageChildChildObjects.get(13), mainPageChildChildObjects.get(14), mainPageChildChildObjects.get(15), mainPageChildChildObjects.get(16), Boolean.parseBoolean(mainPageChildChildObjects.get(17)), mainPageChildChildObjects.get(18));
                                                            sideMenuChildValues.add(sideMenuChildItem);

                                                            if (hasMainPageChildOfChildOfChild && mainPageChildOfChildParentId > 0) {
                                                                g++;
                                                                int h;
                                                                // Great-grandchildren are 19-value blocks with no
                                                                // child flag or count, so they are created with
                                                                // false and 0. Their tag joins three levels, e.g.
                                                                // "grandchildTag-childTag-sideMenu".
                                                                for (h = g; h < g + mainPageChildOfChildParentId * 19; h++) {
                                                                    if (mainPageChildChildChildObjects.size() < 19) {
                                                                        mainPageChildChildChildObjects.add(result.get(h));
                                                                        if (mainPageChildChildChildObjects.size() == 19) {
                                                                            ServicesDataItem sideMenuChildChildItem = new ServicesDataItem(mainPageChildChildChildObjects.get(0), Integer.parseInt(mainPageChildChildChildObjects.get(1)), mainPageChildChildChildObjects.get(2), mainPageChildChildChildObjects.get(3), mainPageChildChildChildObjects.get(4), mainPageChildChildChildObjects.get(5), Boolean.parseBoolean(mainPageChildChildChildObjects.get(6)), Boolean.parseBoolean(mainPageChildChildChildObjects.get(7)), mainPageChildChildChildObjects.get(8), false, 0, mainPageChildChildObjects.get(19) + "-" + mainPageChildObjects.get(19) + "-" + mainPageList.get(19), mainPageChildChildChildObjects.get(9), mainPageChildChildChildObjects.get(10), mainPageChildChildChildObjects.get(11), mainPageChildChildChildObjects.get(12), mainPageChildChildChildObjects.get(13), mainPageChildChildChildObjects.get(14), mainPageChildChildChildObjects.get(15), mainPageChildChildChildObjects.get(16), Boolean.parseBoolean(mainPageChildChildChildObjects.get(17)), mainPageChildChildChildObjects.get(18));
                                                                            sideMenuChildValues1.add(sideMenuChildChildItem);
                                                                            mainPageChildChildChildObjects.clear();
                                                                        }
                                                                    }
                                                                }
                                                                // g = h - 1 makes the next g++ land on the value
                                                                // after the last great-grandchild.
                                                                grandChildOffset += mainPageChildOfChildParentId * 19;
                                                                g = h - 1;
                                                            }
                                                            mainPageChildChildObjects.clear();
                                                        }
                                                    }
                                                }
                                                // The child range grows by the grandchild values (22
                                                // each) plus the great-grandchild values (19 each).
                                                // For example, 2 grandchildren with 3
                                                // great-grandchildren under one of them add 44 + 57
                                                // = 101.
                                                childOffset += grandChildOffset + mainPageChildParentId * 22;
                                                k = g - 1;
                                            }
                                            mainPageChildObjects.clear();
                                        }
                                    }
                                }
                                // After the outer j++, reading resumes on the value after this
                                // section's last child.
                                j = k - 1;
                            }
                            // Cleared so the next 22 values start a fresh top-level entry; without
                            // this, the size check would stop all further reading.
                            mainPageList.clear();
                        } else if (check.equals("paypod")) {
                            // The paypod section feeds the main-page grid tiers, which are also
                            // appended to the special lists before saving.
                            if (hasMainPageChild && mainPageParentId > 0) {
                                j++;
                                int childOffset = 0;
                                int k;
                                for (k = j; k < j + childOffset + mainPageParentId * 22; k++) {
                                    if (mainPageChildObjects.size() < 22) {
                                        mainPageChildObjects.add(result.get(k));
                                        if (mainPageChildObjects.size() == 22) {
                                            boolean hasMainPageChildOfChild;
                                            int mainPageChildParentId;
                                            hasMainPageChildOfChild = Boolean.parseBoolean(mainPageChildObjects.get(20));
                                            mainPageChildParentId = Integer.parseInt(mainPageChildObjects.get(21));
                                            ServicesDataItem mainPageItem = new ServicesDataItem(mainPageChildObjects.get(0), Integer.parseInt(mainPageChildObjects.get(1)), mainPageChildObjects.get(2), mainPageChildObjects.get(3), mainPageChildObjects.get(4), mainPageChildObjects.get(5), Boolean.parseBoolean(mainPageChildObjects.get(6)), Boolean.parseBoolean(mainPageChildObjects.get(7)), mainPageChildObjects.get(8), hasMainPageChildOfChild, mainPageChildParentId, mainPageList.get(19), mainPageChildObjects.get(9), mainPageChildObjects.get(10), mainPageChildObjects.get(11), mainPageChildObjects.get(12), mainPageChildObjects.get(13), mainPageChildObjects.get(14), mainPageChildObjects.get(15), mainPageChildObjects.get(16), Boolean.parseBoolean(mainPageChildObjects.get(17)), mainPageChildObjects.get(18));

                                            //** these services are not listed on the main page
                                            String serviceCode = mainPageChildObjects.get(8);
                                            if (!(serviceCode.equals("tehranTicket") || serviceCode.equals("citizenCard") || serviceCode.equals("urbanTrainMashhad") || serviceCode.equals("brtMashhad"))) {
                                                mainPageValues.add(mainPageItem);
                                            }

                                            if (hasMainPageChildOfChild && mainPageChildParentId > 0) {
                                                k++;
                                                int grandChildOffset = 0;
                                                int g;
                                                for (g = k; g < k + grandChildOffset + mainPageChildParentId * 22; g++) {
                                                    if (mainPageChildChildObjects.size() < 22) {
                                                        mainPageChildChildObjects.add(result.get(g));
                                                        if (mainPageChildChildObjects.size() == 22) {
                                                            boolean hasMainPageChildOfChildOfChild;
                                                            int mainPageChildOfChildParentId;
                                                            hasMainPageChildOfChildOfChild = Boolean.parseBoolean(mainPageChildChildObjects.get(20));
                                                            mainPageChildOfChildParentId = Integer.parseInt(mainPageChildChildObjects.get(21));
                                                            ServicesDataItem mainPageChildItem = new ServicesDataItem(mainPageChildChildObjects.get(0), Integer.parseInt(mainPageChildChildObjects.get(1)), mainPageChildChildObjects.get(2), mainPageChildChildObjects.get(3), mainPageChildChildObjects.get(4), mainPageChildChildObjects.get(5), Boolean.parseBoolean(mainPageChildChildObjects.get(6)), Boolean.parseBoolean(mainPageChildChildObjects.get(7)), mainPageChildChildObjects.get(8), hasMainPageChildOfChildOfChild, mainPageChildOfChildParentId, mainPageChildObjects.get(19) + "-" + mainPageList.get(19), mainPageChildChildObjects.get(9), mainPageChildChildObjects.get(10), mainPageChildChildObjects.get(11), mainPageChildChildObjects.get(12), mainPageChildChildObjects.get(13), mainPageChildChildObjects.get(14), mainPageChildChildObjects.get(15), mainPageChildChildObjects.get(16), Boolean.parseBoolean(mainPageChildChildObjects.get(17)), mainPageChildChildObjects.get(18));
                                                            // Children of main-page tiles go to the second tier,
                                                            // with a tag of "childTag-paypod".
                                                            mainPageChildValues.add(mainPageChildItem);

                                                            if (hasMainPageChildOfChildOfChild && mainPageChildOfChildParentId > 0) {
                                                                g++;
                                                                int h;
                                                                for (h = g; h < g + mainPageChildOfChildParentId * 19; h++) {
                                                                    if (mainPageChildChildChildObjects.size() < 19) {
                                                                        mainPageChildChildChildObjects.add(result.get(h));
                                                                        if (mainPageChildChildChildObjects.size() == 19) {
                                                                            ServicesDataItem mainPageChildChildItem = new ServicesDataItem(mainPageChildChildChildObjects.get(0), Integer.parseInt(mainPageChildChildChildObjects.get(1)), mainPageChildChildChildObjects.get(2), mainPageChildChildChildObjects.get(3), mainPageChildChildChildObjects.get(4), mainPageChildChildChildObjects.get(5), Boolean.parseBoolean(mainPageChildChildChildObjects.get(6)), Boolean.parseBoolean(mainPageChildChildChildObjects.get(7)), mainPageChildChildChildObjects.get(8), hasMainPageChildOfChildOfChild, mainPageChildOfChildParentId, mainPageChildChildObjects.get(19) + "-" + mainPageChildObjects.get(19) + "-" + mainPageList.get(19), mainPageChildChildChildObjects.get(9), mainPageChildChildChildObjects.get(10), mainPageChildChildChildObjects.get(11), mainPageChildChildChildObjects.get(12), mainPageChildChildChildObjects.get(13), mainPageChildChildChildObjects.get(14), mainPageChildChildChildObjects.get(15), mainPageChildChildChildObjects.get(16), Boolean.parseBoolean(mainPageChildChildChildObjects.get(17)), mainPageChildChildChildObjects.get(18));
                                                                            mainPageChildValues1.add(mainPageChildChildItem);
                                                                            mainPageChildChildChildObjects.clear();
                                                                        }
                                                                    }
                                                                }
                                                                grandChildOffset += mainPageChildOfChildParentId * 19;
                                                                g = h - 1;
                                                            }
                                                            mainPageChildChildObjects.clear();
                                                        }
                                                    }
                                                }
                                                childOffset += grandChildOffset + mainPageChildParentId * 22;
                                                k = g - 1;
                                            }
                                            mainPageChildObjects.clear();
                                        }
                                    }
                                }
                                j = k - 1;
                            }
                            mainPageList.clear();
                        } else if (check.equals("bottomButtons")) {
                            // The bottomButtons section is walked with the same offsets as the
                            // other sections, so the read position after it is correct, but none
                            // of its entries go into any list.
                            if (hasMainPageChild && mainPageParentId > 0) {
                                j++;
                                int childOffset = 0;
                                int k;
                                for (k = j; k < j + childOffset + mainPageParentId * 22; k++) {
                                    if (mainPageChildObjects.size() < 22) {
                                        mainPageChildObjects.add(result.get(k));
                                        if (mainPageChildObjects.size() == 22) {
                                            boolean hasMainPageChildOfChild;
                                            int mainPageChildParentId;
                                            hasMainPageChildOfChild = Boolean.parseBoolean(mainPageChildObjects.get(20));
                                            mainPageChildParentId = Integer.parseInt(mainPageChildObjects.get(21));
                                            new ServicesDataItem(mainPageChildObjects.get(0), Integer.parseInt(mainPageChildObjects.get(1)), mainPageChildObjects.get(2), mainPageChildObjects.get(3), mainPageChildObjects.get(4), mainPageChildObjects.get(5), Boolean.parseBoolean(mainPageChildObjects.get(6)), Boolean.parseBoolean(mainPageChildObjects.get(7)), mainPageChildObjects.get(8), hasMainPageChildOfChild, mainPageChildParentId, mainPageList.get(19), mainPageChildObjects.get(9), mainPageChildObjects.get(10), "", "", "", "", "", "", Boolean.parseBoolean(mainPageChildObjects.get(17)), mainPageChildObjects.get(18));

                                            if (hasMainPageChildOfChild && mainPageChildParentId > 0) {
                                                k++;
                                                int grandChildOffset = 0;
                                                int g;
                                                for (g = k; g < k + grandChildOffset + mainPageChildParentId * 22; g++) {
                                                    if (mainPageChildChildObjects.size() < 22) {
                                                        mainPageChildChildObjects.add(result.get(g));
                                                        if (mainPageChildChildObjects.size() == 22) {
                                                            boolean hasMainPageChildOfChildOfChild;
                                                            int mainPageChildOfChildParentId;
                                                            hasMainPageChildOfChildOfChild = Boolean.parseBoolean(mainPageChildChildObjects.get(20));
                                                            mainPageChildOfChildParentId = Integer.parseInt(mainPageChildChildObjects.get(21));
                                                            new ServicesDataItem(mainPageChildChildObjects.get(0), Integer.parseInt(mainPageChildChildObjects.get(1)), mainPageChildChildObjects.get(2), mainPageChildChildObjects.get(3), mainPageChildChildObjects.get(4), mainPageChildChildObjects.get(5), Boolean.parseBoolean(mainPageChildChildObjects.get(6)), Boolean.parseBoolean(mainPageChildChildObjects.get(7)), mainPageChildChildObjects.get(8), hasMainPageChildOfChildOfChild, mainPageChildOfChildParentId, mainPageChildObjects.get(19) + "-" + mainPageList.get(19), mainPageChildChildObjects.get(9), mainPageChildChildObjects.get(10), mainPageChildChildObjects.get(11), mainPageChildChildObjects.get(12), mainPageChildChildObjects.get(13), mainPageChildChildObjects.get(14), mainPageChildChildObjects.get(15), mainPageChildChildObjects.get(16), Boolean.parseBoolean(mainPageChildObjects.get(17)), mainPageChildObjects.get(18));

                                                            if (hasMainPageChildOfChildOfChild && mainPageChildOfChildParentId > 0) {
                                                                g++;
                                                                int h;
                                                                for (h = g; h < g + mainPageChildOfChildParentId * 19; h++) {
                                                                    if (mainPageChildChildChildObjects.size() < 19) {
                                                                        mainPageChildChildChildObjects.add(result.get(h));
                                                                        if (mainPageChildChildChildObjects.size() == 19) {
                                                                            new ServicesDataItem(mainPageChildChildChildObjects.get(0), Integer.parseInt(mainPageChildChildChildObjects.get(1)), mainPageChildChildChildObjects.get(2), mainPageChildChildChildObjects.get(3), mainPageChildChildChildObjects.get(4), mainPageChildChildChildObjects.get(5), Boolean.parseBoolean(mainPageChildChildChildObjects.get(6)), Boolean.parseBoolean(mainPageChildChildChildObjects.get(7)), mainPageChildChildChildObjects.get(8), hasMainPageChildOfChildOfChild, mainPageChildOfChildParentId, mainPageChildChildObjects.get(19) + "-" + mainPageChildObjects.get(19) + "-" + mainPageList.get(19), mainPageChildChildChildObjects.get(9), mainPageChildChildChildObjects.get(10), mainPageChildChildChildObjects.get(11), mainPageChildChildChildObjects.get(12), mainPageChildChildChildObjects.get(13), mainPageChildChildChildObjects.get(14), mainPageChildChildChildObjects.get(15), mainPageChildChildChildObjects.get(16), Boolean.parseBoolean(mainPageChildObjects.get(17)), mainPageChildObjects.get(18));
                                                                            mainPageChildChildChildObjects.clear();
                                                                        }
                                                                    }
                                                                }
                                                                grandChildOffset += mainPageChildOfChildParentId * 19;
                                                                g = h - 1;
                                                            }
                                                            mainPageChildChildObjects.clear();
                                                        }
                                                    }
                                                }
                                                childOffset += mainPageChildParentId * 22 + grandChildOffset;
                                                k = g - 1;
                                            }
                                            mainPageChildObjects.clear();
                                        }
                                    }
                                }
                                j = k - 1;
                            }
                            mainPageList.clear();
                        } else if (check.equals("newSideMenu")) {
                            // The newSideMenu section fills the three newSideMenu lists with the
                            // same tag scheme as the side menu, without the check_version filter.
                            if (hasMainPageChild && mainPageParentId > 0) {
                                j++;
                                int childOffset = 0;
                                int k;
                                for (k = j; k < j + childOffset + mainPageParentId * 22; k++) {
                                    if (mainPageChildObjects.size() < 22) {
                                        mainPageChildObjects.add(result.get(k));
                                        if (mainPageChildObjects.size() == 22) {
                                            boolean hasMainPageChildOfChild;
                                            int mainPageChildParentId;

                                            hasMainPageChildOfChild = Boolean.parseBoolean(mainPageChildObjects.get(20));
                                            mainPageChildParentId = Integer.parseInt(mainPageChildObjects.get(21));
                                            ServicesDataItem newSideMenuItem = new ServicesDataItem(mainPageChildObjects.get(0), Integer.parseInt(mainPageChildObjects.get(1)), mainPageChildObjects.get(2), mainPageChildObjects.get(3), mainPageChildObjects.get(4), mainPageChildObjects.get(5), Boolean.parseBoolean(mainPageChildObjects.get(6)), Boolean.parseBoolean(mainPageChildObjects.get(7)), mainPageChildObjects.get(8), hasMainPageChildOfChild, mainPageChildParentId, mainPageList.get(19), mainPageChildObjects.get(9), mainPageChildObjects.get(10), mainPageChildObjects.get(11), mainPageChildObjects.get(12), mainPageChildObjects.get(13), mainPageChildObjects.get(14), mainPageChildObjects.get(15), mainPageChildObjects.get(16), Boolean.parseBoolean(mainPageChildObjects.get(17)), mainPageChildObjects.get(18));
                                            newSideMenuValues.add(newSideMenuItem);

                                            if (hasMainPageChildOfChild && mainPageChildParentId > 0) {
                                                k++;
                                                int grandChildOffset = 0;
                                                int g;
                                                for (g = k; g < k + grandChildOffset + mainPageChildParentId * 22; g++) {
                                                    if (mainPageChildChildObjects.size() < 22) {
                                                        mainPageChildChildObjects.add(result.get(g));
                                                        if (mainPageChildChildObjects.size() == 22) {
                                                            boolean hasMainPageChildOfChildOfChild;
                                                            int mainPageChildOfChildParentId;
                                                            hasMainPageChildOfChildOfChild = Boolean.parseBoolean(mainPageChildChildObjects.get(20));
                                                            mainPageChildOfChildParentId = Integer.parseInt(mainPageChildChildObjects.get(21));
                                                            ServicesDataItem newSideMenuChildItem = new ServicesDataItem(mainPageChildChildObjects.get(0), Integer.parseInt(mainPageChildChildObjects.get(1)), mainPageChildChildObjects.get(2), mainPageChildChildObjects.get(3), mainPageChildChildObjects.get(4), mainPageChildChildObjects.get(5), Boolean.parseBoolean(mainPageChildChildObjects.get(6)), Boolean.parseBoolean(mainPageChildChildObjects.get(7)), mainPageChildChildObjects.get(8), hasMainPageChildOfChildOfChild, mainPageChildOfChildParentId, mainPageChildObjects.get(19) + "-" + mainPageList.get(19), mainPageChildChildObjects.get(9), mainPageChildChildObjects.get(10), mainPageChildChildObjects.get(11), mainPageChildChildObjects.get(12), mainPageChildChildObjects.get(13), mainPageChildChildObjects.get(14), mainPageChildChildObjects.get(15), mainPageChildChildObjects.get(16), Boolean.parseBoolean(mainPageChildChildObjects.get(17)), mainPageChildChildObjects.get(18));
                                                            newSideMenuChildValues.add(newSideMenuChildItem);

                                                            if (hasMainPageChildOfChildOfChild && mainPageChildOfChildParentId > 0) {
                                                                g++;
                                                                int h;
                                                                for (h = g; h < g + mainPageChildOfChildParentId * 19; h++) {
                                                                    if (mainPageChildChildChildObjects.size() < 19) {
                                                                        mainPageChildChildChildObjects.add(result.get(h));
                                                                        if (mainPageChildChildChildObjects.size() == 19) {
                                                                            ServicesDataItem newSideMenuChildChildItem = new ServicesDataItem(mainPageChildChildChildObjects.get(0), Integer.parseInt(mainPageChildChildChildObjects.get(1)), mainPageChildChildChildObjects.get(2), mainPageChildChildChildObjects.get(3), mainPageChildChildChildObjects.get(4), mainPageChildChildChildObjects.get(5), Boolean.parseBoolean(mainPageChildChildChildObjects.get(6)), Boolean.parseBoolean(mainPageChildChildChildObjects.get(7)), mainPageChildChildChildObjects.get(8), false, 0, mainPageChildChildObjects.get(19) + "-" + mainPageChildObjects.get(19) + "-" + mainPageList.get(19), mainPageChildChildChildObjects.get(9), mainPageChildChildChildObjects.get(10), mainPageChildChildChildObjects.get(11), mainPageChildChildChildObjects.get(12), mainPageChildChildChildObjects.get(13), mainPageChildChildChildObjects.get(14), mainPageChildChildChildObjects.get(15), mainPageChildChildChildObjects.get(16), Boolean.parseBoolean(mainPageChildChildChildObjects.get(17)), mainPageChildChildChildObjects.get(18));
                                                                            newSideMenuChildValues1.add(newSideMenuChildChildItem);
                                                                            mainPageChildChildChildObjects.clear();
                                                                        }
                                                                    }
                                                                }
                                                                grandChildOffset += mainPageChildOfChildParentId * 19;
                                                                g = h - 1;
                                                            }
                                                            mainPageChildChildObjects.clear();
                                                        }
                                                    }
                                                }
                                                childOffset += grandChildOffset + mainPageChildParentId * 22;
                                                k = g - 1;
                                            }
                                            mainPageChildObjects.clear();
                                        }
                                    }
                                }
                                j = k - 1;
                            }
                            mainPageList.clear();
                        } else if (check.equals("new_menu")) {
                            // The new_menu section is also only read through, so reading continues
                            // after it; its entries go into none of the lists.
                            if (hasMainPageChild && mainPageParentId > 0) {
                                j++;
                                int childOffset = 0;
                                int k;
                                for (k = j; k < j + childOffset + mainPageParentId * 22; k++) {
                                    if (mainPageChildObjects.size() < 22) {
                                        mainPageChildObjects.add(result.get(k));
                                        if (mainPageChildObjects.size() == 22) {
                                            boolean hasMainPageChildOfChild;
                                            int mainPageChildParentId;

                                            hasMainPageChildOfChild = Boolean.parseBoolean(mainPageChildObjects.get(20));
                                            mainPageChildParentId = Integer.parseInt(mainPageChildObjects.get(21));
                                            if (Boolean.parseBoolean(mainPageChildObjects.get(17))) { //** display
                                                new ServicesDataItem(mainPageChildObjects.get(0), Integer.parseInt(mainPageChildObjects.get(1)), mainPageChildObjects.get(2), mainPageChildObjects.get(3), mainPageChildObjects.get(4), mainPageChildObjects.get(5), Boolean.parseBoolean(mainPageChildObjects.get(6)), Boolean.parseBoolean(mainPageChildObjects.get(7)), mainPageChildObjects.get(8), hasMainPageChildOfChild, mainPageChildParentId, mainPageList.get(19), mainPageChildObjects.get(9), mainPageChildObjects.get(10), mainPageChildObjects.get(11), mainPageChildObjects.get(12), mainPageChildObjects.get(13), mainPageChildObjects.get(14), mainPageChildObjects.get(15), mainPageChildObjects.get(16), Boolean.parseBoolean(mainPageChildObjects.get(17)), mainPageChildObjects.get(18));
                                            } else {
                                                new ServicesDataItem(mainPageChildObjects.get(0), Integer.parseInt(mainPageChildObjects.get(1)), mainPageChildObjects.get(2), mainPageChildObjects.get(3), mainPageChildObjects.get(4), mainPageChildObjects.get(5), Boolean.parseBoolean(mainPageChildObjects.get(6)), Boolean.parseBoolean(mainPageChildObjects.get(7)), mainPageChildObjects.get(8), hasMainPageChildOfChild, mainPageChildParentId, mainPageList.get(19), mainPageChildObjects.get(9), mainPageChildObjects.get(10), mainPageChildObjects.get(11), mainPageChildObjects.get(12), mainPageChildObjects.get(13), mainPageChildObjects.get(14), mainPageChildObjects.get(15), mainPageChildObjects.get(16), Boolean.parseBoolean(mainPageChildObjects.get(17)), mainPageChildObjects.get(18));
                                            }

                                            if (hasMainPageChildOfChild && mainPageChildParentId > 0) {
                                                k++;
                                                int grandChildOffset = 0;
                                                int g;
                                                for (g = k; g < k + grandChildOffset + mainPageChildParentId * 22; g++) {
                                                    if (mainPageChildChildObjects.size() < 22) {
                                                        mainPageChildChildObjects.add(result.get(g));
                                                        if (mainPageChildChildObjects.size() == 22) {
                                                            boolean hasMainPageChildOfChildOfChild;
                                                            int mainPageChildOfChildParentId;
                                                            hasMainPageChildOfChildOfChild = Boolean.parseBoolean(mainPageChildChildObjects.get(20));
                                                            mainPageChildOfChildParentId = Integer.parseInt(mainPageChildChildObjects.get(21));

                                                            if (Boolean.parseBoolean(mainPageChildObjects.get(17))) { //** display
                                                                new ServicesDataItem(mainPageChildChildObjects.get(0), Integer.parseInt(mainPageChildChildObjects.get(1)), mainPageChildChildObjects.get(2), mainPageChildChildObjects.get(3), mainPageChildChildObjects.get(4), mainPageChildChildObjects.get(5), Boolean.parseBoolean(mainPageChildChildObjects.get(6)), Boolean.parseBoolean(mainPageChildChildObjects.get(7)), mainPageChildChildObjects.get(8), hasMainPageChildOfChildOfChild, mainPageChildOfChildParentId, mainPageChildObjects.get(19) + "-" + mainPageList.get(19), mainPageChildChildObjects.get(9), mainPageChildChildObjects.get(10), mainPageChildChildObjects.get(11), mainPageChildChildObjects.get(12), mainPageChildChildObjects.get(13), mainPageChildChildObjects.get(14), mainPageChildChildObjects.get(15), mainPageChildChildObjects.get(16), Boolean.parseBoolean(mainPageChildChildObjects.get(17)), mainPageChildChildObjects.get(18));
                                                            } else {
                                                                new ServicesDataItem(mainPageChildChildObjects.get(0), Integer.parseInt(mainPageChildChildObjects.get(1)), mainPageChildChildObjects.get(2), mainPageChildChildObjects.get(3), mainPageChildChildObjects.get(4), mainPageChildChildObjects.get(5), Boolean.parseBoolean(mainPageChildChildObjects.get(6)), Boolean.parseBoolean(mainPageChildChildObjects.get(7)), mainPageChildChildObjects.get(8), hasMainPageChildOfChildOfChild, mainPageChildOfChildParentId, mainPageChildObjects.get(19) + "-" + mainPageList.get(19), mainPageChildChildObjects.get(9), mainPageChildChildObjects.get(10), mainPageChildChildObjects.get(11), mainPageChildChildObjects.get(12), mainPageChildChildObjects.get(13), mainPageChildChildObjects.get(14), mainPageChildChildObjects.get(15), mainPageChildChildObjects.get(16), Boolean.parseBoolean(mainPageChildChildObjects.get(17)), mainPageChildChildObjects.get(18));
                                                            }

                                                            if (hasMainPageChildOfChildOfChild && mainPageChildOfChildParentId > 0) {
                                                                g++;
                                                                int h;
                                                                for (h = g; h < g + mainPageChildOfChildParentId * 19; h++) {
                                                                    if (mainPageChildChildChildObjects.size() < 19) {
                                                                        mainPageChildChildChildObjects.add(result.get(h));
                                                                        if (mainPageChildChildChildObjects.size() == 19) {
                                                                            if (Boolean.parseBoolean(mainPageChildObjects.get(17))) { //** display
                                                                                new ServicesDataItem(mainPageChildChildChildObjects.get(0), Integer.parseInt(mainPageChildChildChildObjects.get(1)), mainPageChildChildChildObjects.get(2), mainPageChildChildChildObjects.get(3), mainPageChildChildChildObjects.get(4), mainPageChildChildChildObjects.get(5), Boolean.parseBoolean(mainPageChildChildChildObjects.get(6)), Boolean.parseBoolean(mainPageChildChildChildObjects.get(7)), mainPageChildChildChildObjects.get(8), hasMainPageChildOfChildOfChild, mainPageChildOfChildParentId, mainPageChildChildObjects.get(19) + "-" + mainPageChildObjects.get(19) + "-" + mainPageList.get(19), mainPageChildChildChildObjects.get(9), mainPageChildChildChildObjects.get(10), mainPageChildChildChildObjects.get(11), mainPageChildChildChildObjects.get(12), mainPageChildChildChildObjects.get(13), mainPageChildChildChildObjects.get(14), mainPageChildChildChildObjects.get(15), mainPageChildChildChildObjects.get(16), Boolean.parseBoolean(mainPageChildChildChildObjects.get(17)), mainPageChildChildChildObjects.get(18));
                                                                            } else {
                                                                                new ServicesDataItem(mainPageChildChildChildObjects.get(0), Integer.parseInt(mainPageChildChildChildObjects.get(1)), mainPageChildChildChildObjects.get(2), mainPageChildChildChildObjects.get(3), mainPageChildChildChildObjects.get(4), mainPageChildChildChildObjects.get(5), Boolean.parseBoolean(mainPageChildChildChildObjects.get(6)), Boolean.parseBoolean(mainPageChildChildChildObjects.get(7)), mainPageChildChildChildObjects.get(8), hasMainPageChildOfChildOfChild, mainPageChildOfChildParentId, mainPageChildChildObjects.get(19) + "-" + mainPageChildObjects.get(19) + "-" + mainPageList.get(19), mainPageChildChildChildObjects.get(9), mainPageChildChildChildObjects.get(10), mainPageChildChildChildObjects.get(11), mainPageChildChildChildObjects.get(12), mainPageChildChildChildObjects.get(13), mainPageChildChildChildObjects.get(14), mainPageChildChildChildObjects.get(15), mainPageChildChildChildObjects.get(16), Boolean.parseBoolean(mainPageChildChildChildObjects.get(17)), mainPageChildChildChildObjects.get(18));
                                                                            }
                                                                            mainPageChildChildChildObjects.clear();
                                                                        }
                                                                    }
                                                                }
                                                                grandChildOffset += mainPageChildOfChildParentId * 19;
                                                                g = h - 1;
                                                            }
                                                            mainPageChildChildObjects.clear();
                                                        }
                                                    }
                                                }
                                                childOffset += grandChildOffset + mainPageChildParentId * 22;
                                                k = g - 1;
                                            }
                                            mainPageChildObjects.clear();
                                        }
                                    }
                                }
                                j = k - 1;
                            }
                            mainPageList.clear();
                        }
                        //** an entry of any other type stays in the list, so no further entry is read
                    }
                }
            }

            // getSpecialMenu clears the special lists again and fills them from result2 before the
            // main-page items are appended below.
            if (result2 != null && result2.size() > 0) {
                getSpecialMenu(result2);
            }
            int s = mainPageValues.size() + mainPageChildValues.size() + mainPageChildValues1.size();

            // The special items come first and the main-page tiers follow. Both are saved under
            // the mainPage keys, so anything that reads those keys sees the combined lists.
            specialPageValues.addAll(mainPageValues);
            specialPageChildValues.addAll(mainPageChildValues);
            specialPageChildValues1.addAll(mainPageChildValues1);

            // Each list is stored as JSON text through saveObject under a fixed key.
            saveObject("mainPageValues", specialPageValues);
            saveObject("mainPageChildValues", specialPageChildValues);
            saveObject("mainPageChildValues1", specialPageChildValues1);

            saveObject("sideMenuValues", sideMenuValues);
            saveObject("sideMenuChildValues", sideMenuChildValues);
            saveObject("sideMenuChildValues1", sideMenuChildValues1);

            saveObject("newSideMenuValues", newSideMenuValues);
            saveObject("newSideMenuChildValues", newSideMenuChildValues);
            saveObject("newSideMenuChildValues1", newSideMenuChildValues1);

            // A new adapter is set on each call, so the grid always shows the lists just parsed.
            GridLayoutManager gridLayout = new GridLayoutManager(this, 3);
            viewPager.setLayoutManager(gridLayout);
            viewPager.setAdapter(new MainAdapter(activity, context, mainPageValues, mainPageChildValues, mainPageChildValues1, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the user's messages, with the phone number as user name, an empty type,
     * and the secure access token.
     */
    public void getSurveyInfo() {
        try {
            MessageRequest messageRequest = new MessageRequest();
            messageRequest.setUserName(preferences.getString("cellphoneNumber"));
            messageRequest.setType("");

            try {
                Call<OutputServiceModel<MessageResponse>> call = RetrofitClient.getInstance().getMyApi().getMessage(preferences.getSecureString("access_token"), messageRequest);
                HttpUrl requestUrl = call.request().url();
                // Retrofit runs these callbacks on the main thread, so they can update fields and
                // show the dialog directly.
                call.enqueue(new Callback<OutputServiceModel<MessageResponse>>() {
                    @Override
                    public void onResponse(Call<OutputServiceModel<MessageResponse>> call, Response<OutputServiceModel<MessageResponse>> response) {
                        if (response.isSuccessful()) {

                            if (!response.body().isHasError()) {
                                String responseString = new Gson().toJson(response.body());
                                // messageList is replaced with the new reply. Stored totals are
                                // overwritten only when the reply has data, so an empty reply
                                // keeps the old totals.
                                messageList.clear();
                                messageList.addAll(response.body().getData());
                                if (response.body().getData().size() > 0) {
                                    preferences.putString("totals", new Gson().toJson(response.body().getData()));
                                }
                                if (messageList.size() > 0) {
                                    for (int loop = 0; messageList.size() > loop; loop++) {
                                        // A message with a stored record is queued only while that
                                        // record is not complete. A message with no record gets a
                                        // new incomplete record and is queued, so every message
                                        // keeps appearing until it is marked complete.
                                        if (getObject(messageList.get(loop).id) != null) { //** seen before
                                            if (!getObject(messageList.get(loop).id).id.equals(messageList.get(loop).id)) {
                                                survey = new MessageResponse(messageList.get(loop).id, messageList.get(loop).type, false);
                                                saveObject(messageList.get(loop).id, survey);
                                                newMessageList.add(messageList.get(loop));
                                            } else if (!getObject(messageList.get(loop).id).isComplete) {
                                                newMessageList.add(messageList.get(loop));
                                            }
                                        } else {
                                            survey = new MessageResponse(messageList.get(loop).id, messageList.get(loop).type, false);
                                            saveObject(messageList.get(loop).id, survey);
                                            newMessageList.add(messageList.get(loop));
                                        }
                                    }
                                    // The dialog opens only when at least one message is queued.
                                    if (newMessageList.size() != 0) {
                                        surveyBox(newMessageList);
                                    }
                                }
                            } else {
                                // A reply that carries an error flag leaves the screen unchanged.
                                response.body().getMessage();

                            }
                        } else {
                            // A non-successful HTTP reply also leaves the screen unchanged.
                            OutputServiceModel<MessageResponse> responseResult = response.body();
                            String errorMessage = response.raw().message();
                            new Gson().toJson(responseResult);
                        }
                    }

                    @Override
                    public void onFailure(Call<OutputServiceModel<MessageResponse>> call, Throwable t) {
                        // Network failures are not shown to the user.
                        if (t instanceof IOException) {
                            //** network failure
                            t.getMessage();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the package manager finds the package and false when it raises
     * NameNotFoundException.
     */
    public boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean appInstalled = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    @Override
    public void open(MessageResponse response, int position, List<MessageResponse> messageList) {
        // A festival card stores its record as complete, so getSurveyInfo stops queueing it, and
        // then opens the festival page. The stored record must already exist, because getObject is
        // used without a null check.
        if (response.type.equals("festival")) {
            MessageResponse message = getObject(messageList.get(position).getId());
            message.setId(messageList.get(position).getId());
            message.setType("festival");
            message.setComplete(true);
            saveObject(messageList.get(position).getId(), message);
            //** festival button.
            festivalButton();
        } else if (response.type.equals("survey")) {
            // The position and the full message list are stored before the survey page opens.
            preferences.putString("pos", String.valueOf(position));
            preferences.putString("list", new Gson().toJson(messageList));

            Intent intent = new Intent(context, WebViewDynamicActivity.class);
            intent.putExtra("url", response.getConfirmDeepLink());
            intent.putExtra("paymentConfirmAddress", "");
            intent.putExtra("toolbarDisplay", "false");
            intent.putExtra("toolbarColor", "#0042ae");
            intent.putExtra("productName", response.getTitle());
            startActivity(intent);
        } else {
            // Any other type follows the card's confirm deep link.
            clickButtons.handleDeepLink(activity, context, response.getConfirmDeepLink());
        }
        // The overlay is hidden and the dialog dismissed after every type. Dismissing also cancels
        // the auto-slide timer.
        transparentLayout.setVisibility(View.GONE);
        surveyDialog.dismiss();
    }

    @Override
    public void close(int position) {
        // The overlay is hidden 100 ms after the dismiss.
        surveyDialog.dismiss();
        new Handler().postDelayed(() -> transparentLayout.setVisibility(View.GONE), 100);
    }

    public void festivalButton() {
        // Scans all main-page tiles; if several have the festival code, the last one found sets
        // the flag and metadata.
        for (int index = 0; index < mainPageValues.size(); index++) {
            if (mainPageValues.get(index).getCode().equals("festival_button")) {
                show = mainPageValues.get(index).isShow();
                metaData = mainPageValues.get(index).getMetaData();
            }
        }
        if (show) {
            try {
                // The metadata is nested three deep: the "data" value and its "webView" value are
                // each read as text and parsed again, and the webView level must hold the toolbar
                // title, display flag, color, address and confirm address.
                JSONObject jsonObj = new JSONObject(metaData);
                JSONObject dataJsonObj = new JSONObject(jsonObj.getString("data"));
                JSONObject webViewJsonObj = new JSONObject(dataJsonObj.getString("webView"));
                String toolbarTitle = webViewJsonObj.getString("toolbarTitle");
                boolean toolbarDisplay = webViewJsonObj.getBoolean("toolbarDisplay");
                String toolbarColor = webViewJsonObj.getString("toolbarColor");
                String address = webViewJsonObj.getString("address");
                String paymentConfirmAddress = webViewJsonObj.getString("paymentConfirmAddress");
                transparentLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("originActivity", "festival");
                intent.putExtra("url", address);
                intent.putExtra("paymentConfirmAddress", paymentConfirmAddress);
                intent.putExtra("productName", toolbarTitle);
                intent.putExtra("toolbarDisplay", toolbarDisplay);
                intent.putExtra("toolbarColor", toolbarColor);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Shown when the festival entry is marked as not shown.
            AppUtils.showMessage(context, "این سرویس در حال حاضر در دسترس نمی‌باشد. لطفاً زمان دیگر تلاش کنید.");
        }
    }

    public void initUI() {
        // Typeface 0 becomes the regular face and 1 the bold face used below.
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);
        // The voice asset's text is loaded once into voiceJson.
        voiceJson = AppUtils.loadAssetText(context, "loading/voice.json");
        imgPayPodLogo = findViewById(R.id.imgPayPodLogo);
        imgPayPodLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_new_paypod_logo));
        imgNewVersion = findViewById(R.id.imgNewVersion);
        imgNewVersion.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_new_version));
        imgEye = findViewById(R.id.imgEye);
        imgEye.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_eye));
        imgEyeSlash = findViewById(R.id.imgEyeSlash);
        imgEyeSlash.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_eye_slash));
        eyeLayout = findViewById(R.id.eyeLayout);
        imgShowSheba = findViewById(R.id.imgShowSheba);
        imgShowSheba.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_show_sheba));
        showShebaLayout = findViewById(R.id.showShebaLayout);
        // The sheba row is shown up front for levels above 3. The credit task later hides or shows
        // it again depending on its result.
        if (!preferences.getString("userLevel").equals("null")) {
            if (Integer.parseInt(preferences.getString("userLevel")) > 3) {
                showShebaLayout.setVisibility(View.VISIBLE);
            }
        }
        serverEditText = findViewById(R.id.serverEditText);
        // The server and port fields start with the stored values, and the port is limited to six
        // characters.
        serverEditText.setText(preferences.getString("server"));
        serverEditText.setTypeface(tf);
        portEditText = findViewById(R.id.portEditText);
        portEditText.setText(preferences.getString("port"));
        portEditText.setTypeface(tf);
        portEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        image_slider = findViewById(R.id.image_slider);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        btnMenu = findViewById(R.id.btnMenu);
        btnMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_right_menu));
        txtWalletCreditText = findViewById(R.id.txtWalletCreditText);
        txtWalletCreditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.wallet), null);
        txtWalletCreditText.setTypeface(tf);
        txtWalletCredit = findViewById(R.id.txtWalletCredit);
        txtWalletCredit.setTypeface(tf_bold);
        txtWalletCreditFee = findViewById(R.id.txtWalletCreditFee);
        txtWalletCreditFee.setTypeface(tf);
        btnRefreshCredit = findViewById(R.id.btnRefreshCredit);
        btnRefreshCredit.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_refresh_credit));
        creditLayout = findViewById(R.id.creditLayout);
        creditProgress = findViewById(R.id.creditProgress);
        customerClubProgress = findViewById(R.id.customerClubProgress);
        festivalProgress = findViewById(R.id.festivalProgress);
        txtTransferCredit = findViewById(R.id.txtTransferCredit);
        txtPayQR = findViewById(R.id.txtPayQR);
        txtIncreaseCredit = findViewById(R.id.txtIncreaseCredit);
        txtTransferCredit.setTypeface(tf_bold);
        txtPayQR.setTypeface(tf_bold);
        txtIncreaseCredit.setTypeface(tf_bold);
        imgP2P = findViewById(R.id.imgP2P);
        imgPayQR = findViewById(R.id.imgPayQR);
        imgIncreaseCredit = findViewById(R.id.imgIncreaseCredit);
        imgP2P.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_kif));
        imgPayQR.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_qr));
        imgIncreaseCredit.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_plus));

        menuLayout = findViewById(R.id.menuLayout);
        p2pLayout = findViewById(R.id.p2pLayout);
        payQRLayout = findViewById(R.id.payQRLayout);
        increaseCreditLayout = findViewById(R.id.increaseCreditLayout);

        festivalLayout = findViewById(R.id.festivalLayout);
        customerClubLayout = findViewById(R.id.customerClubLayout);
        txtMarkText = findViewById(R.id.txtMarkText);
        txtMarkText.setTypeface(tf);
        txtMarkText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_unmark), null);
        txtFestival = findViewById(R.id.txtFestival);
        txtFestival.setTypeface(tf);
        txtCustomerClub = findViewById(R.id.txtCustomerClub);
        txtCustomerClub.setTypeface(tf);
        btnVoiceRecord = findViewById(R.id.btnVoiceRecord);

        rippleBackground = findViewById(R.id.rippleBackground);
        // The ripple starts only if it is not already running: its circles are made visible and
        // its animator set started, then the flag is set.
        if (!rippleBackground.isAnimating) {
            for (RippleBackground.RippleCircle circle : rippleBackground.circles) {
                circle.setVisibility(View.VISIBLE);
            }
            rippleBackground.animatorSet.start();
            rippleBackground.isAnimating = true;
        }

        imgCustomerClub = findViewById(R.id.imgCustomerClub);
        imgFestival = findViewById(R.id.imgFestival);
        viewPager = findViewById(R.id.viewPager);// Viewpager Id
        // The shared static overlay is assigned here, so later instances replace it.
        transparentLayout = findViewById(R.id.transparentLayout);
        portLayout = findViewById(R.id.portLayout);
    }

    private void displayShowCase() {
        // The tutorial is shown once: the next start of this screen reads "showCase" as true.
        preferences.putString("showCase", "true");
        // The four targets are shown in this order.
        viewList.add(new ShowcaseItem(findViewById(R.id.menuLayout), getString(R.string.mene_tutor_Des)));
        viewList.add(new ShowcaseItem(findViewById(R.id.innerIncreaseCreditLayout), getString(R.string.increase_tutor_Des)));
        viewList.add(new ShowcaseItem(findViewById(R.id.innerPayQRLayout), getString(R.string.qr_tutor_Des)));
        viewList.add(new ShowcaseItem(findViewById(R.id.innerP2PLayout), getString(R.string.card_to_card_tutor_Des)));

        ShowcaseBuilder showcaseBuilder = new ShowcaseBuilder(this);

        for (int i = 0; i < viewList.size(); i++) {
            // Each target is added as a one-element array through Collections.addAll, so the
            // builder's list keeps the same order as viewList.
            ShowcaseConfig[] targets = new ShowcaseConfig[1];
            View targetView = viewList.get(i).view;
            String targetText = viewList.get(i).text;
            ShowcaseConfig target = new ShowcaseTarget(targetView, targetText);
            target.typeface = AppUtils.getTypeface(1, target.context);
            AppUtils.getTypeface(0, target.context);
            target.context = this;
            target.titleTextColor = R.color.txt_showcase;
            target.descriptionTextColor = R.color.txt_showcase;
            Typeface typeface = target.typeface;
            // A null bold typeface stops the tutorial with an exception before any target is
            // shown.
            if (typeface == null) {
                throw new IllegalArgumentException("Cannot use a null typeface");
            }
            target.titleTypeface = typeface;
            target.descriptionTypeface = typeface;
            target.outerCircleColor = R.color.outer_circle_showcase;
            target.transparentTarget = true;
            targets[0] = target;
            Collections.addAll(showcaseBuilder.targets, targets);
        }
        // Cancelling, or tapping the outer circle, moves on to the next target instead of ending
        // the sequence.
        showcaseBuilder.continueOnCancel = true;
        showcaseBuilder.considerOuterCircleCanceled = true;
        // The sequence starts only if there are targets and no sequence is already running.
        if (!showcaseBuilder.targets.isEmpty() && !showcaseBuilder.active) {
            showcaseBuilder.active = true;
            showcaseBuilder.showNext();
        }
        showcaseBuilder.listener = new ShowcaseBuilder.Listener() {
            @Override
            public void onSequenceStep(ShowcaseConfig showcaseConfig, boolean b) {
            }

            @Override
            public void onSequenceFinish() {
                // Once the tutorial ends, the survey is fetched, but only when a user level is
                // stored.
                if (!preferences.getString("userLevel").equals("null"))
                    getSurveyInfo();
            }

            @Override
            public void onSequenceCanceled(ShowcaseConfig showcaseConfig) {
            }
        };
    }

    /**
     * Every object is written as JSON text through Gson with the type from ServerPortTypeToken,
     * whatever the actual class of the object.
     */
    public void saveObject(String key, Object object) {
        preferences.putString(key, new Gson().toJson(object, new ServerPortTypeToken().getType()));
    }

    /**
     * Reads a stored record back as a MessageResponse. A key with no usable JSON gives null, and
     * getSurveyInfo relies on that.
     */
    public MessageResponse getObject(String key) {
        return new Gson().fromJson(preferences.getString(key), MessageResponse.class);
    }

    public void setBottomButtonsData(String text, TextView textView, String imageUrl, CircularProgressIndicator progressBar, ImageView imageView) {
        // The literal text "null" counts as no label, so the current text is kept.
        if (!text.equals("null")) {
            textView.setText(text);
        }
        // The spinner is hidden when loading either finishes or fails. Returning false lets Glide
        // still place the image or its error drawable in the view.
        Glide.with(context).load(Uri.parse(imageUrl)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                return false;
            }
        }).into(imageView);
    }

    public void surveyBox(ArrayList<MessageResponse> messages) {
        // A new dialog and timer are created on every call. The timer is cancelled when the
        // dialog is dismissed.
        surveyDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
        // The dialog fills the screen over a transparent background, so the blur view inside it
        // shows through.
        surveyDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surveyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        surveyDialog.setContentView(R.layout.layout_message_box);
        surveyDialog.setCancelable(true);
        ViewPager2 messagePager = surveyDialog.findViewById(R.id.messageList);
        RealtimeBlurView blurView = surveyDialog.findViewById(R.id.transparentLayoutDialog);
        CircleIndicator indicator = surveyDialog.findViewById(R.id.indicator_);
        blurView.setVisibility(View.VISIBLE);
        MessageAdapter messageAdapter = new MessageAdapter(messages, this);
        messagePager.setAdapter(messageAdapter);
        // The indicator dots are made visible only when there is more than one message, but they
        // are always created for the full count.
        if (messages.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
        }
        indicator.createIndicators(messages.size(), 0);
        messagePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator.animatePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        //** move to the next message every 7 seconds, wrapping around at the end
        TimerTask autoSlideTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so paging is posted to the pager. With
                // 3 messages, page 2 wraps to 0; every other page moves forward by one.
                messagePager.post(() -> {
                    if (messagePager.getCurrentItem() == messageAdapter.getItemCount() - 1) {
                        messagePager.setCurrentItem(0);
                    } else {
                        messagePager.setCurrentItem(messagePager.getCurrentItem() + 1);
                    }
                });
            }
        };
        Timer autoSlideTimer = new Timer();
        autoSlideTimer.schedule(autoSlideTask, 7000, 7000);
        surveyDialog.setOnDismissListener(dialog -> autoSlideTimer.cancel());
        surveyDialog.show();
    }

    /**
     * Lets MainAdapter show or hide the shared overlay.
     */
    @Override
    public void transparentLayoutVisibility(boolean visible) {
        if (visible) {
            transparentLayout.setVisibility(View.VISIBLE);
        } else {
            transparentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the credit request. AsyncTaskHelper runs it and reports back through onTaskComplete,
     * and CreditViewUpdater fills the credit views from the result.
     */
    public class getCreditCustomTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getCreditCustomTask() {
        }

        /**
         * The credit row is hidden and the spinner shown until the result arrives.
         */
        public void execute() {
            creditLayout.setVisibility(View.INVISIBLE);
            creditProgress.setVisibility(View.VISIBLE);
            asyncClass.new CreditTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            // A result with more than one value is a reply. Index 0 set to "version_is_not_valid"
            // hides the eye and sheba rows and marks that an update is required. More than three
            // values means a full credit reply, which shows both rows again.
            if (result.size() > 1) {
                if (result.get(0).equals("version_is_not_valid")) {
                    eyeLayout.setVisibility(View.GONE);
                    showShebaLayout.setVisibility(View.GONE);
                    forceUpdateRequired = true;
                }
                updateViewUIClass.updateGetCreditUI(result);
                if (result.size() > 3) {
                    eyeLayout.setVisibility(View.VISIBLE);
                    showShebaLayout.setVisibility(View.VISIBLE);
                    digitalSheba = result.get(6);
                    // Index 3 is parsed as a decimal and truncated, so "12500.75" becomes 12500.
                    // Index 6 is the sheba value, so a full reply needs at least seven values.
                    creditAmount = (int) Double.parseDouble(result.get(3));
                    // If the balance is masked, the updater's new text is replaced by the
                    // asterisks again, so the mask is kept.
                    if (imgEyeSlash.getVisibility() == View.VISIBLE) {
                        txtWalletCredit.setPadding(0, 5, 0, 0);
                        txtWalletCredit.setText("******");
                    }
                }
            } else {
                // A reply of one value or less hides the eye and sheba rows, and the updater still
                // receives it.
                eyeLayout.setVisibility(View.GONE);
                showShebaLayout.setVisibility(View.GONE);
                updateViewUIClass.updateGetCreditUI(result);
            }
        }
    }

    public class logOutLocal extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();
        /**
         * Both values are read when the task object is created, before logout clears the store, so
         * the background call uses the values from before the wipe.
         */
        private final String cellphoneNumber = preferences.getString("cellphoneNumber");
        private final String deviceId = preferences.getSecureString("urDvc");

        private logOutLocal() {
        }

        @Override
        public Void doInBackground(Intent... sUrl) {
            result = preferences.apiClient.logOutLocal(cellphoneNumber, deviceId);
            return null;
        }
    }

    /**
     * Loads the inbox messages and opens the inbox when there are any.
     */
    public class MessageCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<MsgDataItem> values = null;
        public DB<MsgDataItem> db;

        private MessageCustomTask() {
        }

        @Override
        public Void doInBackground(Intent... sUrl) {
            try {
                // The inbox is read newest first, sorted descending on the Occurance column.
                db = new DB<>(Inbox.datapath, MsgDataItem.class, Inbox.DATABASE_NAME);
                Cursor cursor = db.GetCursorDescending("Occurance");
                values = db.GetArrayList(cursor);
            } catch (Exception e) {
                return null;
            }
            db.Close();
            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // The inbox opens only if the read succeeded and returned at least one message;
                // the messages are passed in a nested bundle.
                if (values != null) {
                    if (values.size() != 0) {
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, NotificationInboxActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "MainActivity");
                        bundle.putSerializable("messageValues", (Serializable) values);
                        intent.putExtra("BUNDLE", bundle);
                        intent.putExtra("isAppInForeground", false);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    public class getAIOURLCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getAIOURLCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // A progress dialog is created only when none exists, so a dialog left open by
                // getConfigCustomTask is reused.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Intent... sUrl) {
            result = preferences.apiClient.getAIOURL(preferences.getString("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                if (result.size() > 0) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Index 1 is the error flag, index 2 the error text and index 3 the stream
                    // URL, which is stored under "url" before the stream screen opens.
                    boolean hasError = Boolean.parseBoolean(result.get(1));

                    if (!hasError) {
                        String url = result.get(3);
                        preferences.putString("url", url);
                        context.startActivity(new Intent(context, AIOStreamActivity.class));
                    } else {
                        transparentLayout.setVisibility(View.VISIBLE);

                        // If ShowErrorMessage returns false, the generic failure screen is shown
                        // with index 2 as its text.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(R.string.error), result.get(2));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    // An empty result counts as a network failure.
                    showAIONetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showAIONetworkErrorMessage();
            }
        }
    }

    /**
     * Same cleanup as showNetworkErrorMessage, but with a fixed literal message instead of the
     * network-failure string resource.
     */
    public void showAIONetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, "خطایی رخ داده است.");
    }

    public void showNetworkErrorMessage() {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    public class getConfigCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<getConfigPojo> result = new ArrayList<>();
        public String params = "";

        private getConfigCustomTask() {
        }

        @Override
        public void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            // Asks for five configuration keys in a single comma-separated request.
            params = "new_front_stream_icon,arpa_address,arpa_payment_confirm_address,avin_address,avin_payment_address";
        }

        @Override
        public Void doInBackground(Intent... sUrl) {
            result = preferences.getConfig(preferences.getString("cellphoneNumber"), params);
            return null;
        }

        @Override
        public void onPostExecute(Void res) {
            try {
                // Index 0 holds the status and index 1 the values. The stream-icon value at index
                // 1 chooses one of two web addresses; any other value falls through to the stream
                // URL task.
                if (result.size() > 0) {
                    if (!result.get(0).isHasError()) {
                        if (result.get(1).getNew_front_stream_icon().equals("arpaTV")) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("originActivity", "arpa");
                            intent.putExtra("url", result.get(1).getArpa_address());
                            intent.putExtra("paymentConfirmAddress", result.get(1).getArpa_payment_confirm_address());
                            intent.putExtra("productName", "آرپا");
                            startActivity(intent);
                        } else if (result.get(1).getNew_front_stream_icon().equals("avin")) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("originActivity", "avin");
                            intent.putExtra("url", result.get(1).getAvin_address());
                            intent.putExtra("paymentConfirmAddress", result.get(1).getAvin_payment_address());
                            intent.putExtra("productName", "آرپا");
                            startActivity(intent);
                        } else {
                            // The progress dialog is not dismissed on this path, and the AIO
                            // task's onPreExecute reuses it because progressDialog is still set.
                            new getAIOURLCustomTask().execute();
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // A server-reported error shows its own message and opens nothing.
                        AppUtils.showMessage(context, result.get(0).getMessage());
                    }
                } else {
                    // An empty result, or any exception below, hides the overlay and shows the
                    // network-failure string.
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
