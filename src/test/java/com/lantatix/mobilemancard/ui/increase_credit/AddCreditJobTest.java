package com.lantatix.mobilemancard.ui.increase_credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.p2p.P2PJobTest;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.right_menu.SpecialCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import actions.MainScreenTaps;
import stub.StubServer;

/**
 * A new user adds credit to the wallet: an amount through the bank gateway, or by one of his cards in the app where the
 * server's operator chose that, a gift code and the side menu's special code.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCreditJobTest {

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
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void anAmountIsPaidThroughTheGatewayOnceAndOnlyAsSigned() throws Exception {
        MainScreenTaps.touch(main.increaseCreditLayout);
        IncreaseCreditAmountActivity empty = MainScreenTaps.open(MainScreenTaps.next(main), IncreaseCreditAmountActivity.class);
        MainScreenTaps.touch(empty.btnIncreaseCredit);
        MainScreenTaps.settle();
        assertEquals(empty.getString(R.string.please_enter_amount), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.stream().noneMatch(r -> r.path.equals("/wallet/cashIn")));

        String page = NewUser.gatewayPage(main, 50000);
        String refused = "درخواست پرداخت معتبر نیست";
        assertTrue(NewUser.submit(page.replace("name='amount' value='50000'", "name='amount' value='500000'")).contains(refused));
        assertTrue(NewUser.submit(page.replaceAll("name='sign' value='[^']*'", "name='sign' value='AAAA'")).contains(refused));
        assertNull(server.store.get("credit:" + NewUser.PHONE));

        assertTrue(NewUser.submit(page).contains("50000 ریال به کیف پول شما افزوده شد"));
        assertTrue(NewUser.submit(page).contains("قبلا پرداخت شده"));
        NewUser.addCredit(server, main, 20000);
        assertEquals(70000L, server.store.get("credit:" + NewUser.PHONE));
        // the main screen's credit, 70,000, is in rials
        TextView unit = main.findViewById(R.id.txtWalletCreditFee);
        assertTrue(unit.isShown());
        assertEquals("ریال", unit.getText().toString());
    }

    @Test
    public void aGiftCodeAndASpecialCodeAddTheirCreditOnce() throws Exception {
        MainScreenTaps.touch(main.increaseCreditLayout);
        IncreaseCreditAmountActivity amount = MainScreenTaps.open(MainScreenTaps.next(main), IncreaseCreditAmountActivity.class);
        // each screen's help, its text and not its key
        assertEquals(amount.getString(R.string.Increase_credit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        MainScreenTaps.touch(amount.giftCodeSelection);
        // the gift code field's plus
        MainScreenTaps.touch(amount.plusIcon);
        Intent asked = MainScreenTaps.next(amount);
        AssignGiftCodeActivity assign = MainScreenTaps.open(asked, AssignGiftCodeActivity.class);
        assign.enterGiftCodeEditText.setText("NO-SUCH-CODE");
        MainScreenTaps.touch(assign.btnConfirmGiftCode);
        MainScreenTaps.settle();
        assertEquals("کد هدیه معتبر نیست", assign.errorMessage.getText().toString());
        // the form reads, top to bottom: its label, the field, the field's error line, then «تایید»
        assertTrue(assign.txtEnterGiftCodeText.getTop() < assign.enterGiftCodeEditText.getTop() && assign.enterGiftCodeEditText.getTop()
                < assign.errorMessage.getTop() && assign.errorMessage.getTop() < assign.btnConfirmGiftCode.getTop());
        assign.enterGiftCodeEditText.setText("HEDIEH100");
        MainScreenTaps.touch(assign.btnConfirmGiftCode);
        MainScreenTaps.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(assign).getResultCode());
        shadowOf(amount).receiveResult(asked, Activity.RESULT_OK, shadowOf(assign).getResultIntent());
        // the ✕ takes the code off and gives the plus back; a tap on the field opens the form again, and the code comes back into it
        MainScreenTaps.touch(amount.closeTxtIcon);
        assertTrue(amount.plusIcon.isShown());
        MainScreenTaps.touch(amount.giftCodeEditText);
        Intent again = MainScreenTaps.next(amount);
        assertEquals(AssignGiftCodeActivity.class.getName(), again.getComponent().getClassName());
        shadowOf(amount).receiveResult(again, Activity.RESULT_OK, shadowOf(assign).getResultIntent());
        // the code, and under it the server's word on it
        assertTrue(amount.giftCodeEditText.getText().toString().startsWith("HEDIEH100\nکد هدیه ثبت شد"));
        MainScreenTaps.touch(amount.btnIncreaseCredit);
        Intent video = MainScreenTaps.next(amount);
        assertEquals(VideoGiftCodeActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("100000 ریال به کیف پول شما افزوده شد", video.getStringExtra("message"));

        SpecialCodeActivity special = MainScreenTaps.open(MainScreenTaps.tapSideMenu(main, "specialCode"), SpecialCodeActivity.class);
        assertEquals(special.getString(R.string.special_code), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (String code : new String[]{"HEDIEH250", "HEDIEH100"}) {
            special.specialCodeEditText.setText(code);
            MainScreenTaps.touch(special.btnConfirmButton);
            Intent message = MainScreenTaps.next(special);
            assertEquals(code.equals("HEDIEH250") ? "250000 ریال به کیف پول شما افزوده شد" : "کد وارد شده معتبر نیست یا قبلا استفاده شده است",
                    message.getStringExtra("alertText"));
        }
        assertEquals(350000, NewUser.refreshedCredit(main));
    }

    @Test
    public void aSourceCardPickedByItsNumberPaysTheAmountInTheApp() throws Exception {
        server.paymentGateway = "mpg"; // the operator's choice, before the next user starts the app
        String phone = "09351112233";
        main = NewUser.anotherUser(server, phone);
        MainScreenTaps.touch(main.increaseCreditLayout);
        IncreaseCreditAmountActivity amount = MainScreenTaps.open(MainScreenTaps.next(main), IncreaseCreditAmountActivity.class);
        amount.creditAmountEditText.setText("50000");
        MainScreenTaps.touch(amount.btnIncreaseCredit);
        IncreaseCreditActivity pay = MainScreenTaps.open(MainScreenTaps.next(amount), IncreaseCreditActivity.class);
        MainScreenTaps.touch(pay.cardListIconLayout);
        SourceCardListActivity cards = MainScreenTaps.open(MainScreenTaps.next(pay), SourceCardListActivity.class);
        // the list as a user sees it: one title (the older list's views, on the same layout, are out of sight)
        assertEquals(1, MainScreenTaps.views(cards.getWindow().getDecorView()).stream()
                .filter(v -> v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals("کارت‌های مبدا")).count());
        String number = "6037-99**-****-1234";
        MainScreenTaps.touch(MainScreenTaps.views(cards.cardViewPager).stream()
                .filter(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(number)).findFirst().orElseThrow());
        assertTrue(cards.isFinishing());
        assertEquals(number, IncreaseCreditActivity.cardNumberEditText.getText().toString());
        pay.cvv2EditText.setText("123");
        MainScreenTaps.touch(pay.btnHarim);
        MainScreenTaps.settle();
        pay.passwordEditText.setText((String) server.store.get("dynamicPassword:" + phone)); // as the phone receives it
        MainScreenTaps.touch(pay.btnIncreaseCredit);
        ReceiptActivity receipt = MainScreenTaps.open(MainScreenTaps.next(pay), ReceiptActivity.class);
        assertEquals("50,000 " + main.getString(R.string.rial), receipt.txtAmount.getText().toString());
        assertEquals(50000L, server.store.get("credit:" + phone));
    }

    /** A transfer beyond the credit opens the top-up at its shortfall; the amount field cleared shows 0, and no password is sent for the shortfall. */
    @Test
    public void aClearedTopUpAmountIsNotTheShortfall() throws Exception {
        server.paymentGateway = "mpg";
        String phone = "09121112233";
        main = NewUser.anotherUser(server, phone);
        IncreaseCreditActivity pay = MainScreenTaps.open(P2PJobTest.transfer(main, "120000"), IncreaseCreditActivity.class);
        pay.increaseCreditAmountEditText.setText("");
        assertEquals("0", pay.increaseCreditAmountEditText.getText().toString());
        IncreaseCreditActivity.cardNumberEditText.setText("6037991234571234");
        MainScreenTaps.touch(pay.btnHarim);
        MainScreenTaps.settle();
        assertTrue(server.requests.stream().anyMatch(r -> r.path.endsWith("/payment/request-otp")));
        assertNull(server.store.get("dynamicPassword:" + phone));
    }

    /** The dynamic password asked for, then the payment screen left: no SMS receiver of that screen is left behind. */
    @Test
    public void thePaymentScreenLeftKeepsNoSmsReceiver() throws Exception {
        server.paymentGateway = "mpg";
        main = NewUser.anotherUser(server, "09351112233");
        MainScreenTaps.touch(main.increaseCreditLayout);
        IncreaseCreditAmountActivity amount = MainScreenTaps.open(MainScreenTaps.next(main), IncreaseCreditAmountActivity.class);
        amount.creditAmountEditText.setText("50000");
        MainScreenTaps.touch(amount.btnIncreaseCredit);
        ActivityController<IncreaseCreditActivity> pay = Robolectric.buildActivity(IncreaseCreditActivity.class, MainScreenTaps.next(amount)).setup();
        MainScreenTaps.touch(pay.get().cardListIconLayout);
        SourceCardListActivity cards = MainScreenTaps.open(MainScreenTaps.next(pay.get()), SourceCardListActivity.class);
        MainScreenTaps.touch(MainScreenTaps.views(cards.cardViewPager).stream()
                .filter(v -> v instanceof TextView && ((TextView) v).getText().toString().equals("6037-99**-****-1234")).findFirst().orElseThrow());
        // as Android 14 and later register receivers for an app that targets API 34
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            MainScreenTaps.touch(pay.get().btnHarim);
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        MainScreenTaps.settle();
        pay.pause().stop().destroy();
        // the receivers the screen's code registered, each a class of its own
        assertTrue(shadowOf(main.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver().getClass().getName().startsWith(IncreaseCreditActivity.class.getName() + "$")));
    }

    @Test
    public void anAmountPastedBeyondTheFieldsNumbersLeavesTheScreenWorking() throws Exception {
        MainScreenTaps.touch(main.increaseCreditLayout);
        IncreaseCreditAmountActivity amount = MainScreenTaps.open(MainScreenTaps.next(main), IncreaseCreditAmountActivity.class);
        // eleven digits, as the field's length takes them, past the largest int
        amount.creditAmountEditText.setText("99999999999");
        amount.creditAmountEditText.setText("50000");
        assertEquals("50,000", amount.creditAmountEditText.getText().toString());
    }

    /** The gift code's video screen turned on its side while it waits to confirm the code: the code is sent once, its answer shown. */
    @Test
    public void aGiftCodeIsConfirmedOnceWhenItsVideoScreenTurns() throws Exception {
        Intent intent = new Intent(main, VideoGiftCodeActivity.class).putExtra("videoDelay", "2000")
                .putExtra("videoUrl", "https://example.com/gift.mp4").putExtra("giftCode", "HEDIEH100");
        ActivityController<VideoGiftCodeActivity> video = Robolectric.buildActivity(VideoGiftCodeActivity.class, intent).setup();
        Configuration turned = new Configuration(video.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = video.get().getResources().getConfiguration().screenWidthDp;
        video.configurationChange(turned);
        Thread.sleep(3000);
        MainScreenTaps.settle();
        assertEquals(1, server.requests.stream().filter(r -> r.path.equals("/increaseBalance/confirm")).count());
        assertTrue(video.get().title.getText().toString().contains("کد هدیه معتبر نیست"));
    }
}
