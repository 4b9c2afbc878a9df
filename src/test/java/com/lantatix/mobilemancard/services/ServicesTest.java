package com.lantatix.mobilemancard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantatix.mobilemancard.database.AndroidKeyStoreForTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreForTests.install();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void getConfigReadsTheUsersSettingsFromTheServer() {
        List<getConfigPojo> config = WebServiceRequestAPI.getInstance().getConfig("token-1", "currencyCode,mehrBroker.is_off_delete");

        assertEquals(2, config.size());
        assertEquals("0", config.get(0).getCode());
        assertEquals("IRR", config.get(1).getCurrencyCode());
        assertEquals("0", config.get(1).getMehrBroker_is_off_delete());
        assertNull(config.get(1).getWallet());
        assertTrue(server.requests.get(0).body.contains("token-1"));
    }

    @Test
    public void getConfigWithoutTokenIsRefused() {
        List<getConfigPojo> config = WebServiceRequestAPI.getInstance().getConfig("", "mobilemancard");

        assertEquals(1, config.size());
        assertEquals("21", config.get(0).getCode());
        assertEquals("not_active_token", config.get(0).getMessage());
    }

    @Test
    public void userCallIsReadIntoTheUsersFields() {
        List<String> answer = WebServiceRequestAPI.getInstance().getUser("09120000002");

        assertEquals("false", answer.get(1));
        assertEquals("", answer.get(3));
        assertEquals("1", answer.get(5));
        assertEquals("09120000002", answer.get(8));
    }

    @Test
    public void callWithoutServerGivesNothing() {
        server.stop();
        assertTrue(WebServiceRequestAPI.getInstance().getConfig("token-1", "x").isEmpty());
        assertTrue(WebServiceRequestAPI.getInstance().getUser("token-1").isEmpty());
    }

    @Test
    public void reportOfAFailedCallKeepsOnlyTheEnvelope() {
        ArrayList<String> list = ParseResponseAPI.getInstance().cashOutReportListData(
                "{\"code\":\"500\",\"hasError\":\"true\",\"message\":\"failed\",\"data\":[{\"amount\":\"1\"}]}");
        assertEquals(3, list.size());
        assertEquals("true", list.get(1));

        ArrayList<String> ok = ParseResponseAPI.getInstance().cashOutReportListData(
                "{\"code\":\"0\",\"hasError\":\"false\",\"message\":\"ok\",\"data\":[{\"amount\":\"1000\",\"requestDate\":\"1400\","
                        + "\"toolCode\":\"SETTLEMENT_TOOL_CARD\",\"toolId\":\"6037\",\"statusDesc\":\"done\",\"cancelDate\":\"0\"}]}");
        assertEquals(9, ok.size());
        assertEquals("SETTLEMENT_TOOL_CARD", ok.get(5));
    }

    @Test
    public void chargeAckThatCouldNotBeSentIsKeptAndSentLater() throws Exception {
        server.stop();
        new AckEvacuation(RuntimeEnvironment.getApplication());
        AckEvacuation.SaveData("09120000000", "charge-7", "100");
        waitFor(() -> rows() == 1);

        StubServer again = StubServer.start();
        try {
            AckEvacuation evacuation = new AckEvacuation(RuntimeEnvironment.getApplication());
            evacuation.Evacuate();
            waitFor(() -> rows() == 0);
            assertEquals("09120000000|100", again.store.get("ack:charge-7"));
        } finally {
            again.stop();
        }
    }

    @Test
    public void remainedCreditIsTheCardsCreditOnTheServer() {
        server.store.put("credit:" + android.util.Base64.encodeToString(new byte[]{1, 2, 3}, android.util.Base64.NO_WRAP), 120000);
        byte[] credit = RESTAPI.getInstance().remainedCredit("09120000000", new byte[]{1, 2, 3}, new byte[]{9});
        int value = 0;
        for (int i = 0; i < 4; i++) value = (value << 8) + (credit[i] & 0xff);
        assertEquals(120000, value);
        server.stop();
        assertNull(RESTAPI.getInstance().remainedCredit("09120000000", new byte[]{1, 2, 3}, new byte[]{9}));
    }

    private static int rows() {
        try {
            com.lantatix.mobilemancard.core.DB<com.lantatix.mobilemancard.datatypes.AckDataItem> db =
                    new com.lantatix.mobilemancard.core.DB<>(AckEvacuation.dataPath,
                            com.lantatix.mobilemancard.datatypes.AckDataItem.class, AckEvacuation.DATABASE_NAME);
            int n = db.GetArrayList(db.GetCursor()).size();
            db.Close();
            return n;
        } catch (Exception e) {
            return -1;
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

}
