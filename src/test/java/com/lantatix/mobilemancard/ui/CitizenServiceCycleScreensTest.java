package com.lantatix.mobilemancard.ui;

import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.FarhangianLoanContractAgreementDataItem;
import com.lantatix.mobilemancard.ui.aio.AIOActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.CitizenshipServicesActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.MobileChargeCardReaderChargeActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.MobileChargeMainActivity;
import com.lantatix.mobilemancard.ui.etf.ETFActivity;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianActivateCardActivity;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianContractAgreementActivity;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianRequestCardActivationActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatChangeMobileNumber;
import com.lantatix.mobilemancard.ui.tara.TaraWalletCashInActivity;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** The citizen, loan and other services' screens that land with the start cycle (they open the main screen or the payment screens). */
@RunWith(RobolectricTestRunner.class)
public class CitizenServiceCycleScreensTest {

    private StubServer server;
    private final SessionStore session = SessionStore.getInstance();

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        session.setValue("cellphoneNumber", "09120000000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Bundle etfExtras() {
        Bundle extras = new Bundle();
        extras.putString("helpDescription", "");
        extras.putString("productId", "P1");
        extras.putString("description", "maxPurchaseAmount=50000000,receiptPaymentMessage=Done");
        return extras;
    }

    @Test
    public void etfShowsTheProfileAddressAsStateCityAddress() {
        session.setValue("userState", "Tehran");
        session.setValue("userCity", "Rey");
        session.setValueEncoded("userAddress", "Street 1");
        ETFActivity activity = open(ETFActivity.class, etfExtras());
        assertEquals("Tehran - Rey - Street 1", ((TextView) activity.findViewById(R.id.txtAddress)).getText().toString());
    }

    /** The commitment letter must be accepted before the profile is sent. */
    @Test
    public void etfRefusesToGoOnWithoutTheCommitmentLetter() {
        ETFActivity activity = open(ETFActivity.class, etfExtras());
        touch(activity.btnAcceptCommitmentLetter);
        assertEquals("لطفا تعهدنامه را مطالعه و تایید کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teachersCardActivationAsksForTheCodeFirst() {
        FarhangianActivateCardActivity activity = open(FarhangianActivateCardActivity.class, null);
        touch(activity.btnConfirmButton);
        assertEquals("کد فعالسازی را وارد کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teachersCardRequestGroupsTheCardNumberByFours() {
        FarhangianRequestCardActivationActivity activity = open(FarhangianRequestCardActivationActivity.class, null);
        activity.panCodeEditText.setText("6037");
        assertEquals("6037-", activity.panCodeEditText.getText().toString());
    }

    @Test
    public void teachersContractShowsOneButtonPerAgreement() {
        ArrayList<FarhangianLoanContractAgreementDataItem> agreements = new ArrayList<>();
        agreements.add(new FarhangianLoanContractAgreementDataItem("Agreement A", "http://127.0.0.1/a.pdf", "A1", 2, "First"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("loanContractAgreement", agreements);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FarhangianContractAgreementActivity.class)
                .putExtra("BUNDLE", bundle).putExtra("contractId", "C1").putExtra("contractAgreementHelp", "Help");
        FarhangianContractAgreementActivity activity = Robolectric.buildActivity(FarhangianContractAgreementActivity.class, intent).setup().get();
        LinearLayout rows = activity.findViewById(R.id.contractAgreementLayout);
        assertEquals(1, rows.getChildCount());
        assertEquals("Agreement A", ((TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /** A contract download that fails closes the spinner. */
    @Test
    public void teachersContractDownloadThatFailsClosesTheSpinner() throws Exception {
        ArrayList<FarhangianLoanContractAgreementDataItem> agreements = new ArrayList<>();
        agreements.add(new FarhangianLoanContractAgreementDataItem("Agreement A", "http://127.0.0.1/a.pdf", "A1", 2, "First"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("loanContractAgreement", agreements);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FarhangianContractAgreementActivity.class)
                .putExtra("BUNDLE", bundle).putExtra("contractId", "C1").putExtra("contractAgreementHelp", "Help");
        FarhangianContractAgreementActivity activity = Robolectric.buildActivity(FarhangianContractAgreementActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        waitFor(() -> activity.progressDialog == null);
        // what the download link does once the storage permission is granted
        activity.downloadFile(0);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(manager).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        // the poller posts a progress message on each turn, so the main thread runs them one at a time
        for (long end = System.currentTimeMillis() + 5000; activity.progressDialog != null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNull(activity.progressDialog);
    }

    /** The result screen hands over the first captcha; refreshing it asks the server for a new one. */
    @Test
    public void changingTheOwnersMobileRefreshesTheCaptcha() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("nationalCode", "0012345678");
        extras.putString("captcha", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        extras.putString("captchaCode", "OLD");
        SahamEdalatChangeMobileNumber activity = open(SahamEdalatChangeMobileNumber.class, extras);
        touch(activity.findViewById(R.id.imgRefreshCaptcha));
        waitFor(() -> !"OLD".equals(activity.captchaCode));
        assertEquals("/mehr/broker/getCaptcha", server.requests.get(0).path);
        assertNotNull(server.store.get("saham.captcha." + activity.captchaCode));
    }

    @Test
    public void walletCashInOpensForTheAccount() {
        Bundle extras = new Bundle();
        extras.putString("accountNumber", "7000000");
        extras.putString("productId", "P1");
        TaraWalletCashInActivity activity = open(TaraWalletCashInActivity.class, extras);
        assertNotNull(activity.findViewById(R.id.btnCashIn));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cityServicesKeepTheCitysAddressAndProducts() {
        ArrayList<String> result = new ArrayList<>();
        result.add("0");
        result.add("false");
        result.add("");
        Bundle extras = new Bundle();
        extras.putStringArrayList("result", result);
        extras.putString("helpDescription", "");
        extras.putString("description", "url=http://city.example/");
        extras.putString("productId", "chargeOnline=P7,qazvin=P8");
        open(CitizenshipServicesActivity.class, extras);
        assertEquals("http://city.example/", session.getValue("CityUrl"));
        assertEquals("P7", session.getValue("chargeOnline"));
        assertEquals("P8", session.getValue("product_code_chargeonline_qazvin"));
    }

    /** After a successful operation the charge screen fetches the bought charge and goes straight to the card reader. */
    @Test
    public void cityCardChargeGoesToTheReaderWithTheBoughtCharge() throws Exception {
        session.setValue("successfulOperation", "true");
        stub.routes.OperatorRoutes.charges(server, "09120000000").add(stub.routes.OperatorRoutes.charge("CH1", "500000", "1402/09/23 10:20:30"));
        MobileChargeMainActivity activity = open(MobileChargeMainActivity.class, null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobileChargeCardReaderChargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(50000, next.getIntExtra("AMOUNT", 0));
        assertEquals("false", session.getValue("successfulOperation"));
    }

    @Test
    public void aioOpensOnItsVoucherAndStreamChoice() {
        AIOActivity activity = open(AIOActivity.class, null);
        assertNotNull(activity.findViewById(R.id.vodlayout_text_view_voucher));
        assertNotNull(activity.findViewById(R.id.vodlayout_text_view_stream));
        assertFalse(activity.isFinishing());
    }
}
