package actions;

import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapInGroup;
import static actions.MainScreenTaps.tapService;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;

import com.lantatix.mobilemancard.ui.TaxiActivity;
import com.lantatix.mobilemancard.ui.ipg_history.IPGHistoryActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.qr.QRScanActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.report.PaymentReportActivity;
import com.lantatix.mobilemancard.ui.wallet_report.WalletReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The payment, report and gateway services, tapped on the main screen (or on the services page of their group), open their screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentServicesFromMainTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        main = NewUser.reachMainScreen(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
    }

    @Test
    public void walletReport() throws Exception {
        open(tapService(main, "walletReport"), WalletReportActivity.class);
    }

    @Test
    public void paymentReport() throws Exception {
        open(tapService(main, "paymentReport"), PaymentReportActivity.class);
    }

    @Test
    public void gatewayPayments() throws Exception {
        open(tapService(main, "ipgHistory"), IPGHistoryActivity.class);
    }

    @Test
    public void aTaxiIsPaidByItsQrCode() throws Exception {
        // a phone on silent: the scan screen loads no beep
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        TaxiActivity taxis = open(tapService(main, "taxi"), TaxiActivity.class);
        QRScanActivity scan = open(tapInGroup(taxis, "TehranTaxiActivity"), QRScanActivity.class);
        assertEquals("TehranTaxiActivity", scan.originActivity);
        assertEquals("51289", scan.productIdForGift);
    }
}
