/*
 * A full-screen alert screen that shows text and an optional image from its launch intent. Its
 * confirm button can open a second intent before the screen closes. onCreate sets up the layout,
 * the helper and a hidden toolbar, stores the intent and calls init. init reads the ALERT_TEXT and
 * IMAGE_URL extras, loads the image with Glide and turns web addresses in the text into links. The
 * confirm button's touch listener swaps the pressed and normal backgrounds and calls
 * confirmClickButton on release. confirmClickButton launches EXTRA_INTENT only when HAS_URL is set
 * and isLaunchable accepts it, then finishes.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.google.android.material.imageview.ShapeableImageView;

import com.google.android.material.shape.ShapeAppearanceModel;
import helpers.ActivityHelper;
import common.AppUtils;
import androidx.core.content.ContextCompat;

public class NewAlertActivity extends AppCompatActivity
{
    public Context context;
    public Activity activity;
    public Button btnConfirmButton;
    public TextView alertText;
    public Intent intent;
    public ShapeableImageView imgImageURL;

    public void init()
    {
        Typeface normalTypeface = AppUtils.getTypeface(1, this);
        alertText = (TextView) findViewById(R.id.alert_text_view);
        btnConfirmButton = (Button) findViewById(R.id.btnConfirmButton);
        alertText.setTypeface(normalTypeface);
        btnConfirmButton.setTypeface(normalTypeface);

        imgImageURL = findViewById(R.id.imgImageURL);
        ShapeAppearanceModel shapeAppearanceModel = imgImageURL.getShapeAppearanceModel();
        ShapeAppearanceModel.Builder shapeBuilder = shapeAppearanceModel.toBuilder();
        shapeBuilder.build();
        shapeAppearanceModel = shapeBuilder.build();
        imgImageURL.setShapeAppearanceModel(shapeAppearanceModel);

        // init has no catch. The intent must carry extras with both strings, because a null bundle
        // or IMAGE_URL makes the next call throw.
        Bundle bundle = intent.getExtras();
        String text = bundle.getString("ALERT_TEXT");
        alertText.setText(text);

        String imageURL = bundle.getString("IMAGE_URL");
        // With an empty string the image view keeps its layout visibility. Any other value makes
        // it visible, and Glide loads the image asynchronously.
        if (!imageURL.equals(""))
        {
            imgImageURL.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(context).load(imageURL).into(imgImageURL);
        }

        // Runs after setText because Linkify scans the current text. WEB_URLS limits links to web
        // addresses, so phone numbers and emails stay plain.
        Linkify.addLinks(alertText, Linkify.WEB_URLS);
        alertText.setLinksClickable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_alert);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        activity = this;
        new ActivityHelper(this).setup();
        Toolbar mainToolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must come first so that getSupportActionBar returns this toolbar to
        // hide.
        setSupportActionBar(mainToolbar);
        getSupportActionBar().hide();
        intent = getIntent();
        init();

        float viewX = btnConfirmButton.getX();
        float viewY = btnConfirmButton.getY();
        btnConfirmButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                float touchX = event.getX();
                float touchY = event.getY();
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;

                    case MotionEvent.ACTION_UP:
                        if (touchX >= viewX && touchX <= (viewX + btnConfirmButton.getWidth()) && touchY >= viewY && touchY <= (viewY + btnConfirmButton.getHeight()))
                        {
                            confirmClickButton();
                        }
                        btnConfirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                // Returning false leaves the button's own touch handling in place. This listener
                // only adds the background swap and the confirm call.
                return false;
            }
        });
    }

    public void confirmClickButton()
    {
        try
        {
            if (getIntent().getBooleanExtra("HAS_URL", false))
            {
                Intent intent = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
                if (intent != null && isLaunchable(intent))
                {
                    // The grant flags are removed, so the launched activity gets no URI read or
                    // write permission through this intent, whatever flags it carried.
                    intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    startActivity(intent);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Called whether the launch happened, was refused or threw, so confirming always closes
        // the alert.
        finish();
    }

    private boolean isLaunchable(Intent target)
    {
        // The selector is cleared so both resolution and launch use only the intent's own
        // component, action and data.
        target.setSelector(null);
        ActivityInfo info = target.resolveActivityInfo(getPackageManager(), 0);
        if (info == null)
        {
            return false;
        }
        // Accepts a target that is exported or that belongs to another package. A non-exported
        // activity inside this app's own package gives false, so it is not launched.
        return info.exported || !getPackageName().equals(info.packageName);
    }
}
