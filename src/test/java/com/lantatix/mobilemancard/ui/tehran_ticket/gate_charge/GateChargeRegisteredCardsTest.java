package com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.AlertActivity;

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

/** The metro charge cards the user registered, with the removal of one. */
@RunWith(RobolectricTestRunner.class)
public class GateChargeRegisteredCardsTest {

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

    /** The cards handed over in the list answer's form are listed; removing one, once confirmed, leaves the other. */
    @Test
    public void confirmedRemovalLeavesTheOtherCard() throws Exception {
        List<JSONObject> cards = new ArrayList<>();
        cards.add(new JSONObject().put("cardSerial", "1234").put("owner", "علی"));
        cards.add(new JSONObject().put("cardSerial", "5678").put("owner", ""));
        server.store.put("chargeCards:09120000000", cards);
        ArrayList<String> result = new ArrayList<>(List.of("0", "false", "OK", "1234", "علی", "5678", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GateChargeUserRegisteredChargeCardListActivity.class)
                .putStringArrayListExtra("result", result).putExtra("productId", "19500").putExtra("helpDescription", "");
        GateChargeUserRegisteredChargeCardListActivity a =
                Robolectric.buildActivity(GateChargeUserRegisteredChargeCardListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.chargeCardListView);
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.btnRemoveRow).performClick();
        assertEquals(AlertActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1234", SessionStore.instance.getValue("cardSerialIdForDelete"));

        a.onActivityResult(1, Activity.RESULT_OK, null);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() != 1); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("5678", cards.get(0).optString("cardSerial"));
    }
}
