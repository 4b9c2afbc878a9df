package com.lantatix.mobilemancard.ui.citizenship_services;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.ReceiptActivity;

import common.SessionStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** The Mashhad metro QR tickets the user bought, read from the server when the screen opens. */
@RunWith(RobolectricTestRunner.class)
public class QRMetroMashhadListTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static QRMetroMashhadListActivity openAndWait(java.util.function.Predicate<QRMetroMashhadListActivity> done) throws Exception {
        QRMetroMashhadListActivity a = Robolectric.buildActivity(QRMetroMashhadListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QRMetroMashhadListActivity.class)).setup().get();
        for (int i = 0; i < 100 && !done.test(a); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    /** The tickets are listed latest expiry first, and a tapped ticket opens its receipt with its QR code. */
    @Test
    public void ticketsListedLatestExpiryFirstAndOpenTheirReceipt() throws Exception {
        List<JSONObject> tickets = new ArrayList<>();
        tickets.add(new JSONObject().put("id", "1").put("serial", "S-1").put("qrCode", "QR1").put("expiryDate", "1700000000000").put("createdAt", "1690000000000"));
        tickets.add(new JSONObject().put("id", "2").put("serial", "S-2").put("qrCode", "QR2").put("expiryDate", "1800000000000").put("createdAt", "1790000000000"));
        server.store.put("qrMetroMashhad:09120000000", tickets);
        QRMetroMashhadListActivity a = openAndWait(x -> x.listView.getAdapter() != null);
        ListView list = a.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());

        touch(list.getChildAt(0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S-2", next.getStringExtra("qrCodeSerial"));
        assertEquals("QR2", next.getStringExtra("qrCode"));
    }

    /** A user who bought no ticket is told so. */
    @Test
    public void noTicketSaysSo() throws Exception {
        QRMetroMashhadListActivity a = openAndWait(x -> x.messageView.getText().length() > 0);
        assertEquals("بلیت خریداری نشده است.", ((TextView) a.findViewById(R.id.message)).getText().toString());
    }
}
