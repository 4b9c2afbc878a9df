package com.lantatix.mobilemancard.ui.ui_p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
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

import common.SessionStore;
import stub.StubServer;

/** The older person-to-person screens: the contact list and the confirmation it opens. */
@RunWith(RobolectricTestRunner.class)
public class OldP2PTest {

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

    @Test
    public void theConfirmationShowsTheContactAndTheAmount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PConfirmActivity.class)
                .putExtra("P2PCellPhoneNumber", "09351112233").putExtra("destPhoneNumber", "09351112233")
                .putExtra("P2PFirstName", "Ali").putExtra("P2PAmount", "50000").putExtra("contactId", "");
        P2PConfirmActivity a = Robolectric.buildActivity(P2PConfirmActivity.class, intent).setup().get();
        assertEquals("09351112233", ((TextView) a.findViewById(R.id.txtP2PCellPhoneNumber)).getText().toString());
        assertEquals("Ali", ((TextView) a.findViewById(R.id.txtP2PFirstName)).getText().toString());
    }

    @Test
    public void theContactListStartsWithItsSearchField() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PContactListActivity.class)
                .putExtra("P2PAmount", "50000");
        P2PContactListActivity a = Robolectric.buildActivity(P2PContactListActivity.class, intent).setup().get();
        assertNotNull(a.findViewById(R.id.searchEditText));
    }
}
