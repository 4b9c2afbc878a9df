package i3;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.lantatix.mobilemancard.model.WebViewData;
import com.lantatix.mobilemancard.webview.WebAppInterface;

/**
 * The object a web screen hands its page as "AndroidInterface": the app's web page bridge (WebAppInterface, its
 * commands) for a screen that opens its page itself, with no launcher for results and no deep link; it keeps the
 * name of the screen that opened the page.
 */
public class JsBridge extends WebAppInterface {
    public final Context context;
    public final String source;

    public JsBridge(Context context, Activity activity, WebView webView, String source) {
        super(activity, null, webView, new WebViewData("", "", false));
        this.context = context;
        this.source = source;
    }
}
