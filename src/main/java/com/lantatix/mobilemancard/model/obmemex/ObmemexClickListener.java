package com.lantatix.mobilemancard.model.obmemex;

import android.app.Activity;
import android.view.View;

import com.lantatix.mobilemancard.dialogs.DialogClickListener;

/**
 * The click of a wallet screen's button, by its number: 3 goes back from the activation code, 6
 * confirms the entry password, 17 opens the album from the QR scanner. Each number runs the
 * screen's own static handler of that name with the screen and the view.
 */
public class ObmemexClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int action;

    public ObmemexClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    static String handler(int action) {
        switch (action) {
            case 3: return "backClick";
            case 6: return "confirmClick";
            case 17: return "dispatchAlbumClick";
            default: return null;
        }
    }

    @Override
    public void onClick(View v) {
        DialogClickListener.run(activity, handler(action), v);
    }
}
