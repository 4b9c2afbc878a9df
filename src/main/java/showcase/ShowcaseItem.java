package showcase;

import android.view.View;

/** One step of the main screen's tutorial: the view it points at and the text told about it. */
public class ShowcaseItem {
    public final View view;
    public final String text;

    public ShowcaseItem(View view, String text) {
        this.view = view;
        this.text = text;
    }
}
