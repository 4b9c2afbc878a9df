package com.lantatix.mobilemancard.ui.bimeh;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.google.gson.Gson;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.database.AndroidKeyStoreForTests;
import com.lantatix.mobilemancard.database.DatabaseHelper;
import com.lantatix.mobilemancard.food.FoodData;
import com.lantatix.mobilemancard.model.SosCredit;
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity;
import com.lantatix.mobilemancard.ui.bimeh.pay.PayActivity;
import com.lantatix.mobilemancard.ui.bimeh.scan.ScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import crypto.DataCrypto;
import stub.StubServer;

/** The bimeh main screen's card buttons: NFC opens the pay screen, QR the scan screen, each with the card's stored credit. */
@RunWith(RobolectricTestRunner.class)
public class Part05BimehCardButtonsTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreForTests.install();
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        com.lantatix.mobilemancard.G.getInstance().getSecurePreferences().edit()
                .putBoolean(app.getString(R.string.sp_17), true).apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The credit as the first commit keeps it (food.saveCredit): the card's FoodData JSON, encrypted, in "credit". */
    private MainActivity mainWithCard(String expiry) {
        String card = new Gson().toJson(new FoodData(true, "card-1", "250000", "", expiry, "", "", "", "", Arrays.asList("a")));
        ContentValues values = new ContentValues();
        values.put("data", DataCrypto.encrypt(card));
        new DatabaseHelper(app).getEncryptedDatabase().insert("credit", null, values);
        return Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app)).setup().get();
    }

    private static SosCredit sentCredit(Intent next) {
        return new Gson().fromJson(next.getBundleExtra("Activity_BUNDLE_KEY").getString("Activity_json"), SosCredit.class);
    }

    @Test
    public void nfcButtonOpensThePayScreenWithTheStoredCredit() {
        MainActivity activity = mainWithCard("1893456000000");
        touch(activity.getBinding().clNfc);

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        SosCredit credit = sentCredit(next);
        assertTrue(credit.getId() > 0);
        assertEquals("card-1", new Gson().fromJson(credit.getData(), FoodData.class).getName());
    }

    @Test
    public void qrButtonOpensTheScanScreenWithTheStoredCredit() {
        MainActivity activity = mainWithCard("1893456000000");
        touch(activity.getBinding().clQr);

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sentCredit(next).getData().contains("card-1"));
    }

    @Test
    public void anExpiredCardOpensNothing() {
        MainActivity activity = mainWithCard("1000");
        touch(activity.getBinding().clQr);
        touch(activity.getBinding().clNfc);

        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
