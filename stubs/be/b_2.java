// Stand-in for the spotlight tutorial library's step that shows the overlay (shrunk name be.b_2, see be.i_2): the
// overlay draws nothing, so showing it takes it off the screen again, records its id as seen and tells its listener.
package be;

import android.app.Activity;
import android.view.ViewGroup;

public class b_2 implements Runnable {

    private final i_2 view;
    private final Activity activity;

    public b_2(i_2 view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void run() {
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(view);
        view.y.a.edit().putBoolean(view.z, true).apply();
        if (view.listener != null) {
            view.listener.onUserClicked(view.z);
        }
    }
}
