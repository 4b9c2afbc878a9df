/*
 * Only onFinish has an effect: it sets the shared CountdownState.isRunning flag to false so other
 * code can see the countdown has ended. Any exception is logged, not thrown.
 */
package tasks;

import android.os.CountDownTimer;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;

import logging.ErrorLogger;

/*
 * Countdown timer that clears the running flag when it finishes.
 */
public final class BimehCountDownTimer extends CountDownTimer {

    /**
     * Both values go straight to CountDownTimer, and the countdown begins only when start() is
     * called on the instance.
     */
    public BimehCountDownTimer(long millisInFuture,
                               long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public final void onFinish() {
        int i = R.string.Exception_590;
        try {
            CountdownState.isRunning = false;
        } catch (Exception exf) {
            ErrorLogger.log(G.App, i, "getString(...)", exf);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        int i = R.string.Exception_589;
        try {
            @SuppressWarnings("unused")
            long l = millisUntilFinished / 1000;
        } catch (Exception exf) {
            ErrorLogger.log(G.App, i, "getString(...)", exf);
        }
    }
}
