package com.lantatix.mobilemancard.ui.increase_credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import common.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class IncreaseCreditAmountTest {

    @Before
    public void setUp() {
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        SessionStore.getInstance().setValue("cashInDefaultAmounts", "100000,200000,500000");
        SessionStore.getInstance().setValue("mpgMinAmount", "10000");
        SessionStore.getInstance().setValue("paymentGateway", "mpg");
    }

    /** Started as the main screen starts it: no extras. */
    @Test
    public void aPresetAmountGoesToTheTopUp() {
        IncreaseCreditAmountActivity a = Robolectric.buildActivity(IncreaseCreditAmountActivity.class).setup().get();
        actions.MainScreenTaps.touch(a.findViewById(R.id.btn2));
        actions.MainScreenTaps.touch(a.findViewById(R.id.btnIncreaseCredit));
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(IncreaseCreditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(200000, next.getIntExtra("increaseCreditAmount", 0));
        assertEquals(false, next.getBooleanExtra("enableEditAmount", true));
    }

    @Test
    public void anAmountBelowTheMinimumIsRefused() {
        IncreaseCreditAmountActivity a = Robolectric.buildActivity(IncreaseCreditAmountActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.creditAmountEditText)).setText("5000");
        actions.MainScreenTaps.touch(a.findViewById(R.id.btnIncreaseCredit));
        assertEquals("حداقل مبلغ قابل شارژ 10000 ریال است.", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }
}
