package com.lantatix.mobilemancard.services;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stub.StubServer;
import stub.routes.PaymentRoutes;

/** A server call's answer comes back read by the call's parser in ParseResponseAPI. */
@RunWith(RobolectricTestRunner.class)
public class SharedRestApiTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void giftCodeAnswerIsReadByItsParser() {
        PaymentRoutes.giftCodes(server).put("GIFT-7", 50000L);

        List<String> answer = WebServiceRequestAPI.getInstance().assignGiftCode("09120000000", "GIFT-7");

        // getGiftCode: code, hasError, message, then amount, delay and contentUrl
        assertEquals(Arrays.asList("0", "false", "کد هدیه ثبت شد", "50000", "0", ""), answer);
    }

    @Test
    public void refusedCallGivesTheServersMessage() {
        List<String> answer = WebServiceRequestAPI.getInstance().assignGiftCode("09120000000", "NO-SUCH-CODE");

        assertEquals(3, answer.size());
        assertEquals("true", answer.get(1));
        assertEquals("کد هدیه معتبر نیست", answer.get(2));
    }
}
