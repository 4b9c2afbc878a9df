package com.lantatix.mobilemancard.ui.obmemex;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Method;

/**
 * The click of a wallet-card screen's button, by its number: 0 and 1 go back (activation method,
 * delete screens), 3 confirms the entered password (set-password screen). Each number runs the
 * screen's own static handler of that name with the screen and the view.
 */
public class ChangePasswordClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int action;

    public ChangePasswordClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    static String handler(int action) {
        switch (action) {
            case 0:
            case 1: return "backClick";
            case 3: return "onConfirmClick";
            default: return null;
        }
    }

    @Override
    public void onClick(View v) {
        String name = handler(action);
        if (name == null) return;
        try {
            Method m = activity.getClass().getMethod(name, activity.getClass(), View.class);
            m.invoke(null, activity, v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " has no " + name, e);
        }
    }
}
