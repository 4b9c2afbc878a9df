package com.lantatix.mobilemancard.ui.citizenship_services;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapInCitizenServices;
import static actions.MainScreenTaps.tapService;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.ViewGroup;

import com.lantatix.mobilemancard.R;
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

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.Part03Routes;

/** The Man card from the citizen services: a city's card screen and a charge bought for the card from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class Part08CityCardJobTest {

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
    public void aChargeIsBoughtForTheMashhadCard() throws Exception {
        NewUser.addCredit(server, main, 100000);
        CitizenServicesActivity citizen = open(tapService(main, "citizenServices"), CitizenServicesActivity.class);
        CitizenshipServicesActivity cities = open(tapInCitizenServices(citizen, "chargeOnline"), CitizenshipServicesActivity.class);
        // the first city (Mashhad) is the row's last button
        ViewGroup buttons = cities.findViewById(R.id.buttonsLayout);
        touch(buttons.getChildAt(buttons.getChildCount() - 1));
        MobileChargeMainActivity card = open(next(cities), MobileChargeMainActivity.class);

        touch(card.findViewById(R.id.paymentLayout));
        MobileChargePayActivity amounts = open(next(card), MobileChargePayActivity.class);
        touch(amounts.findViewById(R.id.payButton1000));
        PaymentActivity payment = open(next(amounts), PaymentActivity.class);
        touch(payment.findViewById(R.id.btnPayingFromWallet));
        Intent done = next(payment);
        assertEquals(MessageScreenActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("successfulOperation", done.getStringExtra("successfulResult"));
        assertEquals(90000L, server.store.get("credit:" + NewUser.PHONE));
        assertEquals("/wallet/pay 10000", Part03Routes.payments(server, NewUser.PHONE).get(0).substring(0, 17));
    }
}
