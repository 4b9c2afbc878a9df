package com.lantatix.mobilemancard.ui.card2card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.report.DatePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import common.SessionStore;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Card2CardReportTest {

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

    @Test
    public void noTransfersYetIsSaid() throws Exception {
        Card2CardReportActivity a = Robolectric.buildActivity(Card2CardReportActivity.class).setup().get();
        String said = null;
        for (int i = 0; i < 200 && !"کارت به کارتی انجام نشده است.".equals(said); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
            said = ShadowToast.getTextOfLatestToast();
        }
        assertEquals("کارت به کارتی انجام نشده است.", said);
        assertNull(((ListView) a.findViewById(R.id.userCard2CardListView)).getAdapter());
        boolean asked = server.requests.stream().anyMatch(r -> r.path.equals("/card2card/api/card/transfer"));
        assertEquals(true, asked);
    }

    @Test
    public void aRangeThatEndsBeforeItStartsIsRefused() {
        DatePickerActivity a = Robolectric.buildActivity(DatePickerActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.dateFromEditText)).setText("1403/05/10");
        ((EditText) a.findViewById(R.id.dateToEditText)).setText("1403/04/20");
        a.selectDate();
        assertEquals("زمان شروع نباید بعد از زمان پایان باشد.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(a).getResultCode());
    }
}
