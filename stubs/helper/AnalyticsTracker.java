// Stand-in for the analytics SDK's screen/event tracker that the festival and ticket screens call
// (new AnalyticsTracker(context).track(name)); the SDK is not served, so nothing is sent.
package helper;

import android.content.Context;

public class AnalyticsTracker {

    public AnalyticsTracker(Context context) {
    }

    public void track(String event) {
    }
}
