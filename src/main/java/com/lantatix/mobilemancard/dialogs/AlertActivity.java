/*
 * Shows a full-screen alert with a title, text, an optional image and one of several button
 * layouts, chosen by an integer mode that the caller puts in the launching intent, and reports the
 * user's choice back through an activity result. The static exec methods build that intent and
 * start this activity for a result from the calling activity. onCreate calls init, which reads the
 * extras and shows or hides views per mode, and then wires the buttons. The single confirm button
 * leads to confirmClickButton and the first button of the two-button row to confirmClickButton1;
 * each maps the same mode to a result code, a URL handler or an embedded intent, then finishes.
 * The static AdditionalData value links the mode 6 launcher to confirmClickButton1.
 */
package com.lantatix.mobilemancard.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.google.android.material.imageview.ShapeableImageView;

import com.google.android.material.shape.ShapeAppearanceModel;
import actions.ButtonActionHandler;
import helpers.ActivityHelper;
import common.AppUtils;
import androidx.core.content.ContextCompat;

public class AlertActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;
    public TextView alertText;
    public TextView titleText;
    public Intent intent;
    public String title;
    public String alert;
    public String button_text;
    public String url;
    /**
     * Not assigned in this class; both confirm methods add a CHECKED extra only when it is
     * non-null.
     */
    public CheckBox checkbox = null;
    public Button btnConfirmButton;
    public Button btnConfirmButton1;
    public Button btnReturnButton;
    public ImageView imgStart1;
    public ImageView imgStart2;
    public ImageView imgStart3;
    public ImageView imgStart4;
    public ImageView imgStart5;

    public ShapeableImageView imgImageURL;
    public LinearLayout buttonLayout;
    public LinearLayout startImageLayout;

    /**
     * Read from the TWO_BUTTON_MODE extra in init and used both to lay out views and to pick each
     * confirm button's action. A missing extra reads as 0, which falls to the default two-button
     * layout.
     */
    public int mode;

    /**
     * Custom result codes: RESULT_SUPPORT comes from the single confirm button in mode 10, and
     * RESULT_OK_BACK_2_LOGIN from the two-button confirm in any mode it does not handle
     * explicitly.
     */
    public static int RESULT_SUPPORT = 112;
    public static int RESULT_OK_BACK_2_LOGIN = 114;
    public ScrollView scrollView;

    /**
     * Receives the url extra when confirm is tapped in modes 4, 5 and 12. The field is public and
     * not final, so the default handler can be replaced before the tap.
     */
    public ButtonActionHandler clickButtons = ButtonActionHandler.DEFAULT;

    /**
     * Opens a one-button alert in mode 3 whose button returns RESULT_OK. The context must be an
     * Activity because it is cast to one to start for a result. A null or empty button_text keeps
     * the layout's label.
     */
    public static void execAlert(Context context, String title, String alertText, String button_text, int code) {
        Intent in = new Intent(context, AlertActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        in.putExtra("TITLE", title);
        in.putExtra("ALERT_TEXT", alertText);
        in.putExtra("TWO_BUTTON_MODE", 3);
        in.putExtra("BUTTON_TEXT", button_text);
        ((Activity) context).startActivityForResult(in, code);
    }

    /**
     * Opens a two-button alert in mode 2: the first button returns RESULT_OK_BACK_2_LOGIN and the
     * return button returns RESULT_CANCELED.
     */
    public static void execAlert2Button(Context context, String title, String alertText, int code) {
        Intent in = new Intent(context, AlertActivity.class);
        in.putExtra("TITLE", title);
        in.putExtra("ALERT_TEXT", alertText);
        in.putExtra("ALERT_MESSAGE", "");
        in.putExtra("TWO_BUTTON_MODE", 2);
        ((Activity) context).startActivityForResult(in, code);
    }

    /**
     * Mode 8 shows the star row and fixed labels on both buttons; the first button returns
     * RESULT_OK.
     */
    public static void execAlert2Button4Bazar(Context context, String title, String alertText, int code) {
        Intent in = new Intent(context, AlertActivity.class);
        in.putExtra("TITLE", title);
        in.putExtra("ALERT_TEXT", alertText);
        in.putExtra("TWO_BUTTON_MODE", 8);
        ((Activity) context).startActivityForResult(in, code);
    }

    /**
     * Holds the value given to the mode 6 launcher until confirmClickButton1 returns it under the
     * AdditionalData extra. Because it is static, a second launch before the first alert is
     * answered overwrites it. It starts at -1 and keeps its last value afterwards.
     */
    public static long AdditionalData = -1;

    /**
     * The same two-button alert, but in mode 6, whose first button returns RESULT_OK along with
     * the stored additional data.
     */
    public static void execAlert2Button(Context context, String title, String alertText, int code, long additionalData) {
        Intent in = new Intent(context, AlertActivity.class);
        in.putExtra("TITLE", title);
        in.putExtra("ALERT_TEXT", alertText);
        in.putExtra("ALERT_MESSAGE", "");
        in.putExtra("TWO_BUTTON_MODE", 6);
        AdditionalData = additionalData;
        ((Activity) context).startActivityForResult(in, code);
    }

    public String message;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        // Portrait is requested only below Android 8.0; from 8.0 on this activity requests no
        // orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.context = this;
        this.activity = this;
        ActivityHelper activityHelper = new ActivityHelper(this);
        activityHelper.configure();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().hide();
        intent = getIntent();
        // init must run before the listeners below because it looks up the buttons they attach to,
        // and it reads the intent fetched just above.
        init();

        // ****************************** Confirm Button
        final float viewX = btnConfirmButton.getX();
        final float viewY = btnConfirmButton.getY();
        btnConfirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    // The pressed background shows while the finger is down. ACTION_UP restores
                    // the normal one whether or not the release lands inside.
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= viewX && x <= viewX + btnConfirmButton.getWidth() &&
                                y >= viewY && y <= viewY + btnConfirmButton.getHeight()) {
                            confirmClickButton(mode);
                        }
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
        // ****************************** Confirm Button 1
        final float viewX1 = btnConfirmButton1.getX();
        final float viewY1 = btnConfirmButton1.getY();
        // Same press handling as the single button, for the first button of the two-button row,
        // which calls confirmClickButton1 instead.
        btnConfirmButton1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmButton1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= viewX1 && x <= viewX1 + btnConfirmButton1.getWidth() &&
                                y >= viewY1 && y <= viewY1 + btnConfirmButton1.getHeight()) {
                            confirmClickButton1(mode);
                        }
                        btnConfirmButton1.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return false;
            }
        });

        // ****************************** Return Button
        btnReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return button yields RESULT_CANCELED with an empty data intent in every
                // mode.
                Intent data = new Intent();
                setResult(RESULT_CANCELED, data);
                finish();
            }
        });
    }

    public void init() {
        // Every text view and button gets the same bold typeface.
        Typeface font = AppUtils.getTypeface(Typeface.BOLD, this);
        alertText = findViewById(R.id.alert_text_view);
        titleText = findViewById(R.id.titleText);
        btnConfirmButton = findViewById(R.id.btnConfirmButton);
        btnConfirmButton1 = findViewById(R.id.btnConfirmButton1);
        btnReturnButton = findViewById(R.id.btnReturnButton);
        alertText.setTypeface(font);
        titleText.setTypeface(font);
        btnConfirmButton.setTypeface(font);
        btnConfirmButton1.setTypeface(font);
        btnReturnButton.setTypeface(font);
        //*******************************Score alert******************************************
        imgStart1 = findViewById(R.id.imgStart1);
        imgStart2 = findViewById(R.id.imgStart2);
        imgStart3 = findViewById(R.id.imgStart3);
        imgStart4 = findViewById(R.id.imgStart4);
        imgStart5 = findViewById(R.id.imgStart5);
        // All five stars get the same drawable; init makes their row visible only in mode 8.
        imgStart1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
        imgStart2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
        imgStart3.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
        imgStart4.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
        imgStart5.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
        // *****************************image url*************************************************
        imgImageURL = findViewById(R.id.imgImageURL);
        ShapeAppearanceModel shapeAppearanceModel = imgImageURL.getShapeAppearanceModel();
        ShapeAppearanceModel.Builder shapeAppearanceModelBuilder = shapeAppearanceModel.toBuilder();
        shapeAppearanceModelBuilder.build();
        ShapeAppearanceModel shapeAppearanceModelWithCorners =
                shapeAppearanceModelBuilder.build();
        // set the modified shape appearance model to the ImageView
        imgImageURL.setShapeAppearanceModel(shapeAppearanceModelWithCorners);
        //*******************************Score alert******************************************
        buttonLayout = findViewById(R.id.button_layout);
        startImageLayout = findViewById(R.id.startImageLayout);

        scrollView = findViewById(R.id.scrollView);
        // This scroll view keeps its scrollbar shown instead of letting it fade.
        scrollView.setScrollbarFadingEnabled(false);
        // Unless the Countly extra is true, the inner AlertScrollView drops its padding and
        // shrinks to wrap its content. Like the reads below, this needs the intent to carry
        // extras, which each launcher in this class supplies.
        if (!intent.getExtras().getBoolean("Countly", false)) {
            ScrollView scrollView = findViewById(R.id.AlertScrollView);
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            scrollView.setPadding(0, 0, 0, 0);
            scrollView.setLayoutParams(layoutParams);
        }
        title = intent.getExtras().getString("TITLE");
        alert = intent.getExtras().getString("ALERT_TEXT");
        message = intent.getExtras().getString("ALERT_MESSAGE");
        button_text = intent.getExtras().getString("BUTTON_TEXT");
        mode = intent.getExtras().getInt("TWO_BUTTON_MODE");
        // No launcher in this class sets url; when it is present, it is handed to clickButtons in
        // modes 4, 5 and 12.
        url = intent.getExtras().getString("url");
        titleText.setText(title);
        alertText.setText(alert);
        String imgURL = intent.getExtras().getString("IMAGE_URL");
        // The image view is shown and loaded with Glide only for a non-empty IMAGE_URL; otherwise
        // it keeps its layout visibility.
        if (imgURL != null && !imgURL.equals("")) {
            imgImageURL.setVisibility(View.VISIBLE);
            Glide.with(context).load(imgURL).into(imgImageURL);
        }

        // Mode 12 caps the outer scroll view at 300 dp converted to pixels and rounded: at density
        // 2.0 that is 300 * 2.0 + 0.5 = 600.5, cast to 600 px.
        if (mode == 12) {
            float scale = getResources().getDisplayMetrics().density;
            ScrollView scrollView = findViewById(R.id.scrollView);
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            layoutParams.height = (int) (300 * scale + 0.5);
            scrollView.setLayoutParams(layoutParams);
        }
        // Most modes add a 20 dp bottom margin under the text. applyDimension converts it to
        // pixels, 60 px at density 3.0, and the cast drops any fraction. Modes 5 and 8 and the
        // final branch skip it.
        if (mode == 1 || mode == 11) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) alertText.getLayoutParams();
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            alertText.setLayoutParams(layoutParams);
        } else if (mode == 3) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) alertText.getLayoutParams();
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            alertText.setLayoutParams(layoutParams);
            btnConfirmButton.setVisibility(View.VISIBLE);
            if (button_text != null && !button_text.isEmpty()) btnConfirmButton.setText(button_text);
        } else if (mode == 4) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) alertText.getLayoutParams();
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            alertText.setLayoutParams(layoutParams);
            if (button_text != null && !button_text.isEmpty()) btnConfirmButton.setText(button_text);
        } else if (mode == 5) {
            Linkify.addLinks(alertText, Linkify.WEB_URLS);
            alertText.setLinksClickable(true);
            btnConfirmButton.setText(R.string.ok);
        } else if (mode == 6) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) alertText.getLayoutParams();
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            alertText.setLayoutParams(layoutParams);
            buttonLayout.setVisibility(View.VISIBLE);
            btnConfirmButton.setVisibility(View.GONE);
        } else if (mode == 7) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) alertText.getLayoutParams();
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            alertText.setLayoutParams(layoutParams);
            btnConfirmButton.setVisibility(View.VISIBLE);
            btnConfirmButton.setText(getString(R.string.ok));
        } else if (mode == 10) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) alertText.getLayoutParams();
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            alertText.setLayoutParams(layoutParams);
            btnConfirmButton.setVisibility(View.VISIBLE);
            btnConfirmButton.setText(getString(R.string.ok));
        } else if (mode == 2 || mode == 14) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) alertText.getLayoutParams();
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            alertText.setLayoutParams(layoutParams);
            buttonLayout.setVisibility(View.VISIBLE);
            btnConfirmButton.setVisibility(View.GONE);
            if (mode == 14) {

                btnConfirmButton1.setText("ادامه");
                btnReturnButton.setText("انصراف");
            }
        } else if (mode == 8) {
            buttonLayout.setVisibility(View.VISIBLE);
            btnConfirmButton.setVisibility(View.GONE);
            btnConfirmButton1.setText("نظر می دهم");
            btnReturnButton.setText("بعدا نظر می دهم");
            btnReturnButton.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_return_button));
            alertText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            alertText.setTextColor(ContextCompat.getColor(context, R.color.action_bar_color));

            startImageLayout.setVisibility(View.VISIBLE);
        } else if (mode == 12 || mode == 13) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) alertText.getLayoutParams();
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            alertText.setLayoutParams(layoutParams);

            Linkify.addLinks(alertText, Linkify.WEB_URLS);
            alertText.setLinksClickable(true);

            if (mode == 12) {
                if (button_text != null && !button_text.isEmpty()) btnConfirmButton.setText(button_text);
            } else if (mode == 13) {
                buttonLayout.setVisibility(View.VISIBLE);
                btnConfirmButton.setVisibility(View.GONE);
                btnConfirmButton1.setText("بله");
                btnReturnButton.setText("خیر");
            }
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            btnConfirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the mode to an outcome for the single confirm button and always finishes afterwards.
     * Modes 3 and 11 return RESULT_OK and 10 returns RESULT_SUPPORT. Modes 4, 5 and 12 set no
     * result, so the caller receives Android's default RESULT_CANCELED.
     */
    public void confirmClickButton(int mode) {
        Intent data = new Intent();
        if (mode == 3 || mode == 11) {
            setResult(RESULT_OK, data);
        } else if (mode == 10) {
            setResult(RESULT_SUPPORT, data);
        } else if (mode == 4 || mode == 5 || mode == 12) {
            // Both actions can run on one tap: url goes through clickButtons, then the embedded
            // intent runs if HAS_URL is true. Any exception is printed and swallowed, so the alert
            // still closes.
            try {
                if (url != null) {
                    clickButtons.handle(activity, context, url);
                }
                if (getIntent().getBooleanExtra("HAS_URL", false)) {
                    Intent intent = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
                    if (intent != null) {
                        startEmbeddedIntent(intent);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Other modes return RESULT_CANCELED when no checkbox is set.
            if (checkbox != null) {
                data.putExtra("CHECKED", checkbox.isChecked());
            } else {
                setResult(RESULT_CANCELED, data);
            }
        }
        finish();
    }

    /**
     * Launches an intent taken from the launching intent's extras after removing every URI
     * permission grant flag. It drops the intent without a word when it resolves to a non-exported
     * activity of this same package. An intent that resolves to nothing still reaches
     * startActivity, and the exception that follows is caught by the calling confirm method.
     */
    private void startEmbeddedIntent(Intent intent) {
        intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        ActivityInfo info = intent.resolveActivityInfo(getPackageManager(), 0);
        if (info != null && getPackageName().equals(info.packageName) && !info.exported) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Each exit path in this class calls finish, so the same slide animation plays however the
     * alert closes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Handles the first button of the two-button row. Mode 6 returns RESULT_OK with
     * AdditionalData, mode 8 returns plain RESULT_OK, and mode 13 starts the embedded intent
     * without setting a result. Every other mode, such as 2 and 14, returns
     * RESULT_OK_BACK_2_LOGIN.
     */
    public void confirmClickButton1(int mode) {
        Intent data = new Intent();
        if (mode == 6) {
            data.putExtra("AdditionalData", AdditionalData);
            setResult(RESULT_OK, data);
        } else if (mode == 8) {
            setResult(RESULT_OK, data);
        } else if (mode == 13) {
            try {
                if (getIntent().getBooleanExtra("HAS_URL", false)) {
                    Intent intent = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
                    if (intent != null) {
                        startEmbeddedIntent(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setResult(RESULT_OK_BACK_2_LOGIN, data);
        }
        // Unlike confirmClickButton, this adds the CHECKED extra in every mode whenever a checkbox
        // is set.
        if (checkbox != null) {
            data.putExtra("CHECKED", checkbox.isChecked());
        }
        finish();
    }
}
