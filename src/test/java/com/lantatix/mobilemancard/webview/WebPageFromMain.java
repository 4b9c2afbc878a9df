package com.lantatix.mobilemancard.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        actions.MainScreenTaps.touch(service.itemView.findViewById(R.id.rootLayout));
        Intent next = NewUser.nextScreen(main);
        assertNotNull("the service opened nothing", next);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
    }

    /** The page the web view loaded, as the server serves it. */
    public static String served(WebView webView) throws Exception {
        return new String(new URL(shadowOf(webView).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * A tap on the served page's button that calls this command of the named bridge: its call, with the values the page
     * gives it, made on the object the screen registered under that name; answers what the command returns.
     */
    public static Object press(WebView webView, String bridge, String command) throws Exception {
        Matcher call = Pattern.compile("window\\." + bridge + "\\." + command + "\\(((?:'[^']*'|[^')])*)\\)")
                .matcher(served(webView).replace("&quot;", "\""));
        assertTrue("the page has no button for " + command, call.find());
        List<String> values = new ArrayList<>();
        Matcher value = Pattern.compile("'([^']*)'|([^,\\s]+)").matcher(call.group(1));
        while (value.find()) values.add(value.group(1) != null ? value.group(1) : value.group(2));
        Object target = shadowOf(webView).getJavascriptInterface(bridge);
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(command) || method.getParameterCount() != values.size()
                    || !method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) continue;
            Object[] args = new Object[values.size()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                String v = values.get(i);
                args[i] = type == boolean.class ? Boolean.parseBoolean(v) : type == int.class ? Integer.parseInt(v) : type == long.class ? Long.parseLong(v) : v;
            }
            Object result = method.invoke(target, args);
            shadowOf(Looper.getMainLooper()).idle();
            return result;
        }
        throw new AssertionError("the bridge " + bridge + " has no command " + command + " of " + values.size() + " values");
    }

    /** The bridge the screen set up for its page's script. */
    public static WebAppInterface bridge(WebViewActivity page) {
        WebView webView = page.findViewById(R.id.webView);
        return (WebAppInterface) shadowOf(webView).getJavascriptInterface("PaypodAndroidInterface");
    }
}
