package timer;

import android.app.Activity;
import android.os.CountDownTimer;

import com.lantatix.mobilemancard.dialog.obmemex.DialogObmemexNfcProgress;
import com.lantatix.mobilemancard.ui.bimeh.activation.ActivationActivity;
import com.lantatix.mobilemancard.ui.bimeh.pay.PayActivity;
import com.lantatix.mobilemancard.ui.obmemex.qr.ObmemexPaymentQrActivity;

import java.util.Locale;

import utils.ViewUtils;

/**
 * The countdown of a bimeh screen or dialog, by kind: 0 the NFC progress dialog, which shows the seconds
 * and the share of time left and, at its end, closes and runs its timerFinishMethod; 1 the activation
 * code's wait, which shows the time left and, at its end, the resend button; 2 the pay screen's wait for
 * the reader, which shows the time left and closes the screen at its end; 3 the wallet card's payment QR, which
 * shows the share of time left and, at its end, takes the QR away.
 */
public final class BimehCountDownTimer extends CountDownTimer {

    public final int kind;
    public final Object owner;
    private final long millisInFuture;

    public BimehCountDownTimer(int kind, long millisInFuture, Object owner) {
        super(millisInFuture, 1000L);
        this.kind = kind;
        this.owner = owner;
        this.millisInFuture = millisInFuture;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            if (kind == 0) {
                DialogObmemexNfcProgress dialog = (DialogObmemexNfcProgress) owner;
                dialog.timeText.setText(String.valueOf(millisUntilFinished / 1000L));
                dialog.timerProgress.setProgress((int) (millisUntilFinished * 100 / millisInFuture));
            } else if (kind == 1) {
                long seconds = millisUntilFinished / 1000L;
                ((ActivationActivity) owner).getBinding().tvTime.setText(
                        String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            } else if (kind == 2) {
                long seconds = millisUntilFinished / 1000L;
                ((PayActivity) owner).getBinding().tvTime.setText(
                        String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            } else if (kind == 3) {
                ((ObmemexPaymentQrActivity) owner).binding.timerProgress.setProgress((int) (millisUntilFinished * 100 / millisInFuture));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        try {
            if (kind == 0) {
                DialogObmemexNfcProgress dialog = (DialogObmemexNfcProgress) owner;
                dialog.dismiss();
                dialog.getTimerFinishMethod().invoke();
            } else if (kind == 1) {
                ActivationActivity screen = (ActivationActivity) owner;
                ViewUtils.hide(screen.getBinding().tvTime);
                ViewUtils.show(screen.getBinding().btnResendCode);
            } else if (kind == 2) {
                ((Activity) owner).finish();
            } else if (kind == 3) {
                ViewUtils.hide(((ObmemexPaymentQrActivity) owner).binding.ivQr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
