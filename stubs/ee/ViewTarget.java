// Stand-in for the spotlight tutorial library's view target (see be.SpotlightView).
package ee;

import android.view.View;

public class ViewTarget {
    public final View view;

    public ViewTarget(View view) {
        this.view = view;
    }
}
