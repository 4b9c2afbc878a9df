/*
 * Shows a side menu with the user's name, phone, picture and app version, an authentication card
 * styled from JSON metadata, and a list of menu entries that the launching intent supplies.
 * onCreate binds the views and reads the extras. onResume rebuilds the list adapter, reloads the
 * picture and refreshes the unread-message marker. Header taps start background work for messages,
 * an invite flow that runs a config task and then a referral task, and the user profile. The
 * logout, config, referral and profile tasks share one progressDialog field. A blurred overlay is
 * shown before other screens open, and outside callers can toggle it through
 * transparentLayoutVisibility.
 */
package com.lantatix.mobilemancard.ui.right_menu;

import a.DimensionUtils;

import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import helpers.ScreenTracker;
import a6.TaskCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.AppUtils;
import common.SessionStore;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.core.DB;
import com.lantatix.mobilemancard.core.Inbox;
import com.lantatix.mobilemancard.datatypes.MsgDataItem;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.datatypes.sideMenu.AuthData;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.model.NewSideMenuAdapter;
import com.lantatix.mobilemancard.services.getConfigPojo;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.model.MainAdapter.TransparentController;
import com.lantatix.mobilemancard.ui.ui_mainpage.NotificationInboxActivity;
import com.lantatix.mobilemancard.ui.profile.UserProfileActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import ir.beltetra.android.sdk.InTrack;

import actions.ButtonActionHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import androidx.core.content.ContextCompat;

public class MenuActivity extends AppCompatActivity
        implements View.OnClickListener, NewSideMenuAdapter.TransparentController, NewSideMenuAdapter.onClickListener,TransparentController {

    /**
     * Shared instances: prefs holds string values under keys such as "cellphoneNumber" and
     * "isConfirmed", and clickButtons is handed this screen as its transparentController in
     * onCreate.
     */
    public SessionStore prefs = SessionStore.instance;
    public ButtonActionHandler clickButtons = ButtonActionHandler.instance;

    private TextView titleToolbar;

    private CardView userPicCardView;

    public Context context;
    public Activity activity;

    /**
     * Holds the bitmap last decoded by setUserPicture; it is replaced on each decode from a file
     * path and left as it was when the path names a bundled drawable.
     */
    public Bitmap mImageBitmap;
    /**
     * A null value means no dialog is showing. Tasks create a dialog only when this is null, and
     * every dismissal sets it back to null, so the config task and the referral task it starts
     * share one dialog instead of stacking two.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Raw JSON text from the "newSideMenuMetaData" extra; newSideMenuData parses it into authData.
     */
    public String metaData;
    public String appNewVersion;
    public String appNewFeatures;

    /**
     * Stays null when no extras arrive or the metadata has no usable authData;
     * checkIsAuthenticated then leaves the card as the layout defines it.
     */
    public AuthData authData;

    private ConstraintLayout authenticationLayout;
    private ConstraintLayout warningLayout;

    private TextView authenticationStateTxt;
    private TextView userName;
    private TextView userCellPhone;
    private TextView warningTxt;
    private TextView appVersionTxt;
    private TextView settingTxt;

    private ImageView authenticationImg;
    private ImageView userPic;
    private ImageView warningImg;
    private ImageView backBtn;
    private ImageView messageBtn;
    private ImageView newMessageBtn;
    private ImageView flashBtn;
    private ImageView inviteToFriendsBtn;

    /**
     * Overlay made visible just before another screen is launched from here; it is hidden again
     * through transparentLayoutVisibility or after a failed profile or referral check.
     */
    private RealtimeBlurView transparentLayout;

    private RecyclerView recyclerView;

    /**
     * These start empty, so without extras the adapter gets no entries. getBundleExtra replaces
     * them with the deserialized lists, and onResume hands them to a new adapter.
     */
    public ArrayList<ServicesDataItem> newSideMenuValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> newSideMenuChildValues = new ArrayList<>();
    public ArrayList<ServicesDataItem> newSideMenuChildValues1 = new ArrayList<>();

    /**
     * Both lists are rebuilt by checkIsNewMessageExist on every resume; the unread list decides
     * whether newMessageBtn shows.
     */
    public List<MsgDataItem> msgDataItemList = new ArrayList<>();
    public List<MsgDataItem> UnreadMsgDataItemList = new ArrayList<>();
    public DB<MsgDataItem> messageDb;
    public boolean isMessage = false;

    /**
     * initViews must run before getBundleExtra, because checkIsAuthenticated writes to views that
     * initViews looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        context = this;
        activity = this;

        initViews();

        // Registers this screen with the shared button handler so actions started there can toggle
        // this screen's overlay; the reference is cleared when this screen is destroyed.
        clickButtons.transparentController = this;

        // With no extras, the menu lists stay empty and authData stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getBundleExtra(bundle);
        }
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only if it still points here, so an older instance that
        // finishes late cannot unregister a newer screen that has already registered itself.
        if (clickButtons.transparentController == this) {
            clickButtons.transparentController = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new adapter is built on each resume from the current list fields, with this activity
        // passed as both its transparency controller and its click listener.
        recyclerView.setAdapter(new NewSideMenuAdapter(activity, context, newSideMenuValues, newSideMenuChildValues, newSideMenuChildValues1, this, this, false));

        // Reloaded on every resume, so a picture changed on the profile screen shows when the user
        // comes back.
        setUserPicture(prefs.getString("userPicturePath"));
        new ScreenTracker(context).trackScreen("MenuActivity");
        checkIsNewMessageExist();
    }

    /**
     * Reads all messages ordered descending by "Occurance" and keeps those whose Isread is 0. For
     * example, messages with Isread 0, 1, 0 give two unread items, so the marker shows. Any
     * exception is printed, and the marker is then set from whatever the unread list holds at that
     * point.
     */
    private void checkIsNewMessageExist() {
        try {
            messageDb = new DB<>(Inbox.datapath, MsgDataItem.class, Inbox.DATABASE_NAME);
            Cursor messageCursor = messageDb.GetCursorDescending("Occurance");
            msgDataItemList.clear();
            UnreadMsgDataItemList.clear();
            msgDataItemList = messageDb.GetArrayList(messageCursor);
            // The cursor and the handle are closed before the loop, which works only on the list
            // already returned.
            messageCursor.close();
            messageDb.Close();
            for (int i = 0; i < msgDataItemList.size(); i++) {
                if (msgDataItemList.get(i).Isread == 0) {
                    UnreadMsgDataItemList.add(msgDataItemList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (UnreadMsgDataItemList.size() > 0) {
            newMessageBtn.setVisibility(View.VISIBLE);
        } else {
            newMessageBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up every view, gives the toolbar title, authentication label and phone text typeface
     * index 1 and the remaining texts index 0, and registers the five clickable views that onClick
     * dispatches on.
     */
    private void initViews() {
        transparentLayout = findViewById(R.id.transparentLayout);
        authenticationLayout = findViewById(R.id.authenticationLayout);
        warningLayout = findViewById(R.id.warningLayout);
        userPicCardView = findViewById(R.id.userPicCardView);
        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        titleToolbar = findViewById(R.id.titleToolbar);
        authenticationStateTxt = findViewById(R.id.authenticationStateTxt);
        userCellPhone = findViewById(R.id.userCellPhone);
        userName = findViewById(R.id.userName);
        warningTxt = findViewById(R.id.warningTxt);
        appVersionTxt = findViewById(R.id.appVersionTxt);
        settingTxt = findViewById(R.id.settingTxt);

        titleToolbar.setTypeface(AppUtils.getTypeface(1, context));
        authenticationStateTxt.setTypeface(AppUtils.getTypeface(1, context));
        userCellPhone.setTypeface(AppUtils.getTypeface(1, context));
        userName.setTypeface(AppUtils.getTypeface(0, context));
        warningTxt.setTypeface(AppUtils.getTypeface(0, context));
        appVersionTxt.setTypeface(AppUtils.getTypeface(0, context));
        settingTxt.setTypeface(AppUtils.getTypeface(0, context));

        backBtn = findViewById(R.id.backBtn);
        messageBtn = findViewById(R.id.messageBtn);
        newMessageBtn = findViewById(R.id.newMessageBtn);
        inviteToFriendsBtn = findViewById(R.id.inviteToFriendsBtn);
        flashBtn = findViewById(R.id.flashBtn);
        userPic = findViewById(R.id.userPic);
        warningImg = findViewById(R.id.warningImg);
        authenticationImg = findViewById(R.id.authenticationImg);

        backBtn.setOnClickListener(this);
        messageBtn.setOnClickListener(this);
        inviteToFriendsBtn.setOnClickListener(this);
        userPicCardView.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);

        // Name, phone and version are filled once here; unlike the picture, they are not refreshed
        // on resume.
        setTextUserInfo();

        // Skipped when no picture path is stored; onResume calls setUserPicture without this
        // check.
        if (!prefs.getString("userPicturePath").equals("")) {
            setUserPicture(prefs.getString("userPicturePath"));
        }
    }

    /**
     * Reads two sources. The strings come from the bundle passed in, and the three menu lists come
     * from a nested Bundle stored under "BUNDLE" in the same intent. The auth card is styled
     * before the lists are read.
     */
    public void getBundleExtra(Bundle bundle) {
        Bundle bundleData = getIntent().getBundleExtra("BUNDLE");

        metaData = bundle.getString("newSideMenuMetaData");
        appNewVersion = bundle.getString("appNewVersion");
        appNewFeatures = bundle.getString("appNewFeatures");

        authData = newSideMenuData(metaData);

        // Boolean.parseBoolean gives true only for "true", ignoring case, so a missing or
        // different "isConfirmed" value shows the unconfirmed state.
        checkIsAuthenticated(Boolean.parseBoolean(prefs.getString("isConfirmed")), authData);

        // These casts are unchecked: the caller must store ArrayList<ServicesDataItem> under these
        // keys. onResume, which runs after onCreate, passes the lists to the adapter.
        newSideMenuValues = (ArrayList<ServicesDataItem>) bundleData.getSerializable("newSideMenuValues");
        newSideMenuChildValues = (ArrayList<ServicesDataItem>) bundleData.getSerializable("newSideMenuChildValues");
        newSideMenuChildValues1 = (ArrayList<ServicesDataItem>) bundleData.getSerializable("newSideMenuChildValues1");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK starts a logout; all other results are ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                new logOutLocal().execute();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                MenuActivity.this.onBackPressed();
                break;
            case R.id.messageBtn:
                isMessage = true;
                // The inbox is read off the main thread, and the inbox screen opens only if it
                // holds at least one message.
                new MessageCustomTask().execute();
                break;
            case R.id.inviteToFriendsBtn:
                // The config task, on success, starts the referral task, which opens the invite
                // screen.
                new getConfigCustomTask().execute();
                break;
            case R.id.userPicCardView: // the user's picture opens the profile, where it is set, as the card beside it does
            case R.id.authenticationLayout:
                // The overlay is shown before the profile request runs; onTaskComplete hides it
                // again if the check fails.
                transparentLayout.setVisibility(View.VISIBLE);
                new getUserProfileCustomTask().execute();
                break;
        }
    }

    /**
     * The names are compared with the literal text "null". If either one equals it, for example a
     * stored first name with last name "null", the whole name view is hidden; otherwise the two
     * are joined with one space.
     */
    private void setTextUserInfo() {
        if (prefs.getString("firstName").equals("null") || prefs.getString("lastName").equals("null")) {
            userName.setVisibility(View.GONE);
        } else {
            userName.setText(prefs.getString("firstName") + " " + prefs.getString("lastName"));
        }
        userCellPhone.setText(prefs.getString("cellphoneNumber"));
        appVersionTxt.setText(App.appVersion);
    }

    /**
     * Does nothing when authData is null. A confirmed user gets the verified image and a card with
     * a menu_authentication_color stroke. An unconfirmed user gets the warning row, with colors
     * parsed from the authData strings. Color.parseColor throws IllegalArgumentException on a
     * malformed color, and the empty catch then leaves the card partly styled.
     */
    private void checkIsAuthenticated(boolean value, AuthData authData) {
        if (authData != null) {
            try {
                if (value) {
                    authenticationStateTxt.setVisibility(View.INVISIBLE);
                    authenticationImg.setVisibility(View.VISIBLE);
                    warningLayout.setVisibility(View.GONE);

                    Glide.with(context).load(authData.getImageUrlVerified()).into(authenticationImg);
                    setGradientColors(authenticationLayout, 24,
                            ContextCompat.getColor(MenuActivity.this, R.color.menu_authentication_color),
                            ContextCompat.getColor(MenuActivity.this, R.color.white), true);
                } else {
                    authenticationStateTxt.setVisibility(View.VISIBLE);
                    authenticationImg.setVisibility(View.GONE);
                    warningLayout.setVisibility(View.VISIBLE);

                    // Card: white fill with a borderColor stroke and radius 24.
                    setGradientColors(authenticationLayout, 24, Color.parseColor(authData.getBorderColor()),
                            ContextCompat.getColor(MenuActivity.this, R.color.white), true);
                    // The label is drawn without a stroke, so only the second color, its fill,
                    // matters; both arguments are the title background color.
                    setGradientColors(authenticationStateTxt, 8, Color.parseColor(authData.getTitleBackgroundColor()),
                            Color.parseColor(authData.getTitleBackgroundColor()), false);

                    Glide.with(context).load(authData.getImageUrlNotVerified()).into(warningImg);
                    authenticationStateTxt.setText(authData.getTitle());
                    authenticationStateTxt.setTextColor(Color.parseColor(authData.getTitleColor()));
                    warningTxt.setText(authData.getDescription());
                    warningTxt.setTextColor(Color.parseColor(authData.getTitleColor()));
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The literal text "null" skips parsing. The presence check is a substring test on the
     * serialized object. Every one of the seven fields is read with getString, which throws
     * JSONException if the key is absent, so a single missing field means no AuthData is built.
     * The method returns the field, so on any failure the caller gets its previous value, which is
     * null on first use.
     */
    private AuthData newSideMenuData(String metaData) {
        if (!metaData.equals("null")) {
            try {
                JSONObject jsonObject = new JSONObject(metaData);
                if (jsonObject.toString().contains("authData")) {
                    JSONObject authData = new JSONObject(jsonObject.getString("authData"));
                    String imageUrlVerified = authData.getString("imageUrlVerified");
                    String imageUrlNotVerified = authData.getString("imageUrlNotVerified");
                    String description = authData.getString("description");
                    String title = authData.getString("title");
                    String titleColor = authData.getString("titleColor");
                    String titleBackgroundColor = authData.getString("titleBackgroundColor");
                    String borderColor = authData.getString("borderColor");

                    this.authData = new AuthData(imageUrlVerified, imageUrlNotVerified, description, title, titleColor, titleBackgroundColor, borderColor);
                }
            } catch (Exception e) {
            }
        }
        return authData;
    }

    /**
     * Both gradient stops are color2, so the fill is solid. color1 is used only as the stroke,
     * which is 5 raw pixels wide and drawn only when shouldStroke is true. The radius goes through
     * DimensionUtils.applyDimension with unit argument 1 and is truncated to int.
     */
    public void setGradientColors(View view, int radius, int color1, int color2, boolean shouldStroke) {
        GradientDrawable borderDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{color2, color2});
        borderDrawable.setShape(GradientDrawable.RECTANGLE);
        borderDrawable.setCornerRadius((int) DimensionUtils.applyDimension(this.context, 1, radius));
        if (shouldStroke) {
            borderDrawable.setStroke(5, color1);
        }
        view.setBackground(borderDrawable);
    }

    /**
     * The dialog field is set back to null so the next task creates a fresh dialog, and then the
     * network_failed text is shown.
     */
    public void showNetworkErrorMessage() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, getString(R.string.network_failed));
    }

    /**
     * "imageMen" and "imageWomen" choose bundled drawables. Any other value is read as a file
     * path, and "file:" is prepended when it is missing, so "/storage/pic.jpg" becomes
     * "file:/storage/pic.jpg". A null path or a failed decode is caught and printed, and the
     * previous image stays.
     */
    public void setUserPicture(String userPicturePath) {
        try {
            if (userPicturePath.equals("imageMen")) {
                userPic.setImageResource(R.drawable.ic_men);
            } else if (userPicturePath.equals("imageWomen")) {
                userPic.setImageResource(R.drawable.ic_women);
            } else {
                if (userPicturePath.contains("file:")) {
                    mImageBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(userPicturePath));
                } else {
                    mImageBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse("file:" + userPicturePath));
                }
                userPic.setImageBitmap(mImageBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter callback that opens MenuDetailActivity with the title and key as extras and the
     * child list in a nested Bundle under "BUNDLE". The Serializable cast requires a serializable
     * list implementation, such as ArrayList.
     */
    @Override
    public void startActivity(String title, List<ServicesDataItem> newSideMenuChildValues, String key) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(MenuActivity.this, MenuDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("key", key);
        bundle.putSerializable("newSideMenuChildValues", (Serializable) newSideMenuChildValues);
        intent.putExtra("BUNDLE", bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends the stored phone number and the "urDvc" device token to the logout service. The result
     * list carries an error flag at index 1 and a message at index 2.
     */
    public class logOutLocal extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private logOutLocal() {
        }

        @Override
        public void onPreExecute() {
            try {
                // An already showing dialog is reused rather than stacked.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            String cellPhoneNumber = prefs.getString("cellphoneNumber");
            String deviceToken = prefs.getStoredString("urDvc");
            result = prefs.httpServicesClass.logOutLocal(cellPhoneNumber, deviceToken);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // A null result and a result with fewer than two items are both treated as network
                // failures.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (result.size() > 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Any index-1 value other than "true" means success. The prefs are cleared
                    // after RegisterActivity starts, and "pageIsFirstTime" is written after the
                    // clear; written earlier, the clear would erase it.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        prefs.putString("login", "false");
                        InTrack.logout();
                        startActivity(new Intent(context, RegisterActivity.class));
                        MenuActivity.this.finish();
                        prefs.clear();
                        prefs.putString("pageIsFirstTime", "true");
                    } else {
                        // The server text at index 2 is shown only when ShowErrorMessage returns
                        // false.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            AppUtils.showMessage(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * The slide-out animation is applied after finish so it plays for this screen's exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden overlay takes no space in the layout.
     */
    @Override
    public void transparentLayoutVisibility(boolean value) {
        if (value) {
            transparentLayout.setVisibility(View.VISIBLE);
        } else {
            transparentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads every inbox message in the background, newest "Occurance" first, and on the main
     * thread opens NotificationInboxActivity with the list serialized into a nested Bundle. An
     * exception while loading returns early with values still null.
     */
    public class MessageCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<MsgDataItem> values = null;
        public DB<MsgDataItem> db;

        private MessageCustomTask() {
        }

        @Override
        public Void doInBackground(Intent... param) {
            try {
                db = new DB<>(Inbox.datapath, MsgDataItem.class, Inbox.DATABASE_NAME);
                Cursor cr = db.GetCursorDescending("Occurance");
                values = db.GetArrayList(cr);
            } catch (Exception e) {
                return null;
            }
            db.Close();
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (values != null && values.size() != 0) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, NotificationInboxActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("originActivity", "MainActivity");
                    bundle.putSerializable("messageValues", (Serializable) values);
                    intent.putExtra("BUNDLE", bundle);
                    // The inbox screen is told its origin is "MainActivity" and that the app is
                    // not in the foreground.
                    intent.putExtra("isAppInForeground", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    // A null or empty list, which includes a failed load, shows this fixed text
                    // instead of opening the inbox.
                    AppUtils.showMessage(context, "\u067e\u06cc\u0627\u0645\u06cc \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f.");
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * Requests the config entry named "introduction_text_friends". Index 0 of the result carries
     * the error flag and message, and index 1 carries the text.
     */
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
            // The same string serves as the request parameter and, in onPostExecute, as the prefs
            // key the text is saved under.
            params = "introduction_text_friends";
        }

        @Override
        public Void doInBackground(Intent... param) {
            String cellPhoneNumber = prefs.getString("cellphoneNumber");
            result = prefs.getConfig(cellPhoneNumber, params);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result.size() > 0) {
                    if (!result.get(0).isHasError()) {
                        // The dialog is left open on success, so the referral task started next
                        // finds it non-null and keeps showing it.
                        prefs.putString(params, result.get(1).getIntroduction_text_friends());
                        new getReferralCodeCustomTask().execute();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        AppUtils.showMessage(context, result.get(0).getMessage());
                    }
                } else {
                    // An empty list means a network failure; a null list throws inside the try and
                    // reaches the same message through the catch.
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches referral codes for the stored phone number. Index 1 of the result is the error flag,
     * index 2 the message, and indices 3 and 4 the number-based and generated codes.
     */
    public class getReferralCodeCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private getReferralCodeCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... param) {
            String cellPhoneNumber = prefs.getString("cellphoneNumber");
            result = prefs.httpServicesClass.getReferralCode(cellPhoneNumber);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // The dialog is dismissed before the result is checked, so it closes on every
                // outcome.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        String numberReferralCode = result.get(3);
                        String generatedReferralCode = result.get(4);

                        // Fallbacks: an empty or "null" number code becomes the stored phone
                        // number, and an empty or "null" generated code becomes "-".
                        if (numberReferralCode.equals("") || numberReferralCode.equals("null")) {
                            numberReferralCode = prefs.getString("cellphoneNumber");
                        }
                        if (generatedReferralCode.equals("") || generatedReferralCode.equals("null")) {
                            generatedReferralCode = "-";
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, SendToFriendsActivity.class);
                        intent.putExtra("numberReferralCode", numberReferralCode);
                        intent.putExtra("generatedReferralCode", generatedReferralCode);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // On an error result, MainActivity's static overlay is shown. This
                        // screen's overlay is hidden and the index-2 text is shown only when
                        // ShowErrorMessage returns false.
                        MainActivity.transparentLayout.setVisibility(View.VISIBLE);

                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            transparentLayout.setVisibility(View.GONE);
                            AppUtils.showMessage(context, result.get(2));
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Not an AsyncTask itself: execute shows the dialog and starts AsyncTaskHelper's
     * GetUserProfileTask with this object as the callback, which hands the result list to
     * onTaskComplete. Both helper fields are built with context when the object is created, so
     * context must already be set, as onCreate does.
     */
    public class getUserProfileCustomTask implements TaskCallback<List<String>> {

        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);
        public CreditViewUpdater updateViewUIClass = new CreditViewUpdater(context);

        private getUserProfileCustomTask() {
        }

        public void execute() {
            if (progressDialog == null) {
                progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                progressDialog.show();
            }
            asyncClass.new GetUserProfileTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // On a failed check the overlay shown on tap is hidden again.
            if (updateViewUIClass.checkResult(result)) {
                // On success, MainActivity's static overlay is shown and UserProfileActivity opens
                // with an upward slide.
                MainActivity.transparentLayout.setVisibility(View.VISIBLE);
                context.startActivity(new Intent(context, UserProfileActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                transparentLayout.setVisibility(View.GONE);
            }
        }
    }
}
