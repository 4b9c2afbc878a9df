package actions;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapService;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.card2card.AddNewCardActivity;
import com.lantatix.mobilemancard.ui.card2card.Card2CardActivity;
import com.lantatix.mobilemancard.ui.card2card.Card2CardConfirmActivity;
import com.lantatix.mobilemancard.ui.card2card.Card2CardReportActivity;
import com.lantatix.mobilemancard.ui.card2card.CardListActivity;
import com.lantatix.mobilemancard.ui.card2card.DestinationCardListActivity;
import com.lantatix.mobilemancard.ui.card2card.PaymentMakerAddNewCardActivity;
import com.lantatix.mobilemancard.ui.charity.CharityJobTest;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.payment.ReceiptActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.register.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

/**
 * Card-to-card by taps from the main screen: from the Pasargad card the stand-in's bank gives a new user (second
 * password 8765, CVV2 567) to another bank's card, kept as a destination; and a card the user adds, with its holder.
 */
@RunWith(RobolectricTestRunner.class)
public class CardToCardFromMainTest {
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

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The main screen's card list, its banks' logos loaded. */
    CardListActivity cardList() throws Exception {
        CardListActivity cards = open(tapService(main, "card2card"), CardListActivity.class);
        until(() -> !cards.bankLogoList.isEmpty());
        return cards;
    }

    @Test
    public void aTransferFromTheBanksCardEndsInItsReceipt() throws Exception {
        CardListActivity cards = cardList();
        assertEquals(2, cards.values.size());
        // a Mellat card, kept as a destination: its bank's icon shows once the first six digits are typed
        Card2CardActivity transfer = toAKeptDestination(cards, "6104337812345674");
        // the fields and their labels say what each one takes
        assertEquals("شماره کارت مقصد", ((EditText) transfer.findViewById(R.id.destinationCardNumberEditText)).getHint().toString());
        assertEquals("مبلغ (ریال)", transfer.txtCard2CardAmountText.getText().toString());
        touch(transfer.findViewById(R.id.btnConfirmCard2CardDetail));
        Card2CardConfirmActivity confirmation = open(next(transfer), Card2CardConfirmActivity.class);
        assertEquals("502229******5678", confirmation.getIntent().getStringExtra("sourceCardNumber"));

        ((EditText) confirmation.findViewById(R.id.cvv2EditText)).setText("567");
        ((EditText) confirmation.findViewById(R.id.passwordEditText)).setText("1111");
        touch(confirmation.findViewById(R.id.btnConfirmCard2Card));
        Intent refused = next(confirmation);
        assertEquals(MessageScreenActivity.class.getName(), refused.getComponent().getClassName());
        assertEquals("رمز دوم یا cvv2 کارت صحیح نیست", refused.getStringExtra("alertText"));
        // the refusal shows no toll payments' or cinema tickets' link, which belong to those results
        MessageScreenActivity message = open(refused, MessageScreenActivity.class);
        assertFalse(message.txtFanTollPayReport.isShown() || message.txtPurchasedIranticTickets.isShown());

        ((EditText) confirmation.findViewById(R.id.passwordEditText)).setText("8765");
        touch(confirmation.findViewById(R.id.btnConfirmCard2Card));
        Intent receipt = next(confirmation);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("successfulPayment", receipt.getStringExtra("operationResult"));
        assertEquals("150000 تومان", receipt.getStringExtra("amount"));
        assertEquals("", CharityJobTest.othersShown(open(receipt, ReceiptActivity.class)));

        // the same destination typed again is the kept one: the destination list, opened by one tap, shows it once
        touch(transfer.findViewById(R.id.btnConfirmCard2CardDetail));
        open(next(transfer), Card2CardConfirmActivity.class).finish();
        ((EditText) transfer.findViewById(R.id.destinationCardNumberEditText)).setText("");
        touch(transfer.findViewById(R.id.destinationCardListIconLayout));
        DestinationCardListActivity destinations = open(next(transfer), DestinationCardListActivity.class);
        assertEquals(1, destinations.cardValues.size());
        assertEquals("610433******5674", destinations.cardValues.get(0).getCardNumber());
        // its row, tapped, puts it in the destination field
        touch(destinations.cardListView.getChildAt(0).findViewById(R.id.rowLayout));
        assertEquals("6104-33**-****-5674", ((EditText) transfer.findViewById(R.id.destinationCardNumberEditText)).getText().toString());

        // the card list's report lists the transfer; another user on this phone has neither it nor the kept destination
        assertEquals(1, report(cards).getAdapter().getCount());
        main = NewUser.anotherUser(server, "09121112233");
        assertNull(report(cardList()).getAdapter());
        assertEquals("کارت به کارتی انجام نشده است.", ShadowToast.getTextOfLatestToast());
        CardListActivity theirs = cardList();
        theirs.cardViewPager.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        touch(theirs.cardViewPager.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rowLayout));
        Card2CardActivity theirTransfer = open(next(theirs), Card2CardActivity.class);
        touch(theirTransfer.findViewById(R.id.imgDestinationCardList));
        MainScreenTaps.settle();
        assertEquals("کارتی ثبت نشده است", ShadowToast.getTextOfLatestToast());
        assertNull("another user's kept destination was listed", shadowOf(theirTransfer).getNextStartedActivity());
    }

    /** The dynamic password asked for, then the confirmation left: no SMS receiver of that screen is left behind. */
    @Test
    public void theConfirmationLeftKeepsNoSmsReceiver() throws Exception {
        Card2CardActivity transfer = toAKeptDestination(cardList(), "6104337812345674");
        touch(transfer.findViewById(R.id.btnConfirmCard2CardDetail));
        ActivityController<Card2CardConfirmActivity> confirmation = Robolectric.buildActivity(Card2CardConfirmActivity.class, next(transfer)).setup();
        // as Android 14 and later register receivers for an app that targets API 34
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            touch(confirmation.get().btnHarim);
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        MainScreenTaps.settle();
        confirmation.pause().stop().destroy();
        // the receivers the screen's code registered, each a class of its own
        assertTrue(shadowOf(main.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver().getClass().getName().startsWith(Card2CardConfirmActivity.class.getName() + "$")));
    }

    /** From the card list, the bank's Pasargad card to a destination typed with «keep» on, once its bank's icon shows. */
    static Card2CardActivity toAKeptDestination(CardListActivity cards, String pan) throws Exception {
        cards.cardViewPager.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        touch(cards.cardViewPager.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rowLayout));
        Card2CardActivity transfer = open(next(cards), Card2CardActivity.class);
        ((EditText) transfer.findViewById(R.id.destinationCardNumberEditText)).setText(pan);
        ((EditText) transfer.findViewById(R.id.card2CardAmountEditText)).setText("150000");
        touch(transfer.findViewById(R.id.storeDestinationCardSwitch));
        ImageView bankIcon = transfer.findViewById(R.id.imgDestinationCardBankIcon);
        until(() -> bankIcon.getDrawable() != null);
        return transfer;
    }

    /** An amount past an int's range (a tenth digit) neither stops the app while typed nor when confirmed: the maximum is told. */
    @Test
    public void anAmountOfTenDigitsIsRefusedByItsMaximum() throws Exception {
        Card2CardActivity transfer = toAKeptDestination(cardList(), "6104337812345674");
        ((EditText) transfer.findViewById(R.id.card2CardAmountEditText)).setText("9999999999");
        touch(transfer.findViewById(R.id.btnConfirmCard2CardDetail));
        assertEquals("مبلغ وارد شده باید کمتر از 500,000,000 ریال باشد.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(transfer).getNextStartedActivity());
    }

    /** The card-to-card report that the card list's report button opens, once its answer is in. */
    static ListView report(CardListActivity cards) throws Exception {
        touch(cards.findViewById(R.id.txtCard2CardReportButton));
        Card2CardReportActivity report = open(next(cards), Card2CardReportActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        MainScreenTaps.settle();
        return report.userCard2CardListView;
    }

    /** The Melli card goes through the switch (Shaparak): registered on the switch's page, which gives the app its key, to a receipt. */
    @Test
    public void aTransferFromTheMelliCardThroughTheSwitch() throws Exception {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(main.getPackageManager()).installPackage(chrome);
        CardListActivity cards = cardList();
        // registered with its number and CVV2 typed on the page, the card opens the transfer screen
        throughTheSwitch(cards, "<input name='pan' value=''/><input name='cvv2' value=''/>", "<input name='pan' value='6037991234571234'/><input name='cvv2' value='123'/>");
        Card2CardActivity transfer = open(next(cards), Card2CardActivity.class);
        ((EditText) transfer.findViewById(R.id.destinationCardNumberEditText)).setText("6104337812345674");
        ((EditText) transfer.findViewById(R.id.card2CardAmountEditText)).setText("90000");
        ImageView bankIcon = transfer.findViewById(R.id.imgDestinationCardBankIcon);
        until(() -> bankIcon.getDrawable() != null);
        touch(transfer.findViewById(R.id.btnConfirmCard2CardDetail));
        Card2CardConfirmActivity confirmation = open(next(transfer), Card2CardConfirmActivity.class);
        ((EditText) confirmation.findViewById(R.id.cvv2EditText)).setText("123");
        ((EditText) confirmation.findViewById(R.id.passwordEditText)).setText("4321");
        touch(confirmation.findViewById(R.id.btnConfirmCard2Card));
        Intent receipt = next(confirmation);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("90000 تومان", receipt.getStringExtra("amount"));
        assertEquals("کارت به کارت با موفقیت انجام شد", ((TextView) open(receipt, ReceiptActivity.class).findViewById(R.id.txtOperationResult)).getText().toString());
    }

    /** Taps the Melli card, accepts the prompt, and plays the browser on the switch's page (typing into it), back to the app. */
    void throughTheSwitch(CardListActivity cards, String field, String typed) throws Exception {
        touch(cards.cardViewPager.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rowLayout));
        Intent asked = next(cards);
        MessageScreenActivity prompt = open(asked, MessageScreenActivity.class);
        touch(prompt.findViewById(R.id.btnShare));
        shadowOf(cards).receiveResult(asked, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
        Intent browser = next(cards);
        assertEquals("com.android.chrome", browser.getPackage());
        String page = new String(new URL(browser.getDataString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher back = Pattern.compile("href='(intent:[^']*)'").matcher(NewUser.submit(page.replace(field, typed)));
        assertTrue(back.find());
        Intent app = Intent.parseUri(back.group(1), Intent.URI_INTENT_SCHEME);
        app.setComponent(new ComponentName(main, main.getPackageManager().resolveActivity(app, 0).activityInfo.name));
        Robolectric.buildActivity(SplashScreenActivity.class, app).setup();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cards);
    }

    /** The first card's remove, confirmed: the card list no longer shows it, nor does it once opened again. */
    @Test
    public void aRemovedCardIsGoneAlsoFromTheListOpenedAgain() throws Exception {
        CardListActivity cards = cardList();
        // the card's edit/remove icon shows its two buttons
        View first = cards.cardViewPager.findViewHolderForAdapterPosition(0).itemView;
        touch(first.findViewById(R.id.btnEditRemove));
        touch(first.findViewById(R.id.btnRemoveRow));
        Intent asked = next(cards);
        AlertActivity alert = open(asked, AlertActivity.class);
        touch(alert.btnConfirmButton1);
        shadowOf(cards).receiveResult(asked, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        until(() -> cards.values.size() == 1);
        assertEquals("502229******5678", cards.values.get(0).getCardNumber());
        CardListActivity again = cardList();
        assertEquals(1, again.values.size());
        assertEquals("502229******5678", again.values.get(0).getCardNumber());
    }

    /** The card list's «افزودن کارت» tapped (the page scrolled to it), a card typed on the add-card screen: the transfer screen it opens. */
    static Card2CardActivity addCard(CardListActivity cards, String number, String holder) throws Exception {
        touch(cards.findViewById(R.id.addCardLayout));
        AddNewCardActivity add = open(next(cards), AddNewCardActivity.class);
        until(() -> !add.cardInfoList.isEmpty());
        ((EditText) add.findViewById(R.id.cardNumberEditText)).setText(number);
        ((EditText) add.findViewById(R.id.expireMonthEditText)).setText("08");
        ((EditText) add.findViewById(R.id.expireYearEditText)).setText("07");
        ((EditText) add.findViewById(R.id.cardOwnerEditText)).setText(holder);
        ImageView bankIcon = add.findViewById(R.id.imgCardBankIcon);
        until(() -> bankIcon.getDrawable() != null);
        touch(add.findViewById(R.id.btnAddNewCard));
        return open(next(add), Card2CardActivity.class);
    }

    /** The card numbers the list shows, each on its card: the view the list colours with the card's colours. */
    static List<String> numbersOnTheirCards(CardListActivity cards) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < cards.values.size(); i++) {
            cards.cardViewPager.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View card = cards.cardViewPager.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cardView);
            TextView number = card.findViewById(R.id.txtData);
            assertTrue(number.isShown() && number.getCurrentTextColor() == Color.WHITE);
            assertArrayEquals(new int[]{0xFF37474F, 0xFF37474F}, ((GradientDrawable) card.getBackground()).getColors());
            numbers.add(number.getText().toString());
        }
        return numbers;
    }

    @Test
    public void anAddedCardIsListedWithItsHolder() throws Exception {
        CardListActivity cards = cardList();
        // each card shows its own number on its colour, and the page one add entry, no row reading it
        assertEquals(List.of("6037-99**-****-1234", "5022-29**-****-5678"), numbersOnTheirCards(cards));
        assertEquals(1, MainScreenTaps.views(cards.getWindow().getDecorView()).stream()
                .filter(v -> v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().contains("افزودن کارت")).count());
        assertEquals("مریم احمدی", addCard(cards, "6104337812345674", "مریم احمدی").getIntent().getStringExtra("sourceCardHolder"));

        CardListActivity again = cardList();
        assertEquals(3, again.values.size());
        assertEquals("610433******5674", again.values.get(2).getCardNumber());
        assertEquals("مریم احمدی", again.values.get(2).getHolder());
        // with three cards the add button is below the screen's end: the page scrolls to it, and a fourth card is listed
        addCard(again, "6104335555666678", "رضا کریمی");
        assertEquals("6104-33**-****-6678", numbersOnTheirCards(cardList()).get(3));
        // "Add a card" lists the same cards, one row each
        PaymentMakerAddNewCardActivity maker = open(tapService(main, "paymentMaker"), PaymentMakerAddNewCardActivity.class);
        until(() -> !maker.cards.isEmpty());
        assertEquals(4, maker.cards.size());
        assertEquals("مریم احمدی", maker.cards.get(2).getHolder());
    }
}
