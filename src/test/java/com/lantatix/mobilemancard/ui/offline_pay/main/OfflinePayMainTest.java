package com.lantatix.mobilemancard.ui.offline_pay.main;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.database.AndroidKeyStoreForTests;
import com.lantatix.mobilemancard.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import crypto.DataCrypto;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OfflinePayMainTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreForTests.install();
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-06");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** Opened as SecurityPassActivity opens it: the credits the server assigns are stored and shown, and the merchants listed. */
    @Test
    public void startStoresAssignedCreditsAndListsMerchants() throws Exception {
        ActivityController<OfflinePayMainActivity> controller =
                Robolectric.buildActivity(OfflinePayMainActivity.class, new Intent(context, OfflinePayMainActivity.class)).setup();
        OfflinePayMainActivity activity = controller.get();
        ViewPager2 pager = activity.findViewById(R.id.vpCard);
        RecyclerView merchants = activity.findViewById(R.id.rvMerchants);
        for (int i = 0; i < 100 && (pager.getAdapter() == null || merchants.getAdapter() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, new DatabaseHelper(context).getCredits().size());
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals(1, merchants.getAdapter().getItemCount());
    }

    /** A stored card past its expiry can't pay: the QR button shows the expiry message and opens nothing. */
    @Test
    public void expiredCardDoesNotOpenQrPay() {
        App.settings.preferences.setValue("sosActivated", "true");
        ContentValues values = new ContentValues();
        values.put("data", DataCrypto.encrypt("{\"id\":\"c1\",\"amount\":\"1000\",\"createdDate\":0,\"expiredDate\":\"1000\","
                + "\"providerId\":\"p1\",\"providerName\":\"RC\",\"providerDescription\":\"\",\"providerCode\":\"RC\"}"));
        new DatabaseHelper(context).getEncryptedDatabase().insert("credit", null, values);

        OfflinePayMainActivity activity = Robolectric.buildActivity(OfflinePayMainActivity.class,
                new Intent(context, OfflinePayMainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ViewPager2) activity.findViewById(R.id.vpCard)).getAdapter());

        touch(activity.findViewById(R.id.clQRPay));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(context.getString(R.string.offline_pay_main_checkExpiredDate_message), ShadowToast.getTextOfLatestToast());
    }
}
