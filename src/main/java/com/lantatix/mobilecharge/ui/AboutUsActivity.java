/*
 * Shows a static about-us screen: the text, including a support phone number, is built as HTML and
 * rendered into a scrolling right-to-left TextView in the app typeface. The options menu matches
 * AboutAppActivity's, with an about-app entry in place of about-us. The Calligraphy context wrap
 * and the API 17 check for the layout direction work here exactly as they do there.
 */
package com.lantatix.mobilecharge.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lantatix.dialogs.AlertActivity;
import common.SessionStore;
import common.AppUtils;
import com.lantatix.mobilemancard.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutUsActivity extends AppCompatActivity
{

    TextView htmlViewer;

    /**
     * setLayoutDirection is available only from API 17, so older devices skip the call and keep
     * the default direction.
     */
    @TargetApi(17)
    private void enableRtlLayout()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Wrapping here, before onCreate inflates anything, lets Calligraphy apply fonts to every view
     * in this screen.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        enableRtlLayout();

        AppUtils.setupActivity(this);

        htmlViewer = (TextView) findViewById(R.id.html_viewer);

        // Dashes are removed before the number goes into the HTML, so a string such as "12-34"
        // would show as "1234".
        String vaseh = "05100000000".replace("-", "");

        // Html.fromHtml turns the h2 and p tags into styled spans, and the phone number is spliced
        // between spaces inside the second paragraph.
        htmlViewer.setText(Html.fromHtml("<h2> \t" + "درباره ما " + "</h2>" + "<p>" + "اين برنامه با نظر نهاد نمونه الف ، توسط " +
                "گروه نرم افزاري نمونه و با همكاري نهاد نمونه ب طراحي " +
                "و پياده سازي شده است." + "</p>" + "<p>" + "توجه: در صورته مشكل در استفاده از نرم افزار با شماره تلفن" + " " +
                vaseh + " " + " تماس بگيريد." + "</p>", new AboutUsLogoGetter(), null));

        htmlViewer.setTypeface(AppUtils.getTypeface(this));
        // ScrollingMovementMethod makes the TextView scroll its own content when the text is
        // taller than the view.
        htmlViewer.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * Known items start their screens and return true, and other ids go to super. Contact-us is
     * gated on SessionStore's login state exactly as it is in AboutAppActivity.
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

            case R.id.action_about_app:
                Intent intent = new Intent(this, AboutAppActivity.class);
                startActivity(intent);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Only the "all_logos.jpg" source resolves to a drawable, sized to its intrinsic bounds so it
     * takes up space; any other source returns null.
     */
    private class AboutUsLogoGetter implements Html.ImageGetter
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
