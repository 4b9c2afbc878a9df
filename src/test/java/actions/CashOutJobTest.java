package actions;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapInGroup;
import static actions.MainScreenTaps.tapService;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.dialogs.ListDialog;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.card2card.Card2CardActivity;
import com.lantatix.mobilemancard.ui.card2card.Card2CardConfirmActivity;
import com.lantatix.mobilemancard.ui.card2card.CardListActivity;
import com.lantatix.mobilemancard.ui.card2card.DestinationCardListActivity;
import com.lantatix.mobilemancard.ui.cashout.CashOutActivity;
import com.lantatix.mobilemancard.ui.cashout.CashOutDetailsActivity;
import com.lantatix.mobilemancard.ui.cashout.CashOutReportActivity;
import com.lantatix.mobilemancard.ui.cashout.CashOutSettlementActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** A cash-out to a card or a sheba by taps from the main screen, after credit added through the gateway, its fee taken with it. */
@RunWith(RobolectricTestRunner.class)
public class CashOutJobTest {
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

    /** The amount typed on the cash-out screen, its fee confirmed: the answer to the settlement. */
    static Intent cashOut(CashOutDetailsActivity details, String rials) throws Exception {
        ((EditText) details.findViewById(R.id.cashOutAmountEditText)).setText(rials);
        touch(details.findViewById(R.id.btnConfirmButton));
        CashOutSettlementActivity settlement = open(next(details), CashOutSettlementActivity.class);
        touch(settlement.findViewById(R.id.btnConfirmButton));
        return next(settlement);
    }

    /** On card-to-card's screen, a destination typed with «keep» on, up to its confirmation. */
    void keepDestination(String pan) throws Exception {
        CardListActivity cards = open(tapService(main, "card2card"), CardListActivity.class);
        CardToCardFromMainTest.until(() -> !cards.bankLogoList.isEmpty());
        Card2CardActivity transfer = CardToCardFromMainTest.toAKeptDestination(cards, pan);
        touch(transfer.findViewById(R.id.btnConfirmCard2CardDetail));
        open(next(transfer), Card2CardConfirmActivity.class).finish();
    }

    @Test
    public void aCashOutToACardEndsInItsResultAndLowersTheCredit() throws Exception {
        NewUser.addCredit(server, main, 2_000_000);
        CashOutActivity page = open(tapService(main, "cashOut"), CashOutActivity.class);
        CashOutDetailsActivity details = open(tapInGroup(page, "CashOutTransfer2Card"), CashOutDetailsActivity.class);
        // the sheba mode's views are not shown for a card
        for (int id : new int[]{R.id.txtIR, R.id.txtCashOutGuide, R.id.txtMyShebaText, R.id.acceptMyShebaCheckBox, R.id.rbtnSatna, R.id.rbtnPaya, R.id.txtReasonText, R.id.btnReason}) {
            assertFalse(details.findViewById(id).isShown());
        }
        // the card list's icon asks for the user's kept cards: a new user has none
        touch(details.findViewById(R.id.cardListIconLayout));
        MainScreenTaps.settle();
        assertEquals("کارت ثبت نشده است.", ShadowToast.getTextOfLatestToast());
        // a card kept on card-to-card's screen is listed by its number; its row, tapped, is the card cashed out to
        keepDestination("6104337812345674");
        touch(details.findViewById(R.id.cardListIconLayout));
        View row = open(next(details), DestinationCardListActivity.class).cardListView.getChildAt(0);
        assertTrue(row.findViewById(R.id.txtData).isShown());
        assertEquals("6104-33**-****-5674", ((TextView) row.findViewById(R.id.txtData)).getText().toString());
        touch(row.findViewById(R.id.rowLayout));
        assertEquals("6104-33**-****-5674", ((EditText) details.findViewById(R.id.cashOutPanEditText)).getText().toString());

        Intent done = cashOut(details, "500000");
        assertEquals("successfulOperation", done.getStringExtra("operationResult"));
        // its result reads its title, picture and message, then its button
        MessageScreenActivity result = open(done, MessageScreenActivity.class);
        View[] read = {result.txtToolbarText, result.imgOperationResult, result.txtOperationResult, result.btnReturn};
        for (int i = 1; i < read.length; i++) assertTrue(read[i].isShown() && read[i - 1].getBottom() <= read[i].getTop());
        assertEquals(1_495_000L, NewUser.refreshedCredit(main));

        Intent refused = cashOut(details, "1485000");
        assertEquals("unsuccessful", refused.getStringExtra("operationResult"));
        assertEquals("موجودی کافی نیست", refused.getStringExtra("alertText"));
        assertEquals(1_495_000L, NewUser.refreshedCredit(main));

        // the cash-outs to a card, listed once with their amounts
        touch(details.findViewById(R.id.txtCashOutTransfer2CardReportButton));
        ListView report = open(next(details), CashOutReportActivity.class).cashOutListView;
        assertEquals(1, report.getAdapter().getCount());
        View cashedOut = report.getAdapter().getView(0, null, report);
        assertEquals("500,000 " + main.getString(R.string.rial), ((TextView) cashedOut.findViewById(R.id.txtAmount)).getText().toString());
        assertEquals("6104-3378-1234-5674", ((TextView) cashedOut.findViewById(R.id.txtToolId)).getText().toString());
    }

    /** A pasted amount of ten digits, past an int's range, is read out in words instead of closing the screen. */
    @Test
    public void aTenDigitAmountIsReadOutInWords() throws Exception {
        CashOutActivity page = open(tapService(main, "cashOut"), CashOutActivity.class);
        CashOutDetailsActivity details = open(tapInGroup(page, "CashOutTransfer2Card"), CashOutDetailsActivity.class);
        ((EditText) details.findViewById(R.id.cashOutAmountEditText)).setText("3000000000");
        assertEquals("سیصد میلیون  تومان", ((TextView) details.findViewById(R.id.txtCashOutAmountLetters)).getText().toString());
    }

    /**
     * A cash-out to a sheba: the profile's sheba («شبای خودم») by Satna, then a typed one by Paya (23 digits and one no one
     * holds refused; a bank account's, its owner named), each for a reason, through the settlement to its result; the sheba
     * list shows both.
     */
    @Test
    public void aCashOutToAShebaEndsInItsResultAndTheShebaListShowsIt() throws Exception {
        InsuranceOperatorCitizenServicesFromMainTest.saveAProfileWithASheba(server, main);
        NewUser.addCredit(server, main, 2_000_000);

        CashOutActivity page = open(tapService(main, "cashOut"), CashOutActivity.class);
        CashOutDetailsActivity details = open(tapInGroup(page, "CashOutTransfer2Sheba"), CashOutDetailsActivity.class);
        assertEquals("شماره شبای ۲۴ رقمی را بدون IR وارد کنید.", ((TextView) details.findViewById(R.id.txtCashOutGuide)).getText().toString());
        EditText sheba = details.findViewById(R.id.cashOutPanEditText);
        touch(details.findViewById(R.id.acceptMyShebaCheckBox));
        assertEquals("050170000000123456789012", sheba.getText().toString());
        touch(details.findViewById(R.id.rbtnSatna));
        touch(details.findViewById(R.id.btnReason)); // the reasons come from the server
        CardToCardFromMainTest.until(() -> ShadowDialog.getLatestDialog() instanceof ListDialog);
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.rvListDialog);
        touch(reasons.getChildAt(0).findViewById(R.id.llItem));
        assertEquals("خرید کالا", ((TextView) details.findViewById(R.id.btnReason)).getText().toString());
        assertEquals("successfulOperation", cashOut(details, "300000").getStringExtra("operationResult"));

        touch(details.findViewById(R.id.acceptMyShebaCheckBox)); // off: the field is emptied for a typed sheba
        sheba.setText("19012000000000445566778");
        touch(details.findViewById(R.id.rbtnPaya));
        touch(details.findViewById(R.id.btnConfirmButton));
        assertEquals("لطفا شماره شبا را به درستی وارد کنید.", ShadowToast.getTextOfLatestToast());
        sheba.setText("190120000000004455667788"); // valid, but neither a profile's nor the bank's accounts'
        ((EditText) details.findViewById(R.id.cashOutAmountEditText)).setText("400000");
        touch(details.findViewById(R.id.btnConfirmButton));
        MainScreenTaps.settle();
        assertEquals("شماره شبا ثبت نشده است", ShadowToast.getTextOfLatestToast());
        sheba.setText("430570000000001234555678"); // the bank's account of the card 5022291234555678
        touch(details.findViewById(R.id.btnConfirmButton));
        CashOutSettlementActivity settlement = open(next(details), CashOutSettlementActivity.class);
        assertEquals("این شماره شبا متعلق به کاربر  است.", settlement.txtShebaOwner.getText().toString());
        // the wallet's credit, once it has come, is named above it
        TextView named = settlement.findViewById(R.id.txtWalletCreditText);
        CardToCardFromMainTest.until(named::isShown);
        assertTrue(named.isShown() && named.getBottom() <= settlement.txtWalletCredit.getTop());
        assertEquals("موجودی کیف پول", named.getText().toString());
        touch(settlement.findViewById(R.id.btnConfirmButton));
        assertEquals("successfulOperation", next(settlement).getStringExtra("operationResult"));

        touch(details.findViewById(R.id.txtCashOutTransfer2CardReportButton));
        ListView report = open(next(details), CashOutReportActivity.class).cashOutListView;
        assertEquals(2, report.getAdapter().getCount());
        String[][] rows = {{"انتقال ساتنا", "IR050170000000123456789012", "300,000"}, {"انتقال پایا", "IR430570000000001234555678", "400,000"}};
        for (int i = 0; i < 2; i++) {
            View row = report.getAdapter().getView(i, null, report);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.txtToolCode)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.txtToolId)).getText().toString());
            assertEquals(rows[i][2] + " " + main.getString(R.string.rial), ((TextView) row.findViewById(R.id.txtAmount)).getText().toString());
        }
    }
}
