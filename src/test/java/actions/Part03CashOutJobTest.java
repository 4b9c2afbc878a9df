package actions;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapInGroup;
import static actions.MainScreenTaps.tapService;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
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
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** A cash-out to a card by taps from the main screen, after credit added through the gateway, its fee taken with it. */
@RunWith(RobolectricTestRunner.class)
public class Part03CashOutJobTest {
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
        Part03CardToCardFromMainTest.until(() -> !cards.bankLogoList.isEmpty());
        Card2CardActivity transfer = Part03CardToCardFromMainTest.toAKeptDestination(cards, pan);
        touch(transfer.findViewById(R.id.btnConfirmCard2CardDetail));
        open(next(transfer), Card2CardConfirmActivity.class).finish();
    }

    @Test
    public void aCashOutToACardEndsInItsResultAndLowersTheCredit() throws Exception {
        NewUser.addCredit(server, main, 2_000_000);
        CashOutActivity page = open(tapService(main, "cashOut"), CashOutActivity.class);
        CashOutDetailsActivity details = open(tapInGroup(page, "CashOutTransfer2Card"), CashOutDetailsActivity.class);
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
}
