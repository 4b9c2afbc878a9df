package com.lantatix.mobilemancard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import com.lantatix.mobilemancard.datatypes.TransactionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;

import java.util.ArrayDeque;
import java.util.Arrays;

import stub.StubServer;
import stub.routes.OperatorRoutes;

@RunWith(RobolectricTestRunner.class)
public class CardApiTest {

    /** android.nfc.tech.TagTechnology's numbers (hidden in the SDK). */
    private static final int NFC_A = 1;
    private static final int ISO_DEP = 3;
    private static final int MIFARE_CLASSIC = 8;

    private static Tag tag(int... techs) {
        Bundle[] extras = new Bundle[techs.length];
        for (int i = 0; i < techs.length; i++) extras[i] = new Bundle();
        return Tag.createMockTag(new byte[]{1, 2, 3, 4}, techs, extras, 0);
    }

    @Test
    public void tappedMifareCardGoesToTheMifareEngine() {
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag(NFC_A, MIFARE_CLASSIC));

        TransactionResponse charge = CardAPI.getInstance().resolveIntent(intent, CardAPI.CHARGED_MODE, "1234", "09120000000");
        TransactionResponse read = CardAPI.getInstance().resolveIntent(intent, CardAPI.REMAINED_CREDIT_MODE, "", "09120000000");

        // the Mifare engine's stand-in: no charge "1234" was bought; the card's balance is read
        assertEquals(TransactionResponse.FAILED, charge.getResult());
        assertEquals(TransactionResponse.SUCCESSFUL, read.getResult());
    }

    @Test
    public void cardThatCannotBeReachedFails() {
        TransactionResponse result = CardAPI.getInstance().resolveTag(tag(NFC_A, ISO_DEP), CardAPI.REMAINED_CREDIT_MODE, "", "09120000000");
        assertEquals(TransactionResponse.FAILED, result.getResult());
    }

    /** A bought charge whose last card command the card refuses is reported as failed, and no acknowledgement is sent. */
    @Test
    public void chargeWhoseLastCardCommandFailsIsNotReportedDone() throws Exception {
        StubServer server = StubServer.start();
        try {
            OperatorRoutes.charges(server, "09120000000").add(OperatorRoutes.charge("7", "50000", "1403/01/01"));
            byte[] ok = {(byte) 0x91, 0x00};
            byte[] signedOk = {1, 2, 3, 4, 5, 6, 7, 8, (byte) 0x91, 0x00};
            byte[] record = {1, 2, 3, 4, 5, 6, 7, 8, (byte) 0x91, 0x00};
            IsoDep card = ShadowIsoDep.newInstance();
            ((ShadowIsoDep) Shadow.extract(card)).setTransceiveResponseQueue(new ArrayDeque<>(Arrays.asList(
                    ok, ok, new byte[]{4, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, (byte) 0x91, 0x00},
                    ok, new byte[]{9, 8, 7, 6, 5, 4, 3, 2, (byte) 0x91, (byte) 0xAF}, signedOk,
                    record, record,
                    new byte[]{(byte) 0x91, (byte) 0xAF}, signedOk,
                    new byte[]{(byte) 0x91, (byte) 0x9E})));

            TransactionResponse result = CardAPI.getInstance().TagJob(card, CardAPI.CHARGED_MODE, "", "09120000000");

            assertEquals(TransactionResponse.FAILED, result.getResult());
            assertNull(server.store.get("ack:7"));
        } finally {
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }
}
