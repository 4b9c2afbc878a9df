package com.lantatix.mobilemancard.ui.obmemex;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet card's payment result, opened as the payment screen opens it once the card reader answered. */
@RunWith(RobolectricTestRunner.class)
public class ObmemexPaymentResultTest {

    private static ObmemexPaymentResultActivity open(boolean paid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObmemexPaymentResultActivity.class)
                .putExtra("obmemex_payment_status", paid)
                .putExtra("obmemex_payment_amount", 150000L);
        return Robolectric.buildActivity(ObmemexPaymentResultActivity.class, intent).setup().get();
    }

    @Test
    public void aPaymentTheReaderTookSendsTheUserToTheReader() {
        ObmemexPaymentResultActivity activity = open(true);
        String text = ((TextView) activity.findViewById(R.id.paymentResultText)).getText().toString();
        assertTrue(text.contains("کارت خوان"));
        assertTrue(text.startsWith("نتیجه"));

        touch(activity.findViewById(R.id.btnConfirm));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedConnectionAsksToTryAgain() {
        String text = ((TextView) open(false).findViewById(R.id.paymentResultText)).getText().toString();
        assertTrue(text.startsWith("خطا"));
    }
}
