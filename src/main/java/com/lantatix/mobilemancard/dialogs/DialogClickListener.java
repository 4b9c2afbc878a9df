package com.lantatix.mobilemancard.dialogs;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Method;

/**
 * The click of a screen's dialog-like button, by its number: 4 confirms an activation code, 6
 * deletes the wallet card, 8 leaves the set-password screen, 14 switches the QR scanner's flash.
 * Each number runs the screen's own static handler of that name with the screen and the view.
 */
public class DialogClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int action;

    public DialogClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    static String handler(int action) {
        switch (action) {
            case 4: return "confirmClick";
            case 6: return "deleteClick";
            case 8: return "onBackClick";
            case 14: return "dispatchFlashClick";
            default: return null;
        }
    }

    /** Runs the screen's static handler of that name with the screen and the view (the wallet screens' listeners too). */
    public static void run(Activity activity, String name, View v) {
        if (name == null) return;
        try {
            Method m = activity.getClass().getMethod(name, activity.getClass(), View.class);
            m.invoke(null, activity, v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " has no " + name, e);
        }
    }

    @Override
    public void onClick(View v) {
        run(activity, handler(action), v);
    }
}
