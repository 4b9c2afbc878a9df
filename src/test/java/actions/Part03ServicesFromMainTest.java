package actions;

import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapInGroup;
import static actions.MainScreenTaps.tapService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.lantatix.mobilemancard.ui.TaxiActivity;
import com.lantatix.mobilemancard.ui.card2card.CardListActivity;
import com.lantatix.mobilemancard.ui.card2card.PaymentMakerAddNewCardActivity;
import com.lantatix.mobilemancard.ui.cashout.CashOutActivity;
import com.lantatix.mobilemancard.ui.cashout.CashOutCardListActivity;
import com.lantatix.mobilemancard.ui.ipg_history.IPGHistoryActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.PhilanthropyActivity;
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

/** Part 03's services, tapped on the main screen (or on the services page of their group), open their screens. */
@RunWith(RobolectricTestRunner.class)
public class Part03ServicesFromMainTest {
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
    public void cardToCardListsTheUsersCards() throws Exception {
        CardListActivity cards = open(tapService(main, "card2card"), CardListActivity.class);
        assertEquals("CardListActivity", cards.originActivity);
        // the screen's banks and their logos arrive after it opens: their answers are handled here, not in the next test
        for (int i = 0; i < 100 && (cards.cardInfoList.isEmpty() || cards.bankLogoList.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(cards.bankLogoList.isEmpty());
    }

    @Test
    public void addACard() throws Exception {
        open(tapService(main, "paymentMaker"), PaymentMakerAddNewCardActivity.class);
    }

    @Test
    public void cashOutToACard() throws Exception {
        CashOutActivity cashOut = open(tapService(main, "cashOut"), CashOutActivity.class);
        open(tapInGroup(cashOut, "cashOutCard"), CashOutCardListActivity.class);
    }

    @Test
    public void philanthropy() throws Exception {
        open(tapService(main, "philanthropy"), PhilanthropyActivity.class);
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
