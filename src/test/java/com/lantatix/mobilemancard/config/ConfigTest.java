package com.lantatix.mobilemancard.config;

import static org.junit.Assert.assertEquals;

import com.lantatix.datatypes.TransactionLogParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @After
    public void tearDown() {
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void serverAddressComesFromTheSettingAndTheUsersPort() {
        System.setProperty(StubServer.SETTING, "http://127.0.0.1:9999/");
        User user = User.getInstance();
        user.setContext(RuntimeEnvironment.getApplication());

        user.setValue("port", "");
        assertEquals("http://127.0.0.1:9999/", Config.getUrlAddress());

        user.setValue("port", "8443");
        assertEquals("http://127.0.0.1:9999/8443", Config.getUrlAddress());
    }

    @Test
    public void apiDigestFollowsTheStoredKeys() {
        User user = User.getInstance();
        user.setContext(RuntimeEnvironment.getApplication());
        user.setValue("aio_apiSecret", "s");
        user.setValue("aio_apiVersion", "1");
        user.setValue("aio_format", "json");
        user.setValue("aio_clientID", "c");

        // md5("s1jsonc" + query + data)
        assertEquals(Digest.md5Hex("s1jsoncq=1{}"), Digest.calculatingTheAPIDigest("q=1", "{}"));
        assertEquals(32, Digest.calculatingTheAPIDigest("q=1", "{}").length());
    }

    @Test
    public void persianDigitsTypedByTheUserBecomeLatin() {
        assertEquals("09121234567", Definitions.persian2English("۰۹۱۲۱۲۳۴۵۶۷"));
        assertEquals("2", Definitions.AmountToAmountCode(200));
    }

    @Test
    public void cardLogKeepsOnlyChargeAndPaymentEntries() {
        byte[] charge = {(byte) (1 << 3), 0, 0, 0x27, 0x10, 0, 0, 0, 0};
        byte[] other = {(byte) (3 << 3), 0, 0, 0x00, 0x05, 0, 0, 0, 0};
        ArrayList<TransactionLogParser> logs = TransactionLogParser.ParseLog(new byte[][]{charge, other});

        assertEquals(1, logs.size());
        assertEquals(1, logs.get(0).type);
        assertEquals(0x27 << 8 | 0x10, logs.get(0).amount);
        assertEquals("1348/10/1", logs.get(0).datetime.substring(0, 9)); // 1970-01-01 (or the day before west of UTC)
    }
}
