package com.lantatix.mobilemancard.ui.card2card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditEnterAmountActivity;
import com.lantatix.mobilemancard.ui.increase_credit.VideoGiftCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import common.AppUtils;
import common.SessionStore;
import stub.StubServer;

/** The payment and card screens that no other test starts, each started with the intent its opener builds. */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
        SessionStore.getInstance().setValue("cellphoneNumber", "09120000000");
        SessionStore.getInstance().setValue("mpgMinAmount", "10000");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The payment screen's card list opens it to add a card: the add title shows. */
    @Test
    public void theAddCardScreenOpensForANewCard() {
        Intent i = intent(AddNewCardActivity.class).putExtra("originActivity", "NewPaymentActivity")
                .putExtra("addNewCardType", "addNewCard").putExtra("helpDescription", "");
        AddNewCardActivity a = Robolectric.buildActivity(AddNewCardActivity.class, i).setup().get();
        assertEquals("ثبت کارت جدید", text(a, R.id.txtToolbarText));
    }

    /** A source card tapped in the card list: its masked number shows in the source field. */
    @Test
    public void theTransferScreenShowsTheSourceCard() {
        Intent i = intent(Card2CardActivity.class).putExtra("sourceCardNumber", "603799-X-1234").putExtra("sourceCardId", "c1")
                .putExtra("sourceCardHolder", "Ali").putExtra("gateway", "shaparak").putExtra("hasShaparakData", false).putExtra("hasPayPodData", false);
        Card2CardActivity a = Robolectric.buildActivity(Card2CardActivity.class, i).setup().get();
        assertEquals("6037-99**-****-1234", text(a, R.id.sourceCardNumberEditText));
    }

    /** A transfer below the configured least amount for other banks' cards is refused before any call. */
    @Test
    public void aTransferBelowTheLeastAmountIsRefused() {
        SessionStore s = SessionStore.getInstance();
        s.setValue("card_to_card_other_limit", "50000");
        s.setValue("card_to_card_other_max", "500000000");
        s.setValue("card_to_card_pasargad_limit", "10000");
        s.setValue("card_to_card_pasargad_max", "500000000");
        Intent i = intent(Card2CardActivity.class).putExtra("sourceCardNumber", "603799-X-1234").putExtra("sourceCardId", "c1")
                .putExtra("sourceCardHolder", "Ali").putExtra("gateway", "shaparak").putExtra("hasShaparakData", false).putExtra("hasPayPodData", false);
        Card2CardActivity a = Robolectric.buildActivity(Card2CardActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.destinationCardNumberEditText)).setText("6104331234565678");
        ((EditText) a.findViewById(R.id.card2CardAmountEditText)).setText("20000");
        long t = SystemClock.uptimeMillis();
        View button = a.findViewById(R.id.btnConfirmCard2CardDetail);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("مبلغ وارد شده باید بیشتر از " + AppUtils.formatNumber(50000) + " ریال باشد.",
                ShadowToast.getTextOfLatestToast());
    }

    /** The gata inquiry's answer: the holder, the amount and both masked cards show for confirmation. */
    @Test
    public void theConfirmScreenShowsTheTransfer() {
        Intent i = intent(Card2CardConfirmActivity.class).putExtra("sourceCardNumber", "603799-X-1234")
                .putExtra("destinationCardNumber", "610433-X-5678").putExtra("sourceCardId", "c1").putExtra("destinationCardId", "c2")
                .putExtra("cardHolder", "Reza").putExtra("card2CardAmount", 150000).putExtra("card2CardDescription", "")
                .putExtra("transactionId", "t1").putExtra("trackingNumber", "k1").putExtra("approvalCode", "a1")
                .putExtra("destinationCardNumberPlain", "6104331234565678").putExtra("gateway", "shaparak");
        Card2CardConfirmActivity a = Robolectric.buildActivity(Card2CardConfirmActivity.class, i).setup().get();
        assertEquals("Reza", text(a, R.id.txtDestinationCardOwner));
        assertEquals(AppUtils.formatNumber(150000) + " ریال", text(a, R.id.txtCard2CardAmount));
        assertEquals("6104-33**-****-5678", text(a, R.id.destinationCardNumberEditText));
    }

    /** From its manifest entry (nothing opens it): the supported banks' icons fill in from the server. */
    @Test
    public void theCardListShowsTheSupportedBanks() throws Exception {
        CardListActivity a = Robolectric.buildActivity(CardListActivity.class, intent(CardListActivity.class)).setup().get();
        LinearLayout banks = a.findViewById(R.id.image_container);
        until(() -> banks.getChildCount() > 0);
        assertEquals(2, banks.getChildCount());
    }

    /** The cash-out screen hands over its card list answer: one row a card. */
    @Test
    public void theDestinationListShowsTheCashOutCards() {
        ArrayList<String> result = new ArrayList<>(Arrays.asList("0", "false", "OK"));
        for (int c = 0; c < 2; c++) {
            result.addAll(Arrays.asList("id" + c, "603799111122223" + c, "destination", "Ali", "1", "7", "0512",
                    "603799111122223" + c, "mpg", "false", "false", "1", "Melli", "ملی", "#000000", "#ffffff", "#ffffff", ""));
        }
        Bundle b = new Bundle();
        b.putStringArrayList("result", result);
        b.putString("originActivity", "CashOutDetailsActivity");
        DestinationCardListActivity a = Robolectric.buildActivity(DestinationCardListActivity.class,
                intent(DestinationCardListActivity.class).putExtras(b)).setup().get();
        assertEquals(2, ((ListView) a.findViewById(R.id.cardListView)).getAdapter().getCount());
    }

    /** The toll debt screen's shortfall, editable: the amount shows with the 100 the screen adds. */
    @Test
    public void theTopUpAmountShowsTheShortfall() {
        Intent i = intent(IncreaseCreditEnterAmountActivity.class).putExtra("increaseCreditAmount", 30000).putExtra("enableEditAmount", true);
        IncreaseCreditEnterAmountActivity a = Robolectric.buildActivity(IncreaseCreditEnterAmountActivity.class, i).setup().get();
        assertEquals(AppUtils.changeAmountFormat(30100), text(a, R.id.amountEditText));
        assertTrue(a.findViewById(R.id.amountEditText).isEnabled());
    }

    /** The toll debt screen's shortfall, editable, cleared: the field shows 0, and a new card's dynamic password is not asked for the shortfall. */
    @Test
    public void aClearedTopUpAmountIsNotTheShortfall() throws Exception {
        Intent i = intent(IncreaseCreditEnterAmountActivity.class).putExtra("increaseCreditAmount", 30000).putExtra("enableEditAmount", true);
        IncreaseCreditEnterAmountActivity a = Robolectric.buildActivity(IncreaseCreditEnterAmountActivity.class, i).setup().get();
        a.amountEditText.setText("");
        assertEquals("0", text(a, R.id.amountEditText));
        IncreaseCreditEnterAmountActivity.cardNumberEditText.setText("6037991234571234");
        actions.MainScreenTaps.touch(a.resendButton);
        actions.MainScreenTaps.settle();
        assertTrue(server.requests.stream().anyMatch(r -> r.path.endsWith("/payment/request-otp")));
        assertEquals(null, server.store.get("dynamicPassword:09120000000"));
    }

    /** The payment screen's shortfall, fixed, below the gateway's least amount: the least amount shows, not editable. */
    @Test
    public void aShortfallBelowTheGatewayLeastIsRaisedToIt() {
        Intent i = intent(IncreaseCreditEnterAmountActivity.class).putExtra("increaseCreditAmount", 200);
        IncreaseCreditEnterAmountActivity a = Robolectric.buildActivity(IncreaseCreditEnterAmountActivity.class, i).setup().get();
        assertEquals(AppUtils.changeAmountFormat(1000), text(a, R.id.amountEditText));
        assertTrue(!a.findViewById(R.id.amountEditText).isEnabled());
    }

    /** A gift code with no video: the server's message shows as the success text. */
    @Test
    public void theGiftCodeScreenShowsTheServersMessage() {
        Intent i = intent(VideoGiftCodeActivity.class).putExtra("videoDelay", "").putExtra("videoUrl", "").putExtra("giftCode", "GIFT1")
                .putExtra("message", "50000 rials added").putExtra("result", false);
        VideoGiftCodeActivity a = Robolectric.buildActivity(VideoGiftCodeActivity.class, i).setup().get();
        assertTrue(text(a, R.id.titleGiftCodeTxt).contains("50000 rials added"));
    }
}
