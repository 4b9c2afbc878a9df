package com.lantatix.mobilemancard.ui.card2card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import common.SessionStore;
import stub.StubServer;

/** The older card-to-card add screens: each loads the supported banks and the user's cards from the server as it starts. */
@RunWith(RobolectricTestRunner.class)
public class AddCardScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    static String firstRow(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    @Test
    public void theCard2CardAddScreenShowsTheBanksAndTheSavedCards() throws Exception {
        Card2CardAddNewCardActivity a = Robolectric.buildActivity(Card2CardAddNewCardActivity.class).setup().get();
        ListView cards = a.findViewById(R.id.cardList);
        LinearLayout banks = a.findViewById(R.id.bankIconContainer);
        until(() -> cards.getAdapter() != null && banks.getChildCount() > 0);
        assertEquals(2, banks.getChildCount());
        assertTrue(firstRow(cards).contains("603799******1234"));
    }

    @Test
    public void thePaymentMakerAddScreenShowsTheBanksAndTheSavedCards() throws Exception {
        PaymentMakerAddNewCardActivity a = Robolectric.buildActivity(PaymentMakerAddNewCardActivity.class).setup().get();
        ListView cards = a.findViewById(R.id.listView_cardList);
        LinearLayout banks = a.findViewById(R.id.layout_bankIconsList);
        until(() -> cards.getAdapter() != null);
        assertEquals(2, banks.getChildCount());
        assertTrue(firstRow(cards).contains("603799******1234"));
    }

    @Test
    public void addingACardWithoutItsNumberIsRefused() throws Exception {
        Card2CardAddNewCardActivity a = Robolectric.buildActivity(Card2CardAddNewCardActivity.class).setup().get();
        ListView cards = a.findViewById(R.id.cardList);
        until(() -> cards.getAdapter() != null);
        a.findViewById(R.id.addNewItemButton).performClick();
        assertEquals("لطفا شماره کارت را وارد کنید.", ShadowToast.getTextOfLatestToast());
    }
}
