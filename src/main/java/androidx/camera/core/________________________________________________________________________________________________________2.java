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
}
