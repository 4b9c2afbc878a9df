/*
 * Shows the signed-in user's profile in a form, lets the user edit it, and sends the changes to
 * the server. Stored values are read from the shared SessionStore into the fields on creation.
 * Taps on the state and city fields, the birth date and the picture open a list screen, a Persian
 * date picker or a picture chooser, and each writes the chosen value back into the form. Network
 * work runs in AsyncTask subclasses that share one progressDialog and report through a
 * List<String> whose index 1 is a flag that is "false" on success and whose index 2 is a message.
 * Saving runs checkingUserInformation first, which copies the form into the String fields that
 * editUserProfileCustomTask then sends; on success the task writes the saved values back to the
 * store and opens a confirmation screen.
 */
package com.lantatix.mobilemancard.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import a.DimensionUtils;
import helpers.ActivityHelper;
import helpers.HelpDialog;
import helpers.ScreenTracker;
import common.AppUtils;
import common.SessionStore;
import datepicker.DateSelectedListener;
import datepicker.DateSelectionEvent;
import pickermodel.PersianDateSelectionEvent;
import analytics.AnalyticsLogger;
import launcher.ActivityLauncher;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.messagescreen.Tooltip;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener
{
    public EditText userNameEditText, firstNameEditText, lastNameEditText, nickNameEditText, nationalCodeEditText,
                     stateEditText, cityEditText, postalCodeEditText, addressEditText, valueEditText, shebaEditText;
    /**
     * Snapshot of the form, filled by checkingUserInformation on the UI thread and read by
     * editUserProfileCustomTask.doInBackground, so validation must run before each save;
     * getShebaInfoCustomTask.onPreExecute also overwrites sheba with its IR-prefixed form, so
     * sheba holds whichever of the two wrote it last.
     */
    public String userName, firstName, lastName, nickName, nationalCode, state, city, postalCode, address, sheba;
    public Context context;
    /**
     * birthDateEditText is a TextView, not an EditText; its text is set only by setUserData and
     * the date picker, in the spaced "year  /  month  /  day" form.
     */
    public TextView txtUserName, txtFirstName, txtLastName, txtNickName, txtNationalCode, txtState, txtCity, txtSheba,
                     txtPostalCode, txtAddress, txtShebaResult, birthDateEditText, txtDateOfBirth;
    public ImageView imgUserPicture, imgSetUserPicture;
    public Button btnVideo, btnInquiry, btnValueGuide, btnEditProfile;
    public LinearLayout videoVerificationLayout, stateLayout, cityLayout, postalCodeLayout, addressLayout, activityLayout;
    /**
     * Shared by every task: onPreExecute creates and shows a dialog only when this is null, and
     * each finishing path dismisses it and sets it back to null so the next task can create a new
     * one.
     */
    public CustomProgressDialog progressDialog;
    public Bitmap mImageBitmap;
    /**
     * Set in onCreate and passed as the Activity argument to helpers such as
     * AppUtils.hideKeyboard, MessageScreen and ShowErrorMessage.
     */
    public static Activity activity;
    public RealtimeBlurView transparentLayout;
    public Typeface tf, tf_bold;
    /**
     * One shared SessionStore for the whole app; the read/write pairs hold ordinary profile keys,
     * and readSensitive/writeSensitive are used here for the postal code, address, sheba and
     * userId.
     */
    public SessionStore themeMode = SessionStore.instance;
    public String country = "ایران";
    /**
     * Set to true only by a successful sheba inquiry, and reset to false by any edit of the sheba
     * field; the save button runs an inquiry instead of saving while a non-empty sheba is not
     * verified.
     */
    public boolean shebaIsCorrect = false;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult: 100 for the picture
     * chooser and 101 for the edit confirmation screen.
     */
    public int SET_USER_PICTURE = 100, EDIT_USER_PROFILE = 101;

    public String birthDate;

    /**
     * Created with the activity and used by the state and city tasks, each launch giving its own
     * callback for the picked list item.
     */
    public final ActivityLauncher<Intent, ActivityResult> activityLauncher = ActivityLauncher.register(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Portrait is locked only below Android O; on newer versions the orientation is left to
        // the manifest or the system.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the keyboard closed when the screen opens and resizes the layout when the keyboard
        // does appear, so lower fields stay reachable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = this;
        activity = this;
        // The shared store is pointed at this activity so its own calls use the current screen's
        // context.
        themeMode.context = this;

        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.setup();
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The views must be bound by initUI before the listeners and setUserData below touch them.
        initUI();
        editTextTextChangeListener();
        setUserData();
        setOnClickListener();

        // The button's position is read once here and captured by the touch listener as the hit
        // area used to decide whether a release counts as a press.
        float btnEditProfileX;
        float btnEditProfileY;
        btnEditProfileX = btnEditProfile.getX();
        btnEditProfileY = btnEditProfile.getY();
        final float finalBtnEditProfileX = btnEditProfileX;
        final float finalBtnEditProfileY = btnEditProfileY;
        // Handles press feedback and the save action by hand: ACTION_DOWN shows the pressed shape,
        // the cancel-like actions restore the normal shape, and ACTION_UP inside the bounds runs
        // validation and saving.
        btnEditProfile.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                float btnX, btnY;
                btnX = event.getX();
                btnY = event.getY();
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnEditProfile.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        btnEditProfile.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_UP:
                        // The release only counts when its event coordinates fall within the
                        // stored origin plus the button's current width and height; a release
                        // outside still restores the background below.
                        if (btnX >= finalBtnEditProfileX && btnX <= finalBtnEditProfileX + btnEditProfile.getWidth() && btnY >= finalBtnEditProfileY && btnY <= finalBtnEditProfileY + btnEditProfile.getHeight())
                        {
                            if (AppUtils.isActionAllowed(context, ""))
                            {
                                // Order of checks: validation first, then an unverified non-empty
                                // sheba starts an inquiry instead of a save, so the user has to
                                // press again once the inquiry has set shebaIsCorrect; the
                                // national code and postal code must be empty or exactly 10
                                // characters.
                                if (checkingUserInformation())
                                {
                                    if (!shebaIsCorrect && shebaEditText.getText().length() > 0)
                                        new getShebaInfoCustomTask().execute();
                                    else if (nationalCodeEditText.getText().length() > 0 && nationalCodeEditText.getText().length() < 10)
                                        AppUtils.showToast(context, "کدملی وارد شده اشتباه می\u200cباشد.");
                                    else if (postalCodeEditText.getText().length() > 0 && postalCodeEditText.getText().length() < 10)
                                        AppUtils.showToast(context, "کدپستی وارد شده اشتباه می\u200cباشد.");
                                    else
                                        new editUserProfileCustomTask().execute();
                                }
                            }
                        }
                        btnEditProfile.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        AppUtils.hideKeyboard(activity);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's normal touch handling
                // still runs after this listener.
                return false;
            }
        });

        float btnVideoX;
        float btnVideoY;
        btnVideoX = btnVideo.getX();
        btnVideoY = btnVideo.getY();
        final float finalBbtnVideoX = btnVideoX;
        final float finalBbtnVideoY = btnVideoY;
        // Same press pattern as the save button; a release inside the bounds opens
        // NationalCardSerialActivity behind the blur overlay, which onResume hides again on
        // return.
        btnVideo.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                float btnX, btnY;
                btnX = event.getX();
                btnY = event.getY();
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnVideo.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        btnVideo.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (btnX >= finalBbtnVideoX && btnX <= finalBbtnVideoX + btnVideo.getWidth() && btnY >= finalBbtnVideoY && btnY <= finalBbtnVideoY + btnVideo.getHeight())
                        {
                            transparentLayout.setVisibility(View.VISIBLE);
                            startActivity(new Intent(context, NationalCardSerialActivity.class));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                        btnVideo.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        float btnInquiryX;
        float btnInquiryY;
        btnInquiryX = btnInquiry.getX();
        btnInquiryY = btnInquiry.getY();
        final float finalBbtnInquiryX = btnInquiryX;
        final float finalBbtnInquiryY = btnInquiryY;
        // Same press pattern; a release inside the bounds starts the verification image status
        // inquiry without any gate or form validation.
        btnInquiry.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                float btnX, btnY;
                btnX = event.getX();
                btnY = event.getY();
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnInquiry.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        btnInquiry.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (btnX >= finalBbtnInquiryX && btnX <= finalBbtnInquiryX + btnInquiry.getWidth() && btnY >= finalBbtnInquiryY && btnY <= finalBbtnInquiryY + btnInquiry.getHeight())
                        {
                            new verificationsImageStatus().execute();
                        }
                        btnInquiry.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        // خراندن تصویر کاربر
        if (!themeMode.read("userPicturePath").equals("")) setUserPicture(themeMode.read("userPicturePath"));
    }

    /**
     * Loads the regular (0) and bold (1) typefaces from AppUtils, binds every view used by the
     * rest of the class and applies the fonts; it must run before any method that reads these
     * fields.
     */
    public void initUI() {
        tf = AppUtils.getTypeface(0, context);
        tf_bold = AppUtils.getTypeface(1, context);

        imgUserPicture = findViewById(R.id.imgUserPicture);
        imgSetUserPicture = findViewById(R.id.imgSetUserPicture);
        imgSetUserPicture.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_add));

        btnVideo = findViewById(R.id.btnVideo);
        btnInquiry = findViewById(R.id.btnInquiry);
        btnVideo.setTypeface(tf_bold);
        btnInquiry.setTypeface(tf_bold);
        videoVerificationLayout = findViewById(R.id.videoVerificationLayout);

        txtUserName = findViewById(R.id.txtUserName);
        txtFirstName = findViewById(R.id.txtFirstName);
        txtLastName = findViewById(R.id.txtLastName);
        txtNickName = findViewById(R.id.txtNickName);
        txtDateOfBirth = findViewById(R.id.txtDateOfBirth);
        txtNationalCode = findViewById(R.id.txtNationalCode);
        txtState = findViewById(R.id.txtState);
        txtCity = findViewById(R.id.txtCity);
        txtPostalCode = findViewById(R.id.txtPostalCode);
        txtAddress = findViewById(R.id.txtAddress);
        txtSheba = findViewById(R.id.txtSheba);
        txtUserName.setTypeface(tf_bold);
        txtFirstName.setTypeface(tf_bold);
        txtLastName.setTypeface(tf_bold);
        txtNickName.setTypeface(tf_bold);
        txtDateOfBirth.setTypeface(tf_bold);
        txtNationalCode.setTypeface(tf_bold);
        txtState.setTypeface(tf_bold);
        txtCity.setTypeface(tf_bold);
        txtPostalCode.setTypeface(tf_bold);
        txtAddress.setTypeface(tf_bold);
        txtSheba.setTypeface(tf_bold);

        userNameEditText = findViewById(R.id.userNameEditText);
        firstNameEditText = findViewById(R.id.firstNameEditText);
        lastNameEditText = findViewById(R.id.lastNameEditText);
        nickNameEditText = findViewById(R.id.nickNameEditText);
        birthDateEditText = findViewById(R.id.birthDateEditText);
        nationalCodeEditText = findViewById(R.id.nationalCodeEditText);
        stateEditText = findViewById(R.id.stateEditText);
        cityEditText = findViewById(R.id.cityEditText);
        postalCodeEditText = findViewById(R.id.postalCodeEditText);
        addressEditText = findViewById(R.id.addressEditText);
        valueEditText = findViewById(R.id.valueEditText);
        shebaEditText = findViewById(R.id.shebaEditText);
        userNameEditText.setTypeface(tf_bold);
        firstNameEditText.setTypeface(tf_bold);
        lastNameEditText.setTypeface(tf_bold);
        nickNameEditText.setTypeface(tf_bold);
        birthDateEditText.setTypeface(tf_bold);
        nationalCodeEditText.setTypeface(tf_bold);
        stateEditText.setTypeface(tf_bold);
        cityEditText.setTypeface(tf_bold);
        postalCodeEditText.setTypeface(tf_bold);
        addressEditText.setTypeface(tf_bold);
        shebaEditText.setTypeface(tf_bold);
        valueEditText.setTypeface(tf_bold);

        // setFilters replaces any filters set in the layout, so these length limits are the only
        // ones on these fields: 50 for names, 10 for the national and postal codes.
        InputFilter[] maxLength50 = new InputFilter[1];
        maxLength50[0] = new InputFilter.LengthFilter(50);
        firstNameEditText.setFilters(maxLength50);
        lastNameEditText.setFilters(maxLength50);
        nickNameEditText.setFilters(maxLength50);
        InputFilter[] maxLength10 = new InputFilter[1];
        maxLength10[0] = new InputFilter.LengthFilter(10);
        nationalCodeEditText.setFilters(maxLength10);
        postalCodeEditText.setFilters(maxLength10);
        // 26 is the longest accepted sheba: "IR" plus 24 characters, which the sheba watcher and
        // checkingUserInformation both check for.
        InputFilter[] maxLength26 = new InputFilter[1];
        maxLength26[0] = new InputFilter.LengthFilter(26);
        shebaEditText.setFilters(maxLength26);
        btnValueGuide = findViewById(R.id.btnValueGuide);
        btnValueGuide.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_guide, 0, 0, 0);
        txtShebaResult = findViewById(R.id.txtShebaResult);
        txtShebaResult.setTypeface(tf_bold);
        btnEditProfile = findViewById(R.id.btnEditProfile);
        btnEditProfile.setTypeface(tf_bold);

        stateLayout = findViewById(R.id.stateLayout);
        cityLayout = findViewById(R.id.cityLayout);
        postalCodeLayout = findViewById(R.id.postalCodeLayout);
        addressLayout = findViewById(R.id.addressLayout);

        activityLayout = findViewById(R.id.activityLayout);
        // The root layout's parameters are rebuilt through AppUtils.buildLayoutParams with this
        // activity and the flag true.
        activityLayout.setLayoutParams(AppUtils.buildLayoutParams(activity,true,0,0,0));

        // نمایش راهنمای صفحه
        HelpDialog helpDialog = new HelpDialog(context);
        // Asks the help dialog helper to show the guide for the "profile" key each time initUI
        // runs.
        helpDialog.show("profile");
        // Bound last but used early: the touch listeners and tasks show this blur overlay before
        // another screen opens, and onResume hides it.
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Runs on first show and on each return from another screen.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Clears the blur overlay that was shown before a child screen or message screen opened.
        transparentLayout.setVisibility(View.GONE);
        TextView txtToolbarText = findViewById(R.id.txtToolbarText);
        txtToolbarText.setTypeface(tf_bold);

        // Reports this screen to the tracker under the activity's class name on each resume.
        ScreenTracker tracker = new ScreenTracker(context);
        tracker.track("UserProfileActivity");
    }

    // تنظیم اطلاعات کاربر
    public void setUserData()
    {
        // Fills the form from the store; any exception is only printed, so a failure part way
        // through leaves the later fields empty.
        try
        {
            // نمایش یا عدم نمایش صفحه روند احراز هویت با ویدئو
            if (!themeMode.read("showAuthLevel4").equals("true"))
                videoVerificationLayout.setVisibility(View.GONE);

            // تنظیم نام و شماره همراه کاربر
            userNameEditText.setText(themeMode.read("cellphoneNumber"));
            // The user name field shows the phone number stored under "cellphoneNumber".
            firstNameEditText.setText(themeMode.read("firstName"));
            lastNameEditText.setText(themeMode.read("lastName"));
            nationalCodeEditText.setText(themeMode.read("nationalCode"));
            // The four address sections are made visible when any one of the four stored values is
            // non-empty; otherwise they keep the visibility set in the layout.
            if (!themeMode.read("userState").equals("") || !themeMode.read("userCity").equals("") || !themeMode.readSensitive("userPostalCode").equals("") || !themeMode.readSensitive("userAddress").equals(""))
            {
                // نمایش بخشهای استان، شهر، کدپستی و آدرس
                stateLayout.setVisibility(View.VISIBLE);
                cityLayout.setVisibility(View.VISIBLE);
                postalCodeLayout.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.VISIBLE);
            }
            stateEditText.setText(themeMode.read("userState"));
            cityEditText.setText(themeMode.read("userCity"));
            postalCodeEditText.setText(themeMode.readSensitive("userPostalCode"));
            addressEditText.setText(themeMode.readSensitive("userAddress"));
            // A stored value "2", for example, is shown as the level word followed by "2", and the
            // guide button is shown with it; with no stored value the field shows "---" and the
            // guide is hidden.
            if (!themeMode.read("value").equals("")) {
                valueEditText.setText("سطح " + themeMode.read("value"));
                btnValueGuide.setVisibility(View.VISIBLE);
            } else {
                valueEditText.setText("---");
                btnValueGuide.setVisibility(View.GONE);
            }

            // With no usable stored nickname, the phone number is shown in its place.
            if (themeMode.read("nickName").equals("") || themeMode.read("nickName").equals(null) || themeMode.read("nickName").equals("null"))
                nickNameEditText.setText(themeMode.read("cellphoneNumber"));
            else
                nickNameEditText.setText(themeMode.read("nickName"));
            // The stored sheba has no country prefix (the save stores the 24-character form), so
            // "IR" is added back for display.
            if (!themeMode.readSensitive("sheba").equals("")) shebaEditText.setText("IR" + themeMode.readSensitive("sheba"));
            // تنظیم تاریخ تولد کاربر
            if (!themeMode.read("birthDate").equals(""))
            {
                // Stored dates use plain slashes, so "1370/03/07" is shown as "1370  /  03  /
                // 07"; checkingUserInformation reverses this replacement.
                String birthDateText = themeMode.read("birthDate").replace("/", "  /  ");
                birthDateEditText.setText(birthDateText);
            }
            // Focus starts on the first name field; the soft input mode set in onCreate keeps the
            // keyboard closed.
            firstNameEditText.requestFocus();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Accepts either a sentinel for a built-in avatar or a file path or URI; the ImageView is
     * cleared first so a failed load leaves it empty instead of showing the previous picture.
     */
    public void setUserPicture(String imageURL)
    {
        imgUserPicture.setImageResource(0); // clearing image

        try
        {
            // "imageMen" and "imageWomen" are stored in place of a path to pick a bundled
            // drawable.
            if (imageURL.equals("imageMen"))
                imgUserPicture.setImageResource(R.drawable.ic_men);
            else if (imageURL.equals("imageWomen"))
                imgUserPicture.setImageResource(R.drawable.ic_women);
            else
            {
                // Plain paths are turned into file URIs, so "/storage/x/userPicture.jpg" becomes
                // "file:/storage/x/userPicture.jpg"; a value already holding "file:" anywhere is
                // parsed as it is.
                if(imageURL.contains("file:"))
                    mImageBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imageURL));
                else
                    mImageBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse("file:" + imageURL));
                imgUserPicture.setImageBitmap(mImageBitmap);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new bitmap rotated by the angle and recycles the source, so callers must not use
     * the source bitmap after this call.
     */
    private static Bitmap rotateImage(Bitmap source, int angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),matrix, true);
        source.recycle();
        return rotatedBitmap;
    }

    /**
     * Reads the EXIF orientation from "image.jpg" in the app's external Pictures folder, not from
     * the bitmap passed in, and rotates by 90, 180 or 270 degrees to match; any other orientation
     * returns the input unchanged.
     */
    private Bitmap rotateImageIfRequired(Bitmap img) throws IOException
    {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpg");
        ExifInterface ei = new ExifInterface(file.getPath());
        switch (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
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
     * Shrinks the picture at a "file:" URI to fit within needWidth by needHight, applies the EXIF
     * rotation and writes it back over the same file as JPEG at quality 80. Both sizes must be
     * non-zero, since they are integer divisors below.
     */
    public void resizeImage(String imageurl, int needWidth, int needHight)
    {
        try {
            // Everything after the first "file:" is used as the path, so
            // "file:/storage/x/image.jpg" gives "/storage/x/image.jpg"; a string without "file:"
            // makes index 1 out of range.
            String adress = (imageurl.split("file:"))[1];
            InputStream in1 = new FileInputStream(adress);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds to learn the size without loading pixels; the
            // stream is then reopened because the first one has been consumed.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in1, null, options);
            in1.close();
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            InputStream in2 = new FileInputStream(adress);
            options = new BitmapFactory.Options();
            // For a 4000x3000 picture and a 200x200 target this gives max(20, 15) = 20; the
            // decoder rounds down to the power of two 16, giving about 250x187. An image already
            // smaller than the target gives 0, which decodes at full size.
            options.inSampleSize = Math.max(imageWidth / needWidth, imageHeight / needHight);
            Bitmap bmp = BitmapFactory.decodeStream(in2, null, options);
            in2.close();

            RectF in = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
            RectF out = new RectF(0, 0, needWidth, needHight);

            float[] values = new float[9];
            Matrix m = new Matrix();

            // CENTER fit keeps the aspect ratio: for 250x187 into 200x200 the scale is min(0.8,
            // about 1.07) = 0.8, held in values[0] and values[4], so the scaled bitmap is about
            // 200x150.
            m.setRectToRect(in, out, Matrix.ScaleToFit.CENTER);
            m.getValues(values);

            Bitmap t = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * values[0]), (int) (bmp.getHeight() * values[4]), true);
            // If a rotation is applied, rotateImage recycles t, so only bmp is used after this
            // line.
            bmp = rotateImageIfRequired(t);

            // Copies bmp at its own size without a matrix before it is compressed to the file.
            Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), null, true);

            try {
                // Overwrites the source file, so the picture path stored by the caller now points
                // at the resized JPEG.
                FileOutputStream fOut = new FileOutputStream(adress);
                result.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                fOut.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the two request codes; any other result is left to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // "takePicture" tells where the picture came from and "pictureURI" where it is; both
        // extras are expected on an RESULT_OK reply.
        if (requestCode == SET_USER_PICTURE && resultCode == Activity.RESULT_OK)
        {
            String pictureFrom = data.getStringExtra("takePicture");
            String pictureURI = data.getStringExtra("pictureURI");

            if (pictureFrom.equals("camera"))
            {
                // A camera picture is resized in place to fit 200x200, and its URI stays the
                // stored path.
                resizeImage(pictureURI, 200, 200);
                themeMode.write("userPicturePath", pictureURI);
            }
            else if (pictureFrom.equals("gallery"))
            {
                try
                {
                    // A gallery picture is not changed; it is decoded, compressed to JPEG at
                    // quality 40 and copied into userPicture.jpg in the app's external Pictures
                    // folder, and that copy's path is stored.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(pictureURI));
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
                    File f = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "userPicture.jpg");
                    f.createNewFile();
                    //write the bytes in file
                    FileOutputStream fo = new FileOutputStream(f);
                    try {
                        fo.write(bytes.toByteArray());
                    } finally {
                        fo.close();
                    }

                    // Only reached when the copy was written; if any step above throws, the
                    // previous stored path is kept and reloaded below.
                    themeMode.write("userPicturePath", f.getPath());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else themeMode.write("userPicturePath", pictureURI);

            // خراندن تصویر کاربر
            setUserPicture(themeMode.read("userPicturePath"));
        }
        else if (requestCode == EDIT_USER_PROFILE && resultCode == Activity.RESULT_OK)
            onBackPressed();
    }

    // وقتی کلید بازگشت (موبایل) زده شد انجام می دهد
    @Override
    public void onBackPressed()
    {
        // finish and the slide animation give the exit transition that matches the slide-in used
        // to open this screen.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    // وقتی روی یکی از دکمه ها کلیک شد
    @Override
    public void onClick(View view)
    {
        // Every click handled here is gated by AppUtils.isActionAllowed; when it returns false the
        // click is ignored.
        if (!AppUtils.isActionAllowed(context, ""))
            return;
        int viewId = view.getId();
        switch (viewId)
        {
            case R.id.imgUserPicture:
            case R.id.imgSetUserPicture:
                transparentLayout.setVisibility(View.VISIBLE);
                // Opens the picture chooser for a result under SET_USER_PICTURE; onActivityResult
                // stores and reloads the picture.
                startActivityForResult(new Intent(context, SetUserPictureActivity.class), SET_USER_PICTURE);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            break;

            case R.id.stateEditText:
                new getUserStateCustomTask().execute();
            break;

            case R.id.birthDateEditText:
                pickerShow();
            break;

            case R.id.cityEditText:
                // Cities are requested for the state's name as typed in the field, so a state has
                // to be picked first.
                if (!stateEditText.getText().toString().equals(""))
                    new getUserCityCustomTask().execute();
                else
                    AppUtils.showToast(context, "لطفا ابتدا استان را انتخاب کنید.");
            break;

            case R.id.btnValueGuide:
                // The gravity passed here is not used by showMessage, which places the tooltip at
                // the bottom.
                showMessage(view, Gravity.BOTTOM, themeMode.read("valueName"));
            break;

            case R.id.mainLayout:
                onBackPressed();
            break;
        }
    }

    /**
     * Opens a Persian (Solar Hijri) date picker in a bottom sheet starting at 1365/12/29 with
     * years from 1300, and writes the chosen date into the birth date field in the spaced form
     * used by setUserData.
     */
    public void pickerShow() {
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog picker = new ir.hamsaa.persiandatepicker.PersianDatePickerDialog(this);
        picker.positiveButtonString = "تایید";//Submit Button Text
        picker.negativeButtonString = "انصراف";//Cancel Button Text
        picker.todayButtonString = "امروز";//Today Button Text
        picker.todayButtonVisible = true;
        picker.t = Color.parseColor("#ebebeb");
        picker.p = Color.parseColor("#ebebeb");
        picker.q = Color.BLUE;
        picker.actionTextColor = Color.BLUE;
        picker.actionTextSize = 14;
        picker.negativeTextSize = 14;
        picker.o = 14;
        picker.setDefaultDate(1365, 12, 29);
        picker.minYear = 1300;
        picker.maxYear = -1;
        picker.titleType = 1;
        picker.showInBottomSheet = true;
        // typeface is a static field of the dialog class, so this font applies to every picker
        // created afterwards as well.
        ir.hamsaa.persiandatepicker.PersianDatePickerDialog.typeface = tf; // اعمال فونت
        picker.dateSelectedListener = new DateSelectedListener() {
            @Override
            public void onDateSelected(DateSelectionEvent event)
            {
                String dayText, monthText;
                PersianDateSelectionEvent e = ((PersianDateSelectionEvent) event);
                // Day and month are padded to two digits: year 1370, month 3, day 7 becomes "1370
                // /  03  /  07", which checkingUserInformation turns into "1370/03/07".
                if (e.date.day < 10)
                    dayText = "0" + e.date.day;
                else
                    dayText = e.date.day + "";
                if (e.date.month < 10)
                    monthText = "0" + e.date.month;
                else
                    monthText = e.date.month + "";
                birthDateEditText.setText(e.date.year + "  /  " + monthText + "  /  " + dayText);
            }

            public void onDismissed()
            {
            }
        };
        picker.show();
    }

    /**
     * Installs the key and text listeners; it runs once from onCreate after initUI, and calling it
     * again would add a second pair of watchers.
     */
    public void editTextTextChangeListener()
    {
        // مدیریت کلیک کردن روی دکمه اینتر
        lastNameEditText.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                // Only key-down events are handled, so Enter acts once per press; the listener
                // returns false, so the field still handles the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_ENTER:
                            birthDateEditText.clearFocus();
                        break;
                    }
                }
                return false;
            }
        });
        // بررسی کردن طول متن وارد شده در فیلد کدپستی
        postalCodeEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The postal code field is limited to 10 characters, so focus moves on only when
                // the code is complete.
                if (s.toString().length() == 10) addressLayout.requestFocus();
            }
        });
        // بررسی کردن طول متن وارد شده در فیلد شماره شبا
        shebaEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any edit, even one that restores the same text, invalidates the last inquiry.
                shebaIsCorrect = false;
                if (s.length() == 1 && (!s.toString().equals("i") && !s.toString().equals("I")))
                {
                    shebaEditText.setText("");
                    AppUtils.showToast(context, "شماره شبا باید با IR شروع شود.");
                }
                else if ((s.toString().startsWith("IR") || s.toString().startsWith("Ir") || s.toString().startsWith("iR") || s.toString().startsWith("ir")) && s.toString().length() == 26)
                {
                    // With the length filter at 26, this branch fires once the prefixed number is
                    // complete: the keyboard closes and the inquiry starts 1100 ms later.
                    AppUtils.hideKeyboard(activity);
                    // ارجاع به متد گرفتن اطلعات شبا
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new getShebaInfoCustomTask().execute();
                        }
                    }, 1100);
                }
                else
                    txtShebaResult.setText(""); // پاک کردن نتیجه استعلام شبا
            }
        });
    }

    // ست کردن رویداد کلیک ویوها
    public void setOnClickListener()
    {
        // The form fields that open pickers and the picture views route their clicks to onClick.
        btnValueGuide.setOnClickListener(this);
        stateEditText.setOnClickListener(this);
        birthDateEditText.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        cityEditText.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        imgUserPicture.setOnClickListener(this);
        imgSetUserPicture.setOnClickListener(this);
    }

    // بررسی کردن اطلاعات پروفایل
    public boolean checkingUserInformation()
    {
        // خواندن اطلاعات وارد شده در اکتیوتی
        userName = userNameEditText.getText().toString();
        // Fields are copied into the shared Strings in this order before any check, so the save
        // task sends exactly what was validated here.
        firstName = firstNameEditText.getText().toString();
        lastName = lastNameEditText.getText().toString();
        nickName = nickNameEditText.getText().toString();
        nationalCode = nationalCodeEditText.getText().toString();
        state = stateEditText.getText().toString();
        city = cityEditText.getText().toString();
        postalCode = postalCodeEditText.getText().toString();
        address = addressEditText.getText().toString();
        // Turns the spaced display form "1370  /  03  /  07" back into "1370/03/07" for storage
        // and comparison.
        birthDate = birthDateEditText.getText().toString().replace("  /  ", "/");
        sheba = shebaEditText.getText().toString();
        // A prefixed 26-character sheba such as "IR" plus 24 characters is cut to its 24 trailing
        // characters; any other input is kept as typed.
        if (sheba.startsWith("IR") || sheba.startsWith("ir") || sheba.startsWith("Ir") || sheba.startsWith("iR"))
        {
            if (sheba.length() == 26)
                sheba = sheba.substring(2);
        }
        else if (sheba.length() == 24)
            sheba = shebaEditText.getText().toString();

        // نگهدارنده ی طول متن وارد شده در فیلد نام کاربر
        int lenFirstName = firstName.trim().length();
        // نگهدارنده ی طول متن وارد شده در فیلد نام خانوادگی کاربر
        int lenLastName = lastName.trim().length();
        // The birth date is not trimmed; it can only come from setUserData or the picker, so it is
        // either empty or a full date.
        int lenBirthDate = birthDate.length();

        // Checks run in this order and stop at the first failure with a toast: first name, last
        // name, birth date, then a national code that is empty or 10 characters.
        if (lenFirstName == 0)
        {
            AppUtils.showToast(context, "لطفا نام خود را وارد کنید.");
            return false;
        }
        else if (lenLastName == 0)
        {
            AppUtils.showToast(context, "لطفا نام خانوادگی خود را وارد کنید.");
            return false;
        }
        else if (lenBirthDate == 0)
        {
            AppUtils.showToast(context, "لطفا تاریخ تولد را وارد کنید.");
            return false;
        }
        else if (!nationalCode.equals("") && nationalCode.length() != 10)
        {
            AppUtils.showToast(context, "لطفا کدملی را به صورت صحیح وارد کنید.");
            return false;
        }
        else if (!shebaEditText.getText().toString().equals(""))
        {
            // The prefix is tested in all four case forms; a prefixed sheba needs 26 characters
            // and an unprefixed one 24.
            if ((DimensionUtils.startsWith(shebaEditText, "IR")) || DimensionUtils.startsWith(shebaEditText, "ir") || DimensionUtils.startsWith(shebaEditText, "iR") || DimensionUtils.startsWith(shebaEditText, "Ir"))
            {
                if (shebaEditText.getText().length() != 26)
                {
                    AppUtils.showToast(context, "شماره شبا در صورتیکه با IR شروع شود، باید 26 کاراکتر باشد.");
                    return false;
                }
            }
            else if (!DimensionUtils.startsWith(shebaEditText, "IR") && !DimensionUtils.startsWith(shebaEditText, "ir") && !DimensionUtils.startsWith(shebaEditText, "iR") && !DimensionUtils.startsWith(shebaEditText, "Ir") && shebaEditText.getText().length() != 24)
            {
                AppUtils.showToast(context, "شماره شبا در صورتیکه با IR شروع نشود، باید 24 کاراکتر باشد.");
                return false;
            }
        }

        // Names must have at least 2 characters, counted on the raw text including spaces.
        if (firstName.length() < 2 || (firstName.length() != 0 && lenFirstName == 0))
        {
            AppUtils.showToast(context, "نام خود را به صورت صحیح و حداقل 2 حرف وارد کنید.");
            return false;
        }
        else if (lastName.length() < 2 || (lastName.length() != 0 && lenLastName == 0))
        {
            AppUtils.showToast(context, "نام خانوادگی خود را به صورت صحیح و حداقل 2 حرف وارد کنید.");
            return false;
        }
        else
        {
            // A save with nothing changed is refused, but this test only runs when the sheba field
            // is non-empty; the sheba counts as unchanged when it equals the stored value with or
            // without "IR".
            if (nickNameEditText.getText().toString().equals(themeMode.read("nickName")) &&
                    firstNameEditText.getText().toString().equals(themeMode.read("firstName")) &&
                    lastNameEditText.getText().toString().equals(themeMode.read("lastName")) &&
                    birthDate.equals(themeMode.read("birthDate")) &&
                    nationalCodeEditText.getText().toString().equals(themeMode.read("nationalCode")) &&
                    stateEditText.getText().toString().equals(themeMode.read("userState")) &&
                    cityEditText.getText().toString().equals(themeMode.read("userCity")) &&
                    postalCodeEditText.getText().toString().equals(themeMode.readSensitive("userPostalCode")) &&
                    addressEditText.getText().toString().equals(themeMode.readSensitive("userAddress")) && !shebaEditText.getText().toString().equals(""))
                if (shebaEditText.getText().toString().equals("IR" + themeMode.readSensitive("sheba")))
                {
                    AppUtils.showToast(context, "هیچ تغییری در اطلاعات کاربر اعمال نشده است.");
                    return false;
                }
                else if (shebaEditText.getText().toString().equals(themeMode.readSensitive("sheba")))
                {
                    AppUtils.showToast(context, "هیچ تغییری در اطلاعات کاربر اعمال نشده است.");
                    return false;
                }
        }
        // Reaching here means the form passed every check and the shared fields are ready for
        // editUserProfileCustomTask.
        return true;
    }

    public void showMessage(View view, int gravity, String helpMessage)
    {
        try
        {
            // The tooltip is shown only when Tooltip.hideTooltip() returns true.
            if (Tooltip.hideTooltip())
                Tooltip.showHelpMessageUsingTooltip(context, view, helpMessage, Gravity.BOTTOM);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Common failure path for the tasks: hides the overlay, dismisses and clears the shared dialog
     * so the next task can create one, and shows the network error text.
     */
    public void showNetworkErrorMessage()
    {
        transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showToast(context, getString(R.string.network_failed));
    }

    // کلاس دریافت فهرست استان های کشور
    public class getUserStateCustomTask extends AsyncTask<Intent, Void, Void>
    {
        /**
         * Server reply, read by position: index 1 is a flag that is "false" on success, index 2 is
         * a message, and on success any items after index 2 are the states.
         */
        public List<String> result = new ArrayList<>();

        private getUserStateCustomTask()
        {
        }

        @Override
        public void onPreExecute()
        {
            try
            {
                // بررسی نمایش دادن یا ندادن دیالوگ انتظار
                if (progressDialog == null)
                {
                    // Reuses a dialog still open from another task instead of stacking a second
                    // one.
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent)
        {
            // Runs off the UI thread, asking for the states of the country field for the stored
            // phone number.
            result = themeMode.api.getUserState(themeMode.read("cellphoneNumber"), country);
            return null;
        }

        @Override
        public void onPostExecute(Void v)
        {
            try
            {
                if (this.result == null) showNetworkErrorMessage();
                // بررسی دریافت نتیجه
                if (this.result.size() >= 3)
                {
                    // پنهان کردن دیالوگ انتظار و خالی کردن آن در صورت باز بودن
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // بررسی اتمام موفقیت آمیز عملیات
                    if (!Boolean.parseBoolean(this.result.get(1)))
                    {
                        // A successful reply of exactly 3 entries has no states, so only a toast
                        // is shown; a longer reply is passed whole to ListActivity with the tag
                        // "UserProfileActivity-state".
                        if (this.result.size() == 3) AppUtils.showToast(context, "استان یافت نشد.");
                        else
                        {
                            transparentLayout.setVisibility(View.VISIBLE);
                            // انتقال به صفحه ی لیست استان ها
                            Intent statePage = new Intent(context, ListActivity.class);
                            statePage.putExtra("originActivity", "UserProfileActivity-state");
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>) this.result);
                            statePage.putExtras(bundle);

                            // The launcher's callback sets the state once an item is picked.
                            activityLauncher.launch(statePage, result -> handleStateSelected(result));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                    else
                    {
                        // A failure flag opens the error message screen with the server message at
                        // index 2 over the blur overlay.
                        transparentLayout.setVisibility(View.VISIBLE);
                        // انتقال به صفحه ی خطا
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                getString(R.string.error), this.result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
                else showNetworkErrorMessage();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

        private void handleStateSelected(ActivityResult result) {
            // A cancelled list leaves both fields as they were; a pick sets the state and clears
            // the city, since the old city may not belong to the new state.
            if (result.getResultCode() == RESULT_OK) {
                Intent stateData = result.getData();
                stateData.getIntExtra("id", -1);
                String name = stateData.getStringExtra("name");
                // تنظیم نام استان
                stateEditText.setText(name);
                // پاک کردن نام شهرک به جهت عدم مطابقت
                cityEditText.setText("");
            }
        }
    }

    // کلاس دریافت فهرست شهرهای استان کشور
    public class getUserCityCustomTask extends AsyncTask<Intent, Void, Void>
    {
        public List<String> result = new ArrayList<>();
        /**
         * Copied in onPreExecute, on the UI thread, so doInBackground sends the state without
         * reading the view from the worker thread.
         */
        public String selectedState;

        private getUserCityCustomTask()
        {
        }

        @Override
        public void onPreExecute()
        {
            try
            {
                // بررسی نمایش دادن یا ندادن دیالوگ انتظار
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                selectedState = stateEditText.getText().toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent)
        {
            // Asks for the cities of the captured state name for the stored phone number.
            result = themeMode.api.getUserCity(themeMode.read("cellphoneNumber"), selectedState);
            return null;
        }

        @Override
        public void onPostExecute(Void v)
        {
            try
            {
                if (this.result == null) showNetworkErrorMessage();
                // بررسی دریافت نتیجه
                if (this.result.size() >= 3)
                {
                    // پنهان کردن دیالوگ انتظار و خالی کردن آن در صورت باز بودن
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // بررسی اتمام موفقیت آمیز عملیات
                    if (!Boolean.parseBoolean(this.result.get(1)))
                    {
                        // As with states: exactly 3 entries means no cities, more are passed whole
                        // to ListActivity tagged "UserProfileActivity-city".
                        if (this.result.size() == 3) AppUtils.showToast(context, "شهر یافت نشد.");
                        else
                        {
                            transparentLayout.setVisibility(View.VISIBLE);
                            // انتقال به صفحه ی لیست شهر ها
                            Intent cityPage = new Intent(context, ListActivity.class);
                            cityPage.putExtra("originActivity", "UserProfileActivity-city");
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("result", (ArrayList<String>) this.result);
                            cityPage.putExtras(bundle);

                            // The callback fills the city field when an item is picked.
                            activityLauncher.launch(cityPage, result -> handleCitySelected(result));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                    else
                    {
                        transparentLayout.setVisibility(View.VISIBLE);
                        // انتقال به صفحه ی خطا
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                getString(R.string.error), this.result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
                else showNetworkErrorMessage();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

        private void handleCitySelected(ActivityResult result) {
            // A cancelled list leaves the city unchanged.
            if (result.getResultCode() == RESULT_OK) {
                Intent cityData = result.getData();
                cityData.getIntExtra("id", -1);
                String name = cityData.getStringExtra("name");
                // تنظیم نام شهر
                cityEditText.setText(name);
            }
        }
    }

    // کلاس گرفتن اطلاعات شبا
    public class getShebaInfoCustomTask extends AsyncTask<Intent, Void, Void>
    {
        /**
         * On success index 4 and index 5 hold the two parts of the account holder's name shown in
         * the result line.
         */
        public List<String> result = new ArrayList<>();

        private getShebaInfoCustomTask()
        {
        }

        @Override
        public void onPreExecute()
        {
            try
            {
                // بررسی نمایش دادن یا ندادن دیالوگ انتظار
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
                // Normalises the typed text through AppUtils.normalizeText and stores it in the
                // shared sheba field, which the save task also sends.
                sheba = AppUtils.normalizeText(shebaEditText.getText().toString());
                // An unprefixed 24-character number gets "IR" added, so the inquiry is sent in the
                // 26-character form.
                if (!sheba.startsWith("IR") && !sheba.startsWith("ir") && !sheba.startsWith("Ir") && !sheba.startsWith("iR") && sheba.length() == 24)
                    sheba = "IR" + sheba;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent)
        {
            // The inquiry is sent with the prefixed number prepared in onPreExecute.
            result = themeMode.api.getShebaInfo(sheba);
            return null;
        }

        @Override
        public void onPostExecute(Void v)
        {
            try
            {
                // بررسی دریافت نتیجه
                if (result.size() > 1)
                {
                    // بررسی موفقیت آمیز بودن اتمام عملیات
                    if (!Boolean.parseBoolean(result.get(1)))
                    {
                        // پنهان کردن دیالوگ انتظار در صورت باز بودن
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Marks the current sheba as verified, which lets the next save press go
                        // on to saving.
                        shebaIsCorrect = true;
                        // The fixed prefix before the names is 23 characters, so the span colours
                        // only the two name parts: for parts of 3 and 6 characters it covers 23 to
                        // 33.
                        String shebaResult = "این شماره شبا متعلق به " + result.get(4) + " " + result.get(5) + " است.";
                        Spannable spannable = new SpannableString(shebaResult);
                        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.top_button_text_color)),
                                23,("این شماره شبا متعلق به " + result.get(4) + " " + result.get(5)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        txtShebaResult.setText(spannable, TextView.BufferType.SPANNABLE);
                    }
                    else
                    {
                        // پنهان کردن دیالوگ انتظار در صورت باز بودن
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        shebaIsCorrect = false;
                        // For a message such as "E12 - text", only the part after the first " - "
                        // is shown, here "text".
                        if (result.get(2).contains(" - "))
                        {
                            String[] errorResult = result.get(2).split(" - ");
                            txtShebaResult.setText(errorResult[1]);
                        }
                        else
                            txtShebaResult.setText(result.get(2));
                    }
                }
                else
                {
                    // A reply of one entry or fewer clears the result line and falls back to the
                    // network error path, which also closes the dialog.
                    txtShebaResult.setText("");
                    showNetworkErrorMessage();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                txtShebaResult.setText("");
                showNetworkErrorMessage();
            }
        }
    }

    // کلاس ویرایش اطلاعات پروفایل کاربر
    public class editUserProfileCustomTask extends AsyncTask<Intent, Void, Void>
    {
        /**
         * On success the reply holds server values by position: 5 phone number, 8 nickname, 9
         * version, 10 name, 11 user id and 12 username.
         */
        public List<String> result = new ArrayList<>();

        private editUserProfileCustomTask()
        {
        }

        @Override
        public void onPreExecute()
        {
            try
            {
                // بررسی نمایش دادن یا ندادن دیالوگ انتظار
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent)
        {
            // Sends the fields copied by checkingUserInformation; it calls editUserProfile on the
            // store itself, unlike the other tasks, which go through the store's api.
            result = themeMode.editUserProfile(themeMode.read("cellphoneNumber"), userName, firstName, lastName, nickName, birthDate, nationalCode, sheba, state, city, postalCode, address);
            return null;
        }

        @Override
        public void onPostExecute(Void v)
        {
            try
            {
                // بررسی دریافت نتیجه
                if (this.result.size() > 1)
                {
                    // پنهان کردن دیالوگ انتظار و خالی کردن آن در صورت باز بودن
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // The overlay is shown before either result screen opens and is hidden again
                    // in onResume.
                    transparentLayout.setVisibility(View.VISIBLE);
                    // بررسی اتمام موفقیت آمیز عملیات
                    if (!Boolean.parseBoolean(this.result.get(1)))
                    {
                        // به روز رسانی فیلدهای متعلق به کاربر
                        themeMode.write("firstName", firstName);
                        // Typed values are stored for the local fields, while the phone number,
                        // nickname and account fields take the server's values so later reads
                        // match the server.
                        themeMode.write("lastName", lastName);
                        themeMode.write("cellphoneNumber", this.result.get(5));
                        themeMode.write("nationalCode", nationalCode);
                        // sheba holds the 24-character form set by checkingUserInformation, unless
                        // an inquiry ran since and stored its IR-prefixed form.
                        themeMode.writeSensitive("sheba", sheba);
                        themeMode.write("version", this.result.get(9));
                        themeMode.write("name", this.result.get(10));
                        themeMode.write("nickName", this.result.get(8));
                        themeMode.writeSensitive("userId", this.result.get(11));
                        themeMode.write("username", this.result.get(12));
                        // اطلاعات شخصی
                        themeMode.write("birthDate", birthDate);
                        themeMode.write("userState", state);
                        themeMode.write("userCity", city);
                        themeMode.writeSensitive("userPostalCode", postalCode);
                        themeMode.writeSensitive("userAddress", address);

                        // Two analytics events are logged for a successful save before the
                        // confirmation screen opens.
                        AnalyticsLogger.logEvent("vzauq", "", "");
                        AnalyticsLogger.logContextEvent(context, "clickEditUserProfileButton", "", "");

                        Intent intent = new Intent(context, UserProfileEditConfirmActivity.class);
                        intent.putExtra("userName", userName);
                        intent.putExtra("firstName", firstName);
                        intent.putExtra("lastName", lastName);
                        intent.putExtra("nickName", this.result.get(8));
                        intent.putExtra("birthDate", birthDate);
                        intent.putExtra("nationalCode", nationalCode);
                        intent.putExtra("sheba", sheba);
                        intent.putExtra("state", state);
                        intent.putExtra("city", city);
                        intent.putExtra("postalCode", postalCode);
                        intent.putExtra("address", address);
                        // Opened for a result under EDIT_USER_PROFILE; when it returns RESULT_OK,
                        // onActivityResult closes this screen through onBackPressed.
                        startActivityForResult(intent, EDIT_USER_PROFILE);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else if (!ShowErrorMessage.ShowErrorMessage(activity, context, this.result))
                    {
                        // انتقال به صفحه ی خطا
                        MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                getString(R.string.error), this.result.get(2));
                        // Reached only when ShowErrorMessage returns false for the reply; the
                        // generic error screen then shows the message at index 2.
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
                else showNetworkErrorMessage();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    // کلاس استعلام وضعیت تصاویر کارت ملی
    public class verificationsImageStatus extends AsyncTask<Intent, Void, Void>
    {
        /**
         * Read by position: index 1 is the flag, "false" on success, and index 2 is the message
         * shown on either result screen.
         */
        public List<String> result = new ArrayList<>();

        private verificationsImageStatus()
        {
        }

        @Override
        public void onPreExecute()
        {
            try
            {
                // بررسی نمایش دادن یا ندادن دیالوگ انتظار
                if (progressDialog == null)
                {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intent)
        {
            // Takes no arguments from the form, so it can run at any time.
            result = themeMode.api.verificationsImageStatus();
            return null;
        }

        @Override
        public void onPostExecute(Void v)
        {
            try
            {
                if (this.result == null) showNetworkErrorMessage();
                // پنهان کردن دیالوگ انتظار در صورت باز بودن
                if (progressDialog != null && progressDialog.isShowing())
                {
                    // The dialog is closed before the flag is read, so both result screens open
                    // without it.
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Both outcomes open a message screen over the blur overlay; only the screen type
                // and title differ.
                transparentLayout.setVisibility(View.VISIBLE);
                // بررسی موفقیت آمیز بودن اتمام عملیات
                if (!Boolean.parseBoolean(this.result.get(1)))
                {
                    // انتقال به صفحه ی موفقیت آمیز
                    MessageScreen.successfulMessageScreen(context, activity, "successfulOperation", "",
                            getString(R.string.attention), this.result.get(2));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                else
                {
                    // انتقال به صفحه ی خطا
                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "",
                            getString(R.string.error), this.result.get(2));
                    // The error screen gets the server message at index 2 as its text.
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }
}
