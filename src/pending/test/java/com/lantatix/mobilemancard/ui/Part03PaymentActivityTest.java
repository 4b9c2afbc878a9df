package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import com.lantatix.mobilemancard.R;
import common.SessionStore;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Part03PaymentActivityTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As the QR scan starts it after a Rialo taxi code: the driver and the fare come with the intent. */
    static Intent fromRialoTaxiScan(String fare) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("giftResult", new ArrayList<>());
        bundle.putSerializable("loanGrantor", new ArrayList<>());
        bundle.putSerializable("loanPlan", new ArrayList<>());
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        intent.putExtra("originActivity", "TaxiPaymentActivity");
        intent.putExtra("taxiType", "RialoTaxiActivity");
        intent.putExtra("transactionUUID", "tx-1");
        intent.putExtra("driverName", "Ali Rezaei");
        intent.putExtra("driverImageUrl", "");
        intent.putExtra("travelCosts", Integer.parseInt(fare));
        intent.putExtra("merchantUID", "m-1");
        intent.putExtra("allowChangePrice", "false");
        return intent;
    }

    @Test
    public void aTaxiFareFromTheQrScanIsShownInTomans() {
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class, fromRialoTaxiScan("250000")).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.findViewById(R.id.imgDriverImage));
        assertEquals("25,000", ((EditText) a.findViewById(R.id.transactionAmountEditText)).getText().toString());
        assertFalse(a.isFinishing());
    }
}
