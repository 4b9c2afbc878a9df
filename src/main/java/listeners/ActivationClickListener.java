package listeners;

import android.view.View;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.ui.bimeh.activation.ActivationActivity;
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity;

/** The clicks of the bimeh activation screen, by index: 0 back, 1 resend the code, 2 confirm (opens the main screen). */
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
                    // The code entered is kept as the bimeh activation; the main screen sends it with the
                    // user's id to the server (G.getEcuHelper().requestActivationCode) while not logged in.
                    G.getInstance().getSecurePreferences().edit()
                            .putString("bimeh_activation", activity.getVerificationCode()).apply();
                    activity.startActivity(MainActivity.createIntent(activity));
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
