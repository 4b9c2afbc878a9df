package com.lantatix.mobilemancard.ui.payment;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.ReceiptActivity;
import com.lantatix.mobilemancard.ui.TaxiActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.qr.QRScanActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import actions.MainScreenTaps;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.StubServer;

/**
 * The taxi page's QR payments: a Rialo taxi fare, a Mashhad, Tabriz or Tehran taxi's, a Tehran market stall's: the driver's
 * or stall's code typed on the QR screen, then paid from the credit the user added.
 */
@RunWith(RobolectricTestRunner.class)
public class RialoPaymentTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        main = NewUser.reachMainScreen(server);
        NewUser.addCredit(server, main, 500000);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void tearDown() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
    }

    /** From the main screen: taxi, Rialo, the driver's code typed; the fare is paid for the ride's transaction. */
    @Test
    public void aRialoTaxiFareIsPaidForTheRidesTransaction() throws Exception {
        TaxiActivity taxis = open(MainScreenTaps.tapService(main, "taxi"), TaxiActivity.class);
        QRScanActivity scan = open(MainScreenTaps.tapInGroup(taxis, "RialoTaxiActivity"), QRScanActivity.class);
        scan.receiverCodeEditText.setText("5512345");
        MainScreenTaps.touch(scan.btnConfirmButton);
        Intent shown = next(scan);
        // the scan screen may have asked for the camera first (the system's dialog, no screen of the app): the code was typed instead
        if (shown.getComponent() == null) shown = next(scan);
        PaymentActivity a = open(shown, PaymentActivity.class);
        MainScreenTaps.touch(a.findViewById(R.id.btnPayingFromWallet));
        Intent done = next(a);
        assertEquals(ReceiptActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("علی رضایی", done.getStringExtra("driverName"));
        assertEquals(25000, done.getIntExtra("invoiceAmount", 0));
        JSONArray sent = (JSONArray) server.store.get("request:/wallet/payRialTaxi");
        assertEquals("m-1", sent.getString(1));
        assertEquals(250000L, NewUser.refreshedCredit(main));
    }

    /** A fare above the maximum (the stand-in's 5,000,000 rials) is paid once the user confirms its prompt. */
    @Test
    public void aFareAboveTheMaximumIsPaidOnceItsPromptIsConfirmed() throws Exception {
        NewUser.addCredit(server, main, 5000000);
        TaxiActivity taxis = open(MainScreenTaps.tapService(main, "taxi"), TaxiActivity.class);
        QRScanActivity scan = open(MainScreenTaps.tapInGroup(taxis, "RialoTaxiActivity"), QRScanActivity.class);
        scan.receiverCodeEditText.setText("5567890");
        MainScreenTaps.touch(scan.btnConfirmButton);
        Intent shown = next(scan);
        if (shown.getComponent() == null) shown = next(scan);
        PaymentActivity a = open(shown, PaymentActivity.class);
        MainScreenTaps.touch(a.findViewById(R.id.btnPayingFromWallet));
        Intent asked = next(a);
        MessageScreenActivity prompt = open(asked, MessageScreenActivity.class);
        MainScreenTaps.touch(prompt.findViewById(R.id.btnShare));
        Shadows.shadowOf(a).receiveResult(asked, Shadows.shadowOf(prompt).getResultCode(), Shadows.shadowOf(prompt).getResultIntent());
        Intent done = next(a);
        assertEquals(ReceiptActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(520000, done.getIntExtra("invoiceAmount", 0));
        assertEquals(300000L, NewUser.refreshedCredit(main));
    }

    /** The screen the QR screen opens for a code typed in the taxi page's service of this code (past the camera's dialog). */
    private Intent typed(QRScanActivity scan, String code) throws InterruptedException {
        scan.receiverCodeEditText.setText(code);
        MainScreenTaps.touch(scan.btnConfirmButton);
        Intent shown = next(scan);
        return shown.getComponent() == null ? next(scan) : shown;
    }

    /** The taxi page's service opened on the QR screen, where a terminal the stand-in does not hold is refused first. */
    private QRScanActivity refusedFirst(String service, String unknown) throws Exception {
        TaxiActivity taxis = open(MainScreenTaps.tapService(main, "taxi"), TaxiActivity.class);
        QRScanActivity scan = open(MainScreenTaps.tapInGroup(taxis, service), QRScanActivity.class);
        Intent refused = typed(scan, unknown);
        assertEquals(MessageScreenActivity.class.getName(), refused.getComponent().getClassName());
        assertEquals("پذیرنده یافت نشد", refused.getStringExtra("alertText"));
        return scan;
    }

    /**
     * A driver's fare typed (tomans) on the payment screen the driver's code opened and confirmed on the prompt the typed
     * amount brings up, as the first terminal typed, one the stand-in does not hold, was refused: the receipt it ends on.
     */
    private Intent fareTyped(String service, String unknown, String code, String tomans) throws Exception {
        PaymentActivity a = open(typed(refusedFirst(service, unknown), code), PaymentActivity.class);
        ((EditText) a.findViewById(R.id.transactionAmountEditText)).setText(tomans);
        MainScreenTaps.touch(a.findViewById(R.id.btnPayingFromWallet));
        Intent asked = next(a);
        MessageScreenActivity prompt = open(asked, MessageScreenActivity.class);
        MainScreenTaps.touch(prompt.findViewById(R.id.btnShare));
        Shadows.shadowOf(a).receiveResult(asked, Shadows.shadowOf(prompt).getResultCode(), Shadows.shadowOf(prompt).getResultIntent());
        Intent done = next(a);
        assertEquals(ReceiptActivity.class.getName(), done.getComponent().getClassName());
        return done;
    }

    /** Mashhad taxi: the stand-in's driver 710011 (PaymentRoutes.MASHHAD_TAXIS) paid a typed fare from the wallet. */
    @Test
    public void aMashhadTaxiFareIsPaidToTheTerminalsDriver() throws Exception {
        Intent done = fareTyped("MashhadTaxiActivity", "799999", "710011", "30000");
        assertEquals("حمید صادقی", done.getStringExtra("merchantName"));
        assertEquals(30000, done.getIntExtra("invoiceAmount", 0));
        assertEquals(200000L, NewUser.refreshedCredit(main));
    }

    /** Tabriz (Tabrizli): the stand-in's driver 810022 (PaymentRoutes.TABRIZLI_MERCHANTS) paid a typed fare from the wallet. */
    @Test
    public void aTabrizTaxiFareIsPaidToTheTokensDriver() throws Exception {
        Intent done = fareTyped("TabrizlyTaxiActivity", "899999", "810022", "12000");
        assertEquals("نادر رنجبر", done.getStringExtra("merchantName"));
        assertEquals(12000, done.getIntExtra("invoiceAmount", 0));
        assertEquals(380000L, NewUser.refreshedCredit(main));
    }

    /** Tehran taxi: institute 45, terminal 3301 (PaymentRoutes.TEHRAN_TAXIS), its line's fare paid from the wallet. */
    @Test
    public void aTehranTaxiLinesFareIsPaidFromTheWallet() throws Exception {
        NewPaymentActivity a = open(typed(refusedFirst("TehranTaxiActivity", "459999"), "453301"), NewPaymentActivity.class);
        // paid by the wallet alone, no payment type to pick: «نوع پرداخت» is not shown
        assertFalse(a.txtPaymentTypeText.isShown());
        MainScreenTaps.touch(a.findViewById(R.id.btnPayingFromWallet));
        Intent done = next(a);
        assertEquals(com.lantatix.mobilemancard.ui.payment.ReceiptActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("حسن نوری", done.getStringExtra("driverName"));
        assertEquals(150000, done.getIntExtra("invoiceAmount", 0));
        assertEquals(350000L, NewUser.refreshedCredit(main));
    }

    /** A Tehran market stall: code 12 then terminal 5501 (PaymentRoutes.TEHRAN_MARKETS), a typed amount paid from the wallet. */
    @Test
    public void aMarketStallIsPaidFromTheWallet() throws Exception {
        PaymentActivity a = open(typed(refusedFirst("MarketPlaceActivity", "129999"), "125501"), PaymentActivity.class);
        ((EditText) a.findViewById(R.id.transactionAmountEditText)).setText("7500");
        MainScreenTaps.touch(a.findViewById(R.id.btnPayingFromWallet));
        Intent done = next(a);
        assertEquals(ReceiptActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("رضا کریمی", done.getStringExtra("name"));
        assertEquals(7500, done.getIntExtra("invoiceAmount", 0));
        assertEquals(425000L, NewUser.refreshedCredit(main));
    }

    /** A letter typed by mistake into the stall's amount, then the amount corrected: the corrected amount is paid. */
    @Test
    public void aStallsAmountCorrectedAfterATypoIsPaidAsCorrected() throws Exception {
        PaymentActivity a = open(typed(refusedFirst("MarketPlaceActivity", "129999"), "125501"), PaymentActivity.class);
        EditText amount = a.findViewById(R.id.transactionAmountEditText);
        amount.setText("75");
        amount.setText("75o");
        amount.setText("7500");
        MainScreenTaps.touch(a.findViewById(R.id.btnPayingFromWallet));
        assertEquals(7500, next(a).getIntExtra("invoiceAmount", 0));
    }

    /** The older QR screen (reached by no control of the app) as its scan result opens the Rialo fare screen. */
    @Test
    public void aDriversCodeOpensTheFareWhichIsPaidFromTheWallet() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), QRScannerActivity.class)
                .putExtra("whereIsButtonClicked", "RialoCitizenshipServicesActivity");
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class, scan).setup().get();
        ((EditText) scanner.findViewById(R.id.qr_scanner_code_edit_text)).setText("5512345");
        scanner.submitCode();

        RialoPaymentActivity a = open(next(scanner), RialoPaymentActivity.class);
        assertEquals("علی رضایی", ((TextView) a.findViewById(R.id.txt_taxi_payment_tid)).getText().toString());

        MainScreenTaps.touch(a.findViewById(R.id.bt_payment_pay_button));
        Intent done = next(a);
        assertNotNull(done);
        assertEquals(MessageScreenActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(25000, done.getIntExtra("invoiceAmount", 0));
        assertEquals(250000L, NewUser.refreshedCredit(main));
    }
}
