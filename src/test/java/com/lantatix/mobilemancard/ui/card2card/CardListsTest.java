package com.lantatix.mobilemancard.ui.card2card;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.cashout.CashOutCardListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import common.SessionStore;
import stub.StubServer;

/** The card lists the card-to-card and cash-out screens hand their server answer to, and the user's transfer list. */
@RunWith(RobolectricTestRunner.class)
public class CardListsTest {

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

    /** The card list answer: three envelope values, then 18 per card. */
    static Intent withCards(Class<?> screen, int cards) {
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "OK"));
        for (int i = 0; i < cards; i++) {
            result.addAll(Arrays.asList("id" + i, "603799111122223" + i, "destination", "Ali", "1", "7", "0512",
                    "603799111122223" + i, "mpg", "false", "false", "1", "Melli", "ملی", "#000000", "#ffffff", "#ffffff", ""));
        }
        return new Intent(RuntimeEnvironment.getApplication(), screen).putStringArrayListExtra("result", result);
    }

    @Test
    public void theDestinationListShowsEachCardOfTheAnswer() {
        Card2CardDestinationCardListActivity a = Robolectric.buildActivity(Card2CardDestinationCardListActivity.class,
                withCards(Card2CardDestinationCardListActivity.class, 2)).setup().get();
        assertEquals(2, ((ListView) a.findViewById(R.id.cardListView)).getAdapter().getCount());
    }

    @Test
    public void aCardNumberTheServerRefusesIsSaidOnTheMessageScreen() throws Exception {
        Card2CardDestinationCardListActivity a = Robolectric.buildActivity(Card2CardDestinationCardListActivity.class,
                withCards(Card2CardDestinationCardListActivity.class, 1)).setup().get();
        a.cardNumber = "1234";
        a.onActivityResult(1, android.app.Activity.RESULT_OK, null);
        Intent next = null;
        for (int i = 0; i < 200 && (next = Shadows.shadowOf(a).peekNextStartedActivity()) == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertEquals("شماره کارت معتبر نیست", next.getStringExtra("alertText"));
    }

    @Test
    public void theCashOutListDropsAnUnfinishedCard() {
        Intent intent = withCards(CashOutCardListActivity.class, 1);
        ArrayList<String> result = intent.getStringArrayListExtra("result");
        result.addAll(Arrays.asList("id9", "6037991111222299"));
        intent.putStringArrayListExtra("result", result);
        CashOutCardListActivity a = Robolectric.buildActivity(CashOutCardListActivity.class, intent).setup().get();
        assertEquals(1, ((ListView) a.findViewById(R.id.cardListView)).getAdapter().getCount());
    }

    @Test
    public void noTransfersYetIsSaid() throws Exception {
        SessionStore.getInstance().setValue("getReportList", "true"); // as the date picker leaves it
        UserCard2CardListActivity a = Robolectric.buildActivity(UserCard2CardListActivity.class).setup().get();
        TextView message = a.findViewById(R.id.messageView);
        for (int i = 0; i < 200 && !"کارت به کارتی انجام نشده است.".equals(message.getText().toString()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertEquals("کارت به کارتی انجام نشده است.", message.getText().toString());
    }
}
