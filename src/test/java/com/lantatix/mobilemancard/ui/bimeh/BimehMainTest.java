package com.lantatix.mobilemancard.ui.bimeh;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.gson.Gson;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.database.AndroidKeyStoreForTests;
import com.lantatix.mobilemancard.database.DatabaseHelper;
import com.lantatix.mobilemancard.food.FoodData;
import com.lantatix.mobilemancard.food.FoodModelData;
import com.lantatix.mobilemancard.food.FoodTransactionData;
import com.lantatix.mobilemancard.ui.bimeh.invoice.InvoiceActivity;
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity;
import com.lantatix.mobilemancard.ui.bimeh.receipt.ReceiptActivity;
import com.lantatix.mobilemancard.ui.bimeh.scan.ScanActivity;
import com.lantatix.mobilemancard.ui.bimeh.transaction.TransactionActivity;
import com.lantatix.mobilemancard.util.qrcodescanner.CodeScannerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;

import common.AppUtils;
import common.TransactionStatus;
import crypto.DataCrypto;
import stub.StubServer;

/** The bimeh main screen and what it opens: the card pager, the scan, transactions and receipt screens. */
@RunWith(RobolectricTestRunner.class)
public class BimehMainTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreForTests.install();
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void store(String table, String plain) {
        ContentValues values = new ContentValues();
        values.put("data", DataCrypto.encrypt(plain));
        new DatabaseHelper(app).getEncryptedDatabase().insert(table, null, values);
    }

    private static String card() {
        return new Gson().toJson(new FoodData(true, "card-1", "250000", "", "1893456000000", "", "", "", "", Arrays.asList("a")));
    }

    private static String cardPayment(String date, String amount) {
        String model = new Gson().toJson(new FoodModelData("6037991234", date, "17", amount, "A0000008030001", "ref-9", "", "", "", ""));
        return new Gson().toJson(new FoodTransactionData("", "", model, false, TransactionStatus.NFC));
    }

    private static Intent bundled(Class<?> screen, String json) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("Activity_json", json);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Activity_BUNDLE_KEY", bundle);
    }

    @Test
    public void mainShowsTheStoredCardSendsTheActivationCodeAndOpensTransactions() throws Exception {
        com.lantatix.mobilemancard.G.getInstance().getSecurePreferences().edit().putBoolean(app.getString(R.string.sp_17), true)
                .putString("bimeh_activation", "123456").apply();
        store("credit", card());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app)).setup().get();
        assertEquals(1, activity.getCardInfoAdapter().getItemCount());

        for (int i = 0; i < 100 && !server.store.containsKey("bimeh:activation"); i++) Thread.sleep(50);
        assertTrue(String.valueOf(server.store.get("bimeh:activation")).endsWith(":123456"));

        touch(activity.getBinding().clTransactions);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TransactionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void transactionsListStoredPaymentsAndFilterByThePickedFromDate() {
        store("transactions", cardPayment("2024-03-15T10:20:00", "12000"));
        store("transactions", cardPayment("2024-05-01T09:00:00", "8000"));
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class,
                bundled(TransactionActivity.class, card())).setup().get();
        assertEquals(2, activity.getAdapter().getItemCount());

        // Both payments are older than today, which the picker opens at: a from-date of today leaves none.
        touch(activity.getBinding().clFromDate);
        touch(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getFromDateMillis() > 0);
        assertEquals(0, activity.getAdapter().getItemCount());
    }

    @Test
    public void transactionsKeepOnlyThoseInsideBothBounds() {
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class,
                bundled(TransactionActivity.class, card())).setup().get();
        Gson gson = new Gson();
        activity.getTransactions().add(gson.fromJson(cardPayment("2024-03-15T10:20:00", "1"), FoodTransactionData.class));
        activity.getTransactions().add(gson.fromJson(cardPayment("2024-04-10T10:20:00", "2"), FoodTransactionData.class));
        activity.getTransactions().add(gson.fromJson(cardPayment("2024-05-20T10:20:00", "3"), FoodTransactionData.class));
        activity.setFromDateMillis(new java.util.GregorianCalendar(2024, 3, 1).getTimeInMillis());
        activity.setToDateMillis(new java.util.GregorianCalendar(2024, 4, 1).getTimeInMillis());

        TransactionActivity.Companion.filterTransactions(activity);
        assertEquals(1, activity.getAdapter().getItemCount());
    }

    @Test
    public void scanAsksForTheCameraThenHandsTheShopCodeToTheInvoice() throws Exception {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, bundled(ScanActivity.class, card())).setup().get();
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(2012, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Field scanner = ScanActivity.class.getDeclaredField("codeScanner");
        scanner.setAccessible(true);
        ((CodeScannerManager) scanner.get(activity)).onDecoded("000201shop");

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InvoiceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBundleExtra("Activity_BUNDLE_KEY").getString("Activity_json").contains("000201shop"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void receiptShowsACardPayment() {
        ReceiptActivity activity = Robolectric.buildActivity(ReceiptActivity.class,
                ReceiptActivity.Companion.newIntent(app, cardPayment("2024-03-15T12:30:05", "12000"))).setup().get();
        assertEquals(AppUtils.formatAmount(12000L), activity.getBinding().tvAmount.getText().toString());
        assertEquals("6037991234", activity.getBinding().tvData3.getText().toString());
        assertTrue(activity.getBinding().tvData2.getText().toString().endsWith("| 12:30"));
        assertEquals(View.GONE, activity.getBinding().ivQr.getVisibility());
    }

    @Test
    public void receiptWithoutAPaymentLeavesItsFieldsUnfilled() {
        ReceiptActivity activity = Robolectric.buildActivity(ReceiptActivity.class,
                ReceiptActivity.Companion.newIntent(app, "")).setup().get();
        assertTrue(!activity.getBinding().tvAmount.getText().toString().matches(".*[0-9].*"));
        assertEquals("", activity.buildReceiptText());
    }
}
