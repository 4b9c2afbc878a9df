package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import common.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class ViolationTest {

    @Test
    public void acceptingTheFinePaymentTermsIsRemembered() {
        GhabzinoBillViolationPaymentConfirmationActivity a = Robolectric.buildActivity(GhabzinoBillViolationPaymentConfirmationActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.confirmCheckBox)).setChecked(true);
        actions.MainScreenTaps.touch(a.findViewById(R.id.confirmButton));
        assertEquals("true", SessionStore.getInstance().getValue("violationPaymentConfirmation"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void confirmingWithoutTickingTheTermsIsNoAcceptance() {
        SessionStore.getInstance().setValue("violationPaymentConfirmation", "true");
        BillViolationPaymentConfirmationActivity a = Robolectric.buildActivity(BillViolationPaymentConfirmationActivity.class).setup().get();
        actions.MainScreenTaps.touch(a.findViewById(R.id.btnConfirmAgreement));
        assertEquals("false", SessionStore.getInstance().getValue("violationPaymentConfirmation"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void previousElectricBillPaymentsAreListedFiveFieldsARow() {
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "ok",
                "card", "120000", "2021-03-21T10:15:30Z", "017", "TR-1",
                "card", "90000", "2021-04-01T10:15:30Z", "017", "TR-2"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ElectricBillPreviousPaymentActivity.class)
                .putStringArrayListExtra("result", result).putExtra("bill_identifier", "1234567");
        ElectricBillPreviousPaymentActivity a = Robolectric.buildActivity(ElectricBillPreviousPaymentActivity.class, i).setup().get();
        assertEquals(2, ((ListView) a.findViewById(R.id.electricBillPreviousPaymentListView)).getAdapter().getCount());
    }
}
