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

    /** Reads JSON text into the given type (the wallet screens' stored rows and intent extras). */
    public static <T> T fromJson(Class<T> type, String json) {
        return type.cast(utils.UtilsKt.fromJson(type, json));
    }

    /** Writes a value as JSON text. */
    public static String toJson(Object value) {
        return utils.UtilsKt.toJsonString(value);
    }

    public static void hideView(View view) {
        utils.ViewUtils.hideView(view);
    }

    /** Makes each row of a group of link rows (the force-update dialog's store rows) act as a button: clickable and focusable. */
    public static void applyButtonStyles(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setClickable(true);
            group.getChildAt(i).setFocusable(true);
        }
    }
}
