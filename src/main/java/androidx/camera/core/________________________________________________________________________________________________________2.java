package androidx.camera.core;

import android.app.Activity;

/**
 * The app's preparation of a screen under the shrunk name its dialogs call it by: the same step as
 * helpers.ActivityHelper.prepare.
 */
public final class ________________________________________________________________________________________________________2 {
    public static void ______________________________________________________________________________________________________(Activity activity) {
        helpers.ActivityHelper.prepare(activity);
    }

    /** An amount written with its thousands separated, as the bimeh card list shows a card's balance. */
    public static String ________________________________________________________________________________________________________________________________________________________________(long amount) {
        return common.AppUtils.formatAmount(amount);
    }
}
