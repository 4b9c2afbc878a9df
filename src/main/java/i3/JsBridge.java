package i3;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * The object a web screen hands its page as "AndroidInterface": it keeps the screen, its web view and
 * the name of the screen that opened the page.
 */
public class JsBridge {
    public final Context context;
    public final Activity activity;
    public final WebView webView;
    public final String source;

    public JsBridge(Context context, Activity activity, WebView webView, String source) {
        this.context = context;
        this.activity = activity;
        this.webView = webView;
        this.source = source;
    }
}
