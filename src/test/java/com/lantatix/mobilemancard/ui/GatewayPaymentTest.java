package com.lantatix.mobilemancard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import common.SessionStore;
import stub.StubServer;
import stub.routes.PaymentRoutes;

/** ui.IPGActivity, opened from its manifest entry with the extras of a card payment of an internet package. */
@RunWith(RobolectricTestRunner.class)
public class GatewayPaymentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    static Intent packageByCard() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IPGActivity.class);
        i.putExtra("originActivity", "InternetPackageActivity");
        i.putExtra("destMobileNumber", "09121111111");
        i.putExtra("operatorProductCode", "MCI-PKG-7");
        i.putExtra("operator", "MCI");
        i.putExtra("productName", "بسته اینترنت هفتگی");
        i.putExtra("invoiceAmount", 35000);
        i.putExtra("cardId", "1");
        i.putExtra("bankId", "1");
        i.putExtra("cardNumber", "603799******1234");
        i.putExtra("holder", "کاربر");
        i.putExtra("expireDate", "true");
        i.putExtra("bankURL", "http://127.0.0.1/logo.svg");
        i.putExtra("cardBackgroundColor", "#1565C0");
        i.putExtra("cardTextColor", "#FFFFFF");
        return i;
    }

    @Test
    public void aPackagePaidByCardEndsOnTheReceipt() throws Exception {
        IPGActivity a = Robolectric.buildActivity(IPGActivity.class, packageByCard()).setup().get();
        ((EditText) a.findViewById(R.id.cvv2EditText)).setText("123");
        ((EditText) a.findViewById(R.id.passwordEditText)).setText("4321");
        View pay = a.findViewById(R.id.btnConfirmButton);
        actions.MainScreenTaps.touch(pay);
        Intent receipt = null;
        for (int n = 0; n < 400 && receipt == null; n++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            receipt = Shadows.shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(receipt);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(3500, receipt.getIntExtra("invoiceAmount", 0)); // the receipt shows tomans
        assertEquals("/ipg/payShop 35000 " + receipt.getStringExtra("paymentTrackingCode"),
                PaymentRoutes.payments(server, "09120000000").get(0));
    }

    @Test
    public void theDynamicPasswordIsAskedForWhereReceiversMustBeMarkedExported() {
        IPGActivity a = Robolectric.buildActivity(IPGActivity.class, packageByCard()).setup().get();
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            actions.MainScreenTaps.touch(a.findViewById(R.id.btnHarim));
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        assertTrue(a.findViewById(R.id.passwordEditText).hasFocus());
    }
}
