package com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The metro-card charge amounts, opened as the charge-card screen opens it (the parsed amounts under "result"). */
@RunWith(RobolectricTestRunner.class)
public class Part04GateChargeAmountTest {

    private static GateChargeAmountListActivity open() {
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "OK",
                "شارژ ۵ هزار تومانی", "C5", "1", "50000", "شارژ ۱۰ هزار تومانی", "C10", "2", "100000"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GateChargeAmountListActivity.class)
                .putStringArrayListExtra("result", result).putExtra("cardSerial", "1234567890").putExtra("productId", "77");
        return Robolectric.buildActivity(GateChargeAmountListActivity.class, intent).setup().get();
    }

    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void amountsAreListed() {
        GateChargeAmountListActivity a = open();
        assertEquals(2, ((ListView) a.findViewById(R.id.gateChargeAmountListView)).getAdapter().getCount());
    }

    /** A zero amount is refused before anything is bought. */
    @Test
    public void zeroAmountIsRefused() {
        GateChargeAmountListActivity a = open();
        ((EditText) a.findViewById(R.id.chargeAmountEditText)).setText("0");
        press(a.findViewById(R.id.btnBuyGateCharge));
        assertEquals("مبلغ وارد شده باید بیشتر از 0 تومان باشد.", ShadowToast.getTextOfLatestToast());
    }
}
