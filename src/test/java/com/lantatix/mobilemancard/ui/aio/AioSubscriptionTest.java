package com.lantatix.mobilemancard.ui.aio;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapService;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.ReceiptActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import actions.MainScreenTaps;
import common.AppUtils;
import stub.StubServer;
import stub.routes.PaymentRoutes;

/**
 * The stream service (aio): the user joins and its channel plays, then a month of it is paid from the wallet to its
 * receipt, whose return leads to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AioSubscriptionTest {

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
    public void theSubscriptionIsPaidFromTheWalletToItsReceipt() throws Exception {
        NewUser.addCredit(server, main, 500000);
        AIOActivity aio = open(tapService(main, "aio"), AIOActivity.class);
        // the voucher button: the new user joins the stream platform, which plays its channel
        touch(aio.voucherTextView);
        open(NewUser.nextScreen(aio), AIOStreamActivity.class);

        // the stream offer, holding its subtitle and stream text: a month of the channel, at the platform's price, paid
        // from the wallet
        assertSame(aio.openLayout, aio.streamTextView.getParent().getParent());
        // the offer's logo is its 48dp icon, not tinted over, beside the offer's words
        Button logo = AIOActivity.btnOpenCloseAIOVoucher;
        assertTrue(logo.getWidth() == 96 && logo.getBackgroundTintList() == null && ((View) aio.streamTextView.getParent()).getLeft() >= logo.getRight());
        touch(aio.openLayout);
        PaymentActivity payment = open(NewUser.nextScreen(aio), PaymentActivity.class);
        touch(payment.findViewById(R.id.btnPayingFromWallet));
        Intent receipt = next(payment);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(50000L, server.store.get("credit:" + NewUser.PHONE));
        assertEquals("/wallet/payTopUp 450000 " + receipt.getStringExtra("paymentTrackingCode"),
                PaymentRoutes.payments(server, NewUser.PHONE).get(0));
        ReceiptActivity shown = open(receipt, ReceiptActivity.class);
        assertTrue(((TextView) shown.findViewById(R.id.txtAmount)).getText().toString().startsWith(AppUtils.formatAmount(45000)));
        // the receipt's return button: the payment screen goes back to the main screen
        touch(shown.findViewById(R.id.btnReturn));
        shadowOf(payment).receiveResult(receipt, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        assertEquals(MainActivity.class.getName(), next(payment).getComponent().getClassName());
    }
}
