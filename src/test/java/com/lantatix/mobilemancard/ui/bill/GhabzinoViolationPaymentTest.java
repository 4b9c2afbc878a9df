package com.lantatix.mobilemancard.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** The traffic-fine payment screen, opened with a plate's inquiry result as the bill receipt screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class GhabzinoViolationPaymentTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() throws InterruptedException {
        actions.MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The inquiry result: code, error flag, message, unused, the total debt, four plate parts, then nine values per fine. */
    private static GhabzinoBillViolationPaymentActivity open() throws InterruptedException {
        ArrayList<String> result = new ArrayList<>(List.of("0", "false", "OK", "", "1500000", "12", "ب", "345", "67"));
        result.addAll(List.of("1000000", "سرعت", "1405/01/01", "تهران", "", "111", "222", "s1", "false"));
        result.addAll(List.of("500000", "پارک", "1405/01/02", "تهران", "", "333", "444", "s2", "false"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GhabzinoBillViolationPaymentActivity.class);
        i.putStringArrayListExtra("result", result);
        i.putExtra("vehicleBarcode", "9876543");
        i.putExtra("vehicleOwner", "علی");
        GhabzinoBillViolationPaymentActivity a = Robolectric.buildActivity(GhabzinoBillViolationPaymentActivity.class, i).setup().get();
        actions.MainScreenTaps.settle(); // the screen shows its fines once its credit has loaded
        return a;
    }

    private static void pressPay(GhabzinoBillViolationPaymentActivity a) {
        actions.MainScreenTaps.touch(a.payButton);
    }

    /** The fines are listed; choosing one shows its amount, and paying it first opens the confirmation screen. */
    @Test
    public void aChosenFineGoesToTheConfirmation() throws Exception {
        GhabzinoBillViolationPaymentActivity a = open();
        ListView list = a.findViewById(R.id.fineList);
        assertEquals(2, list.getAdapter().getCount());
        actions.MainScreenTaps.touch(list.getChildAt(1).findViewById(R.id.itemRadioButton));
        assertEquals(1, a.selectedValue);
        assertEquals("333", a.fineBillId);
        assertEquals("50,000 تومان", ((TextView) a.findViewById(R.id.totalAmountText)).getText().toString());

        pressPay(a);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GhabzinoBillViolationPaymentConfirmationActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Leaving the rules screen by its back button pays nothing; its confirm goes on to the password check. */
    @Test
    public void onlyAConfirmedRulesScreenGoesOnToThePayment() throws Exception {
        GhabzinoBillViolationPaymentActivity a = open();
        ListView list = a.findViewById(R.id.fineList);
        actions.MainScreenTaps.touch(list.getChildAt(1).findViewById(R.id.itemRadioButton));

        pressPay(a);
        Intent rules = shadowOf(a).getNextStartedActivity();
        GhabzinoBillViolationPaymentConfirmationActivity cancelled = actions.MainScreenTaps.open(rules, GhabzinoBillViolationPaymentConfirmationActivity.class);
        actions.MainScreenTaps.touch(cancelled.findViewById(R.id.backButton));
        shadowOf(a).receiveResult(rules, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        actions.MainScreenTaps.settle();
        assertNull(shadowOf(a).getNextStartedActivity());

        pressPay(a);
        rules = shadowOf(a).getNextStartedActivity();
        GhabzinoBillViolationPaymentConfirmationActivity confirmed = actions.MainScreenTaps.open(rules, GhabzinoBillViolationPaymentConfirmationActivity.class);
        actions.MainScreenTaps.touch(confirmed.findViewById(R.id.confirmButton));
        shadowOf(a).receiveResult(rules, shadowOf(confirmed).getResultCode(), shadowOf(confirmed).getResultIntent());
        assertNotNull(actions.MainScreenTaps.next(a));
    }

    /** Paying with no fine chosen only says so. */
    @Test
    public void payingWithNoFineChosenIsRefused() throws Exception {
        GhabzinoBillViolationPaymentActivity a = open();
        pressPay(a);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("موردی انتخاب نشده است.", ShadowToast.getTextOfLatestToast());
    }
}
