package com.lantatix.mobilemancard.ui.tehran_ticket;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapInCitizenServices;
import static actions.MainScreenTaps.tapInGroup;
import static actions.MainScreenTaps.tapService;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.operator.OperatorChargeJobTest;
import com.lantatix.mobilemancard.ui.ReceiptActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.CitizenServicesActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge.GateChargeAddChargeCardActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge.GateChargeAmountListActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge.GateChargePurchasedVouchersReportActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge.GateChargeUserRegisteredChargeCardListActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket.OneWayTicketPurchasedTicketsReportActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket.OneWayTicketTicketTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.PaymentRoutes;

/** The Tehran metro from the citizen services: a card's charge and one-way tickets, bought from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class MetroJobTest {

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

    private TehranTicketActivity metro() throws InterruptedException {
        CitizenServicesActivity citizen = open(tapService(main, "citizenServices"), CitizenServicesActivity.class);
        return open(tapInCitizenServices(citizen, "tehranTicket"), TehranTicketActivity.class);
    }

    private static Intent pay(PaymentActivity payment) throws InterruptedException {
        touch(payment.findViewById(R.id.btnPayingFromWallet));
        Intent receipt = next(payment);
        assertNotNull(receipt);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        return receipt;
    }

    @Test
    public void aCardIsAddedAndChargedFromTheWallet() throws Exception {
        NewUser.addCredit(server, main, 100000);
        GateChargeUserRegisteredChargeCardListActivity cards = open(tapInGroup(metro(), "gateCharge"), GateChargeUserRegisteredChargeCardListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(cards.findViewById(R.id.addChargeCardLayout));
        GateChargeAddChargeCardActivity add = open(next(cards), GateChargeAddChargeCardActivity.class);
        touch(add.findViewById(R.id.btnConfirmButton));
        assertEquals("لطفا شماره سریال کارت بلیت را وارد کنید.", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.cardSerialEditText)).setText("9876543210");
        touch(add.findViewById(R.id.btnConfirmButton));
        GateChargeAmountListActivity amounts = open(next(add), GateChargeAmountListActivity.class);
        // no amount typed, no purchase button; a typed zero is refused
        assertEquals(View.INVISIBLE, amounts.btnBuyGateCharge.getVisibility());
        amounts.chargeAmountEditText.setText("0");
        touch(amounts.btnBuyGateCharge);
        assertEquals("مبلغ وارد شده باید بیشتر از 0 تومان باشد.", ShadowToast.getTextOfLatestToast());

        ListView list = amounts.gateChargeAmountListView;
        touch(list.getChildAt(0));
        Intent receipt = pay(open(next(amounts), PaymentActivity.class));
        assertEquals(50000L, server.store.get("credit:" + NewUser.PHONE));
        assertEquals("/wallet/buyGateCharge 50000 " + receipt.getStringExtra("paymentTrackingCode"), PaymentRoutes.payments(server, NewUser.PHONE).get(0));

        touch(amounts.findViewById(R.id.txtViewPurchasedOnewayTickets));
        GateChargePurchasedVouchersReportActivity bought = open(next(amounts), GateChargePurchasedVouchersReportActivity.class);
        assertEquals("V" + receipt.getStringExtra("paymentTrackingCode"), bought.values.get(0).getVoucherId());
    }

    @Test
    public void aOneWayTicketIsBoughtFromTheWallet() throws Exception {
        NewUser.addCredit(server, main, 100000);
        OneWayTicketTicketTypeActivity types = open(tapInGroup(metro(), "oneWayTicket"), OneWayTicketTicketTypeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = types.findViewById(R.id.oneWayTicketTicketTypeListView);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(list.getChildAt(0).findViewById(R.id.rowLayout));
        PaymentActivity payment = open(next(types), PaymentActivity.class);
        OperatorChargeJobTest.showsItsOwnButtons(payment, "کاهش تعداد", "افزایش تعداد", "به‌روزرسانی اعتبار", "پرداخت با هدیه", "پرداخت");
        Intent receipt = pay(payment);
        assertEquals(30000L, server.store.get("credit:" + NewUser.PHONE));

        touch(types.findViewById(R.id.txtViewPurchasedOnewayTickets));
        OneWayTicketPurchasedTicketsReportActivity bought = open(next(types), OneWayTicketPurchasedTicketsReportActivity.class);
        assertEquals(receipt.getStringExtra("paymentTrackingCode") + "-1", bought.values.get(0).getSerialNumber());
        // the row shows the ticket's serial number and its price in tomans
        View row = bought.ticketsListView.getAdapter().getView(0, null, bought.ticketsListView);
        assertEquals(receipt.getStringExtra("paymentTrackingCode") + "-1", ((TextView) row.findViewById(R.id.txtSerialNumber)).getText().toString());
        assertEquals("7,000 تومان", ((TextView) row.findViewById(R.id.txtTicketPrice)).getText().toString());
    }
}
