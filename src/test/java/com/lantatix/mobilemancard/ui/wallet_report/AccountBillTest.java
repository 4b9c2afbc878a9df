package com.lantatix.mobilemancard.ui.wallet_report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.main_page.FestivalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import common.SessionStore;
import stub.StubServer;

/** The wallet statement, started as the older festival screen starts it from its statement tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountBillTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.getInstance().setContext(RuntimeEnvironment.getApplication());
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000002");
        SessionStore.getInstance().setValue("dateFrom", "");
        SessionStore.getInstance().setValue("dateTo", "");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A user with no entries is told so, and the filters become usable. */
    @Test
    public void emptyStatementSaysSo() throws Exception {
        FestivalActivity festival = Robolectric.buildActivity(FestivalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FestivalActivity.class)).setup().get();
        festival.findViewById(R.id.accountBill_button).performClick();
        Intent started = shadowOf(festival).getNextStartedActivity();
        assertEquals(AccountBillActivity.class.getName(), started.getComponent().getClassName());

        AccountBillActivity activity = Robolectric.buildActivity(AccountBillActivity.class, started).setup().get();
        await(() -> activity.messageTxt.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.messageTxt.getVisibility());
        assertTrue(activity.filterLabel.isClickable());
        assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("/wallet/getAccountBill")));
    }
}
