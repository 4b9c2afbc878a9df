package com.lantatix.mobilemancard.ui.offline_pay;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.database.AndroidKeyStoreForTests;
import com.lantatix.mobilemancard.database.DatabaseHelper;
import com.lantatix.mobilemancard.model.SosCredit;
import com.lantatix.mobilemancard.model.SosPreInvoiceData;
import com.lantatix.mobilemancard.model.SosTransactionData;
import com.lantatix.mobilemancard.ui.offline_pay.condition.OfflinePayConditionActivity;
import com.lantatix.mobilemancard.ui.offline_pay.main.OfflinePayMainActivity;
import com.lantatix.mobilemancard.ui.offline_pay.nfc.OfflinePayNFCActivity;
import com.lantatix.mobilemancard.ui.offline_pay.nfc.OfflinePaySetPaymentApplicationActivity;
import com.lantatix.mobilemancard.ui.offline_pay.password.OfflinePayPasswordActivity;
import com.lantatix.mobilemancard.ui.offline_pay.pre_invoice.OfflinePayPreInvoiceActivity;
import com.lantatix.mobilemancard.ui.offline_pay.qr.OfflinePayQRActivity;
import com.lantatix.mobilemancard.ui.offline_pay.qr.OfflinePayQRScanActivity;
import com.lantatix.mobilemancard.ui.offline_pay.result.OfflinePayResultActivity;
import com.lantatix.mobilemancard.ui.offline_pay.splash.OfflinePaySplashActivity;
import com.lantatix.mobilemancard.ui.offline_pay.transaction.OfflinePayTransactionListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import profile.ProfileApi;
import stub.StubServer;
import common.AppUtils;
import transaction.TransactionType;

/** The offline-pay screens that the main screen (and the splash, condition and password steps) open. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePayScreensTest {
    private static final String CREDIT = "{\"id\":\"c1\",\"amount\":\"500000\",\"createdDate\":0,\"expiredDate\":\"4102444800000\","
            + "\"providerId\":\"p1\",\"providerName\":\"Red Crescent\",\"providerDescription\":\"\",\"providerCode\":\"RC\"}";
    /** A POS QR in the tag form ProfileApi.parsePosQr reads: amount 120000, merchant, city, codes, date 2503141230, trace. */
    private static final String POS_QR = "0104541102061200000307Kourosh0406Tehran0503111060412340704T0010803S01091025031412301006000042";

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreForTests.install();
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-06");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String creditJson(int id) {
        return new Gson().toJson(new SosCredit(id, CREDIT));
    }

    @Test
    public void splashNextWalksThePages() {
        OfflinePaySplashActivity activity = Robolectric.buildActivity(OfflinePaySplashActivity.class).setup().get();
        touch(activity.findViewById(R.id.clNext));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void conditionNeedsAllThreeBoxes() throws Exception {
        OfflinePayConditionActivity activity = Robolectric.buildActivity(OfflinePayConditionActivity.class,
                OfflinePayConditionActivity.Companion.createIntent(context, "")).setup().get();
        RecyclerView merchants = activity.findViewById(R.id.rvMerchants);
        waitFor(() -> merchants.getAdapter() != null);
        assertEquals(1, merchants.getAdapter().getItemCount());

        touch(activity.findViewById(R.id.btnDone));
        assertEquals("لطفا موارد شرایط را انتخاب نمایید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conditionAcceptedStoresPosKeysAndOpensMain() throws Exception {
        server.store.put("sos.device", "device-06");
        OfflinePayConditionActivity activity = Robolectric.buildActivity(OfflinePayConditionActivity.class,
                OfflinePayConditionActivity.Companion.createIntent(context, "")).setup().get();
        ((CheckBox) activity.findViewById(R.id.cbCheck1)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cbCheck2)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cbCheck3)).setChecked(true);
        touch(activity.findViewById(R.id.btnDone));
        waitFor(activity::isFinishing);

        assertEquals(OfflinePayMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!new DatabaseHelper(context).isSosPosEmpty());
    }

    @Test
    public void passwordDoneOpensMain() {
        OfflinePayPasswordActivity activity = Robolectric.buildActivity(OfflinePayPasswordActivity.class,
                OfflinePayPasswordActivity.Companion.createIntent(context, "")).setup().get();
        touch(activity.findViewById(R.id.btnDone));
        assertEquals(OfflinePayMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setPaymentApplicationOpensNfcPaymentSettings() {
        OfflinePaySetPaymentApplicationActivity activity = Robolectric.buildActivity(OfflinePaySetPaymentApplicationActivity.class,
                OfflinePaySetPaymentApplicationActivity.Companion.createIntent(context, "")).setup().get();
        touch(activity.findViewById(R.id.btnConfirm));
        assertEquals("android.settings.NFC_PAYMENT_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void nfcPaymentResultLowersTheCreditAndShowsTheResult() {
        DatabaseHelper db = new DatabaseHelper(context);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("data", crypto.DataCrypto.encrypt(CREDIT));
        db.getEncryptedDatabase().insert("credit", null, values);
        ProfileApi.sosCredit = db.getCredits().get(0);

        OfflinePayNFCActivity activity = Robolectric.buildActivity(OfflinePayNFCActivity.class,
                OfflinePayNFCActivity.Companion.createIntent(context, "")).setup().get();
        ProfileApi.sosNfcPaymentResultListener.sosNFCPaymentResult(true, "ok", 20000L,
                new com.lantatix.mobilemancard.model.NfcData("c1", "2025-03-14T10:00", "t1", 20000L, "app", "rrn", "m1", "T1", "S1", "tr1"));

        assertTrue(db.getCredits().get(0).getData().contains("\"amount\":\"480000\""));
        assertEquals(1, db.getTransactions().size());
        assertEquals(OfflinePayResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A paid amount that cannot be taken off the credit (none chosen) opens no success screen. */
    @Test
    public void nfcPaymentWhoseCreditIsNotSavedShowsNoSuccess() {
        ProfileApi.sosCredit = null;

        OfflinePayNFCActivity activity = Robolectric.buildActivity(OfflinePayNFCActivity.class,
                OfflinePayNFCActivity.Companion.createIntent(context, "")).setup().get();
        ProfileApi.sosNfcPaymentResultListener.sosNFCPaymentResult(true, "ok", 20000L,
                new com.lantatix.mobilemancard.model.NfcData("c1", "2025-03-14T10:00", "t1", 20000L, "app", "rrn", "m1", "T1", "S1", "tr1"));

        assertEquals(0, new DatabaseHelper(context).getTransactions().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resultShowsTheMessage() {
        OfflinePayResultActivity activity = Robolectric.buildActivity(OfflinePayResultActivity.class,
                OfflinePayResultActivity.Companion.createIntent(context, "{\"isSuccess\":false,\"message\":\"declined\",\"amount\":5}")).setup().get();
        assertEquals("declined", ((TextView) activity.findViewById(R.id.tvResult)).getText().toString());
    }

    @Test
    public void qrScanResultOpensThePreInvoice() {
        // a silent phone: the scan screen plays no beep
        ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        OfflinePayQRScanActivity activity = Robolectric.buildActivity(OfflinePayQRScanActivity.class,
                new Intent(context, OfflinePayQRScanActivity.class).putExtra("sosCreditJson", creditJson(1))).setup().get();
        OfflinePayQRScanActivity.dispatchScanResult(activity, new com.google.zxing.Result(POS_QR, null, null, null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflinePayPreInvoiceActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A gallery app whose picked image's row holds its name but no file path column. */
    public static class Gallery extends ContentProvider {
        public static Cursor picked;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new String[]{"qr.png"});
            return picked = cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** An image picked from that gallery: the screen stays and lets the row go. */
    @Test
    public void aPickedImageWithoutAFilePathIsPassedOver() {
        ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.getStoragePermissions());
        OfflinePayQRScanActivity activity = Robolectric.buildActivity(OfflinePayQRScanActivity.class,
                new Intent(context, OfflinePayQRScanActivity.class).putExtra("sosCreditJson", creditJson(1))).setup().get();
        touch(activity.qrCodeReadPicture);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        assertTrue(Gallery.picked.isClosed());
        assertFalse(activity.isFinishing());
    }

    /** The camera prompt dismissed, so no result comes back: taken as a refusal. */
    @Test
    public void aDismissedCameraPromptIsARefusal() {
        ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        OfflinePayQRScanActivity activity = Robolectric.buildActivity(OfflinePayQRScanActivity.class,
                new Intent(context, OfflinePayQRScanActivity.class).putExtra("sosCreditJson", creditJson(1))).setup().get();
        activity.onRequestPermissionsResult(activity.CAMERA_PERMISSION_REQUEST, new String[]{android.Manifest.permission.CAMERA}, new int[0]);
        assertEquals("اجازه دسترسی به دوربین داده نشد!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preInvoiceShowsThePosQr() {
        String json = new Gson().toJson(new SosPreInvoiceData(creditJson(1), POS_QR, ""));
        OfflinePayPreInvoiceActivity activity = Robolectric.buildActivity(OfflinePayPreInvoiceActivity.class,
                OfflinePayPreInvoiceActivity.Companion.createIntent(context, json)).setup().get();
        assertEquals("Kourosh", ((TextView) activity.findViewById(R.id.tvValue1)).getText().toString());
        assertEquals("000042", ((TextView) activity.findViewById(R.id.tvValue2)).getText().toString());
    }

    @Test
    public void preInvoiceRefusesAnUnreadableQr() {
        String json = new Gson().toJson(new SosPreInvoiceData(creditJson(1), "not a pos qr", ""));
        OfflinePayPreInvoiceActivity activity = Robolectric.buildActivity(OfflinePayPreInvoiceActivity.class,
                OfflinePayPreInvoiceActivity.Companion.createIntent(context, json)).setup().get();
        assertEquals(context.getString(R.string.offline_pay_pre_invoice_invalid_QR), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrScreenShowsTheAppQrAndStoresTheTransaction() {
        DatabaseHelper db = new DatabaseHelper(context);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("data", crypto.DataCrypto.encrypt(CREDIT));
        db.getEncryptedDatabase().insert("credit", null, values);
        SosCredit stored = db.getCredits().get(0);
        String json = new Gson().toJson(new SosPreInvoiceData(new Gson().toJson(stored), POS_QR, ""));

        OfflinePayQRActivity activity = Robolectric.buildActivity(OfflinePayQRActivity.class,
                OfflinePayQRActivity.Companion.createIntent(context, json)).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.ivQR)).getDrawable());
        assertTrue(db.getCredits().get(0).getData().contains("\"amount\":\"380000\""));
        assertEquals(1, db.getTransactions().size());
    }

    @Test
    public void transactionListShowsStoredTransactions() {
        new DatabaseHelper(context).insertTransaction(new Gson().toJson(new SosTransactionData(POS_QR, "0102p1", "", false, TransactionType.QR)));
        OfflinePayTransactionListActivity activity = Robolectric.buildActivity(OfflinePayTransactionListActivity.class,
                OfflinePayTransactionListActivity.Companion.createIntent(context, "")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvTransactionList);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyTransactionListCloses() {
        OfflinePayTransactionListActivity activity = Robolectric.buildActivity(OfflinePayTransactionListActivity.class,
                OfflinePayTransactionListActivity.Companion.createIntent(context, "")).setup().get();
        assertEquals("تراکنشی یافت نشد.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** A QR payment from the main screen's card: the phone turned while the QR shows, the amount is taken once. */
    @Test
    public void qrPayTakesTheAmountOnceWhenThePhoneTurns() throws Exception {
        com.lantatix.mobilemancard.application.App.settings.preferences.setValue("sosActivated", "true");
        DatabaseHelper db = new DatabaseHelper(context);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("data", crypto.DataCrypto.encrypt(CREDIT));
        db.getEncryptedDatabase().insert("credit", null, values);
        ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);

        OfflinePayMainActivity main = Robolectric.buildActivity(OfflinePayMainActivity.class, new Intent(context, OfflinePayMainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        touch(main.findViewById(R.id.clQRPay));
        OfflinePayQRScanActivity scan = Robolectric.buildActivity(OfflinePayQRScanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        OfflinePayQRScanActivity.dispatchScanResult(scan, new com.google.zxing.Result(POS_QR, null, null, null));
        OfflinePayPreInvoiceActivity preInvoice = Robolectric.buildActivity(OfflinePayPreInvoiceActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        touch(preInvoice.findViewById(R.id.btnConfirm));
        Robolectric.buildActivity(OfflinePayQRActivity.class, shadowOf(preInvoice).getNextStartedActivity()).setup().recreate();

        assertTrue(db.getCredits().get(0).getData().contains("\"amount\":\"380000\""));
        assertEquals(1, db.getTransactions().size());
    }
}
