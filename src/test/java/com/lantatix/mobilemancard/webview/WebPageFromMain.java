package com.lantatix.mobilemancard.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.webview.WebViewActivity;

import org.robolectric.Robolectric;

import stub.StubServer;

/**
 * The app's web page as a user opens it: from the launcher to the main screen (NewUser), then a tap on the
 * main page's service `festival_button`, whose metaData describes a web page, which opens WebViewActivity.
 */
public final class WebPageFromMain {
    private WebPageFromMain() {
    }

    /** The web page screen the tapped service opened, set up as Android starts it from that Intent. */
    public static WebViewActivity open(StubServer server) throws Exception {
        MainActivity main = NewUser.reachMainScreen(server);
        RecyclerView services = main.findViewById(R.id.viewPager);
        int position = -1;
        for (int i = 0; i < main.mainPageValues.size(); i++) {
            if ("festival_button".equals(main.mainPageValues.get(i).getCode())) position = i;
        }
        services.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder service = services.findViewHolderForAdapterPosition(position);
        assertNotNull("the web page's service is not shown", service);
        service.itemView.findViewById(R.id.rootLayout).performClick();
        Intent next = NewUser.nextScreen(main);
        assertNotNull("the service opened nothing", next);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
    }

    /** The bridge the screen set up for its page's script. */
    public static WebAppInterface bridge(WebViewActivity page) {
        WebView webView = page.findViewById(R.id.webView);
        return (WebAppInterface) shadowOf(webView).getJavascriptInterface("PaypodAndroidInterface");
    }
}
