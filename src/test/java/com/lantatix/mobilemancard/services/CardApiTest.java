package com.lantatix.mobilemancard.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.lantatix.mobilemancard.datatypes.TransactionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
