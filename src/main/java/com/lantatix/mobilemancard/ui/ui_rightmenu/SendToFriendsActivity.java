/*
 * Offers two ways to share the app: an SMS with a download link, or the installed package file
 * itself. The two radio buttons are kept mutually exclusive by hand. Each click swaps their
 * drawables and flips sendAsLink and sendAsFile, and the OK button branches on sendAsLink alone.
 * The file route copies the installed APK into the external cache and shares it through a
 * FileProvider content URI in a chooser. Cancel, or a tap on the outer layout, closes the screen.
 */
package com.lantatix.mobilemancard.ui.ui_rightmenu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SendToFriendsActivity extends AppCompatActivity {


    LinearLayout mainLayout,selectLayout;
    RadioButton sendLinkRadio,sendFileRadio;
    Button okButton,cancelButton;
    Context context;

    User user=User.getInstance();
    /**
     * The default link choice matches the initial drawables set in onCreate: link on, file off.
     */
    boolean sendAsLink=true;
    boolean sendAsFile=false;


    /**
     * Copies the APK at sourceDir into ExtractedApk under the external cache dir, then sends it.
     * If the directory or the file cannot be created, nothing happens; an IOException is printed
     * and no chooser opens.
     */
    private void shareApplication() {
        ApplicationInfo apiInfo = getApplicationContext().getApplicationInfo();
        String filePath = apiInfo.sourceDir;
        File app = new File(filePath);
        try {

            File dirFile = new File(getExternalCacheDir() + "/ExtractedApk");
            if (dirFile.isDirectory() || dirFile.mkdirs()) {
                 File fileToShare = new File(dirFile.getPath() + "/kipaad.apk");
                // An existing copy is not skipped: opening a FileOutputStream truncates it, so
                // each share rewrites the file from the current install.
                if (fileToShare.exists() || fileToShare.createNewFile()) {

                FileInputStream in = new FileInputStream(app);
                try {
                FileOutputStream out = new FileOutputStream(fileToShare);
                try {
                byte[] buffer = new byte[1024];
                int read;
                // The copy stops on a read of 0 or -1. The streams are closed in finally blocks,
                // so they are released even if an IOException is thrown mid-copy.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                } finally {
                out.close();
                }
                } finally {
                in.close();
                }

                Intent intentShareFile = new Intent();
                intentShareFile.setAction(Intent.ACTION_SEND);
                intentShareFile.setType("application/vnd.android.package-archive");
                // The authority must match a FileProvider declared for this app whose paths cover
                // this file. Otherwise getUriForFile throws IllegalArgumentException, which the
                // IOException catch below does not handle.
                intentShareFile.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", fileToShare));
                startActivity(Intent.createChooser(intentShareFile, "Share"));

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_send_to_friends);

        if (Build.VERSION.SDK_INT<26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context=this;

        sendLinkRadio=(RadioButton) findViewById(R.id.rbtnSendLink);

        // The link option starts selected, matching sendAsLink's default.
        sendLinkRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,ContextCompat.getDrawable(context,R.drawable.radio_on_button), null);

        sendLinkRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable enableRadioButton = ContextCompat.getDrawable(context,R.drawable.radio_on_button);
                Drawable disableRadioButton = ContextCompat.getDrawable(context,R.drawable.radio_off_button);


                sendLinkRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,enableRadioButton, null);
                sendFileRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,disableRadioButton, null);
                sendAsLink=true;
                sendAsFile=false;
            }
        });

        // sendLinkRadio's listener reads this field only when clicked, so assigning it after that
        // listener is set still works.
        sendFileRadio=(RadioButton) findViewById(R.id.rbtnSendFile);
        sendFileRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context,R.drawable.radio_off_button), null);
        sendFileRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable enableRadioButton =ContextCompat.getDrawable(context,R.drawable.radio_on_button);
                Drawable disableRadioButton = ContextCompat.getDrawable(context,R.drawable.radio_off_button);


                sendLinkRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,disableRadioButton, null);
                sendFileRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,enableRadioButton, null);
                sendAsLink=false;
                sendAsFile=true;
            }
        });

        okButton=(Button)findViewById(R.id.btnOkSelectSendType);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sendAsLink) {
                    try {

                        // Opens the messaging app on an sms: URI with no recipient and a prefilled
                        // body. If no app can handle it, the exception is reported instead of
                        // crashing.
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW,  Uri.fromParts("sms", "", null));
                        sendIntent.putExtra("sms_body", "با همراهتان پرداخت کنید.\n کیپاد | اپلیکیشن کیف پول همراه پاسارگاد\nلینک دانلود اپلیکیشن:\nhttps://cafebazaar.ir/app/com.lantatix.mobilemancard");
                        startActivity(sendIntent);
                    }
                    catch (Exception ex){
                        FirebaseCrash.report(ex);
                    }
                }
                else {
                    // Reached whenever the link option is off, so it relies on sendAsLink alone.
                    shareApplication();
                }
            }
        });

        cancelButton=(Button)findViewById(R.id.btnCancelSelectSendType);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The outer backdrop: tapping outside the inner dialog area closes the screen.
        selectLayout=(LinearLayout)findViewById(R.id.selectSendToFriendLayout);
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mainLayout=(LinearLayout)findViewById(R.id.mainSelectSendToFriendLayout);
        // swallows clicks so taps inside the dialog area do not close it
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        Typeface faireamBlackTypeface= Definitions.getTypeface(this,1);
        TextView toolbarText=(TextView)findViewById(R.id.txtToolbarText);
        toolbarText.setTypeface(faireamBlackTypeface);

        sendLinkRadio.setTypeface(faireamBlackTypeface);
        sendFileRadio.setTypeface(faireamBlackTypeface);
        okButton.setTypeface(faireamBlackTypeface);
        cancelButton.setTypeface(faireamBlackTypeface);
    }
}
