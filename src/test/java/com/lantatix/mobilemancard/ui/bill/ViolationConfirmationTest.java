package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The terms of a traffic fine payment, started from its manifest entry (nothing in the app opens it; it reads no
 * extras). Its layout is set by another build's number (0x7f0c007c) and its confirm button is looked up by number
 * (2131296453 = 0x7f0900c5), as the screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class ViolationConfirmationTest {

    private static final int CONFIRM_BUTTON = 2131296453;

    @Before
    public void session() {
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
    }

    /** Accepting the terms and confirming stores the acceptance the payment screen reads, and closes the screen. */
    @Test
    public void acceptedTermsAreStoredForThePayment() {
        SessionStore.getInstance().setValue("violationPaymentConfirmation", "");
        ViolationPaymentConfirmationActivity a = Robolectric.buildActivity(ViolationPaymentConfirmationActivity.class).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ghabzino_violation_payment_confirmation_text),
                ((TextView) a.findViewById(R.id.chargebill_txt)).getText().toString());

        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        a.findViewById(CONFIRM_BUTTON).performClick();

        assertEquals("true", SessionStore.getInstance().getValue("violationPaymentConfirmation"));
        assertTrue(a.isFinishing());
    }

    /** Confirming without ticking the box replaces an earlier acceptance with a refusal. */
    @Test
    public void confirmingWithoutTheBoxIsNoAcceptance() {
        SessionStore.getInstance().setValue("violationPaymentConfirmation", "true");
        ViolationPaymentConfirmationActivity a = Robolectric.buildActivity(ViolationPaymentConfirmationActivity.class).setup().get();
        a.findViewById(CONFIRM_BUTTON).performClick();
        assertEquals("false", SessionStore.getInstance().getValue("violationPaymentConfirmation"));
        assertTrue(a.isFinishing());
    }
}
