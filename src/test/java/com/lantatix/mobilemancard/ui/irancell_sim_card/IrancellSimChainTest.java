package com.lantatix.mobilemancard.ui.irancell_sim_card;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.config.User;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.ReceiptActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.ConfigAndListRoutes;

/** Buying an Irancell SIM card from the main screen, and the steps' refusals and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class IrancellSimChainTest {

    @Before
    public void setUp() {
        User.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        assertFalse(a.isFinishing());
        return a;
    }

    static Bundle sim() {
        Bundle b = new Bundle();
        b.putString("productId", "31");
        b.putString("requestId", "5");
        b.putString("invoiceId", "9");
        b.putString("simDetailId", "4");
        b.putString("blockMsisdn", "09351234567");
        b.putString("simUpcName", "سیم‌کارت اعتباری");
        b.putString("simDescription", "سیم‌کارت");
        b.putString("simCredit", "10000");
        b.putString("simOfferPrice", "20000");
        b.putString("simDeliveryPrice", "30000");
        b.putString("simTotalPrice", "60000");
        b.putString("irancellSimType", "prepaid");
        b.putString("irancellSimCategory", "normal");
        return b;
    }

    /**
     * From the main screen: the SIM types' tabs by name, the first type's offer's row, a number of its first prefix, the
     * buyer with the code sent to him, paid from the wallet; then the gold tab's offer, where the number sold is offered by
     * no search and typed digits list five numbers, and a number the first search listed too bought; each charged its own
     * offer's total and both listed among the user's SIM cards.
     */
    @Test
    public void aNumberOfAnOfferIsBoughtFromTheWallet() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = NewUser.reachMainScreen(server);
            NewUser.addCredit(server, main, 3000000);
            IrancellSimDetailsActivity offers = MainScreenTaps.open(MainScreenTaps.tapService(main, "irancellSim"), IrancellSimDetailsActivity.class);
            ListView rows = offers.findViewById(R.id.irancellSimCardsListView);
            // opened by its app link, it asks for the SIM types 400 ms later, then for the first type's offers
            for (int i = 0; i < 100 && (rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
            }
            // the tabs in reverse order, the first type's at the far end of the row
            ViewGroup tabs = offers.findViewById(R.id.categoriesLayout);
            assertEquals("طلایی", ((TextView) tabs.getChildAt(0)).getText().toString());
            assertEquals("عادی", ((TextView) tabs.getChildAt(2)).getText().toString());
            assertEquals("عادی", offers.values.get(0).getCategory());
            MainScreenTaps.touch(rows.getChildAt(0));
            IrancellSimNumberActivity numbers = MainScreenTaps.open(MainScreenTaps.next(offers), IrancellSimNumberActivity.class);
            assertEquals("0901", ((TextView) numbers.findViewById(R.id.txtIrancellSimPrefix)).getText().toString());
            // the search guide the server gave for its help type: its text, not the type's name
            assertEquals(ConfigAndListRoutes.HELP.get("irancellSimSearchGuide"), numbers.txtGuideText.getText().toString());
            java.util.List<String> listed = new java.util.ArrayList<>(numbers.irancellSimSearchValues);
            String number = listed.get(0);
            assertTrue(number.startsWith("0901"));
            Intent receipt = buyFirst(server, numbers);
            assertEquals(number, receipt.getStringExtra("IrancellSimBlockMsisdn"));
            // the offer's total: its price, the SIM's credit and the delivery
            assertEquals(75000, receipt.getIntExtra("invoiceAmount", 0));
            assertEquals(2250000L, NewUser.refreshedCredit(main));
            // the gold tab lists the gold offers
            MainScreenTaps.touch(tabs.getChildAt(0));
            MainScreenTaps.settle();
            assertEquals("طلایی", offers.values.get(0).getCategory());
            MainScreenTaps.touch(rows.getChildAt(0));
            numbers = MainScreenTaps.open(MainScreenTaps.next(offers), IrancellSimNumberActivity.class);
            assertFalse(numbers.irancellSimSearchValues.contains(number));
            search(numbers, number.substring(4));
            assertTrue(numbers.irancellSimSearchValues.isEmpty());
            search(numbers, number.substring(4, 7));
            assertEquals(5, new java.util.HashSet<>(numbers.irancellSimSearchValues).size());
            assertFalse(numbers.irancellSimSearchValues.contains(number));
            // a number the first offer's search listed too, bought for the gold offer
            search(numbers, "");
            String gold = numbers.irancellSimSearchValues.get(0);
            assertTrue(listed.contains(gold));
            receipt = buyFirst(server, numbers);
            assertEquals(gold, receipt.getStringExtra("IrancellSimBlockMsisdn"));
            assertEquals(175000, receipt.getIntExtra("invoiceAmount", 0));
            assertEquals(500000L, NewUser.refreshedCredit(main));
            // back on the offers, the user's SIM cards list the two bought, their buyer and totals
            MainScreenTaps.touch(offers.txtPurchasedIrancellSimCards);
            MainScreenTaps.settle();
            IrancellSimPurchasedListActivity bought = MainScreenTaps.open(MainScreenTaps.next(offers), IrancellSimPurchasedListActivity.class);
            ListView sims = bought.findViewById(R.id.purchasedSimListView);
            assertEquals(2, sims.getAdapter().getCount());
            android.view.View row = sims.getAdapter().getView(0, null, sims);
            assertEquals(number, ((TextView) row.findViewById(R.id.txtSimNumber)).getText().toString());
            assertEquals("علی رضایی", ((TextView) row.findViewById(R.id.txtFullName)).getText().toString());
            assertEquals("750,000 " + bought.getString(R.string.rial), ((TextView) row.findViewById(R.id.txtSimTotalPrice)).getText().toString());
            row = sims.getAdapter().getView(1, null, sims);
            assertEquals(gold, ((TextView) row.findViewById(R.id.txtSimNumber)).getText().toString());
            assertEquals("1,750,000 " + bought.getString(R.string.rial), ((TextView) row.findViewById(R.id.txtSimTotalPrice)).getText().toString());
            MainScreenTaps.settle();
        } finally {
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }

    /** The number screen's search of the prefix and the digits typed after it. */
    static void search(IrancellSimNumberActivity numbers, String digits) throws InterruptedException {
        ((TextView) numbers.findViewById(R.id.searchEditText)).setText(digits);
        MainScreenTaps.touch(numbers.imgSearchImage);
        MainScreenTaps.settle();
    }

    /** The number screen's first number: confirmed, the buyer with the code sent to his phone, his details, paid from the wallet; the receipt. */
    static Intent buyFirst(StubServer server, IrancellSimNumberActivity numbers) throws InterruptedException {
        ListView found = numbers.findViewById(R.id.irancellSimNumbersListView);
        MainScreenTaps.touch(found.getChildAt(0));
        IrancellSimConfirmDetailActivity confirm = MainScreenTaps.open(MainScreenTaps.next(numbers), IrancellSimConfirmDetailActivity.class);
        MainScreenTaps.touch(confirm.btnConfirm);
        IrancellSimBlockAndGetOTPActivity buyer = MainScreenTaps.open(MainScreenTaps.next(confirm), IrancellSimBlockAndGetOTPActivity.class);
        // the rules open at the address the server gave for them
        MainScreenTaps.touch(buyer.findViewById(R.id.txtAgreement));
        assertEquals(System.getProperty(StubServer.SETTING) + "irancell/rules", MainScreenTaps.next(buyer).getDataString());
        fill(buyer, BUYER, "علی", "رضایی", "09121234567", "0012345678", "a@b.ir");
        MainScreenTaps.touch(buyer.findViewById(R.id.acceptAgreementCheckBox));
        MainScreenTaps.touch(buyer.findViewById(R.id.btnIrancellSimBlockAndGetOTP));
        IrancellSimVerifyOTPActivity verify = MainScreenTaps.open(MainScreenTaps.next(buyer), IrancellSimVerifyOTPActivity.class);
        // the code as the buyer's phone receives it
        ((TextView) verify.findViewById(R.id.otpEditText)).setText(String.valueOf(server.store.get("irancell:otp:09121234567")));
        MainScreenTaps.touch(verify.findViewById(R.id.btnActivate));
        IrancellSimBuyerDetailsActivity details = MainScreenTaps.open(MainScreenTaps.next(verify), IrancellSimBuyerDetailsActivity.class);
        // the screen's title is its first row, at its top, and the building number's field stands just under its label
        View title = details.findViewById(R.id.txtToolbarText), label = details.findViewById(R.id.txtBuildingNumberText);
        assertEquals("مشخصات خریدار پلاک ساختمان", ((TextView) title).getText() + " " + ((TextView) label).getText());
        assertTrue(top(title) - top(details.findViewById(android.R.id.content)) < 56 * title.getResources().getDisplayMetrics().density);
        assertEquals(top(label) + label.getHeight(), top(details.findViewById(R.id.txtBuildingNumber)));
        fill(details, new int[]{R.id.txtFatherName, R.id.txtBirthDate, R.id.txtIdentificationNumber, R.id.txtPhoneNumber, R.id.txtState,
                R.id.txtCity, R.id.txtPostalCode, R.id.txtBuildingNumber, R.id.txtAddress},
                "حسن", "1370/01/01", "123", "02112345678", "تهران", "تهران", "1234567890", "12", "خیابان آزادی");
        MainScreenTaps.touch(details.rbtnMale);
        MainScreenTaps.touch(details.findViewById(R.id.btnNextPage));
        PaymentActivity payment = MainScreenTaps.open(MainScreenTaps.next(details), PaymentActivity.class);
        MainScreenTaps.touch(payment.findViewById(R.id.btnPayingFromWallet));
        Intent receipt = MainScreenTaps.next(payment);
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        return receipt;
    }

    static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    static final int[] BUYER = {R.id.txtFirstName, R.id.txtLastName, R.id.txtCellphoneNumber, R.id.txtNationalCode, R.id.txtEmailAddress};

    static void fill(Activity screen, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) ((TextView) screen.findViewById(fields[i])).setText(values[i]);
    }

    static IrancellSimBlockAndGetOTPActivity buyerForm() {
        IrancellSimBlockAndGetOTPActivity a = open(IrancellSimBlockAndGetOTPActivity.class, sim());
        fill(a, BUYER, "علی", "رضایی", "09121234567", "0012345678", "a@b.ir");
        return a;
    }

    @Test
    public void theAgreementMustBeAcceptedBeforeAnyCall() throws Exception {
        StubServer server = StubServer.start();
        try {
            IrancellSimBlockAndGetOTPActivity a = buyerForm();
            a.confirmClickButton();
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertNull(Shadows.shadowOf(a).getNextStartedActivity());
            assertEquals(0, server.requests.size());
        } finally {
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }
    @Test public void anotherAddress() { open(IrancellSimAnotherAddressActivity.class, sim()); }

    @Test
    public void theCodeOfTheConsentedSmsFillsTheField() {
        Bundle b = sim();
        b.putString("otpMsisdn", "09121234567");
        IrancellSimVerifyOTPActivity a = open(IrancellSimVerifyOTPActivity.class, b);
        Intent consent = new Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT");
        // sent as Play services sends it, holding the permission the receiver is registered with
        a.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent),
                SmsRetriever.SEND_PERMISSION);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent asked = Shadows.shadowOf(a).getNextStartedActivity();
        Shadows.shadowOf(a).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "کد:12345\nبانک"));
        assertEquals("12345", ((TextView) a.findViewById(R.id.otpEditText)).getText().toString());
    }

    /** No code sent: once the wait is over, the retry asks for a new code for the buyer by his name. */
    @Test
    public void aRetryBeforeAnyCodeSendsTheBuyersName() throws Exception {
        StubServer server = StubServer.start();
        try {
            Bundle b = sim();
            b.putString("otpMsisdn", "09121234567");
            b.putString("firstName", "علی");
            b.putString("lastName", "رضایی");
            IrancellSimVerifyOTPActivity a = open(IrancellSimVerifyOTPActivity.class, b);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
            MainScreenTaps.touch(a.retryGetOTPLayout);
            MainScreenTaps.settle();
            StubServer.Request sent = server.requests.get(server.requests.size() - 1);
            assertEquals("/operatorSimCard/irancell/blockAndOTP", sent.path);
            assertEquals("علی رضایی", new org.json.JSONObject(sent.body).getJSONArray("params").optString(5));
        } finally {
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }

    @Test
    public void theCodeScreenOpensWhereReceiversMustBeMarkedExported() {
        Bundle b = sim();
        b.putString("otpMsisdn", "09121234567");
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            open(IrancellSimVerifyOTPActivity.class, b);
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    /**
     * From the main screen to the buyer's code: an email not of an address's form refused there; an SMS allowed whose
     * first line holds no colon fills in no code; on the buyer's details an email edited out of form is refused.
     */
    @Test
    public void anSmsWithoutACodeAndAMalformedEmailAreNotTaken() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = NewUser.reachMainScreen(server);
            IrancellSimDetailsActivity offers = MainScreenTaps.open(MainScreenTaps.tapService(main, "irancellSim"), IrancellSimDetailsActivity.class);
            ListView rows = offers.findViewById(R.id.irancellSimCardsListView);
            for (int i = 0; i < 100 && (rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
            }
            MainScreenTaps.touch(rows.getChildAt(0));
            IrancellSimNumberActivity numbers = MainScreenTaps.open(MainScreenTaps.next(offers), IrancellSimNumberActivity.class);
            MainScreenTaps.touch(((ListView) numbers.findViewById(R.id.irancellSimNumbersListView)).getChildAt(0));
            IrancellSimConfirmDetailActivity confirm = MainScreenTaps.open(MainScreenTaps.next(numbers), IrancellSimConfirmDetailActivity.class);
            MainScreenTaps.touch(confirm.btnConfirm);
            IrancellSimBlockAndGetOTPActivity buyer = MainScreenTaps.open(MainScreenTaps.next(confirm), IrancellSimBlockAndGetOTPActivity.class);
            fill(buyer, BUYER, "علی", "رضایی", "09121234567", "0012345678", "a.b.ir");
            MainScreenTaps.touch(buyer.findViewById(R.id.acceptAgreementCheckBox));
            MainScreenTaps.touch(buyer.findViewById(R.id.btnIrancellSimBlockAndGetOTP));
            MainScreenTaps.settle();
            assertNull(Shadows.shadowOf(buyer).getNextStartedActivity());
            fill(buyer, new int[]{R.id.txtEmailAddress}, "a@b.ir");
            MainScreenTaps.touch(buyer.findViewById(R.id.btnIrancellSimBlockAndGetOTP));
            IrancellSimVerifyOTPActivity verify = MainScreenTaps.open(MainScreenTaps.next(buyer), IrancellSimVerifyOTPActivity.class);
            verify.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_CONSENT_INTENT,
                    new Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")), SmsRetriever.SEND_PERMISSION);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Shadows.shadowOf(verify).receiveResult(Shadows.shadowOf(verify).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "بانک\nکد 12345"));
            assertEquals("", ((TextView) verify.findViewById(R.id.otpEditText)).getText().toString());
            // any other consent prompt the same SMS raised (another screen still listening) is let go
            for (Intent other; (other = Shadows.shadowOf(verify).getNextStartedActivity()) != null; ) {
                assertEquals("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT", other.getAction());
            }
            ((TextView) verify.findViewById(R.id.otpEditText)).setText(String.valueOf(server.store.get("irancell:otp:09121234567")));
            MainScreenTaps.touch(verify.findViewById(R.id.btnActivate));
            IrancellSimBuyerDetailsActivity details = MainScreenTaps.open(MainScreenTaps.next(verify), IrancellSimBuyerDetailsActivity.class);
            fill(details, new int[]{R.id.txtFatherName, R.id.txtBirthDate, R.id.txtIdentificationNumber, R.id.txtPhoneNumber, R.id.txtState,
                    R.id.txtCity, R.id.txtPostalCode, R.id.txtBuildingNumber, R.id.txtAddress, R.id.txtEmailAddress},
                    "حسن", "1370/01/01", "123", "02112345678", "تهران", "تهران", "1234567890", "12", "خیابان آزادی", "a@b");
            MainScreenTaps.touch(details.rbtnMale);
            MainScreenTaps.touch(details.findViewById(R.id.btnNextPage));
            MainScreenTaps.settle();
            assertNull(Shadows.shadowOf(details).getNextStartedActivity());
        } finally {
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }
}
