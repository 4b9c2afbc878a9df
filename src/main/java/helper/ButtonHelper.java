package helper;

import android.view.View;

/**
 * Shows and hides a screen's buttons.
 */
public class ButtonHelper {

    /** Takes the button out of the layout. */
    public static void hide(View button) {
        button.setVisibility(View.GONE);
    }
}
