// Stand-in for a tap-target tutorial library's view target (not served by the registry), under the name the app uses.
package showcase;

import android.view.View;

public class ShowcaseTarget extends ShowcaseConfig {
    public final View view;

    public ShowcaseTarget(View view, CharSequence title) {
        super(title);
        this.view = view;
        this.context = view == null ? null : view.getContext();
    }

    @Override
    public View view() {
        return view;
    }
}
