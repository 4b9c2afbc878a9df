package com.lantatix.mobilemancard.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.lantatix.mobilemancard.model.SosCredit;
import com.lantatix.mobilemancard.services.PaypodHostApduService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The food-credit card on the phone: the card-emulation service answers a reader from the food card's state. */
@RunWith(RobolectricTestRunner.class)
public class FoodCardTest {

    private final List<Object[]> results = new ArrayList<>();
    private PaypodHostApduService service;

    @Before
    public void cardReadyToPay() {
        String card = new Gson().toJson(new FoodData(true, "card-1", "250000", "", "1893456000000", "", "", "", "", Arrays.asList("a")));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FoodHelpersKt.initSos(screen, new Gson().toJson(new SosCredit(1, card)), (ok, message, amount, data) -> {
            results.add(new Object[]{ok, message, amount});
            return kotlin.Unit.INSTANCE;
        });
        FoodHelpersKt.isSosActive = true;
        service = Robolectric.buildService(PaypodHostApduService.class).create().get();
    }

    @After
    public void cardPutAway() {
        FoodHelpersKt.isSosActive = false;
        FoodHelpersKt.sosCallback = null;
    }

    @Test
    public void readerSelectingTheFoodCardGetsItsApplication() {
        byte[] select = {0x00, (byte) 0xA4, 0x04, 0x00, 0x07, (byte) 0xA0, 0x00, 0x00, 0x08, 0x03, 0x00, 0x01, 0x00};
        byte[] answer = service.processCommandApdu(select, null);

        assertEquals(0x6F, answer[0]);
        assertEquals((byte) 0x90, answer[answer.length - 2]);
        assertEquals(0x00, answer[answer.length - 1]);
    }

    @Test
    public void amountAboveTheCardBalanceIsRefused() {
        // GET PROCESSING OPTIONS asking 300000 (BCD 00 00 00 30 00 00) of a card holding 250000
        byte[] gpo = {(byte) 0x80, (byte) 0xA8, 0x00, 0x00, 0x0D, (byte) 0x83, 0x0B, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x30, 0x00, 0x00, 0x00};
        byte[] answer = service.processCommandApdu(gpo, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, answer.length);
        assertEquals(1, results.size());
        assertFalse((Boolean) results.get(0)[0]);
        assertEquals(300000L, results.get(0)[2]);
    }
}
