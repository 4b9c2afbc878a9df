/*
 * Hosts a two-tab sign-in screen that swaps a login fragment and a register fragment inside the
 * container_body view. onCreate builds both fragments once, shows the login one, and wires the two
 * top buttons. selectedTab records which fragment is shown, so tapping the active tab does
 * nothing, and each switch also swaps the buttons' backgrounds and text colors. Both fragments
 * receive this activity in their constructors. finishWithResult closes the screen and sets
 * RESULT_OK only when it is given an intent.
 */
package com.lantatix.mobilecharge.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import common.AppUtils;
import com.lantatix.mobilemancard.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity {


    /**
     * 0 means the login fragment is shown and 1 the register fragment; it starts at 0 to match the
     * fragment shown in onCreate.
     */
    int selectedTab = 0;
    Button registerButton;
    Button loginButton;
    LinearLayout registerLayout;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void applyLayoutDirection() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {

            LoginActivity.this.getWindow().getDecorView().setLayoutDirection(
                    View.LAYOUT_DIRECTION_RTL);

        }
    }

    /**
     * A null intent finishes without setting a result, so the caller receives the default
     * RESULT_CANCELED.
     */
    public void finishWithResult(Intent i){
        if(null != i)
            setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Replaces whatever fragment sits in container_body, while a null fragment only logs; commit
     * schedules the swap, so it takes effect after this method returns.
     */
    public void showFragment(Fragment fragment){

        if(null != fragment) {
            androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container_body, fragment);
            ft.commit();
            Log.d("LoginActivity", "Done Replacing");
        }else{
            Log.d("LoginActivity", "Done Replacing shittttttttttttttttttttttt");
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("LoginActivity", "starting");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        applyLayoutDirection();
        AppUtils.prepareActivity(LoginActivity.this);

        // Both fragments are created once and reused on every tab switch, so the same instances
        // are shown again each time.
        final Fragment loginFragment = new LoginFragment(LoginActivity.this);

        final Fragment registerFragment = new RegisterActivity(LoginActivity.this);
        showFragment(loginFragment);

        registerLayout = (LinearLayout) findViewById(R.id.register_layout);
        loginButton = (Button) findViewById(R.id.login_top_button);
        registerButton = (Button) findViewById(R.id.regist_top_button);

        // Only the register button starts in the disabled style; the login button keeps its layout
        // look as the selected tab.
        registerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_half_disable));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guard skips replacing a fragment with itself when the active tab is tapped
                // again.
                if(selectedTab != 0){
                    showFragment(loginFragment);
                    loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_full));
                    registerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_half_disable));
                    loginButton.setTextColor(getResources().getColor(R.color.top_button_text_color));
                    registerButton.setTextColor(getResources().getColor(R.color.top_button_text_color_disable));
                    selectedTab = 0;
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the login handler: shows the register fragment, swaps which button looks
                // active, and records tab 1.
                if(selectedTab != 1){
                    showFragment(registerFragment);
                    registerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_full));
                    loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_half_disable));
                    registerButton.setTextColor(getResources().getColor(R.color.top_button_text_color));
                    loginButton.setTextColor(getResources().getColor(R.color.top_button_text_color_disable));
                    selectedTab = 1;
                }
            }
        });


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean returnValue = true;
        Intent i = null;

        // Unlike the inbox and history screens, there is no contact-us case here; unmatched ids go
        // to the superclass.
        int id = item.getItemId();
        switch(id) {
            case R.id.action_about_us:  i = new Intent(this,
                    AboutUsActivity.class);
                startActivity(i);
                break;
            case R.id.action_guide:  i = new Intent(this,
                    GuidelineActivity.class);
                startActivity(i);
                break;
            case R.id.action_about_app:  i = new Intent(this,
                    AboutAppActivity.class);
                startActivity(i);
                break;
            case R.id.action_send_to_friend:
                AppUtils.sendToFriend(LoginActivity.this);
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The typeface is fetched through the application context and reapplied to both top
        // buttons on every resume.
        Typeface tf = AppUtils.getTypeface(
                this.getApplicationContext() );
        Log.d("LoginActivity", "resumed");
        loginButton.setTypeface(tf);
        registerButton.setTypeface(tf);
    }

}
