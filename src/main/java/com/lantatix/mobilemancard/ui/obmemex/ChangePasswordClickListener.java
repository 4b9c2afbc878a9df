package com.lantatix.mobilemancard.ui.obmemex;

import android.app.Activity;
import android.view.View;

import com.lantatix.mobilemancard.dialogs.DialogClickListener;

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
        DialogClickListener.run(activity, handler(action), v);
    }
}
