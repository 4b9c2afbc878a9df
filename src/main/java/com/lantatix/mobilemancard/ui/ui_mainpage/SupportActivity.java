/*
 * Shows a support screen with justified help text and a button that dials the support number
 * stored in User. Tapping the button checks the CALL_PHONE permission and requests it if missing.
 * onRequestPermissionsResult calls callSupportPhone again on grant, which then opens the dialer,
 * and shows a toast on denial. The back arrow and the layout around it both act as back. onResume
 * reapplies the app typeface to the toolbar title, the help text and the button.
 */
package com.lantatix.mobilemancard.ui.ui_mainpage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.Definitions;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.textjustify.TextViewEx;

public class SupportActivity extends AppCompatActivity {

    /**
     *
     * Screen for contacting support by phone.
     */

    TextViewEx supportText;
    Button callButton;
    User user = User.getInstance();
    Context context;
    /**
     * Request code that onRequestPermissionsResult checks to recognise this activity's own
     * permission request.
     */
    int callPermissionRequestCode = 112;

    /**
     * Either asks for CALL_PHONE or, once it is granted, opens the dialer. After a grant it is
     * called again from onRequestPermissionsResult.
     */
    void callSupportPhone() {
        try {
            String[] permission = new String[1];
            permission[0] = Manifest.permission.CALL_PHONE;

            if (ContextCompat.checkSelfPermission(this,
                    permission[0]) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, permission, callPermissionRequestCode);
            } else {
                // ACTION_DIAL opens the dialer with the number filled in, leaving the user to
                // place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getValue("SupportPhoneNumber"))));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Relies on context having been set in onCreate.
            Definitions.showToast(context, "امکان تماس با پشتیبانی در این دستگاه وجود ندارد.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        // Stored first because the toast calls in this class read context rather than this.
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Button rightMenu = (Button) findViewById(R.id.rightMenu);
        rightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (rightMenu != null) {
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SupportActivity.this.onBackPressed();
                }
            });
        }

        LinearLayout rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
        // Taps anywhere on the layout around the arrow also go back.
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportActivity.this.onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        supportText = (TextViewEx) findViewById(R.id.txtSupportText);
        supportText.setText(getString(R.string.support_text), true);

        callButton = (Button) findViewById(R.id.btnCall);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SupportActivity.this.callSupportPhone();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (requestCode == callPermissionRequestCode) {
            // An empty result array, which Android returns when the request is interrupted, counts
            // as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callSupportPhone();

            } else {
                Definitions.showToast(context, "به دلیل عدم دسترسی به تماس تلفن همراه، قادر به تماس با پشتیبانی نیستید.");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Typeface normalTypeface = Definitions.getTypeface(context, Typeface.NORMAL);

        TextView toolbarText = (TextView) findViewById(R.id.txtToolbarText);
        // Applies bold style on top of the normal app typeface for the title only.
        toolbarText.setTypeface(normalTypeface, Typeface.BOLD);
        supportText.setTypeface(normalTypeface);
        callButton.setTypeface(normalTypeface);
    }

}
