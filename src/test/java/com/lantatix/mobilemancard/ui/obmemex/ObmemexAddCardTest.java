package com.lantatix.mobilemancard.ui.obmemex;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.obmemex.CardInfo;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.valvirix.cbps.CbpsSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import common.SessionStore;
import stub.StubServer;

/** A card is added to the wallet from the card list: the token service enrols it and provisions its token. */
@RunWith(RobolectricTestRunner.class)
public class ObmemexAddCardTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        // the platform creates the SDK's provider when the app's process starts
        Robolectric.setupContentProvider(CbpsSdk.Provider.class);
        server = StubServer.start();
        WalletFixture.enrol("1234");
        SessionStore.DEFAULT.setContext(RuntimeEnvironment.getApplication());
        SessionStore.DEFAULT.putSecureString("ObmemexPaid", "0012345678");
        SessionStore.DEFAULT.putSecureString("obmemexNationalCode", "0012345678");
        SessionStore.DEFAULT.putSecureString("obmemexPassword", "1234");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The add-card screen as the card list opens it. */
    private ObmemexAddNewCardActivity openFromCardList() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("result", new ArrayList<CardInfo>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObmemexCardListActivity.class).putExtra("BUNDLE", bundle);
        ObmemexCardListActivity list = Robolectric.buildActivity(ObmemexCardListActivity.class, intent).setup().get();
        touch(list.findViewById(R.id.addCardLayout));
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(ObmemexAddNewCardActivity.class.getName(), add.getComponent().getClassName());
        return Robolectric.buildActivity(ObmemexAddNewCardActivity.class, add).setup().get();
    }

    private static void type(ObmemexAddNewCardActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aCardIsEnrolledAndItsTokenAwaitsActivation() throws Exception {
        ObmemexAddNewCardActivity screen = openFromCardList();
        type(screen, R.id.cardNumberEditText, "6037991234567890");
        type(screen, R.id.expireMonthEditText, "08");
        type(screen, R.id.expireYearEditText, "05");
        type(screen, R.id.cvv2EditText, "123");

        touch(screen.findViewById(R.id.btnAddNewCard));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ObmemexActivationMethodActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.store.containsValue("6037991234567890"));
        assertTrue(screen.tokenUniqueReference != null && server.store.containsKey("token." + screen.tokenUniqueReference));
    }

    @Test
    public void anEmptyCardNumberIsNotSent() {
        ObmemexAddNewCardActivity screen = openFromCardList();
        int before = server.requests.size();

        touch(screen.findViewById(R.id.btnAddNewCard));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, server.requests.size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aListedCardWithAShortNumberCanBeDeleted() {
        ArrayList<CardInfo> cards = new ArrayList<>();
        cards.add(new CardInfo(1, "card", "60379", "123", "08", "1405", "", "T1", "PAN1"));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("result", cards);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObmemexCardListActivity.class).putExtra("BUNDLE", bundle);
        ObmemexCardListActivity list = Robolectric.buildActivity(ObmemexCardListActivity.class, intent).setup().get();

        touch(list.findViewById(R.id.btnRemoveRow));

        assertEquals(AlertActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aListedCardWithNoKeyLeftGetsNewKeysAndGoesOnToPay() throws Exception {
        String token = WalletFixture.enrolAndProvision(server, "1234", false);
        ArrayList<CardInfo> cards = new ArrayList<>();
        cards.add(new CardInfo(1, "card", "6037991234567890", "123", "08", "1405", "", token, "PAN1"));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("result", cards);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObmemexCardListActivity.class).putExtra("BUNDLE", bundle);
        ObmemexCardListActivity list = Robolectric.buildActivity(ObmemexCardListActivity.class, intent).setup().get();

        touch(list.findViewById(R.id.mainLayout));
        waitFor(() -> !SessionStore.DEFAULT.getString("cardInfoPass").isEmpty() || list.isFinishing());

        assertTrue(!list.isFinishing());
        assertEquals(5, CbpsSdk.getInstance().checkSession(token, System.currentTimeMillis()));
        assertEquals("{\"6037991234567890\":true}", SessionStore.DEFAULT.getString("cardInfoPass"));
    }
}
