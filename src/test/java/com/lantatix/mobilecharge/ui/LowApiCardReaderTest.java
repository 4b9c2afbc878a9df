package com.lantatix.mobilecharge.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The charge app's NFC card screens (intent and reader-mode): a tag the card API cannot read, or a device without NFC, shows the failure layout. */
@RunWith(RobolectricTestRunner.class)
public class LowApiCardReaderTest {

    @Before
    public void setUp() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    private static void waitUntilVisible(Activity a) throws InterruptedException {
        View card = a.findViewById(R.id.card_layout);
        for (int i = 0; i < 200 && card.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void anUnreadableTagFailsTheRemainedCreditRead() throws Exception {
        LowAPICardReaderActivityRemainedCredit a = Robolectric.buildActivity(LowAPICardReaderActivityRemainedCredit.class,
                new Intent(RuntimeEnvironment.getApplication(), LowAPICardReaderActivityRemainedCredit.class)).setup().get();
        a.onNewIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED));
        waitUntilVisible(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fail_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.card_layout).getVisibility());
    }

    @Test
    public void anUnreadableTagFailsTheCharge() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LowAPICardReaderActivityCharge.class)
                .putExtra("AMOUNT", 50000).putExtra("UID", "1234");
        LowAPICardReaderActivityCharge a = Robolectric.buildActivity(LowAPICardReaderActivityCharge.class, intent).setup().get();
        a.onNewIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED));
        waitUntilVisible(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fail_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.card_layout).getVisibility());
    }

    @Test
    public void withoutNfcTheChargeScreenShowsTheFailureInsteadOfWaiting() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LowAPICardReaderActivityCharge.class)
                .putExtra("AMOUNT", 50000).putExtra("UID", "1234");
        LowAPICardReaderActivityCharge a = Robolectric.buildActivity(LowAPICardReaderActivityCharge.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fail_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.card_layout).getVisibility());
    }

    @Test
    public void withoutNfcTheReaderModeChargeScreenShowsTheFailureInsteadOfWaiting() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardReaderActivityCharge.class)
                .putExtra("AMOUNT", 50000).putExtra("UID", "1234");
        CardReaderActivityCharge a = Robolectric.buildActivity(CardReaderActivityCharge.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fail_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.card_layout).getVisibility());
    }

    @Test
    public void anUnreadableTagFailsTheReaderModeChargeAndScanningStops() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardReaderActivityCharge.class)
                .putExtra("AMOUNT", 50000).putExtra("UID", "1234");
        CardReaderActivityCharge a = Robolectric.buildActivity(CardReaderActivityCharge.class, intent).setup().get();
        a.onTagDiscovered(null);
        waitUntilVisible(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fail_layout).getVisibility());
        assertEquals(false, a.canScan);
    }
}
