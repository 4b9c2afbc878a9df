package com.lantatix.mobilemancard.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;
import com.lantatix.mobilemancard.database.DatabaseHelper;
import com.lantatix.mobilemancard.model.SosCredit;
import com.lantatix.mobilemancard.ui.bimeh.invoice.InvoiceActivity;
import com.lantatix.mobilemancard.ui.bimeh.scan.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import callbacks.InvoiceNavigationKt;
import common.AppUtils;
import crypto.DataCrypto;

/** The food-credit invoice step: a scanned shop code opens the invoice screen, which food.handleInvoice checks and fills. */
@RunWith(RobolectricTestRunner.class)
public class FoodInvoiceTest {

    private static final byte[] POS_KEY = "0123456789abcdefFEDCBA98".getBytes(StandardCharsets.US_ASCII);

    private static String tlv(String tag, String value) {
        return tag + String.format("%02d", value.length()) + value;
    }

    /** A shop's invoice code (tags 52, 54, 59, 60, 26, 80, 64) signed as the POS signs it with its key. */
    private static String shopCode(String amount, String signature) {
        return tlv("52", "5812") + tlv("54", amount) + tlv("59", "Shop-7") + tlv("60", "Tehran")
                + tlv("26", tlv("01", "t1") + tlv("02", "t2") + tlv("03", "t3") + tlv("04", "t4"))
                + tlv("80", tlv("01", "4711") + tlv("04", "2403151230") + tlv("05", signature))
                + tlv("64", tlv("01", "fa"));
    }

    private static String sign(String invoiceNumber, String amount) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(POS_KEY, "DESede"));
        String plain = String.format("%6s", invoiceNumber).replace(' ', '0') + String.format("%-10s", amount).replace(' ', '0');
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.substring(0, 8);
    }

    @Before
    public void posKeySaved() {
        ContentValues values = new ContentValues();
        values.put("data", DataCrypto.encrypt(Base64.encodeToString(POS_KEY, Base64.NO_WRAP)));
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getEncryptedDatabase().insert("sos_pos", null, values);
    }

    /** As the scan screen's decoder hands the code on (callbacks.finishInvoice), with a card of balance 250000. */
    private InvoiceActivity scanned(String code) {
        String card = new Gson().toJson(new FoodData(true, "card-1", "250000", "", "1893456000000", "", "", "", "", Arrays.asList("a")));
        String credit = new Gson().toJson(new SosCredit(1, card));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        InvoiceNavigationKt.finishInvoice(scan, new FoodInvoiceData(credit, code, "")).invoke();
        Intent intent = Shadows.shadowOf(scan).getNextStartedActivity();
        return Robolectric.buildActivity(InvoiceActivity.class, intent).setup().get();
    }

    @Test
    public void signedShopInvoiceIsShownAndCanBePaidFromTheCard() throws Exception {
        InvoiceActivity activity = scanned(shopCode("12000", sign("4711", "12000")));

        assertFalse(activity.isFinishing());
        assertEquals("Shop-7", activity.binding.tvName.getText().toString());
        assertEquals("4711", activity.binding.tvData1.getText().toString());
        assertEquals(AppUtils.formatAmount(12000L), activity.binding.tvAmount.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.btnConfirm.getVisibility());
    }

    @Test
    public void invoiceWhoseSignatureDoesNotMatchClosesTheScreen() throws Exception {
        InvoiceActivity activity = scanned(shopCode("12000", sign("4711", "99000")));

        assertTrue(activity.isFinishing());
        assertEquals("", activity.binding.tvName.getText().toString());
    }
}
