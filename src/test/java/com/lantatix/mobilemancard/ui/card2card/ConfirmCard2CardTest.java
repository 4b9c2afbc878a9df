package com.lantatix.mobilemancard.ui.card2card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import common.SessionStore;
import stub.StubServer;

/**
 * The card-to-card confirmation (nothing in the program opens it: started from its manifest entry with the extras it
 * reads, those of a card enquiry): the second password and cvv2 confirm the transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmCard2CardTest {

    private StubServer server;
    private static String transactionId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        // the enquiry of a Mellat card from the bank's Melli card (second password 4321, CVV2 123), as the transfer screen makes it
        transactionId = SessionStore.getInstance().api.inquiryCard("1", "6104337812345674", "09120000000", 500000, "").get(12);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    static ConfirmCard2CardActivity start() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ConfirmCard2CardActivity.class)
                .putExtra("sourceCardNumber", "603799******1234").putExtra("destinationCardNumber", "610433******5674")
                .putExtra("sourceCardId", "1").putExtra("destinationCardId", "6104337812345674").putExtra("cardHolder", "دارنده کارت 5674")
                .putExtra("transactionId", transactionId).putExtra("card2CardAmount", 500000).putExtra("card2CardDescription", "قسط");
        return Robolectric.buildActivity(ConfirmCard2CardActivity.class, i).setup().get();
    }

    @Test
    public void theSecondPasswordAndCvv2ConfirmTheTransfer() throws Exception {
        ConfirmCard2CardActivity a = start();
        assertEquals("6037-99**-****-1234", a.sourceCardField.getText().toString());
        a.cvv2Field.setText("123");
        a.passwordField.setText("4321");
        a.confirmButton.performClick();
        AddCardScreensTest.until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);

        Intent done = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MessageScreenActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("successfulPayment", done.getStringExtra("operationResult"));
        assertEquals("500000 تومان", done.getStringExtra("amount"));
        assertEquals("دارنده کارت 5674", done.getStringExtra("cardHolder"));
        JSONArray transfers = (JSONArray) server.store.get("card2cardTransfers:");
        assertEquals(1, transfers.length());
        assertEquals("قسط", transfers.getJSONObject(0).getString("sourceComment"));
    }

    @Test
    public void noSecondPasswordIsAskedFor() {
        ConfirmCard2CardActivity a = start();
        a.cvv2Field.setText("123");
        a.confirmButton.performClick();
        assertEquals("لطفا رمزدوم خود را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.stream().anyMatch(r -> r.path.equals("/card2card/api/card/transfer")));
    }
}
