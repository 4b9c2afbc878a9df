package utils;

import android.view.View;

/** Showing and hiding the views of the wallet and insurance screens. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void makeGone(View view) { hide(view); }
    public static void hideView(View view) { hide(view); }
    public static void setupView(View view) { show(view); }
}
