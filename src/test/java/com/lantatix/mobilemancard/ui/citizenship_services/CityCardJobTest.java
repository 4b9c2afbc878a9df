package com.lantatix.mobilemancard.ui.citizenship_services;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapInCitizenServices;
import static actions.MainScreenTaps.tapService;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.PaymentRoutes;

/**
 * The Man card from the citizen services: a city's card screen, a charge bought for the card from the wallet, listed on
 * the card's charge tile and put on a card held to the phone's reader once; the balance tile shows the card's balance.
 */
@RunWith(RobolectricTestRunner.class)
public class CityCardJobTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // a phone with NFC, switched on (without it the city's tap says the phone can't read the card)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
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
    public void aChargeIsBoughtForTheMashhadCardAndPutOnTheCardOnce() throws Exception {
        NewUser.addCredit(server, main, 100000);
        CitizenServicesActivity citizen = open(tapService(main, "citizenServices"), CitizenServicesActivity.class);
        CitizenshipServicesActivity cities = open(tapInCitizenServices(citizen, "chargeOnline"), CitizenshipServicesActivity.class);
        // the first city (Mashhad) is the row's last button
        ViewGroup buttons = cities.findViewById(R.id.buttonsLayout);
        touch(buttons.getChildAt(buttons.getChildCount() - 1));
        MobileChargeMainActivity card = open(next(cities), MobileChargeMainActivity.class);
        // the card's help, by the name the screen gives it
        assertEquals(card.getString(R.string.mashhad_card), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        touch(card.findViewById(R.id.paymentLayout));
        MobileChargePayActivity amounts = open(next(card), MobileChargePayActivity.class);
        touch(amounts.findViewById(R.id.payButton1000));
        PaymentActivity payment = open(next(amounts), PaymentActivity.class);
        assertFalse("no loan is offered for this payment", payment.findViewById(R.id.loanCheckBox).isShown());
        touch(payment.findViewById(R.id.btnPayingFromWallet));
        Intent done = next(payment);
        assertEquals(MessageScreenActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("successfulOperation", done.getStringExtra("successfulResult"));
        assertEquals(90000L, server.store.get("credit:" + NewUser.PHONE));
        assertEquals("/wallet/pay 10000", PaymentRoutes.payments(server, NewUser.PHONE).get(0).substring(0, 17));
        // the message says what was bought, with its tracking code
        assertEquals("خرید شارژ کارت به مبلغ 10,000 ریال انجام شد. کد پیگیری: " + PaymentRoutes.payments(server, NewUser.PHONE).get(0).substring(18),
                done.getStringExtra("alertText"));
        // the balance tile shows the card's balance, none before the charge is put on it
        assertEquals("مانده اعتبار من کارت: 0 ریال", holdCardForBalance(card));

        // the charge tile lists the charge bought; its row opens the card reader
        touch(card.findViewById(R.id.chargeLayout));
        MobileChargeChargeCardActivity list = open(next(card), MobileChargeChargeCardActivity.class);
        ListView charges = list.findViewById(R.id.chargeListView);
        assertEquals(1, charges.getCount());
        assertEquals("10,000", ((TextView) charges.getChildAt(0).findViewById(R.id.txtChargeAmount)).getText().toString());
        // bought today, by the solar calendar
        assertTrue(((TextView) charges.getChildAt(0).findViewById(R.id.txtBuyChargeDateTime)).getText().toString()
                .startsWith(SolarDateTimeConvertor.getCurrentShamsiDate(new Date()) + " | "));
        MobileChargeCardReaderChargeActivity reader = holdCardForCharge(list, charges);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ok_layout).getVisibility());
        assertEquals("مانده اعتبار من کارت: 10,000 ریال", ((TextView) reader.findViewById(R.id.charge_added_label2)).getText().toString());
        // the same charge a second time
        reader = holdCardForCharge(list, charges);
        assertEquals(reader.getString(R.string.charge_already_used), ((TextView) reader.findViewById(R.id.fail_charge_label)).getText().toString());
        assertEquals("مانده اعتبار من کارت: 10,000 ریال", holdCardForBalance(card));
    }

    /** The 500 toman tile buys a 5,000 rial charge, paid from the wallet. */
    @Test
    public void theFiveHundredTileBuysAFiveHundredTomanCharge() throws Exception {
        NewUser.addCredit(server, main, 100000);
        CitizenServicesActivity citizen = open(tapService(main, "citizenServices"), CitizenServicesActivity.class);
        CitizenshipServicesActivity cities = open(tapInCitizenServices(citizen, "chargeOnline"), CitizenshipServicesActivity.class);
        ViewGroup buttons = cities.findViewById(R.id.buttonsLayout);
        touch(buttons.getChildAt(buttons.getChildCount() - 1));
        MobileChargeMainActivity card = open(next(cities), MobileChargeMainActivity.class);
        touch(card.findViewById(R.id.paymentLayout));
        MobileChargePayActivity amounts = open(next(card), MobileChargePayActivity.class);
        touch(amounts.findViewById(R.id.payButton500));
        PaymentActivity payment = open(next(amounts), PaymentActivity.class);
        touch(payment.findViewById(R.id.btnPayingFromWallet));
        next(payment);
        assertEquals(95000L, server.store.get("credit:" + NewUser.PHONE));
    }

    /** Taps the card screen's balance tile and holds the card to the reader it opens; answers the balance it shows. */
    private static String holdCardForBalance(MobileChargeMainActivity card) throws InterruptedException {
        touch(card.findViewById(R.id.remainCreditLayout));
        MobileChargeCardReaderRemainedCreditActivity reader = open(next(card), MobileChargeCardReaderRemainedCreditActivity.class);
        hold(reader);
        return ((TextView) reader.findViewById(R.id.charge_added_label2)).getText().toString();
    }

    /** Taps the charge's row and holds the card to the reader it opens. */
    private static MobileChargeCardReaderChargeActivity holdCardForCharge(MobileChargeChargeCardActivity list, ListView charges) throws InterruptedException {
        touch(charges.getChildAt(0).findViewById(R.id.rowLayout));
        MobileChargeCardReaderChargeActivity reader = open(next(list), MobileChargeCardReaderChargeActivity.class);
        hold(reader);
        return reader;
    }

    /** Holds this test's Mifare Classic card (NFC_A 1 and MIFARE_CLASSIC 8) to the reader of that screen. */
    private static void hold(Activity reader) throws InterruptedException {
        Tag card = Tag.createMockTag(new byte[]{0x4d, 0x43, 0x08, 0x01}, new int[]{1, 8}, new Bundle[]{new Bundle(), new Bundle()}, 0);
        shadowOf(NfcAdapter.getDefaultAdapter(reader)).dispatchTagDiscovered(card);
        MainScreenTaps.settle();
    }
}
