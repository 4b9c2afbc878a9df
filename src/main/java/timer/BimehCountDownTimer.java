package timer;

import android.app.Activity;
import android.os.CountDownTimer;

import com.lantatix.mobilemancard.ui.bimeh.activation.ActivationActivity;
import com.lantatix.mobilemancard.ui.bimeh.pay.PayActivity;

import java.util.Locale;

import utils.ViewUtils;

/**
 * The countdown of a bimeh screen, by kind: 1 the activation code's wait, which shows the time left
 * and, at its end, the resend button; 2 the pay screen's wait for the reader, which shows the time left
 * and closes the screen at its end.
 */
public final class BimehCountDownTimer extends CountDownTimer {

    public final int kind;
    public final Activity activity;

    public BimehCountDownTimer(int kind, long millisInFuture, Activity activity) {
        super(millisInFuture, 1000L);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            if (kind == 1) {
                long seconds = millisUntilFinished / 1000L;
                ((ActivationActivity) activity).getBinding().tvTime.setText(
                        String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            } else if (kind == 2) {
                long seconds = millisUntilFinished / 1000L;
                ((PayActivity) activity).getBinding().tvTime.setText(
                        String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        try {
            if (kind == 1) {
                ActivationActivity screen = (ActivationActivity) activity;
                ViewUtils.hide(screen.getBinding().tvTime);
                ViewUtils.show(screen.getBinding().btnResendCode);
            } else if (kind == 2) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
