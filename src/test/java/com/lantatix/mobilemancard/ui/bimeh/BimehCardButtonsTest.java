package com.lantatix.mobilemancard.ui.bimeh;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;

import com.google.gson.Gson;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.database.AndroidKeyStoreForTests;
import com.lantatix.mobilemancard.database.DatabaseHelper;
import com.lantatix.mobilemancard.food.FoodData;
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity;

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

/**
 * The bimeh main screen's card buttons. BimehPageListener enables NFC and QR only while the flag sp_18 is set, and no code
 * sets it (PaypodPreferences only resets it), so a user's tap on either opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BimehCardButtonsTest {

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

    @Test
    public void anExpiredCardOpensNothing() {
        MainActivity activity = mainWithCard("1000");
        touch(activity.getBinding().clQr);
        touch(activity.getBinding().clNfc);

        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
