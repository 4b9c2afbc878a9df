package listeners;

import android.view.View;

import com.lantatix.mobilemancard.ui.bimeh.activation.ActivationActivity;

/** The clicks of the bimeh activation screen, by index: 0 back, 1 resend the code, 2 confirm. */
public final class ActivationClickListener implements View.OnClickListener {

    public final ActivationActivity activity;
    public final int action;

    public ActivationClickListener(ActivationActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (action) {
                case 0:
                    activity.onBackPressed();
                    return;
                case 1:
                    activity.startCountdown();
                    return;
                default:
                    // The code's check with the server (the bimeh activation request) waits in
                    // src/pending with the bimeh main screen it opens.
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
