/*
 * Shows the app description and the installed version name as HTML in a scrolling right-to-left
 * TextView, with an update button and an options menu that leads to the other info screens. The
 * base context is wrapped by Calligraphy, and the text views also get the typeface from AppUtils.
 * Update work is passed to UpdateChecker.handleUpdate with a mode number: 1 when the button is
 * clicked, and 2 or 3 when a request-code-100 result comes back OK or cancelled.
 */
package com.lantatix.mobilecharge.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantatix.dialogs.AlertActivity;
import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.R;
import com.lantatix.update.UpdateChecker;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutAppActivity extends AppCompatActivity
{

    Button updateButton;
    TextView htmlViewer;
    TextView telegramChannelText;

    @TargetApi(17)
    private void enableRtlLayout()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * The wrap has to happen here, before onCreate inflates the layout, so Calligraphy can apply
     * fonts to the inflated views.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Only request code 100 with RESULT_OK or RESULT_CANCELED reaches UpdateChecker; any other
     * code or result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == 100)
        {
            if(resultCode == RESULT_OK)
            {
                UpdateChecker.handleUpdate(this, 2, 0, 0);
            }

            if(resultCode == RESULT_CANCELED)
            {
                UpdateChecker.handleUpdate(this, 3, 0, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        // The views are looked up only after setContentView has inflated the layout, otherwise
        // findViewById returns null.
        enableRtlLayout();

        AppUtils.setupActivity(this);


        htmlViewer = (TextView) findViewById(R.id.html_viewer);
        updateButton = (Button) findViewById(R.id.update_button);
        telegramChannelText = (TextView) findViewById(R.id.textViewTelegramChannel);
        telegramChannelText.setTypeface(AppUtils.getTypeface(this));
        updateButton.setTypeface(AppUtils.getTypeface(this));

        // If the package info lookup throws, the empty catch leaves "0.00" as the version that is
        // shown.
        String ver = "0.00";
        try
        {
            ver = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException e)
        {

        }

        htmlViewer.setText(Html.fromHtml("<h2> \t" + "درباره نرم افزار " + "</h2>" + "<h3>" + "من\u200cکارت " + ver + "</h3>" + "<p>" +
                "برنامه\u200cای که نصب کردید، به منظور فراهم\u200cسازی امکان شارژ من\u200cکارت بدون نیاز به مراجعه به مراکز شارژ " +
                "در مشهد طراحی شده و در اختیار شما قرار گرفته است." + " " + "</p>" + "<p>" + "با این برنامه شما می\u200cتوانید در هر زمان " +
                "و هر مکان، در صورت فراهم بودن شرایط زیر با تلفن هوشمند نسبت به شارژ من\u200cکارت خود اقدام نمائید: " + "</p>" +
                "<p>" + "-\tتلفن همراه شما به فناوری NFC مجهز باشد." + "</p>" + "<p>" +
                "-\tاینترنت دستگاه تلفن همراه شما برقرار و فعال باشد." + "</p>" + "<p>" + "-\tبرنامه بر روی گوشی شما نصب شده باشد." + "</p>" +
                "<p>" + "-\tاز کارت بانکی عضو شبکه شتاب و همین\u200cطور رمز دوم، برای پرداخت موبایلی برخوردار باشید." + "</p>" + "" +
                "<p>" + " اکنون می\u200cتوانید نسبت به استفاده از این برنامه برای خرید شارژ، انجام شارژ، گزارش\u200cگیری از خریدهای انجام شده و مشاهده موجودی " +
                "من\u200cکارت استفاده نمائید و از صرفه\u200cجویی در زمان و تجربه شارژ هوشمندانه من\u200cکارت لذت ببرید. " + "</p>", new AboutAppLogoGetter(), null));

        htmlViewer.setTypeface(AppUtils.getTypeface(this));
        // With ScrollingMovementMethod the TextView scrolls its own text when the text is taller
        // than the view.
        htmlViewer.setMovementMethod(new ScrollingMovementMethod());

        updateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Mode 1 marks an update check started by the user, as opposed to modes 2 and 3 in
                // onActivityResult.
                UpdateChecker.handleUpdate(AboutAppActivity.this, 1, 0, 0);
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * Each handled item starts its screen and returns true, and unknown ids fall through to super.
     * Contact-us opens CommentActivity only when SessionStore reports a login; otherwise it shows
     * an error alert asking the user to log in first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch(id)
        {
            case R.id.action_guide:

                Intent guerdGuideIntent = new Intent(this, GuidelineActivity.class);
                startActivity(guerdGuideIntent);
                break;

            case R.id.action_contact_us:

                boolean indicator = SessionStore.getInstance().isLoggedIn();
                if(!indicator)
                {
                    AlertActivity.show(this, getString(R.string.error), getString(R.string.login_first));
                }
                else
                {
                    Intent guestionIntent = new Intent(this, CommentActivity.class);
                    startActivity(guestionIntent);
                }
                break;

            case R.id.action_send_to_friend:
                AppUtils.shareApp(this);
                break;

            case R.id.action_about_us:
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Resolves img sources for Html.fromHtml. Only "all_logos.jpg" maps to a resource, and any
     * other source yields null. Bounds are set to the intrinsic size because a drawable without
     * bounds takes up no space in the text.
     */
    private class AboutAppLogoGetter implements Html.ImageGetter
    {
        @Override
        public Drawable getDrawable(String s)
        {

            Drawable result = null;

            if(s.equals("all_logos.jpg"))
            {
                result = getResources().getDrawable(R.drawable.all_logos);
                result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
            }

            return result;
        }
    }
}
