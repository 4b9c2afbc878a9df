package com.lantatix.dialogs;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.pay_toll.TollPaymentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldAlertTest {
    @Test
    public void alertShownFromAScreenAnswersCanceledOnBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlertActivity.show(host, "خطا", "شماره همراه درست نیست");
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;

        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, started).setup().get();
        assertEquals("شماره همراه درست نیست", ((TextView) alert.findViewById(R.id.alert_text_view)).getText().toString());

        // its title and back button shown, the OK/Cancel row and the check box of its other modes not
        assertTrue(alert.findViewById(R.id.title_button).isShown());
        assertFalse(alert.findViewById(R.id.ok_button).isShown() || alert.findViewById(R.id.checkBox1).isShown());
        // and none of the app's dialog's title, buttons and stars: its title, back button and text alone
        assertEquals("خطا|بازگشت|شماره همراه درست نیست", TollPaymentTest.shown(alert));
        touch(alert.findViewById(R.id.back_button));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alert).getResultCode());
        assertTrue(alert.isFinishing());
    }
}
