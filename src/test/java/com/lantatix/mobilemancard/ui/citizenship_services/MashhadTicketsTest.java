package com.lantatix.mobilemancard.ui.citizenship_services;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapService;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.model.NewActivitiesAdapter;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.ReceiptActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.PaymentRoutes;

/** The Mashhad BRT ticket: tapped in the citizen services' list, bought from the wallet, then found among the purchases. */
@RunWith(RobolectricTestRunner.class)
public class MashhadTicketsTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        main = NewUser.reachMainScreen(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void aBrtTicketIsBoughtAndListedAmongThePurchases() throws Exception {
        NewUser.addCredit(server, main, 100000);
        CitizenServicesActivity citizen = open(tapService(main, "citizenServices"), CitizenServicesActivity.class);
        ListView rows = citizen.buttonsListView;
        NewActivitiesAdapter list = (NewActivitiesAdapter) rows.getAdapter();
        int position = MainScreenTaps.indexOf(list.values, "brt_mashhad");
        rows.setSelection(position);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        touch(rows.getChildAt(position - rows.getFirstVisiblePosition()));
        PaymentActivity payment = open(next(citizen), PaymentActivity.class);
        // the product asked for, the row's
        assertEquals("اتوبوس تندرو مشهد", payment.getIntent().getStringExtra("productName"));

        touch(payment.findViewById(R.id.btnPayingFromWallet));
        Intent receipt = next(payment);
        assertNotNull(receipt);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        // the ticket's price, 50000 rials, as the citizen services' row gives it
        assertEquals(50000L, server.store.get("credit:" + NewUser.PHONE));
        assertEquals("/mashhad/qr/brt/order 50000 " + receipt.getStringExtra("paymentTrackingCode"),
                PaymentRoutes.payments(server, NewUser.PHONE).get(0));
        // the receipt shows the ticket's expiry, a day after its purchase, and its serial
        ReceiptActivity shown = open(receipt, ReceiptActivity.class);
        assertTrue(((TextView) shown.findViewById(R.id.txtTitle4)).getText().toString()
                .startsWith(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(System.currentTimeMillis() + 86400000L)).substring(0, 10)));
        assertEquals(receipt.getStringExtra("qrCodeSerial"), ((TextView) shown.findViewById(R.id.txtTitle5)).getText().toString());

        touch(payment.findViewById(R.id.txtPreviousQRMetroMashhadPurchases));
        PurchasedMetroBRTTicketMashhadListActivity purchases = open(next(payment), PurchasedMetroBRTTicketMashhadListActivity.class);
        assertEquals(1, purchases.ticketsListView.getAdapter().getCount());
        assertEquals(receipt.getStringExtra("qrCodeSerial"), purchases.values.get(0).getSerial());
    }
}
