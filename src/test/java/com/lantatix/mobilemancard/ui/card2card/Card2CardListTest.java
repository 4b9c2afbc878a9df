package com.lantatix.mobilemancard.ui.card2card;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import common.SessionStore;
import stub.StubServer;

/** The card-to-card report the add-card screen's report link opens: the user's transfers, and a tab that keeps the done ones. */
@RunWith(RobolectricTestRunner.class)
public class Card2CardListTest {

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

    static JSONObject transfer(String holder, String successful) throws Exception {
        return new JSONObject().put("sourceCardNumber", "603799******1234").put("destinationCardNumber", "610433******5678")
                .put("transDate", "1700000000").put("successful", successful).put("amount", "500000").put("message", "")
                .put("messageCode", "0").put("cardholder", holder).put("traceNumber", "1").put("referenceId", "R1");
    }

    @Test
    public void theReportShowsTheTransfersAndTheSuccessfulTabKeepsTheDoneOnes() throws Exception {
        server.store.put("card2cardTransfers:", new JSONArray().put(transfer("علی", "1")).put(transfer("رضا", "0"))
                .put(transfer("مریم", "1")));
        Card2CardAddNewCardActivity opener = Robolectric.buildActivity(Card2CardAddNewCardActivity.class).setup().get();
        opener.findViewById(R.id.reportLink).performClick();
        Intent opened = Shadows.shadowOf(opener).getNextStartedActivity();

        Card2CardListActivity a = Robolectric.buildActivity(Card2CardListActivity.class, opened).setup().get();
        ListView list = a.findViewById(R.id.list);
        AddCardScreensTest.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());

        a.findViewById(R.id.first_button).performClick();
        AddCardScreensTest.until(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        TextView holder = list.getAdapter().getView(1, null, list).findViewById(R.id.txtCard2CardUserName);
        assertEquals("مریم", holder.getText().toString());
    }
}
