/*
 * Shows a static right-to-left help page, built from an inline HTML string and rendered into a
 * single scrolling TextView. Html.fromHtml converts the markup and calls HtmlImageGetter to turn
 * the one embedded image reference into a bundled drawable. The options handler opens the share,
 * about and contact screens; the contact screen requires the SessionStore login flag.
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

public class GuidelineActivity extends AppCompatActivity {
    TextView guideView;

    @TargetApi(17)
    private void setRtlLayout() {
        if (Build.VERSION.SDK_INT >= 17) {
            View decor = getWindow().getDecorView();
            decor.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guideline);
        setRtlLayout();

        AppUtils.initActivity(this);

        guideView = (TextView) findViewById(R.id.html_viewer);

        // The value is inserted into the help text below, after any hyphens are removed.
        String usCode = "05100000000";
        // Persian help text marked up with headings, paragraphs, line breaks and one img tag. The
        // img src must exactly match the name HtmlImageGetter checks, or the icon is not resolved.
        String guidelineHtmlString = "<h2>" +
                "	راهنمای نرم افزار </h1>" +
                "<p>" +
                "در صورتی که اولین بار است برنامه را نصب ‌می‌کنید برای ثبت نام و فعال شدن برنامه، گزینه ثبت نام را انتخاب نمایید." +
                "اگر قبلا ثبت نام کرده‌اید، نام کاربری و گذرواژه را وارد کنید.</p>" +

                "<h3> " +
                "	ثبت نام " +
                "</h2>" +
                "<p>" +
                "پس از نصب برنامه، گزینه ثبت نام را انتخاب کرده و اطلاعات مورد نیاز را در قسمت‌های مربوطه وارد نمائید. پس از تائید، اطلاعات " +
                "شما در سامانه ثبت شده و کد فعال‌سازی از طریق پیامک به تلفن همراه شما ارسال خواهد شد. کد فعال‌سازی را در کادر مربوطه " +
                "وارد نموده تا به منوی اصلی هدایت شوید." +
                "</p>" +

                "<h2> " +
                "	خرید شارژ" +
                "</h2>" +
                "<h5> " +
                "● پرداخت از طریق # 720*<br> " +
                "(مخصوص اپراتور های ایرانسل و رایتل)" +
                "</h5>" +

                "<p>" +
                "برای خرید شارژ یکی از مبالغ را انتخاب کرده و مراحل زیر را طی کنید:" +
                "</p>" +
            "1-	شماره کارت بانکی خود را وارد نمائید.<br>" +
                "2-	رمز دوم کارت را وارد نمائید.<br>" +
                "3-	مبلغ پرداخت را تائید کنید.<br>" +
                "4-	پرداخت با موفقیت انجام شد. اکنون به منوی انجام شارژ بروید." +
            "<p>" +
                "توجه: در صورت بروز مشکل در هر یک از مراحل بالا با شماره پشتیبانی " + usCode.replace("-","") + " تماس بگیرید. همکاران ما پاسخگوی شما خواهند بود." +
            "</p>" +

                "<h5> " +
                "● پرداخت اینترنتی " +
                "</h5>" +
                "در روش پرداخت اینترنتی، شما به صفحه پرداخت الکترونیکی پاسارگاد برای وارد نمودن شماره کارت و رمز دوم هدایت می شوید." +
                " در صورت انتخاب گزینه پرداخت و موفق بودن، رسید تراکنش بانکی صادر و شارژ برای شما اعمال می شود." +
                "<h2> " +
                "   انجام شارژ " +
                "</h2>" +
                "<p>" +
                "شارژهای خریداری شده در مرحله خرید شارژ در این منو قابل مشاهده خواهند بود. " +
                "شما می‌توانید با انتخاب یکی از شارژ‌های خرید شده، نسبت به شارژ من‌کارت اقدام نمایید." +
                " برای این کار کافی است کارت خود را به پشت دستگاه و به محل قرار گرفتن آنتن NFC نزدیک کنید و تا کامل شدن فرآیند شارژ، آن را از پشت دستگاه جدا نکنید." +
                "<p color='red'>" +
                "توجه: کاربر گرامی، دقت کنید که در طول مدت انجام شارژ، کارت از پشت دستگاه جدا نشود." +
                " اگر در این مرحله خطایی رخ دهد شارژ مربوطه به عنوان شارژ معلق در سیستم ثبت شده و فقط برای همان کارت، قبل از هر گونه استفاده دیگری قابل استفاده مجدد خواهد بود." +
                " شارژ معلق با علامت زیر از بقیه شارژها تفکیک شده است:" +
                "</p>" +
                "<p>" +
                "<img src='m_charge.png'/>" +
                "</p>" +
                "</p>" +
                "<h2> " +
                "	تاریخچه شارژ" +
                "</h2>" +
                "<p>" +
                "با وارد شدن به این منو شما می‌توانید از تاریخچه ده شارژ آخر انجام شده با استفاده از این برنامه مطلع شوید." +
                "</p>";

        // fromHtml calls the image getter once for each img tag during conversion. The null tag
        // handler leaves tags that Html does not support unhandled.
        guideView.setText(Html.fromHtml(guidelineHtmlString, new HtmlImageGetter(), null));

        // The font is set directly on this view after inflation.
        guideView.setTypeface(AppUtils.getTypeface(this));
        // Lets the TextView scroll its own content, so the long help text can be read without an
        // enclosing scroll container.
        guideView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the menu is allowed to show, but no menu resource is inflated here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_send_to_friend:
                AppUtils.sendToFriend(this);
                break;
            case R.id.action_about_app:
                intent = new Intent(GuidelineActivity.this, AboutAppActivity.class);
                startActivity(intent);
                break;
            case R.id.action_about_us:
                intent = new Intent(GuidelineActivity.this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_contact_us:
                // Contact-us requires login. Without it, an error dialog is shown and true is
                // returned, so the event counts as handled and super is never called.
                if (!SessionStore.getInstance().isLoggedIn()) {
                    AlertActivity.show(this, getString(R.string.error), getString(R.string.login_first));
                    return true;
                }
                intent = new Intent(GuidelineActivity.this, CommentActivity.class);
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Supplies drawables for img tags while the help HTML is converted to styled text.
     */
    private class HtmlImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            if (source.equals("m_charge.png")) {
                Drawable d = getResources().getDrawable(R.drawable.m_charge);
                // Bounds must be set because a resource drawable starts with empty bounds and
                // would otherwise take no space in the text.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
            // Any other source gets null, so this getter supplies no drawable for it.
            return null;
        }
    }
}
