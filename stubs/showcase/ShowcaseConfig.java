// Stand-in for a tap-target tutorial library's target settings (not served by the registry), under the name the app
// uses: the colours, fonts and text of one step of the main screen's tutorial.
package showcase;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

public class ShowcaseConfig {
    public Context context;
    public final CharSequence title;
    public Typeface typeface;
    public Typeface titleTypeface;
    public Typeface descriptionTypeface;
    public int titleTextColor;
    public int descriptionTextColor;
    public int outerCircleColor;
    public boolean transparentTarget;

    public ShowcaseConfig(CharSequence title) {
        this.title = title;
    }

    /** The view the step points at (none for a plain step). */
    public View view() {
        return null;
    }
}
