package com.lantatix.mobilemancard.ui.obmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.lantatix.mobilemancard.ui.obmemex.nfc.ObmemexPaymentNfcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import nfcstatus.NfcStatus;
import nfcstatus.NfcStatusChecker;

/** The wallet card's NFC payment screen checks the phone's NFC first; a phone without NFC is told so. */
@RunWith(RobolectricTestRunner.class)
public class ObmemexPaymentNfcTest {

    @Test
    public void phoneWithoutNfcIsToldSo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObmemexPaymentNfcActivity.class);
        ObmemexPaymentNfcActivity activity = Robolectric.buildActivity(ObmemexPaymentNfcActivity.class, intent).setup().get();

        assertEquals(NfcStatus.NOT_AVAILABLE, NfcStatusChecker.INSTANCE.check(activity));
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
